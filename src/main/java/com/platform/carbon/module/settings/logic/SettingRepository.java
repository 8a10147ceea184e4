/*
 * Keeps a CompositeDisposable that release() disposes, so any subscription added to it ends when
 * the repository is released.
 */
package com.platform.carbon.module.settings.logic;

import android.content.Context;

import com.platform.carbon.base.structure.BaseRepository;

import io.reactivex.disposables.CompositeDisposable;

public class SettingRepository extends BaseRepository {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Context context;

    @Override
    public void release() {
        compositeDisposable.dispose();
    }
}
