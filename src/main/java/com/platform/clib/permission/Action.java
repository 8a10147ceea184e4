package com.platform.clib.permission;

/**
 * 权限请求结果回调
 *
 * @param <T> 回调数据，运行时权限为权限名列表
 */
public interface Action<T> {

    void onAction(T data);
}
