package com.dorlario.cardsclub;

/** The screen-scale rules (ScreenScale) under the names these callers use. */
public class ScreenScaler {

    /**
     * Scales by the smaller factor, so the result fits in both directions.
     */
    public static int scale(float size) {
        return ScreenScale.scaledSize(size);
    }
}
