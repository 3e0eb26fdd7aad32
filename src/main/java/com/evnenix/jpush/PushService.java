/*
 * Extends JPush's JCommonService with no added behavior, under its own class name.
 */
package com.evnenix.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
}
