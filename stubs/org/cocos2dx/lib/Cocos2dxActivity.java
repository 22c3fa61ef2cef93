/*
 * Stand-in for the cocos2d-x engine's game activity (the engine is not rebuilt): a plain Activity
 * that gives the running game activity as getContext(), as the engine does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike cocos2d-x's own onCreate, this one sets up no GL view or native engine.
		sContext = this;
	}
}
