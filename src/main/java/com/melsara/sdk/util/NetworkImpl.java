/*
 * Reports a connection whenever NetTypeUtil returns anything other than "none".
 */
package com.melsara.sdk.util;

import android.content.Context;

/** 网络状态 */
public class NetworkImpl {

	public static boolean isNetworkConnected(Context context) {
		return !"none".equals(NetTypeUtil.getNetType(context));
	}
}
