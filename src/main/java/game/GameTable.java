/*
 * Draws score changes as floating numbers built from per-character glyph images. showDelta builds
 * the bitmap on the calling thread. It then, on the UI thread, adds the image to frmTemp at the
 * target view's window position, slides it, and removes it when the slide ends. buildScoreBitmap
 * places the glyphs side by side and uses scaleBitmap to fit each glyph into a fixed box.
 */
package game;

import static com.dorlario.cardsclub.ScreenScale.scaleByHeight;
import static com.dorlario.cardsclub.ScreenScale.scaleByWidth;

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

import java.util.ArrayList;

import utility.GameUtils;

public class GameTable {

	private Activity activity;

	public GameTable(Activity activity) {
		this.activity = activity;
	}

	// Shows the signed amount as a bitmap at the view's position and slides it up, then hides it
	public void showDelta(final View view, final long amount) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		final int x = loc[0];
		final int y = loc[1];
		final ImageView deltaView = new ImageView(activity);
		// The sign and the magnitude are handled separately; an amount of 0 gets the "-" prefix,
		// because only values above zero count as positive.
		String formatted = GameUtils.formatCompact(amount > 0 ? amount : -amount);
		deltaView.setImageBitmap(buildScoreBitmap((amount > 0 ? "+" : "-") + formatted, activity));
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// frmTemp must exist in the activity's layout; it hosts the floating image until
				// the slide ends.
				final FrameLayout frameLayout = activity.findViewById(R.id.frmTemp);
				frameLayout.addView(deltaView, lp1);
				deltaView.setX(x - scaleByWidth(7));
				deltaView.setY(y);
				// Animates translationY to the view's Y minus 25 scaled units over 1.5 seconds.
				ObjectAnimator translate = ObjectAnimator.ofFloat(deltaView, View.TRANSLATION_Y, y - scaleByHeight(25));
				translate.setDuration(1500);
				translate.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The view is hidden and detached from frmTemp so its bitmap can be
						// released.
						deltaView.setVisibility(View.GONE);
						frameLayout.removeView(deltaView);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				translate.start();
			}
		});
	}

	public Bitmap buildScoreBitmap(String s, Activity activity) {
		ArrayList<Bitmap> surfaces = new ArrayList<Bitmap>();
		Bitmap surface = null;
		Bitmap bmp = null;
		int width = 0, height = 0;
		int[] glyphRes = GameUtils.glyphIdsGreen;
		// An empty string skips all drawing and returns null.
		if (!s.equals("")) {
			char[] ch = s.toCharArray();
			
			// Text starting with '-' or containing ':' uses the red glyph set; everything else
			// uses green.
			if (ch[0] == '-') {
				glyphRes = GameUtils.glyphIdsRed;
			}
			if (s.contains(":")) {
				glyphRes = GameUtils.glyphIdsRed;
			}
			for (char aCh : ch) {
				// Find the glyph resource for this character
				int glyphIndex = -1;
				// Every character must appear in digitGlyphChars; its position there selects the
				// image at the same index of the chosen glyph set.
				for (int j = 0; j < GameUtils.digitGlyphChars.length; j++) {
					if (aCh == GameUtils.digitGlyphChars[j]) {
						glyphIndex = j;
						break;
					}
				}
				surface = BitmapFactory.decodeResource(activity.getResources(), glyphRes[glyphIndex]);
				// Each glyph is fitted into a box whose width is 10/12 of its height.
				surface = scaleBitmap(surface, scaleByWidth(12) * 10 / 12, scaleByWidth(12));
				surfaces.add(surface);
			}
			for (int i = 0; i < surfaces.size(); i++) {
				// Width adds every glyph plus a 4-unit gap, including a gap after the last glyph.
				// Height is taken from the last glyph plus 15 units of padding.
				width += surfaces.get(i).getWidth() + scaleByWidth(4);
				height = surfaces.get(i).getHeight() + scaleByWidth(15);
			}
			try {
				Bitmap.Config conf = Bitmap.Config.ARGB_8888;
				bmp = Bitmap.createBitmap(width, height, conf);
				Canvas comboImage = new Canvas(bmp);
				int dx = 0;
				for (int i = 0; i < surfaces.size(); i++) {
					comboImage.drawBitmap(surfaces.get(i), dx, 0, null);
					dx += surfaces.get(i).getWidth() + scaleByWidth(4);
				}
			} catch (Exception e) {
				// If creating or drawing the bitmap throws, the error is printed and the method
				// returns whatever bmp holds at that point, which is null if creation failed.
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/**
	 * Fits the bitmap inside the width-by-height box while keeping its aspect ratio. For example,
	 * a 60x80 glyph in a 10x12 box has rate 80/12, about 6.67, and becomes 9x12.
	 */
	public Bitmap scaleBitmap(Bitmap surface, int width, int height) {
		int w = width;
		int h = height;
		// If the surface is null or has no size, the box dimensions are used as w and h; that
		// square-or-box case then falls through to the exact box size.
		if (surface != null && surface.getWidth() > 0 && surface.getHeight() > 0) {
			w = surface.getWidth();
			h = surface.getHeight();
		}
		Log.v("Pictures", "Width and height are " + w + "--" + h);
		if (w > h) {
			float rate = (float) w / width;
			h = (int) (h / rate);
			w = width;
		} else if (h > w) {
			float rate = (float) h / height;
			w = (int) (w / rate);
			h = height;
		} else {
			w = width;
			h = height;
		}
		Log.v("Pictures", "after scaling Width and height are " + w + "--" + h);
		if (w > 0 && h > 0) {
			width = w;
			height = h;
		}
		surface = Bitmap.createScaledBitmap(surface, width, height, true);
		return surface;
	}
}
