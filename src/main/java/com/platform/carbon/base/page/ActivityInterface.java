/*
 * Lifecycle hooks a page implements, which BaseActivity runs in a fixed order.
 */
package com.platform.carbon.base.page;

public interface ActivityInterface {

    void getParams_2();

    void initView();

    void initData();

    void requestNet();

    void initListener();

}
