/*
 * Radio button whose label is drawn twice each frame: first as a stroked outline in the outline
 * colour with the stored shadow, then filled in the text colour with no shadow on top. Outline,
 * shadow and text colour are kept in fields apart from the TextView's own state, because each draw
 * overwrites that state.
 */
package utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dorlario.cardsclub.AttributeIds;

public class RadioButtonOutline extends RadioButton {
    private int outlineSize, outlineColor, textColor, shadowColor;
    private float shadowRadius, shadowDx, shadowDy;

    public RadioButtonOutline(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setAttributes(attributeSet);
    }

    /**
     * Goes through super so the stored text colour and shadow fields keep their values while the
     * view's own ones are swapped.
     */
    private void applyOutlineStyle() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) this.outlineSize);
        super.setTextColor(this.outlineColor);
        super.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
    }

    /**
     * Clears the shadow so only the outline pass casts one.
     */
    private void applyFillStyle() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);
        super.setTextColor(this.textColor);
        super.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
    }

    private void setAttributes(AttributeSet attributeSet) {
        if (Build.VERSION.SDK_INT >= 21) {
            setLetterSpacing(0.015f);
        }
        this.outlineSize = 0;
        this.outlineColor = 0;
        // Captured after the superclass constructor applied the XML, so it holds the label's
        // styled colour.
        this.textColor = getCurrentTextColor();
        if (attributeSet != null) {
            TypedArray typedArrayObtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, AttributeIds.attrGroup146);
            if (typedArrayObtainStyledAttributes.hasValue(5)) {
                // The dimension is in pixels and truncated to an int. With the default colour 0,
                // which is transparent, no outline shows unless one is set.
                this.outlineSize = (int) typedArrayObtainStyledAttributes.getDimension(5, 0.0f);
            }
            if (typedArrayObtainStyledAttributes.hasValue(4)) {
                this.outlineColor = typedArrayObtainStyledAttributes.getColor(4, 0);
            }
            // When any shadow attribute is present, all four are read with 0 for missing ones;
            // otherwise the shadow stays all 0, meaning none.
            if (typedArrayObtainStyledAttributes.hasValue(3) || typedArrayObtainStyledAttributes.hasValue(1) || typedArrayObtainStyledAttributes.hasValue(2) || typedArrayObtainStyledAttributes.hasValue(0)) {
                this.shadowRadius = typedArrayObtainStyledAttributes.getFloat(3, 0.0f);
                this.shadowDx = typedArrayObtainStyledAttributes.getFloat(1, 0.0f);
                this.shadowDy = typedArrayObtainStyledAttributes.getFloat(2, 0.0f);
                this.shadowColor = typedArrayObtainStyledAttributes.getColor(0, 0);
            }
            typedArrayObtainStyledAttributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyOutlineStyle();
        super.onDraw(canvas);
        applyFillStyle();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyOutlineStyle();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the value; it takes effect on the next draw.
     */
    public void setOutlineColor(int color) {
        this.outlineColor = color;
    }

    public void setOutlineSize(int size) {
        this.outlineSize = size;
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
    }

    /**
     * Records the colour for the fill pass, which would otherwise restore the older stored colour
     * on the next draw.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        this.textColor = color;
    }
}
