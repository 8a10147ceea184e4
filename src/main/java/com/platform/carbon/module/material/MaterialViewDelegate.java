/*
 * Activity-scoped ViewModel that hands the tutorial and life-list requests straight to one
 * AssistantRepository and returns its LiveData unchanged.
 */
package com.platform.carbon.module.material;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.bean.LifeBean;
import com.platform.carbon.bean.TutorialBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.personal.customer.AssistantRepository;

import java.util.List;

public class MaterialViewDelegate extends BaseViewDelegate {
    private AssistantRepository assistantRepository;

    public MaterialViewDelegate() {
        assistantRepository = new AssistantRepository();
    }

    public LiveData<ApiResponse<TutorialBean>> getTutorial() {
        return assistantRepository.getTutorial();
    }

    /**
     * createTime is the paging cursor; the activity passes an empty string for the first page.
     */
    public LiveData<ApiResponse<List<LifeBean>>> getLife(String createTime, int page,int pageSize) {
        return assistantRepository.getLife(createTime, page,pageSize);
    }

    @Override
    protected void onCleared() {
        // Releases the repository and drops the reference, so neither getter may be called once
        // the ViewModel is cleared.
        super.onCleared();
        assistantRepository.release();
        assistantRepository = null;
    }
}
