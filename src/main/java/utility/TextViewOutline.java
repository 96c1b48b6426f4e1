/*
 * Draws each frame twice: when an outline size is set, a stroked pass in the outline color
 * carrying the shadow, then a plain fill pass in the text color. The style values are read once,
 * from XML, in the constructor. The passes switch the shared paint and colors through
 * super.setTextColor, so the fill color kept by the overridden setTextColor is never overwritten
 * by the outline color.
 */
package utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorlario.cardsclub.AttributeIds;

/**
 * Text view whose text is drawn twice, as RadioButtonOutline draws its label: a stroked outline
 * with the shadow, then the fill on top without it. The outline and shadow come from the
 * attributes of AttributeIds.attrGroup146.
 */
public class TextViewOutline extends TextView {
    private int outlineSize, outlineColor, textColor, shadowColor;
    private float shadowRadius, shadowDx, shadowDy;

    public TextViewOutline(Context context) {
        this(context, null);
    }

    public TextViewOutline(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        textColor = getCurrentTextColor();
        if (attributeSet != null) {
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, AttributeIds.attrGroup146);
            // Scaled to pixels and truncated; without the attribute it stays 0 and no outline is
            // drawn.
            outlineSize = (int) attributes.getDimension(5, 0.0f);
            outlineColor = attributes.getColor(4, 0);
            shadowRadius = attributes.getFloat(3, 0.0f);
            shadowDx = attributes.getFloat(1, 0.0f);
            shadowDy = attributes.getFloat(2, 0.0f);
            shadowColor = attributes.getColor(0, 0);
            attributes.recycle();
        }
    }

    private void applyOutlineStyle() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineSize);
        // Calls super, not this class's setTextColor, so textColor keeps the fill color.
        super.setTextColor(outlineColor);
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private void applyFillStyle() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);
        super.setTextColor(textColor);
        // Clears the shadow so the fill pass does not cast it a second time.
        super.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineSize > 0) {
            applyOutlineStyle();
            super.onDraw(canvas);
        }
        applyFillStyle();
        super.onDraw(canvas);
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        // The color is only read in onDraw, so a redraw is needed to show it.
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Stored for the fill pass, which reapplies it on every draw after the outline pass.
        textColor = color;
    }
}
