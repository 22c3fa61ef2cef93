/*
 * onGranted takes no arguments; onDenied receives the refused permissions as a list of strings.
 */
package com.melsara.sdk.domain;

import java.util.List;

/** 运行时权限申请结果 */
public interface PermissionListener {
	void onGranted();

	void onDenied(List<String> deniedPermissions);
}
