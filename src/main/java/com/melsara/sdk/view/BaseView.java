/*
 * Base for views in the login screen's stack: each view handles its own clicks and keeps an
 * inflater and root view for subclasses to fill.
 */
package com.melsara.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

/** 登录界面栈中的一个视图 */
public abstract class BaseView implements View.OnClickListener {
	protected LayoutInflater inflater;
	protected View rootView;
}
