/*
 * Declares the setup hooks that BaseFragment.load calls once per newly inflated view, in the order
 * getParams, initView, initData, initListener, requestNet.
 */
package com.platform.carbon.base.page;

import android.os.Bundle;
import android.view.View;

public interface FragmentInterface {
    /**
     * 获取上个页面传过来的的参数信息
     */
    void getParams();

    /**
     * 初始化需要处理的所有数据
     */
    void initData();

    /**
     * 用于初始化监听器，在initData和initView之后
     */
    void initListener();

    /**
     * 初始化布局控件，可以是按钮等等初始化
     *
     * @param view               onCreateView()方法里面的view
     * @param savedInstanceState
     */
    void initView(View view, Bundle savedInstanceState);

    /**
     * 在initListener之后，进行网络相关请求
     */
    void requestNet();
}
