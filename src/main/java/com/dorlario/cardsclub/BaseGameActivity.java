/*
 * Every screen extends this class and relies on its onCreate to record itself as the current
 * screen, push the stored landscape size to ScreenScale, and detect a process restart by comparing
 * the stored pid. A subclass must call super.onCreate first and then check shouldSkipSetup, or one
 * of its aliases, before building views, because after a redirect the screen is already finishing.
 * The many static size methods all forward to three ScreenScale rules: one for general sizes, one
 * along the width and one along the height, so every screen gets the same pixels for the same
 * design value. The view, ad, sound, message and bitmap helpers are thin wrappers over platform
 * calls and shared singletons.
 */
package com.dorlario.cardsclub;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import EvdaNex.GameEventHandler;
import EvdaNex.NativeAdLoader;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The base of every screen. It hands the stored screen size to ScreenScale, sends a process that
 * was restarted by the system (without passing the splash) back to Splash, and holds the helpers
 * the screens and their dialogs share: the scale rules under the names their callers use, enabling
 * a whole view tree, sounds, the coin-amount bitmaps and the way to the ad handler.
 */
public class BaseGameActivity extends Activity {

    /**
     * Written by every onCreate, so it holds the screen created last, not necessarily the one in
     * front. Nothing here clears it, so it can still point at a finished screen.
     */
    private static BaseGameActivity current;

    /** Set in onCreate when the process did not start at the splash; the screen then sets up nothing. */
    private boolean redirecting;

    /**
     * The ad handler this screen created (HomeScreen does); creating it also hands it to the
     * application, where getAdHelper and the screens find it.
     */
    public GameEventHandler gameEventHandler;

    /** When a button of this screen last acted; the screens ignore taps that follow it too closely. */
    public long lastClickTime;

    /** Set by the coin store and profile screens when a game opened them (the "isplaying" extra). */
    public boolean isPlaying;

    /** Set by the games when their table is on screen again. */
    public boolean isInForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the redirect check, so even a screen that is about to finish becomes the
        // current one.
        current = this;
        // Applied before any subclass code after super.onCreate, so the first views a screen
        // builds already use the right scale.
        applyScreenSize();
        // Splash stores the process id before its own onCreate; another id means the system
        // restarted the process on this screen and the static game state is gone.
        if (GamePreferences.getPid() != Process.myPid()) {
            redirecting = true;
            Intent intent = new Intent(this, Splash.class);
            // NEW_TASK with CLEAR_TASK removes every screen of the task, so going back cannot
            // reach this half-set-up one, and finish ends it as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have turned the device since this one was created.
        applyScreenSize();
    }

    private void applyScreenSize() {
        // The stored values are always the landscape pair. Only the portrait flag changes with the
        // device's current orientation.
        ScreenScale.setScreen(GamePreferences.getLandscapeWidth(), GamePreferences.getLandscapeHeight(),
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Called by a screen as the last step of its onCreate, once its views and state are set up.
     * The base has nothing left to do there; a screen with a last step of its own overrides it.
     */
    public void afterCreate() {
    }

    /** True when onCreate sent this screen back to the splash; callers then return at once. */
    public boolean shouldSkipSetup() {
        return redirecting;
    }

    /**
     * These aliases all return the same flag, so a screen may check whichever name it calls.
     */
    public boolean handleRedirect() {
        return shouldSkipSetup();
    }

    public boolean isRedirecting() {
        return shouldSkipSetup();
    }

    public boolean shouldFinishEarly() {
        return shouldSkipSetup();
    }

    public boolean isFinishingEarly() {
        return shouldSkipSetup();
    }

    public boolean shouldSkipInit() {
        return shouldSkipSetup();
    }

    public boolean restartIfNeeded() {
        return shouldSkipSetup();
    }

    public boolean shouldStop() {
        return shouldSkipSetup();
    }

    // Sizes from the 1280 x 720 design, fitted to the screen both ways (see ScreenScale).

    public static int getScaledSize(float size) {
        // All these names forward to scaledSize, so two screens using different names get the same
        // pixels for the same design size.
        return ScreenScale.scaledSize(size);
    }

    public static int scale(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaledSize(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaleDp(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaleSize(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaled(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaledPx(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int dp(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int dpToPx(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int getSize(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaledDimension(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaledDimen(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scalePadding(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaleAlt(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaleDpAlt(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaleRound(float size) {
        return ScreenScale.scaledSize(size);
    }

    /** A text size in pixels. */
    public static int scaledTextSize(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaledFractionalSize(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaledSpacing(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int toPx(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int getScaledValue(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int toScaledInt(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int scaleByScreen(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int dpSize(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int getScaled(float size) {
        return ScreenScale.scaledSize(size);
    }

    public static int dpFromFloat(float size) {
        return ScreenScale.scaledSize(size);
    }

    /** A size like the others: the tripeaks stock steps by it, capped at the scaled 200. */
    public static int randomInt(float size) {
        return ScreenScale.scaledSize(size);
    }

    // Sizes along the screen's width.

    public static int scaleByWidth(float size) {
        // These names forward to scaleByWidth, for values that follow only the screen's width.
        return ScreenScale.scaleByWidth(size);
    }

    public static int scaleWidth(float size) {
        return ScreenScale.scaleByWidth(size);
    }

    public static int getScaledWidth(float size) {
        return ScreenScale.scaleByWidth(size);
    }

    public static int scaledWidth(float size) {
        return ScreenScale.scaleByWidth(size);
    }

    public static int scaledPosition(float size) {
        return ScreenScale.scaleByWidth(size);
    }

    // Sizes along the screen's height.

    public static int scaleByHeight(float size) {
        // These names forward to scaleByHeight, for values that follow only the screen's height.
        return ScreenScale.scaleByHeight(size);
    }

    public static int scaleHeight(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    public static int scaledHeight(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    public static int getScaledHeight(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    public static int scaledVerticalDimension(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    public static int scaleHeightAlt(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    public static int scaleHeightInt(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    public static int dpHeight(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    /** The hand-arc step, the same as scaleHeight where the other games compute that arc. */
    public static int randomRange(float size) {
        return ScreenScale.scaleByHeight(size);
    }

    public static int randomInRange(float size) {
        return randomRange(size);
    }

    /** Text size in pixels from a design size. */
    public static void setScaledTextSize(float size, TextView textView) {
        // COMPLEX_UNIT_PX stops the platform from applying density or font scale again, so the
        // text follows ScreenScale alone.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaledSize(size));
    }

    public static void setScaledTextSize(TextView textView, float size) {
        setScaledTextSize(size, textView);
    }

    /** The same for a view looked up by id, which is a TextView. */
    public static void scaleText(View textView, float size) {
        // The cast throws ClassCastException when the view is not a TextView.
        setScaledTextSize(size, (TextView) textView);
    }

    /**
     * Enables or disables the view and, for a group, every view inside it, so a whole table can be
     * locked while a card moves.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        // A null view is skipped, so a caller may pass a view lookup that found nothing.
        if (view == null)
            return;
        // The group is changed before its children, and the recursion reaches every depth of the
        // tree.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setViewEnabled(group.getChildAt(i), enabled);
        }
    }

    public static void enableDisableView(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setViewsEnabled(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setViewTreeEnabled(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setEnabledRecursive(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setViewState(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setTouchEnabled(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setTouchBlocked(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setTouchLock(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setInteractionEnabled(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setInteractive(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    // The ad handler that HomeScreen creates and the application holds.

    /** The screen created last; games hide this with their own getInstance. */
    public static BaseGameActivity getInstance() {
        return current;
    }

    public static GameEventHandler getAdHelper(Activity activity) {
        // The activity argument is not read. Every caller gets the one handler the application
        // holds.
        return GamePreferences.getInstance().getAppOpenManager();
    }

    public static GameEventHandler getAdManager(Activity activity) {
        return getAdHelper(activity);
    }

    public static GameEventHandler getManager(Activity activity) {
        return getAdHelper(activity);
    }

    public static GameEventHandler getInstance(Activity activity) {
        return getAdHelper(activity);
    }

    public static GameEventHandler disableAppOpenAd(Activity activity) {
        return getAdHelper(activity);
    }

    public static GameEventHandler adsManager(Activity activity) {
        return getAdHelper(activity);
    }

    public static GameEventHandler getEvdaNex(Activity activity) {
        return getAdHelper(activity);
    }

    public GameEventHandler getAdController() {
        return getAdHelper(this);
    }

    public static NativeAdLoader getNativeAdLoader(Activity activity) {
        // Builds a new loader on each call; nothing here keeps or reuses it.
        return new NativeAdLoader(activity);
    }

    /** Whether an ad may be asked for now: the device has a network. */
    public boolean canShowAds() {
        return isConnected();
    }

    public boolean isConnected() {
        return GamePreferences.isNetworkConnected(this);
    }

    // Sounds and messages.

    public SoundManager getSoundManager() {
        // Asks SoundManager.getInstance each time, with this screen as the context.
        return SoundManager.getInstance(this);
    }

    /** Plays one of the SoundManager ids; SoundManager itself checks the sound setting. */
    public void playSound(int soundId) {
        getSoundManager().playSound(soundId);
    }

    public void playSoundEffect(int soundId) {
        playSound(soundId);
    }

    public String localized(int stringId) {
        // Resources.getString throws Resources.NotFoundException for an id that does not exist.
        return getResources().getString(stringId);
    }

    public void showToast(String message) {
        // A short toast in this screen's context; it must be called on the main thread like any
        // toast.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int stringId) {
        showToast(localized(stringId));
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    /**
     * A signed amount such as "+1.5K" drawn from the digit glyphs, side by side with a scaled gap;
     * red when it starts with '-' or holds ':', green otherwise. Null for an empty text.
     */
    public Bitmap createTextBitmap(String text) {
        if (text == null || text.isEmpty())
            return null;
        // The first character and the whole text pick the colour set: a leading '-' or any ':'
        // anywhere chooses the red glyphs.
        int[] glyphs = text.charAt(0) == '-' || text.contains(":") ? GameUtils.glyphIdsRed : GameUtils.glyphIdsGreen;
        int glyphHeight = ScreenScale.scaledSize(24);
        // Example: if scaledSize(24) is 48, each glyph is 48 px tall and 48 * 10 / 12 = 40 px
        // wide, using integer division.
        int glyphWidth = glyphHeight * 10 / 12;
        int gap = ScreenScale.scaledSize(2);
        ArrayList<Bitmap> parts = new ArrayList<>();
        for (char c : text.toCharArray()) {
            // The position of c in GameUtils.digitGlyphChars is also its index into the chosen
            // glyph array, so the two must list glyphs in the same order. Characters not in that
            // set are dropped.
            int index = new String(GameUtils.digitGlyphChars).indexOf(c);
            if (index < 0)
                continue;
            // decodeResource returns null when the resource cannot be decoded, and such a glyph is
            // skipped instead of failing.
            Bitmap glyph = BitmapFactory.decodeResource(getResources(), glyphs[index]);
            if (glyph != null)
                parts.add(Bitmap.createScaledBitmap(glyph, glyphWidth, glyphHeight, true));
        }
        // A text made only of characters outside the glyph set ends here with null, just like an
        // empty text.
        if (parts.isEmpty())
            return null;
        // Each glyph takes one cell plus the gap, so the last glyph carries a trailing gap.
        // Example: three glyphs 40 wide with a gap of 4 give 3 * 44 = 132 px.
        Bitmap result = Bitmap.createBitmap(parts.size() * (glyphWidth + gap), glyphHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < parts.size(); i++)
            canvas.drawBitmap(parts.get(i), i * (glyphWidth + gap), 0, null);
        return result;
    }

    public Bitmap textToBitmap(String text) {
        return createTextBitmap(text);
    }

    // Games free what they hold when they leave; each overrides the name it calls.

    public void releaseMemory() {
        // System.gc is only a request, and the runtime may ignore it.
        System.gc();
    }

    public void forceGarbageCollect() {
        releaseMemory();
    }

    public void forceGarbageCollection() {
        releaseMemory();
    }
}
