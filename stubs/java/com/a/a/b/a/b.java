// Stand-in for the obfuscated image loader's fail types, in universal-image-loader's FailReason.FailType order.
package com.a.a.b.a;

public final class b {
	public static final int a = 0; // IO_ERROR
	public static final int b = 1; // DECODING_ERROR
	public static final int c = 2; // NETWORK_DENIED
	public static final int d = 3; // OUT_OF_MEMORY
	public static final int e = 4; // UNKNOWN
}
