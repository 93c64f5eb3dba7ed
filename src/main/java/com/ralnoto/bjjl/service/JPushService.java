/*
 * Empty subclass of the JPush common service, adding no behaviour of its own.
 */
package com.ralnoto.bjjl.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
