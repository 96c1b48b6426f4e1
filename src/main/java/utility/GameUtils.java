package utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlario.cardsclub.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * What the screens and games share: the log switches and tags, the game titles and help keys,
 * the bots' names and avatars, the digit glyphs of the coin texts, the bet tiers, the magic-coin
 * timers and rewards, and the amount and time formats.
 */
public class GameUtils {

    // Log switches: every debug log line is written only while its switch is on.
    public static boolean soundEnabled = false;
    public static boolean DEBUG = false;
    public static boolean isDebug = false;
    public static boolean debugLogging = false;
    public static boolean debugLogs = false;
    public static boolean debugLogEnabled = false;
    public static boolean showMessageLog = false;
    public static boolean IS_DEBUG_B = false;

    /** True while a full-screen ad or another flow that must run alone is on screen. */
    public static boolean debugMode = false;
    public static boolean soundMuted = false;

    public static String gdTag = "__GameDebug__";
    public static String pinochleTag = "__Pinochle__";
    public static String debugTag = "__Debug__";
    public static String logTag = "__Game__";
    public static String TAG = "__Game__";

    /**
     * Game titles, in the order of the home screen's tiles. A title is shown on the room dialog and
     * passed on as the game key; the one-word titles also name the help texts (a string array of
     * that name, and one named with "Title" added), the others have a help key of their own below.
     */
    public static final String rummy500Title = "Rummy 500";
    public static final String speedTitle = "Speed";
    public static final String canastaTitle = "Canasta";
    public static final String valratixTitle = "Valratix";
    public static final String solitaireTitle = "Solitaire";
    public static final String pinochleTitle = "Pinochle";
    public static final String tripeaksTitle = "Tripeaks";
    public static final String spadesTitle = "Spades";
    public static final String pyramidTitle = "Pyramid";
    public static final String bidWhistTitle = "Bid Whist";
    public static final String heartsTitle = "Hearts";
    public static final String ginRummyTitle = "Gin Rummy";
    public static final String tonkTitle = "Tonk";
    public static final String rummyTitle = "Rummy Gold";
    public static final String cribbageTitle = "Cribbage";
    public static final String chinesePokerTitle = "Chinese Poker";

    /** Help keys of the games whose title is not a resource name. */
    public static final String rummy500Key = "Rummy500";
    public static final String bidWhistKey = "BidWhist";
    public static final String whistKey = "Whist";
    public static final String ginRummyKey = "GinRummy";
    public static final String rummyGoldKey = "RummyGold";
    public static final String chinesePokerKey = "ChinesePoker";
    public static final String gameRulesKey = rummyGoldKey;
    public static final String pinochleGame = pinochleTitle;

    /** The titles as the room dialog compares its game key with them. */
    public static final String RUMMY_500 = rummy500Title;
    public static final String SPEED = speedTitle;
    public static final String CANASTA = canastaTitle;
    public static final String VALRATIX = valratixTitle;
    public static final String SOLITAIRE = solitaireTitle;
    public static final String PINOCHLE = pinochleTitle;
    public static final String TRIPEAKS = tripeaksTitle;
    public static final String SPADES = spadesTitle;
    public static final String PYRAMID = pyramidTitle;
    public static final String BID_WHIST = bidWhistTitle;
    public static final String HEARTS = heartsTitle;
    public static final String GIN_RUMMY = ginRummyTitle;
    public static final String TONK = tonkTitle;
    public static final String RUMMY_GOLD = rummyTitle;
    public static final String CRIBBAGE = cribbageTitle;
    public static final String CHINESE_POKER = chinesePokerTitle;

    /** Table themes and the other four-way choices: none, the first, second and third. */
    public static final int modeNone = 0;
    /**
     * The first choice is 1, because 0 means none.
     */
    public static final int selectedMode = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;

    /** Game speeds as animation-time factors: fast, medium and slow. */
    public static final float ratioLow = 0.5f;
    public static final float ratioMid = 1.0f;
    public static final float ratioHigh = 1.5f;

    /** Coins per level of a reward ("level x tickMillis"). */
    public static final int tickMillis = 1000;
    /**
     * One coin unit per millisecond of a tick: level 3 gives 3 x 1000 = 3000 coins.
     */
    public static final int coinUnit = tickMillis;

    /** The bots: names and avatars share an index. */
    public static final String[] playerNames = {"Olivia", "Liam", "Emma", "Noah", "Ava", "Lucas",
            "Mia", "Ethan", "Sofia", "Mason", "Chloe", "Logan"};
    /**
     * The aliases here and below share one array object, so changing an element through any name
     * changes it for all.
     */
    public static final String[] botNames = playerNames;
    public static final int[] cardImageIds = {R.drawable.bot_avatar_1, R.drawable.bot_avatar_2,
            R.drawable.bot_avatar_3, R.drawable.bot_avatar_4, R.drawable.bot_avatar_5,
            R.drawable.bot_avatar_6, R.drawable.bot_avatar_7, R.drawable.bot_avatar_8,
            R.drawable.bot_avatar_9, R.drawable.bot_avatar_10, R.drawable.bot_avatar_11,
            R.drawable.bot_avatar_12};
    public static final int[] avatars = cardImageIds;
    public static final int[] avatarResources = cardImageIds;
    public static final int[] avatarImages = cardImageIds;
    public static final int[] botAvatars = cardImageIds;
    public static final int[] userPics = cardImageIds;

    /**
     * The characters an amount text can hold, and at the same index the glyph that draws each, in
     * green (a gain) and red (a loss or a time).
     */
    public static final char[] digitGlyphChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '+', '-', ',', '.', ':', 'K', 'M', 'B'};
    public static final int[] glyphIdsGreen = {R.drawable.glyph_green_0, R.drawable.glyph_green_1,
            R.drawable.glyph_green_2, R.drawable.glyph_green_3, R.drawable.glyph_green_4,
            R.drawable.glyph_green_5, R.drawable.glyph_green_6, R.drawable.glyph_green_7,
            R.drawable.glyph_green_8, R.drawable.glyph_green_9, R.drawable.glyph_green_plus,
            R.drawable.glyph_green_minus, R.drawable.glyph_green_comma, R.drawable.glyph_green_dot,
            R.drawable.glyph_green_colon, R.drawable.glyph_green_k, R.drawable.glyph_green_m,
            R.drawable.glyph_green_b};
    public static final int[] glyphIdsRed = {R.drawable.glyph_red_0, R.drawable.glyph_red_1,
            R.drawable.glyph_red_2, R.drawable.glyph_red_3, R.drawable.glyph_red_4,
            R.drawable.glyph_red_5, R.drawable.glyph_red_6, R.drawable.glyph_red_7,
            R.drawable.glyph_red_8, R.drawable.glyph_red_9, R.drawable.glyph_red_plus,
            R.drawable.glyph_red_minus, R.drawable.glyph_red_comma, R.drawable.glyph_red_dot,
            R.drawable.glyph_red_colon, R.drawable.glyph_red_k, R.drawable.glyph_red_m,
            R.drawable.glyph_red_b};

    /**
     * Bet tiers: a player whose coins reach betTierThresholds[i] (ascending) may choose among
     * betTierValues[i]; the room dialog takes the highest tier reached. Each tier holds 20 bets,
     * one for each stop of the room's bet bar (its stops are 0 to 19).
     */
    public static final long[] betTierThresholds = {100L, 1000L, 10000L, 100000L, 1000000L};
    public static final long[][] betTierValues = {
            {100L, 200L, 300L, 400L, 500L, 600L, 700L, 800L, 900L, 1000L,
                    1200L, 1400L, 1600L, 1800L, 2000L, 2500L, 3000L, 3500L, 4000L, 5000L},
            {500L, 1000L, 2000L, 3000L, 5000L, 6000L, 7000L, 8000L, 9000L, 10000L,
                    12500L, 15000L, 17500L, 20000L, 25000L, 30000L, 35000L, 40000L, 45000L, 50000L},
            {5000L, 10000L, 20000L, 30000L, 50000L, 60000L, 70000L, 80000L, 90000L, 100000L,
                    125000L, 150000L, 175000L, 200000L, 250000L, 300000L, 350000L, 400000L, 450000L, 500000L},
            {50000L, 100000L, 200000L, 300000L, 500000L, 600000L, 700000L, 800000L, 900000L, 1000000L,
                    1250000L, 1500000L, 1750000L, 2000000L, 2500000L, 3000000L, 3500000L, 4000000L, 4500000L, 5000000L},
            {500000L, 1000000L, 2000000L, 3000000L, 5000000L, 6000000L, 7000000L, 8000000L, 9000000L, 10000000L,
                    12500000L, 15000000L, 17500000L, 20000000L, 25000000L, 30000000L, 35000000L, 40000000L, 45000000L, 50000000L}};

    /** The four magic-coin chests: the wait before each (seconds, and as shown) and its coins. */
    public static final int[] timerSeconds = {300, 600, 1200, 1800};
    public static final String[] timerLabels = {"05:00", "10:00", "20:00", "30:00"};
    public static final int[] startingChips = {500, 1000, 2000, 5000};

    private static GameUtils instance;

    /** The screen that last came to the front (HomeScreen, CoinMarket). */
    public Activity activity;

    /**
     * Created on first call without locking, so the first call must not race from two threads.
     */
    public static GameUtils getInstance() {
        if (instance == null)
            instance = new GameUtils();
        return instance;
    }

    /** Whether a network is up or coming up, as GamePreferences.isNetworkConnected tells it. */
    public boolean isNetworkConnected(Context context) {
        // Null when no network is active, which counts as not connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnectedOrConnecting();
    }

    /**
     * An amount for display. In full, with grouping commas (1,234,567); otherwise short, as
     * formatCompact writes it.
     */
    public static String formatAmount(long amount, boolean full) {
        if (full)
            return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
        return formatCompact(amount);
    }

    /**
     * An amount in at most four digits: below 1,000 as it is, above that in thousands (K),
     * millions (M) or billions (B) with up to two decimals, cut rather than rounded so a total is
     * never shown larger than it is: 999, 1.5K, 12.34K, 1M, 2.5B.
     */
    public static String formatCompact(long amount) {
        // The sign is written, then the size: -1,500 gives "-1.5K".
        if (amount < 0)
            return "-" + formatCompact(-amount);
        long[] units = {1000000000L, 1000000L, 1000L};
        String[] suffixes = {"B", "M", "K"};
        for (int i = 0; i < units.length; i++) {
            // Units are tried largest first, so 2,500,000 becomes "2.5M", not "2500K".
            if (amount >= units[i]) {
                long whole = amount / units[i];
                // Truncated hundredths of a unit. 12,345 gives a remainder of 345, 345 * 100 /
                // 1000 = 34, so the result is "12.34K". The remainder stays below 10^9, so times
                // 100 cannot overflow.
                long hundredths = amount % units[i] * 100 / units[i];
                String text = String.valueOf(whole);
                if (hundredths > 0)
                    text += hundredths % 10 == 0 ? "." + hundredths / 10 : (hundredths < 10 ? ".0" : ".") + hundredths;
                return text + suffixes[i];
            }
        }
        // Below 1,000 the amount is written plainly, without commas.
        return String.valueOf(amount);
    }

    public static String formatNumber(long amount, boolean full) {
        return formatAmount(amount, full);
    }

    public static String formatCoins(long amount) {
        return formatCompact(amount);
    }

    public static String formatCoins(long amount, boolean full) {
        return formatAmount(amount, full);
    }

    /** The moment a wait of the given seconds from now ends, as stored (milliseconds, as text). */
    public static String getFutureTimeSeconds(long seconds) {
        // Epoch milliseconds as decimal text: 300 seconds lands 300,000 ms past now.
        return String.valueOf(System.currentTimeMillis() + seconds * 1000L);
    }

    public static String getFutureTimeMinutes(long minutes) {
        return getFutureTimeSeconds(minutes * 60L);
    }

    /** A magic-coin wait starting again from its stored length in seconds. */
    public static String adjustBonusTime(long seconds) {
        return getFutureTimeSeconds(seconds);
    }

    public static String timerEndFrom(long seconds) {
        return getFutureTimeSeconds(seconds);
    }

    /** Milliseconds left until a stored moment; 0 once it has passed or when none is stored. */
    public static long getTimeDifference(String futureTime) {
        try {
            // A null or non-numeric string lands in the catch and gives 0. Whitespace around the
            // digits is trimmed, and a moment already past is clamped to 0.
            return Math.max(0L, Long.parseLong(futureTime.trim()) - System.currentTimeMillis());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
