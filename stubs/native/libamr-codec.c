/* Stand-in for the AMR voice codec library: empty, so that System.loadLibrary("amr-codec") succeeds. */
