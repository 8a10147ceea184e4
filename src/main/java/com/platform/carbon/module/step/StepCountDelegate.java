/*
 * Gives the view layer the step-state check and the step upload by forwarding to a repository it
 * owns. It cancels that repository's pending requests when the delegate is cleared.
 */
package com.platform.carbon.module.step;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.http.response.ApiResponse;

public class StepCountDelegate extends BaseViewDelegate {
    private StepCountRepository stepCountRepository;

    public StepCountDelegate() {
        stepCountRepository = new StepCountRepository();
    }

    public LiveData<ApiResponse<Object>> checkStepState() {
        return stepCountRepository.checkStepState();
    }

    public LiveData<ApiResponse<Object>> uploadStepCount(long stepCount) {
        return stepCountRepository.uploadStepCount(stepCount);
    }

    @Override
    protected void onCleared() {
        stepCountRepository.release();
    }
}
