package com.platform.carbon.module.notice.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.MessageTypeBean;
import com.platform.carbon.http.response.ApiResponse;

/**
 * Message categories. BaseViewDelegate releases the repository when this is cleared.
 */
public class MessageTypeDelegate extends BaseViewDelegate<MessageListRepository> {

    public MessageTypeDelegate() {
        super(new MessageListRepository());
    }

    public LiveData<ApiResponse<MessageTypeBean>> getMessageTypeList() {
        return repository.getMessageTypeList();
    }

    /**
     * Marks the messages of every category read.
     */
    public LiveData<ApiResponse<Object>> readAll() {
        return repository.readAll(null);
    }
}
