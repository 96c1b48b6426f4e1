/*
 * Passes sizes through to ScreenScale: getScaledSize, scale and dpToPx all use the fit factor,
 * while scaledHeight and scaledWidth scale along one side only.
 */
package com.dorlario.cardsclub;

/** The screen-scale rules (ScreenScale) under the names these callers use. */
public class ScreenUtils {

    public static int getScaledSize(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scale(float size) {
        return ScreenScale.scaledSize(size);
    }

    /**
     * No display density is used here.
     */
    public static int dpToPx(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaledHeight(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    public static int scaledWidth(float size) {
        return ScreenScale.scaleByWidth(size);
    }
}
