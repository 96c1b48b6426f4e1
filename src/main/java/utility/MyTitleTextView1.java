/*
 * Paints its text in layered passes each frame: a shadowed plain pass, a vertical-gradient stroke,
 * then a three-colour vertical gradient fill with evenly spread stops. Values come from fixed
 * defaults and styled XML attributes, or from setters such as setGradientAndStroke that replace
 * all gradient and stroke values at once. A view built with the context-only constructor reads no
 * attributes, so every colour, the shadow and the stroke width stay 0 until setters fill them in.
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

public class MyTitleTextView1 extends AppCompatTextView {

    private int gradientStartColor, gradientEndColor, gradientMidColor, shadowColor;
    private float shadowRadius, shadowDy, shadowDx;

    private int strokeStartColor, strokeEndColor, strokeWidth;

    /**
     * Skips applyAttributes: all colours stay 0, which is transparent, so the gradient and stroke
     * passes draw nothing visible until the setters are called.
     */
    public MyTitleTextView1(Context context) {
        super(context);
    }

    public MyTitleTextView1(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.applyAttributes(attributeSet);
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplied every frame because the pass after it clears the paint's shadow.
        this.getPaint().setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);

        getPaint().setShader(null);
        super.onDraw(canvas);
        getPaint().clearShadowLayer();


        getPaint().setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a hairline rather than no stroke.
        getPaint().setStrokeWidth(strokeWidth);
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
        getPaint().setStyle(Paint.Style.FILL);

        // Stops 0.3, 0.6, 0.9 spread the colours evenly: at a 50 px text size, the start colour
        // holds down to y 15, blends to the mid colour at 30 and to the end colour at 45, which is
        // clamped below.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), new int[]{gradientStartColor, gradientMidColor, gradientEndColor}, new float[]{0.3f, 0.6f, 0.9f}, Shader.TileMode.CLAMP));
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
            // Each styled value from AttributeIds.attrGroup108 overrides its default only when
            // present.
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

            // Reading all four shadow values when any is present means absent ones use 1, 0, 5 and
            // 0, so dy becomes 5 and the colour transparent instead of 4 and translucent black.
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
     * Stores all six values without invalidating; the view uses them on its next draw.
     */
    public void setGradientAndStroke(int gradientStartColor, int gradientMidColor, int gradientEndColor, int strokeStartColor, int strokeEndColor, int strokeWidth) {
        this.gradientEndColor = gradientEndColor;
        this.gradientMidColor = gradientMidColor;
        this.gradientStartColor = gradientStartColor;
        this.strokeStartColor = strokeStartColor;
        this.strokeEndColor = strokeEndColor;
        this.strokeWidth = strokeWidth;
    }

    /**
     * Stores the shadow so onDraw can rebuild it on the paint each frame.
     */
    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
    }

    /**
     * Stroke ends can differ, giving a stroke that blends from the start colour at the top to the
     * end colour one text size down.
     */
    public void setmStrokeColorEnd(int mStrokeColorEnd) {
        this.strokeEndColor = mStrokeColorEnd;
    }

    public void setmStrokeColorStart(int colorStart) {
        this.strokeStartColor =colorStart;
    }
}
