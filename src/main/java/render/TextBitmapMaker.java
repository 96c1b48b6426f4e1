package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Draws a short text, such as the "+50" of a coin gain, onto a transparent bitmap sized to the
 * text, so that it can be shown and animated as an ImageView.
 */
public class TextBitmapMaker {
    private final Paint fill;
    private final Paint stroke;

    public TextBitmapMaker(Context context) {
        // 22 sp in pixels for this display, so the text follows density and the user's font scale.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, context.getResources().getDisplayMetrics());
        fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTextSize(size);
        fill.setTypeface(Typeface.DEFAULT_BOLD);
        fill.setColor(Color.rgb(255, 214, 0));
        // The copy keeps the fill's size and typeface, so the outline lines up with the letters.
        stroke = new Paint(fill);
        stroke.setStyle(Paint.Style.STROKE);
        // An eighth of the text size: 66 px text gives an 8.25 px outline.
        stroke.setStrokeWidth(size / 8f);
        stroke.setColor(Color.rgb(90, 40, 0));
    }

    public Bitmap createBitmap(String text, Context context) {
        Rect bounds = new Rect();
        fill.getTextBounds(text, 0, text.length(), bounds);
        // Rounded up so the outline is never cut off: 8.25 gives a pad of 9 px.
        int pad = (int) Math.ceil(stroke.getStrokeWidth());
        // At least 1 by 1, because creating a bitmap with a zero size throws on an empty text.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width() + 2 * pad), Math.max(1, bounds.height() + 2 * pad), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // bounds.top is negative above the baseline, so subtracting it puts the top of the glyphs
        // at the pad.
        float x = pad - bounds.left;
        float y = pad - bounds.top;
        // The outline is drawn first and the fill over it, so only the outer half of the stroke
        // shows.
        canvas.drawText(text, x, y, stroke);
        canvas.drawText(text, x, y, fill);
        return bitmap;
    }
}
