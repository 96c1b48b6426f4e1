/*
 * Checks the rules the shell's jobs rest on, directly against GamePreferences, HomeScreen,
 * RoomVariationDialog and the store's purchase helper, rather than through whole player journeys.
 * It reuses ShellJobsTest's start and idle, so the same looper timing applies. Each test begins
 * from fresh preferences with 50,000 coins and one free spin, as the first assertions show. The
 * process id is recorded before each test, and test purchases are cleared after each so a paid
 * pack cannot carry into the next test.
 */
package com.dorlario.cardsclub;

import static com.dorlario.cardsclub.ShellJobsTest.idle;
import static com.dorlario.cardsclub.ShellJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.l_2;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.billing.PurchaseHelper;
import app.billing.PurchaseItem;
import app.ui.RoomVariationDialog;
import utility.GamePreferences;
import utility.GameUtils;

/** The rules the shell's jobs rest on: the stored values, the daily spin, the coin check, paying. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShellRulesTest {

    @Before
    public void samePid() {
        // Records this process id before any screen is built, as ShellJobsTest does.
        GamePreferences.setPid(Process.myPid());
    }

    @After
    public void noPurchases() {
        // Called with no arguments, leaving the billing client with no test purchases.
        BillingClient.setTestPurchases();
    }

    @Test
    public void storedValuesKeepTheirLimits() {
        GamePreferences.setPlayerName("A name of twenty chars");
        // Names are cut to their first 15 characters: the 22-character input keeps "A name of
        // twent".
        assertEquals("A name of twent", GamePreferences.getPlayerName());

        assertEquals(50000, GamePreferences.getChips());
        GamePreferences.setChips(-300);
        // A negative amount is stored as 0 coins.
        assertEquals(0, GamePreferences.getChips());
        // The high score stays at the starting 50,000 after coins fell to 0; setting coins only
        // ever raises it, to 70,000 here, and 60,000 later leaves it there.
        assertEquals(50000, GamePreferences.getHighScore());
        GamePreferences.setChips(70000);
        assertEquals(70000, GamePreferences.getHighScore());
        GamePreferences.setChips(60000);
        assertEquals(60000, GamePreferences.getChips());
        assertEquals(70000, GamePreferences.getHighScore());

        // From level 1, setting 1.9 reports no level-up, while 2.1 crosses into level 2, returns
        // true and sets isLevelUp; the stored value is the exact float given.
        assertFalse(GamePreferences.setLevel(1.9f));
        assertFalse(GamePreferences.isLevelUp());
        assertTrue(GamePreferences.setLevel(2.1f));
        assertTrue(GamePreferences.isLevelUp());
        assertEquals(2.1f, GamePreferences.getLevel(), 0.0001f);

        GamePreferences.setSpinner(2);
        GamePreferences.setSpinner(-1);
        // The negative count is ignored and 2 is kept.
        assertEquals(2, GamePreferences.getSpinner());
    }

    /** A new day adds one free spin and offers the reward; a second start that day adds none. */
    @Test
    public void dailySpinIsGivenOncePerDay() {
        assertEquals(1, GamePreferences.getSpinner());
        ShadowDialog.reset();
        org.robolectric.android.controller.ActivityController<HomeScreen> first =
                Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1500);
        // The first start on a new day adds one spin (1 to 2) and sets flag G, meaning the reward
        // is offered and not yet collected.
        assertEquals(2, GamePreferences.getSpinner());
        assertTrue(GamePreferences.isFlagG());
        // Destroyed so the first instance cannot act during the later starts.
        first.pause().stop().destroy();

        // Same day, reward not collected: it is offered again, with no second spin.
        ShadowDialog.reset();
        start(HomeScreen.class, null);
        assertEquals(2, GamePreferences.getSpinner());
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.ui.DailyRewardDialog);

        // Same day, reward collected: nothing is offered or added.
        GamePreferences.setFlagG(false);
        ShadowDialog.reset();
        start(HomeScreen.class, null);
        assertEquals(2, GamePreferences.getSpinner());
        assertFalse(ShadowDialog.getLatestDialog() instanceof app.ui.DailyRewardDialog);

        // The next day adds one more.
        Calendar yesterday = Calendar.getInstance();
        // Storing yesterday's day, month and year makes the next start count as a new day. The
        // values come straight from Calendar, so the month is zero-based.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        GamePreferences.setDate(yesterday.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setMonth(yesterday.get(Calendar.MONTH));
        GamePreferences.setYear(yesterday.get(Calendar.YEAR));
        start(HomeScreen.class, null);
        // The new day adds a spin even though flag G was cleared, taking the count from 2 to 3.
        assertEquals(3, GamePreferences.getSpinner());
    }

    /** Play needs the bet (Tonk twice it, Chinese Poker ten times); short of it, the store opens. */
    @Test
    public void coinCheckBeforePlay() {
        HomeScreen home = start(HomeScreen.class, null);

        // Each room is built directly with its game and its tile position, with 50,000 coins in
        // store.
        RoomVariationDialog hearts = new RoomVariationDialog(home, GameUtils.HEARTS, 10);
        RoomVariationDialog tonk = new RoomVariationDialog(home, GameUtils.TONK, 12);
        RoomVariationDialog poker = new RoomVariationDialog(home, GameUtils.CHINESE_POKER, 15);
        // 50,000 coins: Hearts and Tonk open at the 5,000 bets, Chinese Poker at 500 (5,000 needed).
        assertEquals("5,000", ((TextView) tonk.findViewById(R.id.sb_tv_bet_value_coin)).getText().toString());
        assertEquals("500", ((TextView) poker.findViewById(R.id.sb_tv_bet_value_coin)).getText().toString());
        for (RoomVariationDialog room : new RoomVariationDialog[]{hearts, tonk, poker}) {
            assertEquals(View.VISIBLE, room.findViewById(R.id.btnPlay).getVisibility());
        }
        // A bet of 30,000: Hearts can pay it, Tonk (60,000) cannot.
        ((SeekBar) hearts.findViewById(R.id.bet_seekBar)).setProgress(30);
        ((SeekBar) tonk.findViewById(R.id.bet_seekBar)).setProgress(30);
        // Hearts needs the bet once: 30,000 is within 50,000.
        assertEquals("30,000", ((TextView) hearts.findViewById(R.id.sb_tv_bet_value_coin)).getText().toString());
        assertEquals(View.VISIBLE, hearts.findViewById(R.id.btnPlay).getVisibility());
        // Tonk needs twice the bet, 2 × 30,000 = 60,000, more than 50,000, so Buy Coins replaces
        // Play.
        assertEquals(View.VISIBLE, tonk.findViewById(R.id.btnBuyCoins).getVisibility());
        assertEquals(View.GONE, tonk.findViewById(R.id.btnPlay).getVisibility());
        // Chinese Poker: 3,000 (30,000 needed) can be paid, 6,000 (60,000) cannot.
        ((SeekBar) poker.findViewById(R.id.bet_seekBar)).setProgress(30);
        // At this progress the Chinese Poker bet is 3,000; ten times it is 30,000, within 50,000.
        assertEquals(View.VISIBLE, poker.findViewById(R.id.btnPlay).getVisibility());
        ((SeekBar) poker.findViewById(R.id.bet_seekBar)).setProgress(45);
        // At progress 45 the bet is 6,000; ten times it is 60,000, so Buy Coins shows.
        assertEquals(View.VISIBLE, poker.findViewById(R.id.btnBuyCoins).getVisibility());
        // The bar's last stop is the tier's highest bet, 500,000.
        ((SeekBar) hearts.findViewById(R.id.bet_seekBar)).setProgress(190);
        assertEquals("500,000", ((TextView) hearts.findViewById(R.id.sb_tv_bet_value_coin)).getText().toString());
        // 500,000 is more than 50,000, so even Hearts cannot pay its top bet.
        assertEquals(View.VISIBLE, hearts.findViewById(R.id.btnBuyCoins).getVisibility());

        idle(1100);
        // The Tonk room is still at 30,000 and cannot pay, so Play's handler opens CoinMarket
        // rather than the game.
        tonk.findViewById(R.id.btnPlay).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(CoinMarket.class.getName(), store.getComponent().getClassName());

        // Fewer coins than the lowest Tonk bet needs: the room opens on Buy Coins.
        GamePreferences.setChips(150);
        // With only 150 coins the room chooses Buy Coins as it opens, before any bar change.
        RoomVariationDialog poor = new RoomVariationDialog(home, GameUtils.TONK, 12);
        assertEquals(View.VISIBLE, poor.findViewById(R.id.btnBuyCoins).getVisibility());
        assertEquals(View.GONE, poor.findViewById(R.id.btnPlay).getVisibility());
    }

    /** A won game's result has Home offer the follow-us popup once its dialogs are done; a lost one does not. */
    @Test
    public void aWinOffersFollowUs() {
        // The flag is static, so it is cleared first in case an earlier instance set it.
        HomeScreen.showFollowUsOnResume = false;
        HomeScreen home = start(HomeScreen.class, null);
        // A result of -500 is a loss; building and dismissing it leaves nothing that makes Home
        // offer follow-us.
        new app.ui.WinLossDialog(home, -500, false).dismiss();
        ShadowDialog.reset();
        home.showPendingDialogs();
        assertFalse(ShadowDialog.getLatestDialog() instanceof app.ui.FollowUsDialog);
        new app.ui.WinLossDialog(home, 5000, false).dismiss();
        // After a result of +5000, showPendingDialogs opens the follow-us popup.
        home.showPendingDialogs();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.ui.FollowUsDialog);
    }

    /** Unpaid, a pack adds nothing and the store says so; paid (a test's purchase), it adds its coins times the quantity once. */
    @Test
    public void storeAddsCoinsOnlyForAPaidPack() {
        // Built with showads set to false.
        CoinMarket market = start(CoinMarket.class, new Intent().putExtra("showads", false));
        // Reads the store's private billingHelper field, so purchases can be started without the
        // pack grid.
        PurchaseHelper billing = ReflectionHelpers.getField(market, "billingHelper");
        // A pack of 300,000 coins for coins_pack_2.
        PurchaseItem pack = new PurchaseItem("coins_pack_2", 300000, "$4.99", 0, new l_2("coins_pack_2", "$4.99"));

        ShadowDialog.reset();
        // With no test purchase set, the flow answers unpaid: coins stay at 50,000 and the
        // UnableToPurchase message shows.
        billing.startPurchase(pack);
        idle(1000);
        assertEquals(50000, GamePreferences.getChips());
        assertEquals(market.getString(R.string.UnableToPurchase),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_massage)).getText().toString());

        // One purchase of coins_pack_2 with a quantity of 2.
        BillingClient.setTestPurchases(new Purchase("coins_pack_2", "token-1", 2));
        billing.startPurchase(pack);
        idle(3000);
        // 50,000 + 300,000 × 2 = 650,000, added once.
        assertEquals(650000, GamePreferences.getChips());
        // Buying coins does not set the purchased flag.
        assertFalse(GamePreferences.isPurchased());

        // The pack was consumed: buying again without paying adds nothing.
        billing.startPurchase(pack);
        idle(3000);
        assertEquals(650000, GamePreferences.getChips());
    }
}
