/*
 * Stand-in for the FMOD audio engine's Java side (the engine is not rebuilt): init and close have
 * no engine to start or stop. Its native libraries are the empty stubs/native/libfmod.c and
 * libfmodstudio.c.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
	public static void init(Context context) {
	}

	public static void close() {
	}
}
