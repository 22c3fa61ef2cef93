package org.fmod;

import android.content.Context;

/**
 * Stand-in for the FMOD audio engine's Java side (the engine is not rebuilt): init keeps the
 * context the native side would use, close drops it. Its native libraries are the empty
 * stubs/native/libfmod.c and libfmodstudio.c.
 */
public class FMOD {
	private static Context gContext = null;

	public static void init(Context context) {
		gContext = context;
	}

	public static void close() {
		gContext = null;
	}
}
