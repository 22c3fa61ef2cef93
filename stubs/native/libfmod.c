/* Stand-in for the FMOD audio engine library: empty, so that System.loadLibrary("fmod") succeeds. */
