/*
 * Subclasses JCommonService without adding anything, so this package declares its own push
 * service.
 */
package com.platform.carbon.push;

import cn.jpush.android.service.JCommonService;

public class MyPushService extends JCommonService {
}
