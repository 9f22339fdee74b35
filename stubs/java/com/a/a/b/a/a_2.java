// Stand-in for the obfuscated image loader's FailReason: a() is the fail type, one of the values in b.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class a_2 {
	private final FailReason reason;

	a_2(FailReason reason) {
		this.reason = reason;
	}

	public int a() {
		return reason.getType().ordinal();
	}
}
