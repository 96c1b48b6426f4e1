/*
 * Store screen that lists chip packs in a horizontal RecyclerView and sells them through a
 * PurchaseHelper. onCreate creates billing first, then sets layout sizes and the list. Product
 * details arriving in onSkuDetailsLoaded, or a 5-second fallback with null, lead to loadCoinItems.
 * After a 1-second delay it builds coinItems from an asset JSON file, using store prices when
 * details exist and JSON prices otherwise. Only the first of those calls proceeds, because of
 * isLoading. Until coinItems is set, every card shows a spinner. Purchase callbacks add chips to
 * GamePreferences, animate the balance and replace any open MessagePopup. The static current and
 * dismissCallback are cleared when the market closes.
 */
package com.dorlario.cardsclub;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.PurchaseHelper;
import app.billing.PurchaseItem;
import app.ui.BaseListener;
import app.ui.FreeCoinPopup;
import app.ui.MessagePopup;

import com.android.billingclient.api.l_2;
import com.ironsource.mediationsdk.IronSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.FloatingTextAnimator;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

public class CoinMarket extends BaseGameActivity implements View.OnClickListener {

    /**
     * Invoked once by closeMarket and then cleared, so it fires at most once per close.
     */
    protected static GameEventCallbacks dismissCallback;
    /**
     * Set in onCreate only after the redirect check passes, and reset to null by closeMarket;
     * getInstance returns it.
     */
    public static CoinMarket current;
    /**
     * Adapter positions drawn as special cards. freeChipsPosition must match the index where
     * loadCoinItems appends the free-chips item, productIds.length - 1, or the claim card and its
     * click handling fall on different entries.
     */
    public int removeAdsPosition = 4;
    public int freeChipsPosition = 5;
    MessagePopup dialog;
    /**
     * Set by the first loadCoinItems call, so either the details callback or the 5-second fallback
     * wins and any later call returns at once.
     */
    boolean isLoading;
    private PurchaseHelper billingHelper;
    private RecyclerView recyclerView;
    private ArrayList<PurchaseItem> coinItems;
    /**
     * Stays null unless the last product details entry is the special offer; the offer button then
     * shows SomethingWrong.
     */
    private PurchaseItem specialOffer = null;

    /**
     * Posted to the UI thread so it can be called from billing and animation callbacks.
     */
    private void updateCoinValue() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tvCoinValue)).setText(GameUtils.formatAmount(GamePreferences.getChips(), true));
            }
        });
    }

    /**
     * The callback runs before the statics are cleared. The billing client is released after
     * finish, so no later purchase callbacks reach this screen.
     */
    private void closeMarket() {
        if (dismissCallback != null)
            dismissCallback.onStart();
        dismissCallback = null;
        current = null;
        finish();
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);

        if (billingHelper != null) {
            billingHelper.destroyBillingClient();
            billingHelper = null;
        }
    }

    /**
     * "Remove Ads" and "Watch" (any case) count as 0 chips. Other values have grouping commas
     * stripped, e.g. "1,500,000" → 1500000. Any other non-numeric text throws
     * NumberFormatException.
     */
    private long parseChips(String chips) {
        if (chips.equalsIgnoreCase("Remove Ads") || chips.equalsIgnoreCase("Watch"))
            return 0;

        return Long.parseLong(chips.replace(",", ""));
    }

    public static CoinMarket getInstance() {
        return current;
    }


    /**
     * Each card gets 3 scaled units on each side, so neighbouring cards sit 6 units apart.
     */
    private void setupRecyclerView() {

        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new CoinAdapter());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.left = scaledSize(3);
                outRect.right = scaledSize(3);
                outRect.top = 0;
                outRect.bottom = 0;

            }
        });

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btn_special_offer).setOnClickListener(this);
    }

    /**
     * Every size starts from one scaledSize base and derives the rest by ratio in integer math.
     * For example, the top frame height h = scaledSize(50) gives side margins of h * 20 / 50, and
     * the close button width is 38/40 of its height.
     */
    private void applyLayoutSizes() {

        // top frame
        int tempHeight = scaledSize(50);
        // The cast must match the parent layout type of each view, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.frm_top).getLayoutParams();
        params.height = tempHeight;
        params.rightMargin = params.leftMargin = tempHeight * 20 / 50;

        // close button
        tempHeight = scaledSize(40);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params.height = tempHeight;
        params.width = tempHeight * 38 / 40;
        params.rightMargin = tempHeight * 10 / 40;

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(30));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        // chip value
        tempHeight = scaledSize(26);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmCoinValue).getLayoutParams();
        params.height = tempHeight;
        params.width = tempHeight * 104 / 26;
        params.leftMargin = tempHeight * 15 / 26;

        tempHeight = scaledSize(75);
        params = (FrameLayout.LayoutParams) findViewById(R.id.tvCoinValue).getLayoutParams();
        params.width = tempHeight;
        params.leftMargin = scaledSize(12);

        ((TextView) findViewById(R.id.tvCoinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(14));
        ((TextView) findViewById(R.id.tvCoinValue)).setTypeface(GamePreferences.getInstance().boldFont);


        // middle frame
        tempHeight = scaledSize(635);
        params = (LinearLayout.LayoutParams) findViewById(R.id.lin_store).getLayoutParams();
        params.width = tempHeight;

        // special offer frame
        tempHeight = scaledSize(138);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmSpecialOffer).getLayoutParams();
        params.height = tempHeight;

        tempHeight = scaledSize(47);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btn_special_offer).getLayoutParams();
        params.height = tempHeight;
        params.width = tempHeight * 130 / 47;
        params.rightMargin = tempHeight * 25 / 47;

        ((TextViewOutline) findViewById(R.id.btn_special_offer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(20));
        ((TextViewOutline) findViewById(R.id.btn_special_offer)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btn_special_offer)).setPadding(0,0,0, scaledSize(5));

    }

    /**
     * Builds the shop entries. A null or empty skuDetailsList means fallback mode: prices come
     * from the JSON file and details are null, so the cards show but cannot be bought.
     */
    private void loadCoinItems(List<l_2> skuDetailsList) {
        if (isLoading)
            return;
        isLoading = true;

        // The work runs one second later on the main looper, so the view updates below happen on
        // the UI thread.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the activity finished during the delay.
                if (isFinishing())
                    return;


                try {

                String data = readCoinMarketJson();
                JSONArray jsonArray = new JSONArray(data);
                boolean isFallbackData = skuDetailsList == null || skuDetailsList.size() <= 0;

                coinItems = new ArrayList<>();

                // products
                for (int i = 0; i < (billingHelper.productIds.length - 1); i++) {

                    // Runs productIds.length - 1 times, because the last id is kept for the
                    // special offer. JSON entry i and details entry i are paired with
                    // productIds[i] by index. With 6 ids, packs 0 to 4 are built.
                    JSONObject object = jsonArray.getJSONObject(i);
                    coinItems.add(new PurchaseItem(billingHelper.productIds[i], parseChips(object.getString("chips")),
                            isFallbackData ? object.getString("price") : skuDetailsList.get(i).a().a(),
                            getResources().getIdentifier(object.getString("coinstackimage"), "drawable", getPackageName()),
                            isFallbackData ? null : skuDetailsList.get(i)));
                }

                // special offer
                if (!isFallbackData && skuDetailsList.get(skuDetailsList.size() - 1).getProductId().equals(billingHelper.specialOfferId)) {

                    // Built only when the last details entry carries specialOfferId. It grants a
                    // fixed 10000000 chips, has no stack image (0), and its price text goes on the
                    // offer button.
                    specialOffer = new PurchaseItem(billingHelper.productIds[billingHelper.productIds.length - 1],
                            10000000, skuDetailsList.get(skuDetailsList.size() - 1).a().a(), 0,
                            skuDetailsList.get(skuDetailsList.size() - 1));

                    ((TextView) findViewById(R.id.btn_special_offer)).setText(specialOffer.getToken());
                }

                // free chips
                coinItems.add(new PurchaseItem("", 0, localized(R.string.claim), R.drawable.iv_free_coin, null));
                // coinItems now holds productIds.length - 1 packs plus the claim item, which
                // equals getItemCount; with 6 ids that is 5 + 1 = 6 cards.
                refreshAdapter();

                } catch (JSONException e) {
                    // A JSON parsing error is reported to the user through showErrorMessage.
                    e.printStackTrace();
                    showErrorMessage(e.getMessage());
                }

            }
        },1000);
    }

    /**
     * The anonymous helper's callbacks drive this screen's UI.
     */
    private void setupBilling() {
        this.billingHelper = new PurchaseHelper() {

            @Override
            public void onSkuDetailsLoaded(List<l_2> skuDetailsList) {
                if (GameUtils.soundEnabled)
                    Log.d("__PurchaseHelper__", "onSkuDetailsResponse(CoinMarket): ");

                loadCoinItems(skuDetailsList);

            }

            @Override
            public void onPurchaseSuccess() {
                if (GameUtils.soundEnabled)
                    Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(CoinMarket): ");

                // Set to false so no ad is shown when returning after a purchase.
                HomeScreen.showAdOnResume = false;
                GamePreferences.setPurchased(true);

                // Any visible popup is dismissed before the new one is built, so at most one
                // result message is on screen.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialog = new MessagePopup(CoinMarket.this)
                        .setTitleRes(R.string.Enjoy_msg)
                        .setMessageRes(R.string.Removedsuccessfully)
                        .setOkButtonRes(R.string.ok, null);

            }

            @Override
            public void onPurchaseFailed() {
                if (GameUtils.soundEnabled)
                    Log.d("__PurchaseHelper__", "onPurchasesCanceled(CoinMarket): ");

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialog = new MessagePopup(CoinMarket.this)
                        .setTitleRes(R.string.Alert_msg)
                        .setMessageRes(R.string.UnableToPurchase)
                        .setOkButtonRes(R.string.ok, null);

            }

            @Override
            public void grantPurchase(PurchaseItem purchase, int quantity) {
                if (GameUtils.soundEnabled)
                    Log.d("__PurchaseHelper__", "onPurchasesUpdated(CoinMarket): ");
                HomeScreen.showAdOnResume = false;

                // Chips granted equal the item's getTimeMillis() value times quantity, e.g. 500000
                // × 2 = 1000000, added to the stored balance.
                long _quantity = purchase.getTimeMillis() * quantity;
                boolean isSpecialOffer = purchase.getSku().equals(billingHelper.specialOfferId);
                GamePreferences.setChips(GamePreferences.getChips() + _quantity);
                // The special offer also sets the purchased flag, which onPurchaseSuccess sets as
                // well.
                if (isSpecialOffer)
                    GamePreferences.setPurchased(true);

                SoundManager.getInstance(CoinMarket.this).playSound(SoundManager.coinSound);
                // The balance label refreshes when the floating amount animation starts, not at
                // once.
                new FloatingTextAnimator(activity).showAboveView(findViewById(R.id.tvCoinValue), _quantity, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        updateCoinValue();
                    }
                });

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialog = new MessagePopup(CoinMarket.this)
                        .setTitleRes(R.string.congrats_txt)
                        .setMessage(localized(R.string.Congratulations_msg) + " " +
                                GameUtils.formatCompact(purchase.getTimeMillis() * quantity) + " " +
                                localized(isSpecialOffer ? R.string.SpecialOfferText : R.string.CoinsAddedto))
                        .setOkButtonRes(R.string.ok, null);
            }
        };
        // init runs only after the field is assigned, because grantPurchase reads
        // billingHelper.specialOfferId through the field.
        billingHelper.init(this);
    }

    /**
     * Does nothing until setupRecyclerView has attached the adapter.
     */
    public void refreshAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() != null)
            ((CoinAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Sizes the buffer from available() and reads once, then decodes it as UTF-8. Returns null on
     * IOException.
     */
    public String readCoinMarketJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("json/coinmarket.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onBackPressed() {
        closeMarket();
    }

    @Override
    public void onClick(View v) {
        // Taps within 800 ms of the last accepted tap are ignored. lastClickTime is shared with
        // the card clicks, so one debounce covers the whole screen.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        playSound(SoundManager.buttonClickSound);

        if (v.getId() == R.id.btnClose) {
            closeMarket();
        }
        if (v.getId() == R.id.btn_special_offer) {

            // Checks connectivity first, then that the offer loaded with store details; only then
            // does it start the purchase.
            if (!isConnected())
                showMessage(R.string._TextCrosscheckConnectivity);
            else if (specialOffer == null || specialOffer.getDetails() == null)
                showMessage(R.string.SomethingWrong);
            else
                billingHelper.startPurchase(specialOffer);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so the window uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // A redirecting activity stops here, before any view or static state is set.
        if (isRedirecting())
            return;

        setContentView(R.layout.activity_coinmarket);

        current = this;
        // The showads extra also sets HomeScreen.showAdOnResume, which later purchase callbacks
        // reset to false.
        isPlaying = getIntent().getBooleanExtra("isplaying", false);
        HomeScreen.showAdOnResume = getIntent().getBooleanExtra("showads", false);
        if (HomeScreen.showAdOnResume)
            BaseGameActivity.getAdManager(this).show();

        // Billing is created before the list, because getItemCount returns 0 while billingHelper
        // is null.
        setupBilling();
        applyLayoutSizes();
        setupRecyclerView();
        updateCoinValue();

        // Fallback load with JSON prices if product details have not triggered loadCoinItems
        // within 5 seconds.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                loadCoinItems(null);
            }
        }, 5000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matched by IronSource.onResume in onResume.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors the onCreate redirect check, so a redirecting activity skips the SDK and UI
        // work.
        if (isRedirecting())
            return;
        IronSource.onResume(this);

        updateCoinValue();

        // Registers this screen as the current activity in GameUtils, and pauses background music
        // when opened from a game.
        GameUtils.getInstance().activity = this;
        if (isPlaying)
            SoundManager.getInstance(this).pauseBgMusic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The card count comes from productIds.length, not from coinItems, so cards exist before the
     * data arrives and show spinners until it does.
     */
    class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.CoinViewHolder> {
        ConstraintLayout.LayoutParams layoutParams;
        int dimension;

        private void setClaimLabel(TextView btn) {
            btn.setText(localized(R.string.claim));
        }

        private PurchaseItem getCoinItem(int pos) {
            return coinItems.get(pos);
        }

        @Override
        public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CoinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coinmarket, parent, false));
        }

        @Override
        public int getItemCount() {
            // Returns 0 once the activity is finishing or billing has been torn down, which
            // empties the list.
            return (isFinishing() || billingHelper == null) ? 0 : billingHelper.productIds.length;
        }

        @Override
        public void onBindViewHolder(CoinViewHolder holder, int position) {

            // item_card
            dimension = scaledSize(147);
            // Cards are 100/147 as wide as they are high.
            layoutParams = (ConstraintLayout.LayoutParams) holder.background.getLayoutParams();
            layoutParams.height = dimension;
            layoutParams.width = dimension * 100 / 147;

            layoutParams = (ConstraintLayout.LayoutParams) holder.chipIcon.getLayoutParams();
            layoutParams.height = layoutParams.width = scaledSize(15);

            layoutParams = (ConstraintLayout.LayoutParams) holder.stackImage.getLayoutParams();
            layoutParams.height = layoutParams.width = scaledSize(70);

            layoutParams = (ConstraintLayout.LayoutParams) holder.progressBar.getLayoutParams();
            layoutParams.height = layoutParams.width = scaledSize(30);

            dimension = scaledSize(20);
            layoutParams = (ConstraintLayout.LayoutParams) holder.chipValue.getLayoutParams();
            layoutParams.height = dimension;
            layoutParams.width = dimension * 80 / 20;
            holder.chipValue.setTypeface(GamePreferences.getInstance().boldFont);
            // Special cards get no left padding. Other cards get 10/17 of the label height, e.g. a
            // label 34 high → padding 20.
            holder.chipValue.setPadding(dimension * ((position == removeAdsPosition || position == freeChipsPosition) ? 0 : 10) / 17, 0, 0, 0);
            holder.chipValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(14));

            dimension = scaledSize(29);
            layoutParams = (ConstraintLayout.LayoutParams) holder.priceText.getLayoutParams();
            layoutParams.height = dimension;
            layoutParams.width = dimension * 80 / 29;
            holder.priceText.setPadding(0,0,0, scaledSize(4));
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(16));
            holder.priceText.setTypeface(GamePreferences.getInstance().boldFont);
            ((TextViewOutline) holder.priceText).setTextColor(getResources().getColor(R.color.white));

            holder.background.setImageResource(R.drawable.click_btn_store_block);
            holder.chipValue.setSelected(true);
            holder.chipValue.setFocusable(true);
            // Returns before the click listener is attached, so loading cards cannot be tapped.
            if (coinItems == null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                return;
            }
            holder.progressBar.setVisibility(View.GONE);

            // The remove-ads and free-chips cards hide the chip icon and show a fixed label
            // instead of an amount.
            if (position == removeAdsPosition || position == freeChipsPosition) {
                holder.chipIcon.setVisibility(View.GONE);
                holder.chipValue.setText(localized(position == removeAdsPosition ? R.string.RemoveAds : R.string.free_chips));
                holder.chipValue.setAllCaps(true);
                setClaimLabel(holder.priceText);
            } else {
                holder.chipIcon.setVisibility(View.VISIBLE);
                holder.chipValue.setText(GameUtils.formatAmount(getCoinItem(position).getTimeMillis(), true));
                holder.chipValue.setAllCaps(true);
            }

            // Shows the item's getToken text. That is the price from the JSON or store details, or
            // the claim text for the free-chips item.
            holder.priceText.setText(String.valueOf(getCoinItem(position).getToken()));

            // getQuantity holds the drawable id looked up from coinstackimage in loadCoinItems.
            holder.stackImage.setImageResource(getCoinItem(position).getQuantity());

            // position is captured at bind time; notifyDataSetChanged rebinds and replaces the
            // listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   if ((SystemClock.elapsedRealtime() - lastClickTime) < 800L) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    playSound(SoundManager.buttonClickSound);
                    // Order of checks: connectivity, then the free-chips popup, then missing
                    // details (always the case in fallback mode), then the purchase.
                    if (!isConnected()) {
                        Toast.makeText(CoinMarket.this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                    } else if (position == freeChipsPosition) {
                        // When the popup closes, the balance label refreshes and every card
                        // rebinds.
                        new FreeCoinPopup(CoinMarket.this).setDismissCallback(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                updateCoinValue();
                                CoinAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else if (!isConnected()) {
                        showMessage(R.string._TextCrosscheckConnectivity);
                    } else if (getCoinItem(position).getDetails() == null) {
                        showMessage(R.string.SomethingWrong);
                    } else {
                        billingHelper.startPurchase(getCoinItem(position));
                    }
                }
            });

        }

        /**
         * Holds the card's views, looked up once per inflated item.
         */
        public class CoinViewHolder extends RecyclerView.ViewHolder {

            ImageView background, chipIcon, stackImage;
            TextViewOutline chipValue;
            TextView priceText;
            ProgressBar progressBar;

            public CoinViewHolder(View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.iv_item_bg);
                chipIcon = itemView.findViewById(R.id.iv_chip_icon);
                stackImage = itemView.findViewById(R.id.iv_stack);
                chipValue = itemView.findViewById(R.id.tv_chip_value);
                priceText = itemView.findViewById(R.id.tv_price);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }

}
