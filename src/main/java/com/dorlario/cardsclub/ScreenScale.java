package com.dorlario.cardsclub;

/**
 * Turns the sizes the screens were drawn for (a 1280 x 720 landscape screen, or 720 x 1280 in
 * portrait) into pixels of the screen in use. BaseGameActivity hands it the stored screen size on
 * every onCreate and onResume, and holds the same rules under the names its callers use.
 */
public class ScreenScale {

    public static final int DESIGN_LONG_SIDE = 1280;
    public static final int DESIGN_SHORT_SIDE = 720;

    /**
     * Until setScreen runs, both sides hold the design size, so every factor is 1 and sizes pass
     * through unchanged.
     */
    private static int longSide = DESIGN_LONG_SIDE;
    private static int shortSide = DESIGN_SHORT_SIDE;
    private static boolean portrait = false;

    /**
     * The two sides as stored at the splash (the larger one first); a side of 0 or less, as
     * before anything was measured, keeps the design size.
     */
    public static void setScreen(int longSideSize, int shortSideSize, boolean isPortrait) {
        longSide = longSideSize > 0 ? longSideSize : DESIGN_LONG_SIDE;
        shortSide = shortSideSize > 0 ? shortSideSize : DESIGN_SHORT_SIDE;
        // Puts the larger value in longSide even when the caller passes the sides reversed. Only
        // the portrait flag decides which side counts as width.
        if (shortSide > longSide) {
            int larger = shortSide;
            shortSide = longSide;
            longSide = larger;
        }
        portrait = isPortrait;
    }

    /** How much wider the screen is than the design, across the current orientation. */
    public static float widthFactor() {
        // In portrait the short side is the width: on 1080 x 2340 this gives 1080 / 720 = 1.5.
        return portrait ? (float) shortSide / DESIGN_SHORT_SIDE : (float) longSide / DESIGN_LONG_SIDE;
    }

    /** How much taller the screen is than the design, in the current orientation. */
    public static float heightFactor() {
        return portrait ? (float) longSide / DESIGN_LONG_SIDE : (float) shortSide / DESIGN_SHORT_SIDE;
    }

    /**
     * The smaller of the two factors, so that a layout drawn for the design screen still fits
     * both ways: a 2340 x 1080 screen gives 1.5, a 2048 x 1536 one 1.6.
     */
    public static float fitFactor() {
        return Math.min(widthFactor(), heightFactor());
    }

    /**
     * Rounds to the nearest pixel. For example, 100 on a 2340 x 1080 landscape screen gives 100 x
     * 1.5 = 150.
     */
    public static int scaledSize(float size) {
        return Math.round(size * fitFactor());
    }

    public static int scaleByWidth(float size) {
        return Math.round(size * widthFactor());
    }

    public static int scaleByHeight(float size) {
        return Math.round(size * heightFactor());
    }
}
