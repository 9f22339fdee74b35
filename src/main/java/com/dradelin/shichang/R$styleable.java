/*
 * Attribute ID arrays for obtainStyledAttributes, with index constants that give each attribute's
 * slot in the returned TypedArray.
 */
package com.dradelin.shichang;

public final class R$styleable {
    /**
     * Index 1 reads 2130771970 (0x7F010002).
     */
    public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
    public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
    public static final int RoundCornerImageView_Radius = 0;
    public static final int[] ButtonBarContainerTheme = {2130771969, 2130771970};
    public static final int[] RoundCornerImageView = {2130771968};
}
