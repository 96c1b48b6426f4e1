/*
 * Holds the app's saved settings and game state and loads shared resources at startup. As the
 * Application, it opens the default SharedPreferences in onCreate, creates one editor that every
 * setter reuses, loads six typefaces from assets and then constructs AppOpenManager. Each static
 * getter reads one key with a fixed or computed default. Each setter puts a value and commits it
 * at once. A few setters do more: setChips clamps the value and raises the high score, which then
 * notifies the home screen's handler; setLevel compares whole-number levels and raises level-up
 * flags; putStringList spreads a list over numbered keys. Every static accessor needs onCreate to
 * have run first, because the store and editor are null until then.
 */
package utility;

import EvdaNex.AppOpenManager;
import EvdaNex.GameEventHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;

import com.dorlario.cardsclub.HomeScreen;

import java.util.ArrayList;
import java.util.Calendar;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

/**
 * As an Application subclass, its attachBaseContext runs before onCreate, and onCreate fills the
 * static fields that every accessor below relies on.
 */
public class GamePreferences extends MultiDexApplication {
    /**
     * The store behind every key in this class; it stays null until onCreate, so a static getter
     * called earlier throws NullPointerException.
     */
    static SharedPreferences preferences;
    /**
     * A single editor shared by every setter. Each setter queues its put here and then commits.
     * Because commit writes everything queued on this editor, a put left uncommitted by one call
     * would be written by the next commit from any setter.
     */
    static SharedPreferences.Editor editor;
    /**
     * Set at the start of onCreate; getInstance and getFonts return null before then.
     */
    private static GamePreferences instance;
    /**
     * Typefaces loaded once from assets in onCreate and reached through the instance; they are
     * null until onCreate has run.
     */
    public Typeface boldFont,
            poetsenoneFont,digitalFont;
    public Typeface sfProBoldFont,sfProFont,cardCharFont;
    /**
     * getAppOpenManager returns whatever has been stored in this public field, which is null by
     * default.
     */
    public GameEventHandler appOpenManager;

    public static GamePreferences getInstance(){
        return instance;
    }

    public GameEventHandler getAppOpenManager(){
        return appOpenManager;
    }

    // Core Settings
    public static void setPlayerName(String name) {
        // Keeps only the first 15 characters: a 20-character name is stored as characters 0 to 14,
        // and a name of 15 or fewer is stored whole. A null name throws here before anything is
        // written.
        name = name.length()>15?name.substring(0,15):name;
        editor.putString(PrefKeys.usernameKey, name).commit();
    }
    public static String getPlayerName() {
        // Falls back to PrefKeys.guestName until a name has been stored.
        return preferences.getString(PrefKeys.usernameKey, PrefKeys.guestName);
    }
    public static Boolean getRRedistribute() {
        // Defaults to true, so redistribution reads as on until it is set to false.
        return preferences.getBoolean(PrefKeys.redistributeKey, true);
    }
    public static void setRRedistribute(Boolean redistribute) {
        editor.putBoolean(PrefKeys.redistributeKey, redistribute);
        editor.commit();
    }
    /**
     * Both values go through the shared editor and are written by one commit, so the flag and the
     * picture (Base64) are stored together.
     */
    public static void setProfilePicture(String picture, boolean isPictureChange) {
        editor.putBoolean(PrefKeys.profilePictureChangedKey, isPictureChange);
        editor.putString(PrefKeys.profilePictureKey, picture);
        editor.commit();
    }
    public static String getProfilePicture() {
        // Returns PrefKeys.defaultProfilePicture until setProfilePicture has stored a picture.
        return preferences.getString(PrefKeys.profilePictureKey, PrefKeys.defaultProfilePicture);
    }
    public static boolean isProfilePictureChanged() {
        // Defaults to true, so a fresh install reports a picture change before any picture has
        // been saved.
        return preferences.getBoolean(PrefKeys.profilePictureChangedKey, true);
    }
    /**
     * Prefixes the key with PrefKeys.gwKey, while getIntByKey uses PrefKeys.gpmKey. The two
     * families therefore keep separate values even when given the same key. A key never stored
     * reads as 0.
     */
    public static int getIntByKeyOffset(String key) {
        return preferences.getInt(PrefKeys.gwKey + key, 0);
    }
    /**
     * Writes under the same prefixed key that getIntByKeyOffset reads, so callers pass only the
     * bare key.
     */
    public static void setIntByKeyOffset(String key, int value) {
        editor.putInt(PrefKeys.gwKey + key, value);
        editor.commit();
    }
    public static int getIntByKey(String key) {
        return preferences.getInt(PrefKeys.gpmKey + key, 0);
    }
    public static void setIntByKey(String key, int val) {
        editor.putInt(PrefKeys.gpmKey + key, val);
        editor.commit();
    }
    /**
     * Uses the key exactly as given, with no prefix. It can therefore read or overwrite any
     * boolean stored under that name, including ones owned by the named accessors. A key never
     * stored reads as false.
     */
    public static boolean getBooleanByKey(String key) { return preferences.getBoolean(key, false); }
    public static void setBooleanByKey(String key, boolean value) { editor.putBoolean(key, value); editor.commit(); }

    // Chips
    public static long getChips() {
        // A new install starts with 50000 chips, the same number getHighScore defaults to, so the
        // first balance above 50000 becomes the first recorded high.
        return preferences.getLong(PrefKeys.chipsKey, 50000);
    }
    // Stores the chips (never below zero) and raises the recorded maximum when it is exceeded
    public static void setChips(long j) {
        // For example, setChips(-300) stores 0.
        if (j < 0) {
            j = 0;
        }
        // The high score is checked and committed before the chips are written. With a high of
        // 50000, setChips(60000) first stores 60000 as the high and then as the chips.
        // setChips(50000) leaves the high alone, because the test is strict.
        if (j > getHighScore()) {
            setHighScore(j);
        }
        editor.putLong(PrefKeys.chipsKey, j);
        editor.commit();
    }
    public static long getHighScore() {
        return preferences.getLong(PrefKeys.hclKey, 50000);
    }
    /**
     * Stores the value as given, with no comparison to the old high. Within this class only
     * setChips calls it, and only with a higher value.
     */
    public static void setHighScore(long j) {
        editor.putLong(PrefKeys.hclKey, j);
        editor.commit();
        // Notifies the home screen only when its handler exists. The message carries only what =
        // 16, which the handler's own code interprets, and sendMessage queues it on that handler
        // rather than running it here.
        if (HomeScreen.messageHandler != null) {
            Message message = new Message();
            message.what = 16;
            HomeScreen.messageHandler.sendMessage(message);
        }
    }

    // Level
    public static float getLevel() {
        // A float whose whole-number part is what setLevel compares; a new install starts at 1.0.
        return preferences.getFloat(PrefKeys.levelKey, 1.0f);
    }
    // Returns true when the whole-number level went up
    public static boolean setLevel(float level) {
        // Both levels are cast to int, which truncates toward zero, so only whole-number crossings
        // count. Going from 2.9 to 3.1 compares 2 with 3, which is a level-up. Going from 3.1 to
        // 3.8 compares 3 with 3, which is not. A drop such as 3.5 to 2.0 is stored without
        // touching any flag.
        int oldLevel = (int) getLevel();
        int newLevel = (int) level;
        // Sets the in-memory HomeScreen.levelUpPending and the stored flag before the new level is
        // written. This method never clears either one.
        if (newLevel > oldLevel) {
            HomeScreen.levelUpPending = true;
            setLevelUp(true);
        }
        editor.putFloat(PrefKeys.levelKey, level);
        editor.commit();
        return newLevel > oldLevel;
    }
    /**
     * The stored flag that setLevel raises; in this class only setLevelUp(false) lowers it.
     */
    public static boolean isLevelUp() { return preferences.getBoolean(PrefKeys.levelUpKey, false); }
    public static void setLevelUp(boolean value) { editor.putBoolean(PrefKeys.levelUpKey, value); editor.commit(); }

    // Preferences getters
    public static boolean isTapToMoveEnabled() {
        return preferences.getBoolean(PrefKeys.isTapToMoveKey, true);
    } // Duplicate of isTapToMove
    public static boolean isTapToMove() {
        return preferences.getBoolean(PrefKeys.isTapToMoveKey, true);
    }
    public static void setTapToMove(boolean value) {
        editor.putBoolean(PrefKeys.isTapToMoveKey, value);
        editor.commit();
    }
    /**
     * setTapToMove and setTapToMoveEnabled write the same key, so either one changes what both
     * tap-to-move getters return.
     */
    public static void setTapToMoveEnabled(boolean value) {
        editor.putBoolean(PrefKeys.isTapToMoveKey, value);
        editor.commit();
    } // Duplicate of setTapToMove

    /**
     * Unlike most accessors, this one uses a literal key rather than a PrefKeys constant. Changing
     * the literal would make any value already stored read back as the default false.
     */
    public static boolean getBonut() {
        return preferences.getBoolean("bonut", false);
    }
    public static void setBonut(boolean value) {
        editor.putBoolean("bonut", value);
        editor.commit();
    }
    public static int getScpttt() {
        return preferences.getInt("scpttt", 0);
    }
    public static int getPid() {
        return preferences.getInt("pid", 0);
    }
    public static void setPid(int value) {
        editor.putInt("pid", value).commit();
    }
    /**
     * Defaults to "Fixed Sequence" under the literal key "Rule". Keys are case-sensitive, so
     * "rule" would be a separate entry.
     */
    public static String getRule() {
        return preferences.getString("Rule", "Fixed Sequence");
    }
    /**
     * These three rule toggles also use literal keys. Moon shooting defaults to on; sun shooting
     * and heart breaking default to off.
     */
    public static boolean isShootSunOn() { return preferences.getBoolean("setIsShootSun", false); }
    public static boolean isShootMoonOn() { return preferences.getBoolean("setIsShootMoon", true); }
    public static boolean isBreakHeartsOn() { return preferences.getBoolean("setIsBreakHeartsIsOn", false); }

    public static int getCardSize() {
        // Defaults to 20 until a size is stored.
        return preferences.getInt(PrefKeys.cardSizeKey, 20);
    }
    public static int getPlTomTime() {
        // The default is looked up on every call, even when a value is stored, because Java
        // evaluates the argument before getInt runs. The stored magic index must be a valid index
        // into GameUtils.timerSeconds, or this read throws ArrayIndexOutOfBoundsException.
        return preferences.getInt(PrefKeys.plTomTimeKey, GameUtils.timerSeconds[getSetMagicIndex()]);
    }
    public static void setPlTomTime(int value) {
        editor.putInt(PrefKeys.plTomTimeKey, value);
        editor.commit();
    }
    public static String getPlTom() {
        // As in getPlTomTime, the fallback is built on every call: GameUtils.timerSeconds at the
        // stored magic index is passed to GameUtils.getFutureTimeSeconds. The result is discarded
        // when a string is already stored.
        return preferences.getString(PrefKeys.plTomKey, GameUtils.getFutureTimeSeconds(GameUtils.timerSeconds[getSetMagicIndex()]));
    }
    public static void setPlTom(String value) {
        editor.putString(PrefKeys.plTomKey, value);
        editor.commit();
    }
    public static int getDayOfYear() {
        // With nothing stored, returns today's day of the year (1 to 366) from the device
        // calendar, so a first read matches the current day.
        return preferences.getInt(PrefKeys.dayOfYearKey, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }
    public static void setDayOfYear(int day) {
        editor.putInt(PrefKeys.dayOfYearKey, day);
        editor.commit();
    }

    public static boolean isTonkAutoWin() {
        return preferences.getBoolean(PrefKeys.autoWinKey, false);
    }
    public static void setTonkAutoWin(boolean value) {
        editor.putBoolean(PrefKeys.autoWinKey, value);
        editor.commit();
    }
    public static boolean isTonkAutoWinNew() {
        return preferences.getBoolean(PrefKeys.autoWinNewKey, false);
    }
    public static void setTonkAutoWinNew(boolean value) {
        editor.putBoolean(PrefKeys.autoWinNewKey, value);
        editor.commit();
    }
    public static boolean isSpadesBid4() {
        return preferences.getBoolean(PrefKeys.sSbid4Key, false);
    }
    public static void setSpadesBid4(boolean value) {
        editor.putBoolean(PrefKeys.sSbid4Key, value);
        editor.commit();
    }

    public static boolean isLeftHanded() {
        return preferences.getBoolean(PrefKeys.isLeftHandedKey, false);
    }
    public static void setLeftHanded(boolean value) {
        editor.putBoolean(PrefKeys.isLeftHandedKey, value);
        editor.commit();
    }

    /**
     * Defaults to 1, not 0 like most integer settings here.
     */
    public static int getBcvc() { return preferences.getInt(PrefKeys.bcvcKey, 1); }
    public static void setBcvc(int value) { editor.putInt(PrefKeys.bcvcKey, value); editor.commit(); }

    public static boolean isWinAnimPs() {
        return preferences.getBoolean(PrefKeys.winAnimPsKey, false);
    }
    public static boolean isWinAnimTs() {
        return preferences.getBoolean(PrefKeys.winAnimTsKey, false);
    }
    public static boolean isWinAnim() {
        return preferences.getBoolean(PrefKeys.winAnimKey, false);
    }
    public static void setWinAnimPs(boolean value) { editor.putBoolean(PrefKeys.winAnimPsKey, value); editor.commit(); }
    public static void setWinAnimTs(boolean value) { editor.putBoolean(PrefKeys.winAnimTsKey, value); editor.commit(); }
    public static void setWinAnim(boolean value) { editor.putBoolean(PrefKeys.winAnimKey, value); editor.commit(); }

    public static boolean isCardShakePs() {
        return preferences.getBoolean(PrefKeys.isCardShakePsKey, true);
    }
    public static boolean isCardDragPs() {
        return preferences.getBoolean(PrefKeys.isCardDragPsKey, true);
    }
    public static boolean isTapToMovePs() {
        return preferences.getBoolean(PrefKeys.isTapToMovePsKey, true);
    }
    public static boolean isAutoHintsPs() {
        return preferences.getBoolean(PrefKeys.isAutoHintsPsKey, false);
    }
    public static void setCardShakePs(boolean value) {
        editor.putBoolean(PrefKeys.isCardShakePsKey, value);
        editor.commit();
    }
    public static void setCardDragPs(boolean value) {
        editor.putBoolean(PrefKeys.isCardDragPsKey, value);
        editor.commit();
    }
    public static void setTapToMovePs(boolean value) {
        editor.putBoolean(PrefKeys.isTapToMovePsKey, value);
        editor.commit();
    }
    public static void setAutoHintsPs(boolean value) {
        editor.putBoolean(PrefKeys.isAutoHintsPsKey, value);
        editor.commit();
    }

    public static boolean isEmphasizedAutoHints() {
        return preferences.getBoolean(PrefKeys.isEmphasizedAutoHintsKey, false);
    }
    public static void setEmphasizedAutoHints(boolean value) {
        editor.putBoolean(PrefKeys.isEmphasizedAutoHintsKey, value);
        editor.commit();
    }

    public static int getSpinner() {
        return preferences.getInt(PrefKeys.spinnerKey, 1);
    }
    public static void setSpinner(int spinner) {
        // A negative value is ignored without any write, so the previous value, or the default 1,
        // stays in place. Zero and positive values are stored.
        if(spinner< 0){
            return;
        }
        editor.putInt(PrefKeys.spinnerKey, spinner);
        editor.commit();
    }

    public static int getStaticWithTonk() {
        return preferences.getInt(PrefKeys.staticWithTonkKey, 0);
    }
    public static void setStaticWithTonk(int id) {
        editor.putInt(PrefKeys.staticWithTonkKey, id);
        editor.commit();
    }
    public static int getExtraJkr() {
        // Defaults to 2 until a value is stored.
        return preferences.getInt(PrefKeys.extraJokerKey, 2);
    }
    public static void setExtraJkr(int value) {
        editor.putInt(PrefKeys.extraJokerKey, value);
        editor.commit();
    }

    public static int getStaticWithDeckShuffle() {
        return preferences.getInt(PrefKeys.staticWithDeckShuffleKey, 0);
    }
    public static void setStaticWithDeckShuffle(int id) {
        editor.putInt(PrefKeys.staticWithDeckShuffleKey, id);
        editor.commit();
    }
    public static int getStaticOddEven() {
        return preferences.getInt(PrefKeys.staticOddEvenKey, 0);
    }
    public static void setStaticOddEven(int id) {
        editor.putInt(PrefKeys.staticOddEvenKey, id);
        editor.commit();
    }
    public static int getStaticWithOutDeckShuffle() {
        return preferences.getInt(PrefKeys.staticWithoutDeckShuffleKey, 0);
    }
    public static void setStaticWithOutDeckShuffle(int id) {
        editor.putInt(PrefKeys.staticWithoutDeckShuffleKey, id);
        editor.commit();
    }

    public static int getPlNom() {
        return preferences.getInt(PrefKeys.plNomKey, 0);
    }
    public static void setPlNom(int value) {
        editor.putInt(PrefKeys.plNomKey, value);
        editor.commit();
    }

    public static String getScan(){
        // Returns an empty string when nothing has been stored.
        return preferences.getString(PrefKeys.scanKey, "");
    }
    public static void setScan(String sBidStatus) {
        editor.putString(PrefKeys.scanKey, sBidStatus);
        editor.commit();
    }

    public static int getPortraitWidth() {
        // The default layout size is 720 by 1280 in portrait and 1280 by 720 in landscape. Each of
        // the four numbers has its own key and can be set on its own.
        return preferences.getInt(PrefKeys.gameWidthPortraitKey , 720);
    }
    public static void setPortraitWidth(int value) {
        editor.putInt(PrefKeys.gameWidthPortraitKey, value);
        editor.commit();
    }
    public static int getPortraitHeight() {
        return preferences.getInt(PrefKeys.gameHeightPortraitKey , 1280);
    }
    public static void setPortraitHeight(int value) {
        editor.putInt(PrefKeys.gameHeightPortraitKey, value);
        editor.commit();
    }
    public static int getLandscapeWidth() {
        return preferences.getInt(PrefKeys.gameWidthLandscapeKey , 1280);
    }
    public static void setLandscapeWidth(int value) {
        editor.putInt(PrefKeys.gameWidthLandscapeKey, value);
        editor.commit();
    }
    public static int getLandscapeHeight() {
        return preferences.getInt(PrefKeys.gameHeightLandscapeKey , 720);
    }
    public static void setLandscapeHeight(int value) {
        editor.putInt(PrefKeys.gameHeightLandscapeKey, value);
        editor.commit();
    }

    /**
     * Defaults to 2.
     */
    public static int getZthMode() { return preferences.getInt(PrefKeys.zthModeKey, 2); }
    public static void setZthMode(int mode) { editor.putInt(PrefKeys.zthModeKey, mode); editor.commit(); }

    public static int getBootAmount() {
        // These match settings fall back, in order, to 250, 50, 100, 100, 7 and -150. In this
        // class only the deal count is also written, by setDealCount further down.
        return preferences.getInt(PrefKeys.bootAmountKey, 250);
    }
    public static int getMinimumScore() {
        return preferences.getInt(PrefKeys.minimumScoreKey, 50);
    }
    public static int getPointLimit() {
        return preferences.getInt(PrefKeys.pointLimitKey, 100);
    }
    public static int getTargetScore() {
        return preferences.getInt(PrefKeys.targetScoreKey, 100);
    }
    public static int getDealCount() {
        return preferences.getInt(PrefKeys.dealCountKey, 7);
    }
    public static int getLosingScore() {
        return preferences.getInt(PrefKeys.losingScoreKey, - 150);
    }

    public static long getBestScore() {
        // Best score, time and move count start at 0. The setters store whatever they are given,
        // so deciding whether a result beats the record is up to the caller.
        return preferences.getLong(PrefKeys.bestScoreKey, 0);
    }
    public static void setBestScore(long score) {
        editor.putLong(PrefKeys.bestScoreKey, score);
        editor.commit();
    }
    public static long getBestTime() {
        return preferences.getLong(PrefKeys.bestTimeKey, 0);
    }
    public static void setBestTime(long time) {
        editor.putLong(PrefKeys.bestTimeKey, time);
        editor.commit();
    }
    public static long getBestMove() {
        return preferences.getLong(PrefKeys.bestMoveKey, 0);
    }
    public static void setBestMove(long moves) {
        editor.putLong(PrefKeys.bestMoveKey, moves);
        editor.commit();
    }

    // Tripeaks specific
    public static long getBestScoreTripeaks() {
        // The Tripeaks records use their own keys, so they never overwrite the general best
        // values; each starts at 0.
        return preferences.getLong(PrefKeys.bestScoreTripeaksKey, 0);
    }
    public static void setBestScoreTripeaks(long score) {
        editor.putLong(PrefKeys.bestScoreTripeaksKey, score);
        editor.commit();
    }
    public static long getBestTimeTripeaks() {
        return preferences.getLong(PrefKeys.bestTimeTripeaksKey, 0);
    }
    public static void setBestTimeTripeaks(long time) {
        editor.putLong(PrefKeys.bestTimeTripeaksKey, time);
        editor.commit();
    }
    public static long getBestMoveTripeaks() {
        return preferences.getLong(PrefKeys.bestMoveTripeaksKey, 0);
    }
    public static void setBestMoveTripeaks(long moves) {
        editor.putLong(PrefKeys.bestMoveTripeaksKey, moves);
        editor.commit();
    }

    // Pyramid specific
    public static long getBestScorePyramid() {
        // The Pyramid records also have separate keys and start at 0, independent of both the
        // general and the Tripeaks records.
        return preferences.getLong(PrefKeys.bestScorePyramidKey, 0);
    }
    public static void setBestScorePyramid(long score) {
        editor.putLong(PrefKeys.bestScorePyramidKey, score);
        editor.commit();
    }
    public static long getBestTimePyramid() {
        return preferences.getLong(PrefKeys.bestTimePyramidKey, 0);
    }
    public static void setBestTimePyramid(long time) {
        editor.putLong(PrefKeys.bestTimePyramidKey, time);
        editor.commit();
    }
    public static long getBestMovePyramid() {
        return preferences.getLong(PrefKeys.bestMovePyramidKey, 0);
    }
    public static void setBestMovePyramid(long moves) {
        editor.putLong(PrefKeys.bestMovePyramidKey, moves);
        editor.commit();
    }

    // Creates the counter with 0 when it has never been stored
    public static int getStoredIntOrInit() {
        // contains tells a counter never written apart from one stored as 0. The write on first
        // use makes every later call take this branch.
        if (preferences.contains(PrefKeys.rateCountKey)) {
            return preferences.getInt(PrefKeys.rateCountKey, 0);
        }
        setStoredInt(0);
        return 0;
    }

    public static void setStoredInt(int i) {
        // Writes the same key that getStoredIntOrInit reads.
        editor.putInt(PrefKeys.rateCountKey, i);
        editor.commit();
    }

    public static boolean isNetworkConnected(Context context) {
        // Asks the system ConnectivityManager for the active network. A null result, meaning no
        // active network, gives false. A network that is still connecting counts as connected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static int getRound() {
        // Round and room index both default to 0.
        return preferences.getInt(PrefKeys.roundKey, 0);
    }
    public static void setRound(int i) {
        editor.putInt(PrefKeys.roundKey, i);
        editor.commit();
    }
    public static int getRoomIndex() {
        return preferences.getInt(PrefKeys.roomIndexKey, 0);
    }
    public static void setRoomIndex(int i) {
        editor.putInt(PrefKeys.roomIndexKey, i);
        editor.commit();
    }
    public static String getBTown() {
        // The town, trump and rule strings default to empty, except getBIds, which falls back to
        // "n". Each has its own key and its own commit, so a group of them is saved one value at a
        // time, not as a unit.
        return preferences.getString(PrefKeys.townKey, "");
    }
    public static void setBTown(String s) {
        editor.putString(PrefKeys.townKey, s);
        editor.commit();
    }
    public static String getBLeftTown() {
        return preferences.getString(PrefKeys.leftTownKey, "");
    }
    public static void setBLeftTown(String s) {
        editor.putString(PrefKeys.leftTownKey, s);
        editor.commit();
    }
    public static String getBTopTown() {
        return preferences.getString(PrefKeys.topTownKey, "");
    }
    public static void setBTopTown(String s) {
        editor.putString(PrefKeys.topTownKey, s);
        editor.commit();
    }
    public static String getBTrump() {
        return preferences.getString(PrefKeys.trumpKey, "");
    }
    public static void setBTrump(String s) {
        editor.putString(PrefKeys.trumpKey, s);
        editor.commit();
    }
    public static String getBFinalTown() {
        return preferences.getString(PrefKeys.finalTownKey, "");
    }
    public static void setBFinalTown(String s) {
        editor.putString(PrefKeys.finalTownKey, s);
        editor.commit();
    }
    public static String getBIds() {
        return preferences.getString(PrefKeys.idsKey, "n");
    }
    public static void setBIds(String s) {
        editor.putString(PrefKeys.idsKey, s);
        editor.commit();
    }
    public static String getBRules() {
        return preferences.getString(PrefKeys.rulesKey, "");
    }
    public static void setBRules(String s) {
        editor.putString(PrefKeys.rulesKey, s);
        editor.commit();
    }
    public static String getBBottomTown() {
        return preferences.getString(PrefKeys.bottomTownKey, "");
    }
    public static void setBBottomTown(String s) {
        editor.putString(PrefKeys.bottomTownKey, s);
        editor.commit();
    }
    public static String getBBottomTrump() {
        return preferences.getString(PrefKeys.bottomTrumpKey, "");
    }
    public static void setBBottomTrump(String s) {
        editor.putString(PrefKeys.bottomTrumpKey, s);
        editor.commit();
    }
    public static String getBBottomTrumpSolo() {
        return preferences.getString(PrefKeys.bottomTrumpSoloKey, "");
    }
    public static void setBBottomTrumpSolo(String s) {
        editor.putString(PrefKeys.bottomTrumpSoloKey, s);
        editor.commit();
    }
    public static void setBNotrump(String value) { editor.putString(PrefKeys.noTrumpKey, value); editor.commit(); }
    public static String getCurrentTown() {
        // Falls back to "DOWNTOWN" until a town is stored.
        return preferences.getString(PrefKeys.currentTownKey, "DOWNTOWN");
    }
    public static void setCurrentTown(String s) {
        editor.putString(PrefKeys.currentTownKey, s);
        editor.commit();
    }

    public static ArrayList<String> getStringList(String key) {
        // Reads the layout that putStringList writes: the count under key_size, then each entry
        // under key_0 through key_(n-1). With no count stored, the list is empty. A missing entry
        // comes back as null.
        int size = preferences.getInt(key + "_size", 0);
        ArrayList<String> stringList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            stringList.add(preferences.getString(key + "_" + i, null));
        }
        return stringList;
    }

    public static boolean putStringList(ArrayList<String> arrayList, String prefKey) {
        // A list ["a","b"] under "hands" stores hands_size = 2, hands_0 = "a" and hands_1 = "b" in
        // one commit. Saving a shorter list later leaves the old higher-index entries in storage,
        // but getStringList reads only up to the stored size, so they are ignored.
        editor.putInt(prefKey + "_size", arrayList.size());
        for (int i = 0; i < arrayList.size(); i++) {
            editor.putString(prefKey + "_" + i, arrayList.get(i));
        }
        // Returns commit's result, which is true when the write reached storage; most setters here
        // discard that result.
        return editor.commit();
    }

    public static int getDate() {
        // Date, month and year are stored separately and all default to 0, so 0 marks a value that
        // was never saved.
        return preferences.getInt(PrefKeys.dateKey, 0);
    }
    public static void setDate(int date) {
        editor.putInt(PrefKeys.dateKey, date);
        editor.commit();
    }
    public static int getMonth() {
        return preferences.getInt(PrefKeys.monthKey, 0);
    }
    public static void setMonth(int month) {
        editor.putInt(PrefKeys.monthKey, month);
        editor.commit();
    }
    public static void setMagicIndex(int index) {
        // The magic index also picks the default timer entry in getPlTomTime and getPlTom, so it
        // must stay within the bounds of GameUtils.timerSeconds.
        editor.putInt(PrefKeys.magicIndexKey, index);
        editor.commit();
    }
    public static int getSetMagicIndex() { return preferences.getInt(PrefKeys.magicIndexKey, 0); }

    public static long getTime() {
        return preferences.getLong(PrefKeys.timeKey, 0);
    }
    public static void setTime(long j) {
        editor.putLong(PrefKeys.timeKey, j);
        editor.commit();
    }
    /**
     * Card drag, shake and auto-hint settings come in plain, Ps and Ts variants with separate
     * keys, so changing one variant leaves the others unchanged. Drag and shake default to on;
     * auto hints default to off.
     */
    public static boolean isCardDrag() { return preferences.getBoolean(PrefKeys.isCardDragKey, true); }
    public static void setCardDrag(boolean value) {
        editor.putBoolean(PrefKeys.isCardDragKey, value);
        editor.commit();
    }
    public static boolean isCardDragTs() { return preferences.getBoolean(PrefKeys.isCardDragTsKey, true); }
    public static void setCardDragTs(boolean value) {
        editor.putBoolean(PrefKeys.isCardDragTsKey, value);
        editor.commit();
    }

    /**
     * isThreeCard and isThreeCardForCurrentGame use separate keys, so writing one never changes
     * the other; both default to false.
     */
    public static boolean isThreeCard() { return preferences.getBoolean(PrefKeys.is3CardKey, false); }
    public static void setThreeCard(boolean value) {
        editor.putBoolean(PrefKeys.is3CardKey, value);
        editor.commit();
    }
    public static void setThreeCardForCurrentGame(boolean value) {
        editor.putBoolean(PrefKeys.is3CardForCurrentGameKey, value);
        editor.commit();
    }
    public static boolean isThreeCardForCurrentGame() {
        return preferences.getBoolean(PrefKeys.is3CardForCurrentGameKey, false);
    }

    public static boolean isAutoHints() {
        return preferences.getBoolean(PrefKeys.isAutoHintsKey, false);
    }
    public static void setAutoHints(boolean value) {
        editor.putBoolean(PrefKeys.isAutoHintsKey, value);
        editor.commit();
    }
    public static boolean isAutoHintsTs() {
        return preferences.getBoolean(PrefKeys.isAutoHintsTsKey, false);
    }
    public static void setAutoHintsTs(boolean value) {
        editor.putBoolean(PrefKeys.isAutoHintsTsKey, value);
        editor.commit();
    }

    public static boolean isCardShakeTs() {
        return preferences.getBoolean(PrefKeys.isCardShakeTsKey, true);
    }
    public static void setCardShakeTs(boolean value) {
        editor.putBoolean(PrefKeys.isCardShakeTsKey, value);
        editor.commit();
    }
    public static boolean isCardShake() {
        return preferences.getBoolean(PrefKeys.isCardShakeKey, true);
    }
    public static void setCardShake(boolean value) {
        editor.putBoolean(PrefKeys.isCardShakeKey, value);
        editor.commit();
    }

    public static int getStockRunsPs() {
        // Defaults to 0; the setter chains commit directly onto the put.
        return preferences.getInt(PrefKeys.isStockRunsPsKey, 0);
    }
    public static void setStockRunsPs(int val) {
        editor.putInt(PrefKeys.isStockRunsPsKey, val).commit();
    }
    public static int getBlindCardBkg() {
        return preferences.getInt(PrefKeys.blindCardBackgroundKey, 0);
    }
    public static void setBlindCardBkg(int num) {
        editor.putInt(PrefKeys.blindCardBackgroundKey, num);
        editor.commit();
    }

    public static boolean isSWd5() {
        return preferences.getBoolean(PrefKeys.sWd5Key, false);
    }
    public static void setSWd5(boolean value) {
        editor.putBoolean(PrefKeys.sWd5Key, value);
        editor.commit();
    }

    public static float getSpeed() {
        // The default comes from GameUtils.ratioMid, read at the time of the call.
        return preferences.getFloat(PrefKeys.speedSettingKey, GameUtils.ratioMid);
    }
    public static void setSpeed(float f) {
        editor.putFloat(PrefKeys.speedSettingKey, f);
        editor.commit();
    }

    // Preference getter/setter helpers
    public static String getFdToc() { return preferences.getString(PrefKeys.fdTocKey, ""); }
    public static void setFdToc(String value) { editor.putString(PrefKeys.fdTocKey, value); editor.commit(); }
    public static void setTColor(int color) { editor.putInt(PrefKeys.tColorKey, color); editor.commit(); }
    /**
     * With no stored color, returns the current value of GameUtils.selectedMode, so the default
     * follows that field whenever it changes.
     */
    public static int getTColor() { return preferences.getInt(PrefKeys.tColorKey, GameUtils.selectedMode); }
    public static void setTSetAction(int value) { editor.putInt(PrefKeys.setActionKey, value); editor.commit(); }
    public static int getTSetAction() { return preferences.getInt(PrefKeys.setActionKey, 0); }
    public static boolean isTonkOut() { return preferences.getBoolean(PrefKeys.tonkOutKey, false); }
    public static void setTonkOut(boolean value) { editor.putBoolean(PrefKeys.tonkOutKey, value); editor.commit(); }
    public static void setGameOverPromptsPs(boolean value) { editor.putBoolean(PrefKeys.isGameOverPromptsPsKey, value); editor.commit(); }
    /**
     * Game-over prompts default to on, in both the plain and the Ps variant.
     */
    public static boolean isGameOverPromptsPs() { return preferences.getBoolean(PrefKeys.isGameOverPromptsPsKey, true); }
    public static boolean isGameOverPrompts() { return preferences.getBoolean(PrefKeys.isGameOverPromptsKey, true); }
    public static void setGameOverPrompts(boolean value) { editor.putBoolean(PrefKeys.isGameOverPromptsKey, value); editor.commit(); }
    public static boolean isQuickPlay() { return preferences.getBoolean(PrefKeys.isQuickPlayKey, false); }
    public static void setQuickPlay(boolean value) { editor.putBoolean(PrefKeys.isQuickPlayKey, value); editor.commit(); }
    /**
     * Music, vibration, notifications and sound all default to on.
     */
    public static boolean isMusic() { return preferences.getBoolean(PrefKeys.musicKey, true); }
    public static void setMusic(boolean value) { editor.putBoolean(PrefKeys.musicKey, value); editor.commit(); }
    public static boolean isVibration() { return preferences.getBoolean(PrefKeys.vibrationKey, true); }
    public static void setVibration(boolean value) { editor.putBoolean(PrefKeys.vibrationKey, value); editor.commit(); }
    public static boolean isNotification() { return preferences.getBoolean(PrefKeys.notificationKey, true); }
    public static void setNotification(boolean value) { editor.putBoolean(PrefKeys.notificationKey, value); editor.commit(); }
    public static boolean isSoundOn() { return preferences.getBoolean(PrefKeys.soundKey, true); }
    public static void setSoundOn(boolean value) { editor.putBoolean(PrefKeys.soundKey, value); editor.commit(); }
    public static boolean isTonk() { return preferences.getBoolean(PrefKeys.tonkKey, false); }
    public static void setTonk(boolean value) { editor.putBoolean(PrefKeys.tonkKey, value); editor.commit(); }
    public static boolean isTonkKnock() { return preferences.getBoolean(PrefKeys.knockKey, false); }
    public static void setTonkKnock(boolean value) { editor.putBoolean(PrefKeys.knockKey, value); editor.commit(); }
    public static boolean isFollowUs() { return preferences.getBoolean(PrefKeys.followUsKey, false); }
    public static void setFollowUs(boolean value) { editor.putBoolean(PrefKeys.followUsKey, value); editor.commit(); }
    public static boolean isPurchased() { return preferences.getBoolean(PrefKeys.purchaseKey, false); }
    public static void setPurchased(boolean value) { editor.putBoolean(PrefKeys.purchaseKey, value); editor.commit(); }
    /**
     * The first-time flags default to true, so each reads true until its setter stores false.
     */
    public static boolean isFirstTime() { return preferences.getBoolean(PrefKeys.firstTimeKey, true); }
    public static void setFirstTime(boolean value) { editor.putBoolean(PrefKeys.firstTimeKey, value); editor.commit(); }
    public static boolean isFirstTimeOpen() { return preferences.getBoolean(PrefKeys.firstTimeOpenKey, true); }
    public static void setFirstTimeOpen(boolean value) { editor.putBoolean(PrefKeys.firstTimeOpenKey, value); editor.commit(); }
    public static boolean isFirstTimeShare() { return preferences.getBoolean(PrefKeys.firstTimeWpShareKey, true); }
    public static void setFirstTimeShare(boolean value) { editor.putBoolean(PrefKeys.firstTimeWpShareKey, value); editor.commit(); }
    public static boolean isAvatar() { return preferences.getBoolean(PrefKeys.avatarKey, true); }
    public static void setAvatar(boolean value) { editor.putBoolean(PrefKeys.avatarKey, value); editor.commit(); }
    public static boolean isDailyBonusCollected() { return preferences.getBoolean(PrefKeys.dailyBonusCollectKey, false); }
    public static void setDailyBonusCollected(boolean value) { editor.putBoolean(PrefKeys.dailyBonusCollectKey, value); editor.commit(); }
    // Always stores true; the argument is not used
    public static void setIntSetIsRated(boolean value) { editor.putBoolean(PrefKeys.isRatedKey, true); editor.commit(); }
    /**
     * Commits the value and returns the same value, so a caller can store it and use it in one
     * expression.
     */
    public static int saveAndReturnInt(int value) { editor.putInt(PrefKeys.savedIntKey, value); editor.commit(); return value; }
    public static void setTotalDays(int days) { editor.putInt(PrefKeys.totalDaysKey, days); editor.commit(); }
    public static int getTimerMode() { return preferences.getInt(PrefKeys.timerModeKey, 0); }
    public static void setTimerMode(int mode) { editor.putInt(PrefKeys.timerModeKey, mode); editor.commit(); }

    // Multiplayer settings
    public static boolean isTonkBottom() { return preferences.getBoolean(PrefKeys.isBottomKey, false); }
    public static void setTonkBottom(boolean value) { editor.putBoolean(PrefKeys.isBottomKey, value); editor.commit(); }
    public static boolean isDoublePay() { return preferences.getBoolean(PrefKeys.doublePayKey, false); }
    public static void setDoublePay(boolean value) { editor.putBoolean(PrefKeys.doublePayKey, value); editor.commit(); }


    // Home screen state: the saved year beside getDate and getMonth, the daily-reward streak, the
    // one-day flags and the pending watch-ad reward.
    public static int getYear() { return preferences.getInt(PrefKeys.yearKey, 0); }
    public static void setYear(int year) { editor.putInt(PrefKeys.yearKey, year); editor.commit(); }
    /**
     * The saved version defaults to 1, not 0.
     */
    public static int getSavedVersion() { return preferences.getInt(PrefKeys.savedVersionKey, 1); }
    public static void setSavedVersion(int version) { editor.putInt(PrefKeys.savedVersionKey, version); editor.commit(); }
    public static int getStoredF() { return preferences.getInt(PrefKeys.dailyStreakKey, 0); }
    public static void setStoredF(int days) { editor.putInt(PrefKeys.dailyStreakKey, days); editor.commit(); }
    public static int getStoredM() { return preferences.getInt(PrefKeys.fcNocKey, 0); }
    public static void setStoredM(int count) { editor.putInt(PrefKeys.fcNocKey, count); editor.commit(); }
    public static boolean isFlagD() { return preferences.getBoolean(PrefKeys.flagDKey, false); }
    public static void setFlagA(boolean value) { editor.putBoolean(PrefKeys.flagAKey, value); editor.commit(); }
    public static boolean isFlagG() { return preferences.getBoolean(PrefKeys.flagGKey, false); }
    public static void setFlagG(boolean value) { editor.putBoolean(PrefKeys.flagGKey, value); editor.commit(); }
    public static boolean isFlagH() { return preferences.getBoolean(PrefKeys.flagHKey, false); }
    public static void setFlagH(boolean value) { editor.putBoolean(PrefKeys.flagHKey, value); editor.commit(); }
    public static boolean isFlagZ() { return preferences.getBoolean(PrefKeys.flagZKey, false); }
    public static void setFlagZ(boolean value) { editor.putBoolean(PrefKeys.flagZKey, value); editor.commit(); }
    public static boolean isAdPending() { return preferences.getBoolean(PrefKeys.adPendingKey, false); }
    public static void setAdPending(boolean value) { editor.putBoolean(PrefKeys.adPendingKey, value); editor.commit(); }
    public static void setAvatarKey(String name) { editor.putString(PrefKeys.avatarNameKey, name); editor.commit(); }
    /**
     * Falls back to PrefKeys.defaultProfilePicture, the same default as getProfilePicture, but the
     * value is kept under its own key.
     */
    public static String getAvatarKey() { return preferences.getString(PrefKeys.avatarNameKey, PrefKeys.defaultProfilePicture); }

    // Game state the games store and read back across screens and rounds.
    public static boolean isAutoGroup() { return preferences.getBoolean(PrefKeys.gAsKey, false); }
    public static void setAutoGroup(boolean value) { editor.putBoolean(PrefKeys.gAsKey, value); editor.commit(); }
    /**
     * Writes the key that getDealCount reads, whose default is 7.
     */
    public static void setDealCount(int count) { editor.putInt(PrefKeys.dealCountKey, count); editor.commit(); }
    public static int getWatchedAdCount() { return preferences.getInt(PrefKeys.numOfJokerAdKey, 0); }
    public static void setWatchedAdCount(int count) { editor.putInt(PrefKeys.numOfJokerAdKey, count); editor.commit(); }
    public static boolean isMatchOver() { return preferences.getBoolean(PrefKeys.matchOverKey, false); }
    public static void setMatchOver(boolean value) { editor.putBoolean(PrefKeys.matchOverKey, value); editor.commit(); }
    public static boolean isGameInProgress() { return preferences.getBoolean(PrefKeys.gameInProgressKey, false); }
    public static void setGameInProgress(boolean value) { editor.putBoolean(PrefKeys.gameInProgressKey, value); editor.commit(); }
    public static boolean isAnimationLocked() { return preferences.getBoolean(PrefKeys.animationLockedKey, false); }
    public static void setAnimationLocked(boolean value) { editor.putBoolean(PrefKeys.animationLockedKey, value); editor.commit(); }
    public static boolean isDoubleStakeDisabled() { return preferences.getBoolean(PrefKeys.doubleStakeDisabledKey, false); }
    public static void setDoubleStakeDisabled(boolean value) { editor.putBoolean(PrefKeys.doubleStakeDisabledKey, value); editor.commit(); }
    public static boolean isReverseScoring() { return preferences.getBoolean(PrefKeys.reverseScoringKey, false); }
    public static void setReverseScoring(boolean value) { editor.putBoolean(PrefKeys.reverseScoringKey, value); editor.commit(); }
    public static boolean isTrumpSelected() { return preferences.getBoolean(PrefKeys.trumpSelectedKey, false); }
    public static void setTrumpSelected(boolean value) { editor.putBoolean(PrefKeys.trumpSelectedKey, value); editor.commit(); }
    public static boolean isInputLockEnabled() { return preferences.getBoolean(PrefKeys.inputLockKey, false); }
    public static void setInputLockEnabled(boolean value) { editor.putBoolean(PrefKeys.inputLockKey, value); editor.commit(); }
    public static boolean isCoinsUpdated() { return preferences.getBoolean(PrefKeys.coinsUpdatedKey, false); }
    public static void setCoinsUpdated(boolean value) { editor.putBoolean(PrefKeys.coinsUpdatedKey, value); editor.commit(); }

    // Names that many game screens call for values held above.
    public static GamePreferences getFonts() { return instance; }
    public static long getCoins() { return getChips(); }
    public static float getFloatRecord() { return getLevel(); }
    public static boolean isAdsDisabled() { return isPurchased(); }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first, so the base context is attached before MultiDex.install uses it.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so getInstance and getFonts already work for the rest of startup,
        // including the AppOpenManager constructor below.
        instance = this;
        // Every key in this class lives in this one store: the default shared preferences of the
        // application context.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The one editor that all setters share is created here, and no setter may run before this
        // line.
        editor = preferences.edit();
        editor.apply();

        // Each font is read from the app's assets once here; screens reach these objects through
        // getInstance or getFonts.
        boldFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_bold.ttf");
        poetsenoneFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_poetsenone.otf");
        digitalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_digitalt.ttf");
        sfProFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_sf_pro.ttf");
        sfProBoldFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_sf_pro_bold.ttf");
        cardCharFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_card_char.TTF");
        // Runs last, after the instance, the store and the fonts are ready. The new object is not
        // kept in any field here.
        new AppOpenManager(getInstance());


    }

}
