/*
 * Drives the app's screens under Robolectric on a simulated landscape display and reaches each
 * feature as a player would, from a home tile, a header button or a popup. Each test then checks
 * what was stored in GamePreferences, which Intent was started and what the screens show. The
 * shared helpers advance the main looper's clock, build activities and let their delayed work run,
 * and lay out the home grid so a tile's view holder exists before it is clicked. Preferences
 * written by one screen are read back by later screens within the same test.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ui.RoomVariationDialog;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PrefKeys;

/** The shell's jobs, each run as a player runs it, from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShellJobsTest {

    /**
     * Advances the main looper's simulated clock by the given milliseconds and runs every posted
     * or delayed task that falls due in that span. Handlers, animations and delayed dialogs in
     * these screens only fire when a test calls this.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The 1.5 s idle
        // that follows lets work posted from those callbacks run before any assertion. A null
        // intent, as home() passes, leaves the launch intent to Robolectric's default.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(1500);
        return activity;
    }

    static HomeScreen home() {
        return start(HomeScreen.class, null);
    }

    static String text(Activity a, int id) {
        // If the id is not in the current layout, findViewById returns null and this throws
        // NullPointerException, so a missing view fails the test rather than reading as empty
        // text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        // Same as the Activity version, but looks the id up in a dialog's own content view; the
        // ids of room and popup dialogs are not found through the activity.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps a home tile as the player does: the grid is laid out, then the tile's image clicked. */
    static void tapTile(HomeScreen home, int position) {
        // Robolectric does not run a layout pass on its own, so the grid is measured and laid out
        // at an exact 1280x400 to create view holders for the visible tiles.
        RecyclerView grid = home.findViewById(R.id.recycleCenter);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1280, 400);
        // scrollToPosition only takes effect on the next layout. The second measure and layout
        // therefore bind the target tile; without them, findViewHolderForAdapterPosition returns
        // null for a tile that starts off screen.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1280, 400);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivVariation).performClick();
        // Lets the tile's click handling, such as opening its room dialog, run before the caller
        // looks for the dialog.
        idle(500);
    }

    /** Home's tile, then a finger on the room's Play: the Intent that starts the game (a first start opens EditProfile before it). */
    static Intent playFromTile(int position, Class<? extends Activity> game) {
        // Used from other test classes to reach a game the way a player does, through a home tile
        // and the room dialog's Play button.
        HomeScreen home = home();
        tapTile(home, position);
        idle(2000);
        // The room dialog opened by the tile is the latest dialog at this point; its Play button
        // starts the game.
        PlayingCribbageTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPlay));
        idle(1000);
        Intent room = shadowOf(home).getNextStartedActivity();
        while (!game.getName().equals(room.getComponent().getClassName())) room = shadowOf(home).getNextStartedActivity();
        return room;
    }

    /**
     * Runs before every test, so each screen sees the stored pid match the running process.
     */
    @Before
    public void samePid() {
        // As Splash does on a real start, so that the screens do not send the player back to it.
        GamePreferences.setPid(Process.myPid());
    }

    /** 1. Splash measures its frame, stores the sizes and opens HomeScreen, which shows the header and the tiles. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void job1_splashOpensHomeWithHeaderAndTiles() {
        // Built directly rather than through start(), because start() idles 1.5 s and this test
        // checks the timing of the hand-off.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(1000);
        // One second in, Splash has not yet opened anything; the later 2 s idle brings it past its
        // delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        int width = GamePreferences.getLandscapeWidth(), height = GamePreferences.getLandscapeHeight();
        // The 960dp qualifier at mdpi gives one pixel per dp, so the stored landscape width is at
        // most 960 and wider than the height.
        assertTrue(width + "x" + height, width > height && width <= 960 && width > 0);
        // The portrait pair is the landscape pair swapped: the smaller side, for example 540 for a
        // 960x540 frame, becomes the portrait width, and the larger side becomes the portrait
        // height.
        assertEquals(Math.min(width, height), GamePreferences.getPortraitWidth());
        assertEquals(Math.max(width, height), GamePreferences.getPortraitHeight());

        HomeScreen home = start(HomeScreen.class, next);
        // Fresh preferences start at level 1 with 50,000 coins, shown with a grouping comma.
        assertEquals("Lv. 1", text(home, R.id.tvLevel));
        assertEquals("50,000", text(home, R.id.tvCoin));
        assertEquals(GamePreferences.getPlayerName(), text(home, R.id.tvUserName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivSpinner).getVisibility());
        // Every one of the 16 game tiles is in the adapter, not only the ones laid out on screen.
        assertEquals(16, ((RecyclerView) home.findViewById(R.id.recycleCenter)).getAdapter().getItemCount());
    }

    /** 2. A tile opens its room; Play starts the game with the room's bet, type, players and rounds. */
    @Test
    public void job2_tileOpensRoomAndPlayStartsTheGame() {
        HomeScreen home = home();
        // Clears recorded dialogs so that getLatestDialog returns the room dialog rather than a
        // popup that home opened on start.
        ShadowDialog.reset();
        tapTile(home, 12); // Tonk
        Dialog room = ShadowDialog.getLatestDialog();
        assertTrue(room instanceof RoomVariationDialog);
        assertTrue(room.isShowing());
        assertEquals("KNOCK", text(room, R.id.tvVariation11));
        // The room opens with its bet preset to 5,000 coins, which Play then passes on as 5000L.
        assertEquals("5,000", text(room, R.id.sb_tv_bet_value_coin));

        // The click starts the game at once; the idle is needed only later, for the dialog to
        // dismiss.
        room.findViewById(R.id.btnPlay).performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayingTonk.class.getName(), game.getComponent().getClassName());
        // Each extra is read with a default of -1, so a missing extra fails the assertion instead
        // of matching.
        assertEquals(5000L, game.getLongExtra("betValue", -1));
        assertEquals(IdRanges.thirtyId, game.getIntExtra("GameType", -1));
        assertEquals(2, game.getIntExtra("totalPlayer", -1));
        // A roundValue of 0 is what this room sends for its rounds.
        assertEquals(0, game.getIntExtra("roundValue", -1));
        idle(500);
        assertTrue(!room.isShowing());
    }

    /** 3. Settings: what the player switches is stored, and shows again when settings reopen. */
    @Test
    public void job3_settingsStoreWhatIsChanged() {
        // Clicking the button only queues an Intent; Robolectric does not launch it, so the
        // settings screen is built separately.
        home().findViewById(R.id.btnSetting).performClick();
        HomeScreenSetting settings = start(HomeScreenSetting.class, null);
        // The current values are read rather than assumed, so the test holds whatever the defaults
        // are.
        boolean sound = GamePreferences.isSoundOn(), vibrate = GamePreferences.isVibration();
        assertEquals(sound, ((CheckBox) settings.findViewById(R.id.btnSound)).isChecked());
        settings.findViewById(R.id.btnSound).performClick();
        settings.findViewById(R.id.btnVibrate).performClick();
        // Each click writes its switch's preference straight away; there is no save step.
        assertEquals(!sound, GamePreferences.isSoundOn());
        assertEquals(!vibrate, GamePreferences.isVibration());

        // A new instance reads its checkboxes from the stored preferences, showing that the
        // changes persisted.
        HomeScreenSetting again = start(HomeScreenSetting.class, null);
        assertEquals(!sound, ((CheckBox) again.findViewById(R.id.btnSound)).isChecked());
        assertEquals(!vibrate, ((CheckBox) again.findViewById(R.id.btnVibrate)).isChecked());
    }

    /** 3. The background music HomeScreen starts plays while music is on; the switch pauses and resumes it. */
    @Test
    public void job3_musicSwitchPausesAndResumesBackgroundMusic() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates, so the test can reach the one home starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        home();
        // Home creates exactly one player, and it is playing because music is on by default.
        assertEquals(1, players.size());
        assertTrue(GamePreferences.isMusic() && players.get(0).isPlaying());
        HomeScreenSetting settings = start(HomeScreenSetting.class, null);
        // The settings switch acts on the player that home created, not a new one: turning music
        // off both clears the preference and pauses playback.
        settings.findViewById(R.id.btnMusic).performClick();
        assertTrue(!GamePreferences.isMusic() && !players.get(0).isPlaying());
        settings.findViewById(R.id.btnMusic).performClick();
        assertTrue(GamePreferences.isMusic() && players.get(0).isPlaying());
    }

    /** 4. The profile shows name and level; editing the name stores it and HomeScreen shows it. */
    @Test
    public void job4_editedNameIsStoredAndShownOnHome() {
        HomeScreen home = home();
        home.findViewById(R.id.btnUserProfile).performClick();
        // The profile button starts UserProfile; the screen is then built by hand with start().
        assertEquals(UserProfile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        UserProfile profile = start(UserProfile.class, null);
        assertEquals(GamePreferences.getPlayerName(), text(profile, R.id.tvUserName));
        // The profile shows the level as "LV : 1", a different format from the "Lv. 1" in the home
        // header.
        assertEquals("LV : 1", text(profile, R.id.tvLevel));
        profile.findViewById(R.id.btnEditProfile).performClick();
        assertEquals(EditProfile.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // Kept so the test can show that choosing the default avatar changed the stored picture.
        String before = GamePreferences.getProfilePicture();
        EditProfile edit = start(EditProfile.class, null);
        ((EditText) edit.findViewById(R.id.etName)).setText("Ada Lovelace");
        edit.findViewById(R.id.btnDefaultAvatar).performClick();
        // Gives the avatar change time to settle before Save reads it.
        idle(1000);
        edit.findViewById(R.id.btnSave).performClick();
        idle(100);
        // Saving finishes EditProfile, returning the player to the profile.
        assertTrue(edit.isFinishing());
        assertEquals("Ada Lovelace", GamePreferences.getPlayerName());
        assertTrue(!GamePreferences.getProfilePicture().equals(before));
        // The home instance built at the start of the test shows the new name without being
        // rebuilt.
        assertEquals("Ada Lovelace", text(home, R.id.tvUserName));
    }

    /** 4. The profile lists each game's own played and won counts: 3 played, 2 won shows 66%. */
    @Test
    public void job4_profileShowsPlayedAndWonApart() {
        // The first call stores Canasta's played count of 3 and the second its won count of 2,
        // which the row must show apart.
        GamePreferences.setIntByKey(PrefKeys.canastaKey, 3);
        GamePreferences.setIntByKeyOffset(PrefKeys.canastaKey, 2);
        HomeScreen home = home();
        // PlayingCribbageTest.tap is used here instead of performClick, and the 500 ms idle lets
        // its result start UserProfile.
        PlayingCribbageTest.tap(home.findViewById(R.id.btnUserProfile));
        idle(500);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), open.getComponent().getClassName());
        UserProfile profile = start(UserProfile.class, open);
        // The Canasta row sits at adapter position 2 of the profile list.
        View row = ((RecyclerView) profile.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals(GameUtils.canastaTitle, ((TextView) row.findViewById(R.id.tvProfileGame)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tvProfileGamePlayed)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tvProfileGameWon)).getText().toString());
        // 2 of 3 games won is 66.67 percent and is shown as 66%, so the rate is truncated rather
        // than rounded.
        assertEquals("66%", ((TextView) row.findViewById(R.id.tvProfileSuccessRate)).getText().toString());
    }

    /** 5. The store lists its packs with billing's details; buying one launches the flow, answers unpaid and adds no coins. */
    @Test
    public void job5_storeListsPacksAndBuyingAddsNoCoins() {
        HomeScreen home = home();
        home.findViewById(R.id.btnCoinStore).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CoinMarket.class.getName(), open.getComponent().getClassName());
        CoinMarket market = start(CoinMarket.class, open);
        // Seven seconds let billing answer the product query and the pack list fill before it is
        // laid out.
        idle(7000);
        RecyclerView packs = market.findViewById(R.id.mRecyclerView);
        packs.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        packs.layout(0, 0, 1280, 400);
        // Six packs are listed; the first is the 50,000-coin pack and its price text reads "Buy".
        assertEquals(6, packs.getAdapter().getItemCount());
        View first = packs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("50,000", ((TextView) first.findViewById(R.id.tv_chip_value)).getText().toString());
        assertEquals("Buy", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());

        long coins = GamePreferences.getChips();
        // Clears recorded dialogs so that the latest dialog afterwards is the purchase's answer.
        ShadowDialog.reset();
        first.performClick();
        idle(2000);
        // Tapping the first pack launches the purchase flow for its product id, coins_pack_1.
        assertEquals("coins_pack_1", com.android.billingclient.api.BillingClient.getLastLaunchedProductId());
        assertEquals(coins, GamePreferences.getChips());
        // An unpaid purchase shows the UnableToPurchase message, and neither the stored chips nor
        // the coin header change.
        assertEquals(market.getString(R.string.UnableToPurchase), text(ShadowDialog.getLatestDialog(), R.id.tv_massage));
        assertEquals("50,000", text(market, R.id.tvCoinValue));
    }

    /** 6. The spinner's free spin gives coins once; the header shows the new total. */
    @Test
    public void job6_spinnerGivesCoinsOnceAndHeaderShowsThem() {
        // The controller is kept so that home can be paused and resumed around the spinner, as
        // when one screen covers another.
        org.robolectric.android.controller.ActivityController<HomeScreen> homeController =
                Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1500);
        HomeScreen home = homeController.get();
        home.findViewById(R.id.ivSpinner).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SpinnerActivity.class.getName(), open.getComponent().getClassName());
        homeController.pause();
        // Grants exactly one free spin; the click below uses it up, leaving the count at 0 at
        // once.
        GamePreferences.setSpinner(1);
        long before = GamePreferences.getChips();

        SpinnerActivity spinner = start(SpinnerActivity.class, open);
        idle(1500);
        spinner.findViewById(R.id.btnSpin).performClick();
        assertEquals(0, GamePreferences.getSpinner());
        // Eight seconds cover the spin animation and the payout that follows it.
        idle(8000);
        long won = GamePreferences.getChips() - before;
        // The coins won must equal one of the twelve listed amounts.
        assertTrue("won " + won, java.util.Arrays.asList(1000L, 15000L, 40000L, 25000L, 5000L, 500L, 10000L,
                20000L, 1500L, 30000L, 7500L, 50000L).contains(won));
        assertEquals(utility.GameUtils.formatAmount(before + won, true), text(spinner, R.id.tv_coinsValues));
        // After the free spin, the ad spin button takes the place of the free one.
        assertEquals(View.VISIBLE, spinner.findViewById(R.id.btnSpinAd).getVisibility());
        assertEquals(View.GONE, spinner.findViewById(R.id.btnSpin).getVisibility());

        idle(1000);
        // performClick runs the listener even on a GONE view, so this checks that the spin handler
        // itself refuses a second spin once the count is 0.
        spinner.findViewById(R.id.btnSpin).performClick();
        idle(8000);
        assertEquals(before + won, GamePreferences.getChips());

        // Resuming home refreshes its header, which shows the new total in the same format as the
        // spinner's header.
        homeController.resume();
        idle(500);
        assertEquals(utility.GameUtils.formatAmount(before + won, true), text(home, R.id.tvCoin));
    }

    /**
     * 7. On a new day the daily reward opens, then the offer and the free reward; each closes.
     * The free coins and remove-ads popups open and close; no ad fills, so watching one adds nothing.
     */
    @Test
    public void job7_dailyRewardOfferAndFreeCoinPopupsOpenAndClose() {
        // Reset before home starts, so the first dialog recorded is the daily reward that home
        // opens on a new day.
        ShadowDialog.reset();
        HomeScreen home = home();
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily instanceof app.ui.DailyRewardDialog);
        long before = GamePreferences.getChips();
        daily.findViewById(R.id.txt_btn_collect_dr).performClick();
        idle(3000);
        assertTrue(!daily.isShowing());
        // Collecting adds coins; the exact amount is not checked.
        assertTrue(GamePreferences.getChips() > before);
        assertTrue(!GamePreferences.isFlagG());

        // Once the daily reward closes, the special offer is the next dialog, and the free reward
        // follows when the offer closes.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof app.ui.SpecialOfferPopup);
        offer.findViewById(R.id.btnClose).performClick();
        idle(1000);
        assertTrue(!offer.isShowing());
        Dialog free = ShadowDialog.getLatestDialog();
        assertTrue(free instanceof app.ui.FreeRewardDialog);
        long coins = GamePreferences.getChips();
        // With no ad filled, watching adds no coins and leaves the free reward dialog open until
        // Close is clicked.
        free.findViewById(R.id.btnWatchAd).performClick();
        idle(2000);
        assertEquals(coins, GamePreferences.getChips());
        free.findViewById(R.id.btnClose).performClick();
        idle(1000);
        assertTrue(!free.isShowing());

        // show() is never called; the test expects the popup to be showing one second after its
        // close listener is set.
        app.ui.RemoveAdsPopup removeAds = new app.ui.RemoveAdsPopup(home);
        // An empty anonymous BaseListener compiles, so it has nothing that must be overridden.
        removeAds.setOnCloseListener(new app.ui.BaseListener() {
        });
        idle(1000);
        assertTrue(removeAds.isShowing());
        removeAds.findViewById(R.id.btnClose).performClick();
        idle(1000);
        assertTrue(!removeAds.isShowing());
        app.ui.FollowUsDialog followUs = new app.ui.FollowUsDialog(home);
        followUs.setCloseListener(new app.ui.BaseListener() {
        });
        idle(1000);
        assertTrue(followUs.isShowing());
        followUs.findViewById(R.id.btnClose).performClick();
        idle(1000);
        assertTrue(!followUs.isShowing());

        // The free-coins popup's claimable item pulses in a loop while it shows, and stops once it closes
        // (frames paced by the clock, so that the loop does not run on within one idle call).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        idle(1100);
        // Without the free-coin popup, the later reflective read would find no pulse to check.
        home.findViewById(R.id.btnFreeCoin).performClick();
        Dialog freeCoin = ShadowDialog.getLatestDialog();
        assertTrue(freeCoin instanceof app.ui.FreeCoinPopup);
        idle(6000);
        assertTrue(freeCoin.isShowing());
        // Reads the private field animatorSet by name, so renaming that field breaks this test.
        android.animation.AnimatorSet pulse = org.robolectric.util.ReflectionHelpers.getField(freeCoin, "animatorSet");
        assertTrue(pulse.isStarted());
        freeCoin.findViewById(R.id.btnClose).performClick();
        idle(6000);
        assertTrue(!freeCoin.isShowing());
        // Closing the popup stops the pulse, so the loop does not keep running after the dialog is
        // gone.
        assertTrue(!pulse.isStarted());
    }

    /** 8. Leaderboard signs in (signed out on the stand-in), share sends the link, invite opens; back asks first. */
    @Test
    public void job8_leaderboardShareInviteAndBackAsks() {
        HomeScreen home = home();
        ShadowDialog.reset();
        // The share button sends an ACTION_SEND whose text contains the app's package name.
        home.findViewById(R.id.btnShareGame).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));

        idle(1100);
        home.findViewById(R.id.btnInvite).performClick();
        idle(500);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof app.ui.InviteDialog);
        invite.findViewById(R.id.btnClose).performClick();
        idle(1000);

        idle(1100);
        home.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Opening the rate page also stores isRatedKey as true.
        assertTrue(GamePreferences.getBooleanByKey(utility.PrefKeys.isRatedKey));

        idle(1100);
        // Drains every Intent started so far, so that the leaderboard check sees only what its own
        // click starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.btnLeaderBoard).performClick();
        idle(1000);
        // Signed out: the leaderboard asks the player to sign in.
        assertEquals(1000, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertTrue(!home.isFinishing());

        // Back does not finish home; it first opens a MessagePopup asking the player.
        home.onBackPressed();
        idle(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof app.ui.MessagePopup);
        assertTrue(ask.isShowing());
        assertTrue(!home.isFinishing());
        // Clicking btn_cencel in that popup finishes home, so this button confirms leaving.
        ask.findViewById(R.id.btn_cencel).performClick();
        idle(500);
        assertTrue(home.isFinishing());
    }

    /** 9. The daily reminders are scheduled and the receiver posts its notification; a push message is shown. */
    @Test
    public void job9_reminderIsScheduledAndPostsItsNotification() {
        HomeScreen home = home();
        android.app.AlarmManager alarms = (android.app.AlarmManager) home.getSystemService(android.content.Context.ALARM_SERVICE);
        java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> scheduled =
                shadowOf(alarms).getScheduledAlarms();
        // All three alarms are scheduled by the time home has started.
        assertEquals(3, scheduled.size()); // the 9 PM and 4 PM reminders, the midnight bonus reset
        android.app.NotificationManager notes = (android.app.NotificationManager)
                home.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Clears any notification posted during start-up, so the counts below start from zero.
        notes.cancelAll();
        // The alarm fires in a process where the home screen (and so its ad handler) is not running.
        GamePreferences.getInstance().appOpenManager = null;
        // Notifications must be on for the receiver to post its reminder.
        GamePreferences.setNotification(true);
        // The receiver is called directly with its own Intent, as the alarm would deliver it.
        new utility.GameNotification().onReceive(home, new Intent(home, utility.GameNotification.class));
        assertEquals(1, shadowOf(notes).size());

        // A push message reaches the app's messaging service, the app in the background: it is shown.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName())
                .putExtra("gcm.notification.title", "Cards Club").putExtra("gcm.notification.body", "Your spin is ready");
        // Resolving the messaging action checks that the manifest routes push messages to
        // MyFirebaseMessaging.
        android.content.pm.ResolveInfo service = home.getPackageManager().resolveService(push, 0);
        assertEquals(utility.MyFirebaseMessaging.class.getName(), service.serviceInfo.name);
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                home.getPackageName(), Process.myPid(), null);
        // Marking the app's only process as cached makes it count as in the background when the
        // push arrives.
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) home.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        // Creating the service and starting it with the push Intent delivers the message as the
        // messaging library would.
        Robolectric.buildService(utility.MyFirebaseMessaging.class, push).create().startCommand(0, 1);
        assertEquals(2, shadowOf(notes).size());
        // The push is posted under notification id 1, next to the earlier reminder, with the
        // message's title and body as its title and text.
        android.app.Notification shown = shadowOf(notes).getNotification(1);
        assertEquals("Cards Club", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Your spin is ready", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
    }
}
