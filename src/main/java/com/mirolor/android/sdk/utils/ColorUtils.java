/*
 * Masks an ARGB color int down to its low 24 RGB bits, so 0x80FF0000 becomes 0x00FF0000.
 */
package com.mirolor.android.sdk.utils;

public class ColorUtils {
    public static int get32BitHexColor(int hexColorWithTransparency) {
        return (0x00FFFFFF & hexColorWithTransparency);
    }
}
