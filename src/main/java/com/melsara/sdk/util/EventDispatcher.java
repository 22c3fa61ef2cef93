/*
 * Lazily created singleton that stores listeners and the context from the first dispatchInit.
 * Listeners registered afterwards are called at once with that saved context.
 */
package com.melsara.sdk.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** SDK初始化完成的通知; 初始化后才注册的监听者立即收到 */
public class EventDispatcher {
	private static EventDispatcher instance;
	private final List<InitListener> listeners = new ArrayList<InitListener>();
	/**
	 * A non-null value means dispatchInit has already run; register relies on this check.
	 */
	private Context initContext;

	public interface InitListener {
		void onInit(Context context);
	}

	public static synchronized EventDispatcher getInstance() {
		if (instance == null) {
			instance = new EventDispatcher();
		}
		return instance;
	}

	public void register(InitListener listener) {
		listeners.add(listener);
		if (initContext != null) {
			listener.onInit(initContext);
		}
	}

	void dispatchInit(Context context) {
		// The context is stored before notifying, so register calls made from now on fire
		// immediately.
		initContext = context;
		for (InitListener listener : listeners) {
			listener.onInit(context);
		}
	}
}
