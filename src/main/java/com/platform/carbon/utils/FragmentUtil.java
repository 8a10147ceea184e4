/*
 * Swaps which fragment is visible in a container by hiding one and showing or adding another in a
 * single transaction, and can remove every fragment from an activity's manager. Both commit with
 * commitAllowingStateLoss, so they don't throw after the activity has saved state, but such a
 * change may be lost on restore.
 */
package com.platform.carbon.utils;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragmentUtil {

    /**
     * 切换Fragment,不同的Fragment,只显示一个,其余的隐藏
     *
     * @param showFragment 要显示的Fragment
     * @param hideFragment 要被隐藏的Fragment
     * @param containerId  容器的id
     * @return 被显示的Fragment
     */
    public static  Fragment switchFragment(FragmentActivity act,Fragment showFragment, Fragment hideFragment, @IdRes int containerId) {
        // The same instance, including both being null, returns at once without opening a
        // transaction.
        if (showFragment == hideFragment) {
            return hideFragment;
        }
        FragmentManager manager = act.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment that is already added is only shown; a new one is added to containerId first,
        // so it is added at most once.
        if (showFragment.isAdded()) {
            if (null != hideFragment) {
                transaction.hide(hideFragment);
            }
            transaction.show(showFragment);
        } else {
            if (null != hideFragment) {
                transaction.hide(hideFragment);
            }
            transaction.add(containerId, showFragment);
            transaction.show(showFragment);
        }
        transaction.commitAllowingStateLoss();
        return showFragment;
    }

    /**
     * 移除所有的Fragment
     */
    public static void removeAllFragment(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        // With no fragments it returns without committing anything.
        if(null==fragments|| fragments.size()<=0)return;
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
