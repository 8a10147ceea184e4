/*
 * Holds the login request code shared by the route switchers.
 */
package com.platform.carbon.module.common.switcher;

public class BaseSwitcher {
    public static final int ROUTE_LOGIN_REQ_CODE = 1000; //直接跳转登录界面
}
