/*
 * A ViewModel-style delegate that survives configuration changes, forwards each conversion request
 * to EnergyInterRepository, and releases that repository when the delegate is cleared.
 */
package com.platform.carbon.module.convert;

import androidx.lifecycle.LiveData;

import com.platform.carbon.base.structure.BaseViewDelegate;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.home.EnergyInterRepository;

public class ConvertViewDelegate extends BaseViewDelegate {

    private EnergyInterRepository energyInterRepository = new EnergyInterRepository();

    public LiveData<ApiResponse<Object>> convertEnergy(String type, String exchangeAssets, String exchangeAmt,
                                                       String walletNo, String walletName, String phone) {
        // Returns the repository's LiveData unchanged, so callers observe the network result
        // directly.
        return energyInterRepository.convertEnergy(type, exchangeAssets, exchangeAmt, walletNo, walletName, phone);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs once the owning activity is finished for good, so the repository is released
        // exactly once per delegate.
        energyInterRepository.release();
    }
}
