package utility;

import com.dorlario.cardsclub.ScreenScale;

/** The screen-scale rules (ScreenScale) under the names these callers use. */
public class ViewUtil {

    public static int scaledSize(float size) {
        return ScreenScale.scaledSize(size);
    }

    /**
     * dp and dpToPx are other names for scaledSize; all three return the same value.
     */
    public static int dp(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int dpToPx(float size) {
        return ScreenScale.scaledSize(size);
    }

    /**
     * Scales by screen width rather than by the rule scaledSize uses.
     */
    public static int scaledWidth(float size) {
        return ScreenScale.scaleByWidth(size);
    }
}
