package com.platform.carbon.module.personal.customer;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.UpFileBean;
import com.platform.carbon.http.response.ApiResponse;

import java.io.File;

/**
 * Picture uploads of the post editor. BaseViewDelegate releases the repository when this is
 * cleared.
 */
public class AssistantViewDelegate extends BaseViewDelegate<AssistantRepository> {

    public AssistantViewDelegate() {
        super(new AssistantRepository());
    }

    /**
     * position is handed back in the result's UpFileBean.
     */
    public LiveData<ApiResponse<UpFileBean>> upLoadImg(File file, int position) {
        return repository.upLoadImg(file, position);
    }
}
