package com.dorlario.cardsclub;

/** The screen-scale rules (ScreenScale) under the names these callers use. */
public class DisplayUtils {

    /**
     * Passes size straight to ScreenScale.scaledSize and returns its result unchanged.
     */
    public static int scale(float size) {
        return ScreenScale.scaledSize(size);
    }
}
