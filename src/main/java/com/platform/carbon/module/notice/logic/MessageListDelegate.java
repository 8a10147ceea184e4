/*
 * ViewModel wrapper that passes message-list requests straight to its repository and returns each
 * call's LiveData unchanged. It fetches a page of one category, marks all of a category as read,
 * and deletes a message.
 */
package com.platform.carbon.module.notice.logic;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.MessageItemResultBean;
import com.platform.carbon.http.response.ApiResponse;

/**
 * Message list of one category. BaseViewDelegate releases the repository when this is cleared.
 */
public class MessageListDelegate extends BaseViewDelegate<MessageListRepository> {

    public MessageListDelegate() {
        // The repository is created here and handed to the base class, which stores it as
        // repository.
        super(new MessageListRepository());
    }

    public LiveData<ApiResponse<MessageItemResultBean>> getMessageList(String msgType, int page) {
        return repository.getMessageList(msgType, page);
    }

    public LiveData<ApiResponse<Object>> readAll(String msgType) {
        return repository.readAll(msgType);
    }

    public LiveData<ApiResponse<Object>> deleteMsg(String titleId) {
        return repository.deleteMsg(titleId);
    }
}
