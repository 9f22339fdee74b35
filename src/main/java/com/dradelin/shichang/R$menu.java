/*
 * Holds the single menu resource ID, 0x7F0B0000, which has type byte 0x0B and entry 0.
 */
package com.dradelin.shichang;

public final class R$menu {
    public static final int activity_main = 2131427328;
}
