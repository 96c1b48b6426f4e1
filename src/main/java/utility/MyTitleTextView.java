/*
 * Paints its text in layered passes each frame: a shadowed plain pass, then a vertical-gradient
 * stroke, then a vertical three-colour gradient fill. Colours, stroke and shadow start from fixed
 * defaults, may be replaced by styled XML attributes at construction and later by the setters.
 * onDraw reads the fields every frame, so a setter's change shows on the next redraw.
 */
package utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorlario.cardsclub.AttributeIds;

public class MyTitleTextView extends AppCompatTextView {

    private int gradientStartColor, gradientEndColor, gradientMidColor, shadowColor;
    private float shadowRadius, shadowDy, shadowDx;

    /**
     * Stroke fields have no fixed default: unless an attribute or setter supplies them they stay
     * 0, so both stroke colours are transparent.
     */
    private int strokeStartColor, strokeEndColor, strokeWidth;

    public MyTitleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.applyAttributes(attributeSet);
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow is set here each frame because a later step clears it; with the shader
        // removed this pass uses the plain text colour.
        this.getPaint().setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);

        getPaint().setShader(null);
        super.onDraw(canvas);
        getPaint().clearShadowLayer();


        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(strokeWidth);
        // Both gradients run from the view's top down a distance equal to the text size; below
        // that, CLAMP repeats the end colour.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
        getPaint().setStyle(Paint.Style.FILL);

        // Stops 0.2, 0.2, 1 give a hard edge: at a 40 px text size, y 0 to 8 is the start colour,
        // at 8 it jumps to the mid colour, then blends to the end colour at 40. By default mid
        // equals start, so the jump does not show.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), new int[]{gradientStartColor, gradientMidColor, gradientEndColor}, new float[]{0.2f, 0.2f, 1f}, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }

    void applyAttributes(AttributeSet attributeSet) {
        if (Build.VERSION.SDK_INT >= 21) {
            setLetterSpacing(0.015f);
        }

        int gradientStartColor = Color.parseColor("#43C2F5");
        int gradientEndColor = Color.parseColor("#2878E3");
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        this.gradientMidColor = gradientStartColor;
        this.shadowColor = Color.parseColor("#99000000");
        this.shadowRadius = 1;
        this.shadowDx = 0;
        this.shadowDy = 4;

        if (attributeSet != null) {
            // Indices refer to positions in AttributeIds.attrGroup108; each value is read only
            // when present, so absent ones keep the defaults above.
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, AttributeIds.attrGroup108);
            if (obtainStyledAttributes.hasValue(6)) {
                this.gradientStartColor = obtainStyledAttributes.getColor(6, gradientStartColor);
            }
            if (obtainStyledAttributes.hasValue(4)) {
                this.gradientEndColor = obtainStyledAttributes.getColor(4, gradientEndColor);
            }
            if (obtainStyledAttributes.hasValue(5)) {
                this.gradientMidColor = obtainStyledAttributes.getColor(5, gradientStartColor);
            }
            if (obtainStyledAttributes.hasValue(8)) {
                this.strokeStartColor = obtainStyledAttributes.getColor(8, gradientStartColor);
            }
            if (obtainStyledAttributes.hasValue(7)) {
                this.strokeEndColor = obtainStyledAttributes.getColor(7, gradientStartColor);
            }

            if (obtainStyledAttributes.hasValue(9)) {
                this.strokeWidth = obtainStyledAttributes.getInteger(9, 5);
            }

            // Any one shadow attribute replaces all four values; missing ones fall back to 1, 0, 5
            // and transparent, so giving only a radius yields an invisible shadow with dy 5.
            if (obtainStyledAttributes.hasValue(3) || obtainStyledAttributes.hasValue(1) || obtainStyledAttributes.hasValue(2) || obtainStyledAttributes.hasValue(0)) {
                this.shadowRadius = obtainStyledAttributes.getFloat(3, 1);
                this.shadowDx = obtainStyledAttributes.getFloat(1, 0);
                this.shadowDy = obtainStyledAttributes.getFloat(2, 5);
                this.shadowColor = obtainStyledAttributes.getColor(0, 0);
            }

            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Keeps the values so onDraw can put them back on the paint, since each frame clears the
     * paint's shadow after the shadow pass.
     */
    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
    }

    public void setmGradiantColorEnd(int gradiantColorEnd) {
        this.gradientEndColor = gradiantColorEnd;
    }

    /**
     * Gives both stroke ends one colour, making a solid stroke.
     */
    public void setmStrokeColor(int er) {
        this.strokeStartColor=this.strokeEndColor=er;
    }
}
