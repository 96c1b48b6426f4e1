/*
 * Runs the app end to end on the JVM: Splash is built, the main looper is advanced so Splash's
 * delayed start fires, and the intent it started is checked to target HomeScreen and then used to
 * build HomeScreen. The shown texts are gathered depth-first from the window's decor view, and
 * that view is measured, laid out and drawn by hand into a 1280x720 bitmap.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric is the host. Starts Splash, lets its timer open HomeScreen,
 * prints the texts HomeScreen shows and writes its window to target/homescreen.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The looper is paused under Robolectric, so posted work runs only when idled; if three
        // seconds is shorter than Splash's wait, no activity has started yet, next is null and the
        // next line throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());

        // Passing the captured intent gives HomeScreen the same extras Splash sent.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = home.getWindow().getDecorView();
        System.out.println("HomeScreen shows:");
        printTexts(root);

        // The sizes equal the configured 1280x720 dp screen at mdpi, where one dp is one pixel;
        // without measure and layout the decor view can keep a zero size and draw nothing into the
        // bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.png system property overrides the output path; the default is relative to the
        // working directory.
        File png = new File(System.getProperty("start.png", "target/homescreen.png"));
        // getAbsoluteFile gives a bare file name a parent directory; mkdirs's result is ignored,
        // so a failure surfaces as an exception from FileOutputStream.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    /**
     * Pre-order walk: a view that is not VISIBLE returns before its children are visited, so a
     * whole hidden subtree is skipped. Buttons are TextViews, so their labels print too, while
     * empty texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
