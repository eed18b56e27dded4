/*
 * Empty subclass of the JPush common service that adds no behaviour of its own.
 */
package com.belvitia.fresh.push;

import cn.jpush.android.service.JCommonService;

public final class JPushService extends JCommonService {
}
