/*
 * Shows a signed amount as a short-lived floating image. Each show method renders the amount to a
 * glyph bitmap with renderScoreBitmap, then on the UI thread adds it to a FrameLayout at the
 * target view's window position and animates its vertical translation for 1500 ms. When that
 * animation ends, the image is hidden and removed from its parent, and the optional callback's
 * onStart is invoked so the caller can chain its next step. renderScoreBitmap decodes one drawable
 * per character from the GameUtils glyph tables, fits each with scaleBitmap and draws them side by
 * side. The three show methods differ only in horizontal offset, vertical base and which frame
 * receives the image.
 */
package utility;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.BaseGameActivity;

import java.util.ArrayList;

public class FloatingTextAnimator {

    private Activity activity;

    /**
     * Creates an animator bound to the given activity.
     *
     * @param activity activity that hosts the floating views
     */
    public FloatingTextAnimator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Show floating number on target view
     *
     * @param targetView     View to show effect on specific view.
     * @param amount         Amount/number to be displayed
     * @param gameEvent Callback for animation stop.
     */
    public void showAboveView(final View targetView, final long amount, final GameEventCallbacks gameEvent) {

        // The position is read in window coordinates and later applied unchanged as the image's x
        // and y inside the frame.
        int[] viewCoOrdinate = new int[2];
        targetView.getLocationInWindow(viewCoOrdinate);
        final int originalXPos = viewCoOrdinate[0];
        final int originalYPos = viewCoOrdinate[1];

        final ImageView imageView = new ImageView(activity);
        // The magnitude is formatted and the sign is prefixed by hand, so an amount of 0 also gets
        // a minus sign and, through renderScoreBitmap, the glyphIdsRed set.
        String formattedAmount = GameUtils.formatAmount((amount > 0L ? amount : -amount), false);
        if (amount > 0L) {
            formattedAmount = "+" + formattedAmount;
        } else {
            formattedAmount = "-" + formattedAmount;
        }
        // The bitmap is built on the calling thread before the view work is posted.
        imageView.setImageBitmap(renderScoreBitmap(formattedAmount, activity));

        // Adding and animating views is posted to the UI thread; the captured final locals carry
        // the position and the image into it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is looked up by id R.id.frmTemp on every call and must be a
                // FrameLayout for the cast to succeed.
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                ((FrameLayout) activity.findViewById(R.id.frmTemp)).addView(imageView, params);

                // A gain starts 25 scaled vertical units above the target, while a loss or zero
                // starts level with it; both are shifted 7 scaled units left of the target.
                if (amount > 0L) {
                    imageView.setX(originalXPos - BaseGameActivity.scaledDimension(7));
                    imageView.setY(originalYPos - BaseGameActivity.scaledVerticalDimension(25));

                } else {
                    imageView.setX(originalXPos - BaseGameActivity.scaledDimension(7));
                    imageView.setY(originalYPos);
                }

                // The end value is an absolute TRANSLATION_Y, so the image travels from where setY
                // put it: a gain moves down to the target's y, and a loss or zero moves 25 units
                // up from it.
                ObjectAnimator translationY;
                if (amount > 0L)
                    translationY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, originalYPos);
                else {
                    translationY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, originalYPos - BaseGameActivity.scaledVerticalDimension(25));
                }

                translationY.setDuration(1500);
                translationY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    // This also runs after a cancel, because a cancelled ObjectAnimator still
                    // reports its end; removing the image keeps repeated calls from piling up
                    // views in the frame.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageView.setVisibility(View.GONE);
                        ViewGroup parentViewGroup = (ViewGroup) imageView.getParent();
                        if (parentViewGroup != null) {
                            parentViewGroup.removeView(imageView);
                        }
                        // The callback is optional; its onStart is the only completion signal the
                        // caller receives.
                        if (gameEvent != null) {
                            gameEvent.onStart();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translationY.start();
            }
        });
    }

    /**
     * This follows the same flow as showAboveView, but the image goes into the caller's
     * targetFrame, the base y is 7 scaled units below the target's top, and x moves 7 units right
     * instead of left.
     */
    public void showInFrame(final View targetView, final FrameLayout targetFrame, final long amount, final GameEventCallbacks gameEvent) {

        int[] viewCoOrdinate = new int[2];
        targetView.getLocationInWindow(viewCoOrdinate);
        final int originalXPos = viewCoOrdinate[0];
        final int originalYPos = viewCoOrdinate[1] + BaseGameActivity.scaledDimension(7);

        final ImageView imageView = new ImageView(activity);
        String formattedAmount = GameUtils.formatAmount((amount > 0L ? amount : -amount), false);
        if (amount > 0) {
            formattedAmount = "+" + formattedAmount;
        } else {
            formattedAmount = "-" + formattedAmount;
        }

        imageView.setImageBitmap(renderScoreBitmap(formattedAmount, activity));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // No lookup by id here: the caller's frame receives the image, and the window
                // position is still applied to it unchanged.
                targetFrame.addView(imageView, params);

                if (amount > 0L) {
                    imageView.setX(originalXPos + BaseGameActivity.scaledDimension(7));
                    imageView.setY(originalYPos - BaseGameActivity.scaledVerticalDimension(25));
                } else {
                    imageView.setX(originalXPos + BaseGameActivity.scaledDimension(7));
                    imageView.setY(originalYPos);
                }

                ObjectAnimator translationY;
                if (amount > 0)
                    translationY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, originalYPos);
                else {
                    translationY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, originalYPos - BaseGameActivity.scaledVerticalDimension(25));
                }

                translationY.setDuration(1500);
                translationY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageView.setVisibility(View.GONE);
                        ViewGroup parentViewGroup = (ViewGroup) imageView.getParent();
                        if (parentViewGroup != null) {
                            parentViewGroup.removeView(imageView);
                        }
                        if (gameEvent != null) {
                            gameEvent.onStart();
                        }


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translationY.start();
            }

        });

    }

    /**
     * This matches showInFrame except that the image is added to the R.id.frmTemp overlay instead
     * of a frame the caller supplies.
     */
    public void showBelowView(final View targetView, final long amount, final GameEventCallbacks gameEvent) {
        int[] viewCoOrdinate = new int[2];
        targetView.getLocationInWindow(viewCoOrdinate);
        final int originalXPos = viewCoOrdinate[0];
        final int originalYPos = viewCoOrdinate[1] + BaseGameActivity.scaledDimension(7);

        final ImageView imageView = new ImageView(activity);
        String formattedAmount = GameUtils.formatAmount((amount > 0L ? amount : -amount), false);
        if (amount > 0) {
            formattedAmount = "+" + formattedAmount;
        } else {
            formattedAmount = "-" + formattedAmount;
        }

        imageView.setImageBitmap(renderScoreBitmap(formattedAmount, activity));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                ((FrameLayout) activity.findViewById(R.id.frmTemp)).addView(imageView, params);

                if (amount > 0L) {
                    imageView.setX(originalXPos + BaseGameActivity.scaledDimension(7));
                    imageView.setY(originalYPos - BaseGameActivity.scaledVerticalDimension(25));
                } else {
                    imageView.setX(originalXPos + BaseGameActivity.scaledDimension(7));
                    imageView.setY(originalYPos);
                }

                ObjectAnimator translationY;
                if (amount > 0)
                    translationY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, originalYPos);
                else {
                    translationY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, originalYPos - BaseGameActivity.scaledVerticalDimension(25));
                }

                translationY.setDuration(1500);
                translationY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageView.setVisibility(View.GONE);
                        ViewGroup parentViewGroup = (ViewGroup) imageView.getParent();
                        if (parentViewGroup != null) {
                            parentViewGroup.removeView(imageView);
                        }
                        if (gameEvent != null) {
                            gameEvent.onStart();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translationY.start();
            }

        });

    }

    /**
     * Returns null for an empty string or if creating the bitmap throws. The glyph set is
     * glyphIdsGreen unless the string starts with '-' or contains ':', in which case it is
     * glyphIdsRed.
     */
    public Bitmap renderScoreBitmap(String score, Activity context) {
        Bitmap alphaBit = null;

        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

        int[] mGlyphs;

        mGlyphs = GameUtils.glyphIdsGreen;

        String scoreIn = score;

        if (scoreIn.equals("")) {
        } else {
            char[] scoreChars = scoreIn.toCharArray();

            if (scoreChars[0] == '-') {
                mGlyphs = GameUtils.glyphIdsRed;
            } else if (scoreChars[0] == '+') {
            }

            if (scoreIn.contains(":")) {
                mGlyphs = GameUtils.glyphIdsRed;
            }

            for (char digit : scoreChars) {
                int digitIndex = -1;
                // A linear search finds the character's position in digitGlyphChars, and that same
                // index selects the drawable, so each glyph array must follow the order of
                // digitGlyphChars.
                for (int i = 0; i < GameUtils.digitGlyphChars.length; i++)
                {

                    if (digit == GameUtils.digitGlyphChars[i]) {
                        digitIndex = i;
                        break;
                    }
                }

                final Bitmap bitmap0 = BitmapFactory.decodeResource(context.getResources(), mGlyphs[digitIndex]);

                // Each glyph is fitted into a box scaledDimension(12) high and 10/12 of that wide;
                // with scaledDimension(12) = 24, the box is 20 by 24.
                bitmaps.add(scaleBitmap(bitmap0, (BaseGameActivity.scaledDimension(12) * 10) / 12, BaseGameActivity.scaledDimension(12)));
            }

            int totalWidth = 0;
            int totalHeight = 0;


            // Width adds each glyph plus a gap of scaledDimension(4), the trailing gap included,
            // so three 20-wide glyphs with a gap of 8 give 84. Height comes from the last glyph
            // plus scaledDimension(15).
            for (int i = 0; i < bitmaps.size(); i++) {
                totalWidth = totalWidth + bitmaps.get(i).getWidth() + BaseGameActivity.scaledDimension(4);
                totalHeight = bitmaps.get(i).getHeight() + BaseGameActivity.scaledDimension(15);
            }
            try {
                alphaBit = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(alphaBit);
                int positionIn = 0;

                // Glyphs are drawn left to right at y 0, advancing by the same width plus gap that
                // was summed for the total width.
                for (int i = 0; i < bitmaps.size(); i++) {

                    canvas.drawBitmap(bitmaps.get(i), positionIn, 0, null);
                    positionIn = positionIn + bitmaps.get(i).getWidth() + BaseGameActivity.scaledDimension(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return alphaBit;
    }


    /**
     * Scales the bitmap to fit the given box while keeping its aspect ratio.
     *
     * @param bitmap    bitmap to scale
     * @param newWidth  width of the target box
     * @param newHeight height of the target box
     * @return the scaled bitmap
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // The source size falls back to the box when the bitmap is null or empty; then the longer
        // side is scaled to the box. A 40x30 source in a 20x24 box gives ratio 2 and a 20x15
        // result; a 30x60 source gives ratio 2.5 and 12x24; a square source takes the full box
        // size.
        int width = newWidth, height = newHeight;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        Log.v("Pictures", "Width and height are " + width + "--" + height);

        if (width > height) {
            // landscape
            float ratio = (float) width / newWidth;
            width = newWidth;
            height = (int) (height / ratio);
        } else if (height > width) {
            // portrait
            float ratio = (float) height / newHeight;
            height = newHeight;
            width = (int) (width / ratio);
        } else {
            // square
            height = newHeight;
            width = newWidth;
        }

        Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);

        // If rounding collapses a side to 0, the plain box size is used instead; for example, a
        // 1000x1 source in a 20x24 box computes height 0.
        if (width > 0 && height > 0) {
            newWidth = width;
            newHeight = height;
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

}
