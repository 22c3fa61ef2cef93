/*
 * Stand-in for the login framework's user factory (outside code), used by the channel plug-in
 * after its login: the product code is the app's package, the channel id the joined channel's.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public class ISFOnlineUserHoloder {

	public static SFOnlineUser createUser(Activity activity, String channelUserId, String userName, String token) {
		return new SFOnlineUser(activity.getPackageName(), SFOnlineHelper.CHANNEL_ID, channelUserId, token);
	}
}
