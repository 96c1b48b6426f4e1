/*
 * Shows the player's profile: name, chip count, level, avatar and a statistics table with one row
 * per game, plus a close button and an edit-profile button. onCreate first sizes every view with
 * scaled(), then loads the avatar and header, builds one StatItem per entry of the parallel key
 * and title arrays, and hands them to StatAdapter for the RecyclerView. While the screen is open,
 * the static instance field and the static refreshHandler let other code reach it, and sending
 * message 0 to the handler reloads the avatar. onResume refreshes only the header, while the
 * statistics list is built once per activity.
 */
package com.dorlario.cardsclub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.PrefKeys;
import utility.SoundManager;
import utility.TextViewOutline;

/**
 * lastClickTime, isPlaying, scaled, playSound and handleRedirect are not declared here, so they
 * come from BaseGameActivity.
 */
public class UserProfile extends BaseGameActivity implements View.OnClickListener {

    /**
     * Set in onCreate after the layout is shown and cleared only by the close button, so
     * getInstance gives null before that point and after closing.
     */
    public static UserProfile instance = null;
    /**
     * Replaced each time createAvatarHandler runs, and bound to the activity that created it,
     * whose views it updates.
     */
    public static Handler refreshHandler;
    RecyclerView recyclerView;
    /**
     * These three lists are filled in setupStatsList at the same index as key and title.
     */
    ArrayList<Integer> Statistics_Played = new ArrayList<>();
    ArrayList<Integer> Statistics_Won = new ArrayList<>();
    ArrayList<String> Statistics_Rate = new ArrayList<>();
    /**
     * key and title are parallel arrays of 16 entries each: index i of key is the preference for
     * the game named at index i of title. setupStatsList indexes title by the positions of key, so
     * both must keep the same order, and title must be at least as long as key.
     */
    String key[] = {PrefKeys.rummy500Key, PrefKeys.gameSpeedKey, PrefKeys.canastaKey, PrefKeys.valratixKey, PrefKeys.solitaireKey, PrefKeys.pinochleKey, PrefKeys.tripeaksSolitaireKey, PrefKeys.spadesKey, PrefKeys.pyramidSolitaireKey, PrefKeys.bidWhistKey, PrefKeys.heartsKey, PrefKeys.ginRummyKey, PrefKeys.tonkKey, PrefKeys.rummyGoldKey, PrefKeys.cribbageKey, PrefKeys.chinesePokerKey};
    String title[] = {GameUtils.rummy500Title, GameUtils.speedTitle, GameUtils.canastaTitle, GameUtils.valratixTitle, GameUtils.solitaireTitle, GameUtils.pinochleTitle, GameUtils.tripeaksTitle, GameUtils.spadesTitle, GameUtils.pyramidTitle, GameUtils.bidWhistTitle, GameUtils.heartsTitle, GameUtils.ginRummyTitle, GameUtils.tonkTitle, GameUtils.rummyTitle, GameUtils.cribbageTitle, GameUtils.chinesePokerTitle};
    ArrayList<UserProfile.StatItem> items = new ArrayList<>();

    private void bindClickListeners() {
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnEditProfile).setOnClickListener(this);
    }

    /**
     * The chip count is turned into a string, then a double, then a grouped string, so 1234567
     * shows as "1,234,567" with no decimals. The level is cast to int before formatting.
     */
    private void updateHeaderInfo() {
        ((TextView) findViewById(R.id.tvUserName)).setText(GamePreferences.getPlayerName());
        double dd = Double.parseDouble(String.valueOf(GamePreferences.getChips()));
        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
        ((TextView) findViewById(R.id.tvCoin)).setText("" + formatter.format(dd));
        ((TextView) findViewById(R.id.tvLevel)).setText("LV : " + GameUtils.formatAmount((int) GamePreferences.getLevel(), true));
    }

    @SuppressLint("HandlerLeak")
    private void createAvatarHandler() {
        // A Handler built without a Looper uses the current thread's Looper. Since this is created
        // during onCreate, messages are handled on the main thread, where views may be touched.
        // Only what == 0 reloads the avatar; other values are ignored.
        refreshHandler = new Handler() {
            @Override
            @SuppressLint("WrongViewCast")
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    ((MyImageView) findViewById(R.id.ivuserProfile)).loadImage(GamePreferences.getProfilePicture(), UserProfile.this);
                }
            }
        };
    }

    private void applyLayoutSizes() {
        // Each size is scaled once from a base value, and derived sizes keep that base ratio
        // through integer arithmetic. If scaled(50) is 100, each side margin is 100 * 20 / 50 =
        // 40.
        int HeaderSize = scaled(50);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) findViewById(R.id.ivHeader).getLayoutParams();
        param.height = HeaderSize;
        param.leftMargin = HeaderSize * 20 / 50;
        param.rightMargin = HeaderSize * 20 / 50;

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(30));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        // The width is 38/40 of the height and the right margin is 10/40 of it. A scaled height of
        // 80 gives width 76 and margin 20.
        int CloseBTNSize = scaled(40);
        FrameLayout.LayoutParams param3 = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        param3.height = CloseBTNSize;
        param3.width = CloseBTNSize * 38 / 40;
        param3.rightMargin = CloseBTNSize * 10 / 40;

        // The frame is 115 base units while the picture and its cell overlay are 103, so both fit
        // inside the frame.
        int imageframe = scaled(115);
        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) findViewById(R.id.frmUserProfile).getLayoutParams();
        param1.width = imageframe;
        param1.height = imageframe;

        int imagesize = scaled(103);
        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) findViewById(R.id.ivuserProfile).getLayoutParams();
        param2.width = imagesize;
        param2.height = imagesize;
        // Padding of 13 on each side shrinks the drawn picture by 26 base units in each direction
        // within its 103 box.
        int imagePadding = scaled(13);
        findViewById(R.id.ivuserProfile).setPadding(imagePadding, imagePadding, imagePadding, imagePadding);

        int lightsize = scaled(103);
        FrameLayout.LayoutParams param7 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserCell).getLayoutParams();
        param7.width = lightsize;
        param7.height = lightsize;

        int editbtnSize = scaled(40);
        FrameLayout.LayoutParams param8 = (FrameLayout.LayoutParams) findViewById(R.id.btnEditProfile).getLayoutParams();
        param8.width = editbtnSize;
        param8.height = editbtnSize;

        // The name, level and coin rows are each 140/25 as wide as they are high. A 50 px height
        // gives a 280 px width.
        int linrowsize = scaled(25);
        LinearLayout.LayoutParams param9 = (LinearLayout.LayoutParams) findViewById(R.id.linUsername).getLayoutParams();
        param9.height = linrowsize;
        param9.width = linrowsize * 140 / 25;
        param9.topMargin = linrowsize * 15 / 25;

        ((TextViewOutline) findViewById(R.id.tvUserName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(17));
        ((TextViewOutline) findViewById(R.id.tvUserName)).setTypeface(GamePreferences.getInstance().boldFont);

        int linrowsizeIV = scaled(20);
        LinearLayout.LayoutParams param9IV = (LinearLayout.LayoutParams) findViewById(R.id.ivUserName).getLayoutParams();
        param9IV.height = linrowsizeIV;
        param9IV.width = linrowsizeIV * 18 / 20;
        param9IV.leftMargin = linrowsizeIV * 15 / 20;
        param9IV.rightMargin = linrowsizeIV * 10 / 20;

        int linrowsize1 = scaled(25);
        LinearLayout.LayoutParams param10 = (LinearLayout.LayoutParams) findViewById(R.id.linLevel).getLayoutParams();
        param10.height = linrowsize1;
        param10.width = linrowsize1 * 140 / 25;
        param10.topMargin = linrowsize1 * 5 / 25;

        ((TextViewOutline) findViewById(R.id.tvLevel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(17));
        ((TextViewOutline) findViewById(R.id.tvLevel)).setTypeface(GamePreferences.getInstance().boldFont);

        int linrowsize1IV = scaled(20);
        LinearLayout.LayoutParams param10IV = (LinearLayout.LayoutParams) findViewById(R.id.ivLevel).getLayoutParams();
        param10IV.height = linrowsize1IV;
        param10IV.width = linrowsize1IV * 18 / 20;
        param10IV.leftMargin = linrowsize1IV * 15 / 20;
        param10IV.rightMargin = linrowsize1IV * 10 / 20;

        int linrowsize2 = scaled(25);
        LinearLayout.LayoutParams param11 = (LinearLayout.LayoutParams) findViewById(R.id.linCoin).getLayoutParams();
        param11.height = linrowsize2;
        param11.width = linrowsize2 * 140 / 25;
        param11.topMargin = linrowsize2 * 5 / 25;

        ((TextViewOutline) findViewById(R.id.tvCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
        ((TextViewOutline) findViewById(R.id.tvCoin)).setTypeface(GamePreferences.getInstance().boldFont);

        int linrowsize2IV = scaled(22);
        LinearLayout.LayoutParams param11IV = (LinearLayout.LayoutParams) findViewById(R.id.ivCoin).getLayoutParams();
        param11IV.height = linrowsize2IV;
        // 22 / 22 makes the coin icon square.
        param11IV.width = linrowsize2IV * 22 / 22;
        param11IV.leftMargin = linrowsize2IV * 15 / 22;
        param11IV.rightMargin = linrowsize2IV * 10 / 22;
        param11IV.topMargin = linrowsize2IV * 2 / 22;

        // The header cells below use the same 18-unit bold text as the table layout, while rows in
        // the adapter use 15.
        LinearLayout.LayoutParams param12 = (LinearLayout.LayoutParams) findViewById(R.id.linUserStat).getLayoutParams();
        int paddinghor = scaled(15);
        param12.setMargins(paddinghor, scaled(10), paddinghor, scaled(10));

        int linhead = scaled(35);
        LinearLayout.LayoutParams paramhead = (LinearLayout.LayoutParams) findViewById(R.id.linHeader).getLayoutParams();
        paramhead.height = linhead;
        paramhead.bottomMargin = linhead * 2 / 35;


        ((TextViewOutline) findViewById(R.id.tvProfileGame)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        ((TextViewOutline) findViewById(R.id.tvProfileGame)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextViewOutline) findViewById(R.id.tvProfileGamePlayed)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        ((TextViewOutline) findViewById(R.id.tvProfileGamePlayed)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextViewOutline) findViewById(R.id.tvProfileGameWon)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        ((TextViewOutline) findViewById(R.id.tvProfileGameWon)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextViewOutline) findViewById(R.id.tvProfileSuccessRate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        ((TextViewOutline) findViewById(R.id.tvProfileSuccessRate)).setTypeface(GamePreferences.getInstance().boldFont);

    }

    /**
     * For each key, the played count comes from getIntByKey and the won count from
     * getIntByKeyOffset. The rate is an integer percentage truncated toward zero: won 7 of 9 gives
     * 700 / 9 = 77, shown as "77%". A played count of zero gives "0%" instead of dividing. The
     * lists are only added to, so this runs once per activity.
     */
    private void setupStatsList() {
        for (int i = 0; i < key.length; i++) {
            Statistics_Played.add(i, GamePreferences.getIntByKey(key[i]));
            Statistics_Won.add(i, GamePreferences.getIntByKeyOffset(key[i]));
            if (Statistics_Played.get(i) != 0)
                Statistics_Rate.add(i, (Statistics_Won.get(i) * 100 / Statistics_Played.get(i)) + "%");
            else
                Statistics_Rate.add(i, "0%");

            items.add(new UserProfile.StatItem(Statistics_Played.get(i), Statistics_Won.get(i), Statistics_Rate.get(i), title[i]));
        }

        UserProfile.StatAdapter adapter;
        recyclerView = findViewById(R.id.mRecyclerView);
        // The adapter keeps the same items list object built above.
        adapter = new UserProfile.StatAdapter(UserProfile.this, items);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setScrollBarSize(scaled(3));

    }

    /**
     * Can return null before onCreate has shown the layout, or after the close button is pressed.
     */
    public static UserProfile getInstance() {
        return instance;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View v) {
        // ignore taps that come within 800 ms of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        // The timestamp moves only when a tap is accepted, so the 800 ms window is measured from
        // the last accepted tap. A rejected tap plays no sound.
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);

        // instance is cleared before finish, so getInstance returns null immediately.
        if (v.getId() == R.id.btnClose) {
            instance = null;
            finish();
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (v.getId() == R.id.btnEditProfile) {
            // EditProfile opens on top of this activity. When it returns, onResume rereads the
            // header values.
            Intent o = new Intent(UserProfile.this, EditProfile.class);
            startActivity(o);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is changed before super.onCreate and before any view is inflated, so it
        // applies to this layout. API 26 and up use Transparent11, API 19 and 20 use translucent
        // full screen, and other versions keep their declared theme.
        if (Build.VERSION.SDK_INT >= 26) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }

        super.onCreate(savedInstanceState);

        // When handleRedirect returns true, nothing is laid out, instance stays as it was, and no
        // handler is created.
        if (handleRedirect()) return;

        setContentView(R.layout.activity_user_profile);
        instance = this;

        // The "isplaying" extra defaults to false. When it is true, the edit button is made
        // INVISIBLE, so it still takes up its space in the layout.
        isPlaying = getIntent().getBooleanExtra("isplaying", false);
        if (isPlaying) {
            findViewById(R.id.btnEditProfile).setVisibility(View.INVISIBLE);
        } else
            findViewById(R.id.btnEditProfile).setVisibility(View.VISIBLE);

        // Sizes are applied before any content is loaded into the views.
        applyLayoutSizes();

        ((MyImageView) findViewById(R.id.ivuserProfile)).loadImage(GamePreferences.getProfilePicture(), UserProfile.this);
        updateHeaderInfo();
        setupStatsList();
        bindClickListeners();
        // Until this runs, refreshHandler still holds the handler from an earlier UserProfile, or
        // null.
        createAvatarHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same redirect check as onCreate runs first. Only the header is refreshed, so the
        // statistics stay as first built.
        if (handleRedirect()) return;
        updateHeaderInfo();
    }

    /**
     * Holds one game's played and won counts and its already formatted rate. As an inner class,
     * each item also references its UserProfile.
     */
    public class StatItem {

        String name;
        Integer played;
        Integer won;
        String rate;

        public StatItem(Integer played, Integer won, String rate, String name) {
            this.played = played;
            this.won = won;
            this.rate = rate;
            this.name = name;
        }

        public Integer getPlayed() {
            return played;
        }

        public String getName() {
            return name;
        }

        public Integer getWon() {
            return won;
        }

        public String getRate() {
            return rate;
        }
    }

    /**
     * Shows each StatItem as one row. The row count always equals the size of the list passed in.
     */
    public class StatAdapter extends RecyclerView.Adapter<UserProfile.StatAdapter.StatViewHolder> {
        Activity activity;
        ArrayList<UserProfile.StatItem> items;

        public StatAdapter(Activity activity, ArrayList<UserProfile.StatItem> item) {
            this.activity = activity;
            this.items = item;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(UserProfile.StatAdapter.StatViewHolder holder, @SuppressLint("RecyclerView") final int i) {

            // Sizes and fonts are reapplied on every bind, including for recycled rows. They come
            // from the same scaled() bases, so every row is laid out the same way. The row height
            // uses base 30 with a bottom margin of 2/30.
            int linhead = scaled(30);
            LinearLayout.LayoutParams paramhead = (LinearLayout.LayoutParams) holder.headerRow.getLayoutParams();
            paramhead.height = linhead;
            paramhead.bottomMargin = linhead * 2 / 30;


            holder.gameNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
            holder.gameNameText.setTypeface(GamePreferences.getInstance().boldFont);

            holder.playedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
            holder.playedText.setTypeface(GamePreferences.getInstance().boldFont);

            holder.wonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
            holder.wonText.setTypeface(GamePreferences.getInstance().boldFont);

            holder.rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
            holder.rateText.setTypeface(GamePreferences.getInstance().boldFont);

            // i indexes items directly, and the rate already carries its "%" sign.
            holder.gameNameText.setText(items.get(i).getName());
            holder.playedText.setText("" + items.get(i).getPlayed());
            holder.wonText.setText("" + items.get(i).getWon());
            holder.rateText.setText("" + items.get(i).getRate());

        }


        @Override
        public UserProfile.StatAdapter.StatViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The row is inflated with attachToRoot false because the RecyclerView attaches rows
            // itself.
            return new UserProfile.StatAdapter.StatViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_profile_statistics, viewGroup, false));
        }

        public class StatViewHolder extends RecyclerView.ViewHolder {

            LinearLayout headerRow;
            TextViewOutline gameNameText;
            TextViewOutline playedText;
            TextViewOutline wonText;
            TextViewOutline rateText;

            /**
             * Each row's views are looked up once here. The ids match those in the activity's own
             * header, but they are searched only inside this row.
             */
            public StatViewHolder(View view) {
                super(view);
                this.headerRow = view.findViewById(R.id.linHeader);
                this.gameNameText = view.findViewById(R.id.tvProfileGame);
                this.playedText = view.findViewById(R.id.tvProfileGamePlayed);
                this.wonText = view.findViewById(R.id.tvProfileGameWon);
                this.rateText = view.findViewById(R.id.tvProfileSuccessRate);
            }

        }
    }
}
