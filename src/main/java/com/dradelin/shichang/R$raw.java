/*
 * Raw resource IDs with type byte 0x05, entries 0 through 2.
 */
package com.dradelin.shichang;

public final class R$raw {
    public static final int local = 2131034112;
    public static final int ormlite_config = 2131034113;
    public static final int sms = 2131034114;
}
