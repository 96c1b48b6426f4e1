package com.dorlario.cardsclub;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cards.CardMove;
import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import cards.PlayerData;
import com.dorlario.cardsclub.PlayerSeat;

import handler.UiHandler;

import java.util.ArrayList;
import java.util.Random;

import app.ui.AdFlow;
import app.ui.HelpDialog;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {
    public static boolean canMeldWild;
    public static ArrayList<PlayerData> players;
    public static SparseArray<PlayerSeat> playerSeats;
    public static String logTag = "__Playing__";
    public static UiHandler uiHandler;       // UI thread handler for view updates
    // Player count (2 = Solo, 4 = Team)
    public static int playerCount = 4;
    public static boolean compactScore;
    public static int gameState2;
    public int completedCanastaCount;
    private AdFlow adFlow;
    public boolean deckOpen;
    public boolean canMeld;
    private HelpDialog coinManager;
    public int roundIndex;

    long startTime;
    ImageView deckBackground;      // Background image for the card deck
    Animation notificationAnimation;     // Animation used for notifications
    FrameLayout drawPileLayout;    // Layout container for the card draw pile area
    public FrameLayout dumpLayer;
    private ImageView undoButton;  // Button to undo last move or action
    public FrameLayout framesLayout;      // Container layout holding round game elements
    public TextView deckCountText; // Displays remaining card count in deck
    public int bottomScore2;
    public int bottomMeld;
    public int oppTotalPoints;             // Total opponent score
    private boolean adShown = false;

    public ArrayList<CardPileView> oppMelds = new ArrayList<>();
    public String lastMessage = null;
    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    public int bottomMeldCount = 0;
    public int meldState = 0;

    public ArrayList<MeldCardView> pendingCards = new ArrayList<>();

    public ArrayList<MeldCardView> meldedCards = new ArrayList<>();

    public ArrayList<MeldCardView> bottomMelds = new ArrayList<>(1);
    public boolean canGoOut = false;
    public boolean canEndRound = false;
    public ArrayList<CardMove> canastaList = new ArrayList<>();
    ArrayList<ImageView> cardViews = new ArrayList<>();

    MeldCardView selectedCard = null;
    private boolean goingOutLocked = false;
    boolean finishClick;


    void setupViews() {
        findViewById(R.id.ivProfileBottom).setOnClickListener(this);
        findViewById(R.id.linbottomcoins).setOnClickListener(this);
        findViewById(R.id.btnMenu).setOnClickListener(this);
        findViewById(R.id.frmMelds).setOnClickListener(this);
        findViewById(R.id.ivdeck).setOnClickListener(this);
        findViewById(R.id.btnMegicCoin).setOnClickListener(this);
        undoButton.setOnClickListener(this);

        drawPileLayout.setOnClickListener(this);
        dumpLayer = findViewById(R.id.frmParentLayout);
        dumpLayer.setOnTouchListener(this);
        framesLayout = findViewById(R.id.frmTemp);

        // The compact (Speed) score setting decides whether the running-total views are hidden
        // below.
        goingOutLocked = compactScore;
        findViewById(R.id.linYourTeam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = SystemClock.elapsedRealtime();

                // Taps less than 700 ms after the last accepted click are ignored, so the score
                // card cannot be opened twice. The listener below uses the same rule.
                if (now - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                playSound(SoundManager.buttonClickSound);

                showScoreCard();
            }
        });
        findViewById(R.id.linTheirTeam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = SystemClock.elapsedRealtime();

                if (now - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                playSound(SoundManager.buttonClickSound);

                showScoreCard();
            }
        });

        updateGameModeText();

        // A random value in [0, playerCount).
        bottomMeldCount = new Random().nextInt(playerCount);
        if (goingOutLocked) {
            findViewById(R.id.linTotalPointYour).setVisibility(View.GONE);
            findViewById(R.id.ivYourSaperator).setVisibility(View.GONE);
            findViewById(R.id.llinTotalPointTheir).setVisibility(View.GONE);
            findViewById(R.id.ivTheirSaperator).setVisibility(View.GONE);


        } else if (playerCount == 2) {
            // In two-player mode the left profile takes over the top profile's layout params, and
            // the top and right profiles are hidden.
            findViewById(R.id.llUserProfileLeft).setLayoutParams(findViewById(R.id.llUserProfileTop).getLayoutParams());
            findViewById(R.id.llUserProfileLeft).setX(findViewById(R.id.llUserProfileLeft).getX());
            findViewById(R.id.llUserProfileTop).setVisibility(View.GONE);
            findViewById(R.id.llUserProfileRight).setVisibility(View.GONE);
            findViewById(R.id.linTotalPointYour).setVisibility(View.VISIBLE);
            findViewById(R.id.ivYourSaperator).setVisibility(View.VISIBLE);
            findViewById(R.id.llinTotalPointTheir).setVisibility(View.VISIBLE);
            findViewById(R.id.ivTheirSaperator).setVisibility(View.VISIBLE);


        } else {
            findViewById(R.id.linTotalPointYour).setVisibility(View.VISIBLE);
            findViewById(R.id.ivYourSaperator).setVisibility(View.VISIBLE);
            findViewById(R.id.llinTotalPointTheir).setVisibility(View.VISIBLE);
            findViewById(R.id.ivTheirSaperator).setVisibility(View.VISIBLE);

        }


    }


    /**
     * Maps a seat index to its hand: 1 left, 2 top, 3 right; any other index, 0 included, gives
     * the bottom hand.
     */
    ArrayList<MeldCardView> getPileForIndex(int i) {
        if (i == 2)
            return topHand;

        if (i == 3)
            return rightHand;

        if (i == 1)
            return leftHand;

        return bottomHand;
    }

    // Cards left in the stock once every player has been dealt
    public int getInitialStockSize() {
        // Each key appears twice (two decks) and each player is dealt gameState2 + 11 cards; e.g.
        // 54 keys, gameState2 = 0, 4 players gives 108 - 44 = 64 cards left.
        return MeldCardView.cardKeys.length * 2 - (gameState2 + 11) * playerCount;
    }

    void resetRound() {
        // Clears round state and meld totals, hides the deck views, replaces broke opponents, then
        // starts a new round after 2000 ms.
        players.clear();

        cardViews.clear();

        bottomMeld = 0;
        oppTotalPoints = 0;

        setMaxScoreLabel(bottomMeld, ((TextView) findViewById(R.id.tvMeldPointValueTheirTotal)));
        setMaxScoreLabel(oppTotalPoints, ((TextView) findViewById(R.id.tvMeldPointValueOppTotal)));

        ((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setText(GameUtils.formatAmount(bottomMeld, true) + "/");
        ((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setText(GameUtils.formatAmount(oppTotalPoints, true) + "/");

        findViewById(R.id.ivopendeck).setVisibility(View.INVISIBLE);
        deckCountText.setVisibility(View.INVISIBLE);
        if (selectedCard != null)
            selectedCard.setVisibility(View.GONE);

        deckBackground.setVisibility(View.GONE);


        // Replace opponents whose coins no longer cover the stake
        for (int i = 0; i < playerSeats.size(); i++) {
            if (i != 0) {

                int amount = (int) playerSeats.get(i).getCoins();
                if (startTime > amount) {
                    setupPlayer(i);
                }
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "StartNewGame: ------->" + amount);


            }
        }

        // The new round is only scheduled when a handler exists; otherwise no round starts.
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    startRound();
                }
            }, 2000);
    }

    /**
     * Sums the points of every pile in meldCards; tempBlnIsBoolean decides whether red-three piles
     * add or subtract. Each pile is read from index 0, so a pile with no cards throws.
     */
    public int calculateMeldPoints(ArrayList<CardPileView> meldCards, boolean tempBlnIsBoolean) {
        int mTempPoints = 0;
        for (int i = 0; i < meldCards.size(); i++) {
            int size = meldCards.get(i).getCards().size();
            // A pile is treated as red threes when its first card has that property; its value
            // scales with the pile size.
            if (meldCards.get(i).getCards().get(0).getProperty() == CardType.RedThree) {
                // Each red three is worth 100, or 200 when all four are held; e.g. four red threes
                // give 4 * 200 = 800, three give 300, negated when tempBlnIsBoolean is false.
                mTempPoints += size * (size == 4 ? 200 : 100) * (tempBlnIsBoolean ? 1 : -1);
            } else {
                // Piles of seven or more cards earn a bonus on top of their card points.
                if (meldCards.get(i).getCards().size() >= 7) {
                    // 500 when the first and last cards share a rank, otherwise 300, unless the
                    // wild rule below applies.
                    if (meldCards.get(i).getCards().get(0).getRank() == meldCards.get(i).getCards().get(size - 1).getRank()) {
                        mTempPoints += 500;
                    } else if (canMeldWild && meldCards.get(i).getCards().get(size - 1).getProperty() == CardType.WildCard) {
                        mTempPoints += 500;
                    } else {
                        mTempPoints += 300;
                    }
                }
                // Card points are added for every non-red-three pile, whatever its size.
                mTempPoints += sumPoints(meldCards.get(i).getCards());
            }
        }

        return mTempPoints;
    }

    /**
     * Charges every seat the startTime stake: each seat shows a floating "-amount" and
     * HomeScreen.pendingCoins is reduced once by startTime.
     */
    public void startRound() {
        players.clear();
        createCoinViews();
        playSound(SoundManager.coinSound);
        for (int i = 0; i < playerCount; i++) {

            refreshCoinViews(i);

            // Every seat from 0 to playerCount - 1 is shown the same deduction.
            showFloatingText("-" + GameUtils.formatCompact(startTime), startTime, i, true);

        }
        HomeScreen.pendingCoins = HomeScreen.pendingCoins - startTime;
        ((TextView)findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getCoins()));

    }

    public void showNotification(String string) {
        // A message is skipped only when the same text is already on screen; a new text or a
        // hidden banner restarts the animation.
        if (findViewById(R.id.frmNotification).getVisibility() == View.GONE ||
                !(string.equals(lastMessage))) {
            findViewById(R.id.frmNotification).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.notification)).setText(string);
            lastMessage = string;
            findViewById(R.id.frmNotification).startAnimation(notificationAnimation);
            // When the animation ends the banner is hidden, so the next call counts it as gone and
            // shows its text again.
            notificationAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.frmNotification).setVisibility(View.GONE);
                }
            });
        }
    }
    void updateGameModeText() {
        // Four players show "Speed" or "Team" depending on compactScore; any other count shows
        // "Solo".
        if (playerCount == 4) {

            if (compactScore)
                ((TextView) findViewById(R.id.tvGameModeValue)).setText("Speed");
            else
                ((TextView) findViewById(R.id.tvGameModeValue)).setText("Team");

        } else {
            ((TextView) findViewById(R.id.tvGameModeValue)).setText("Solo");
        }
    }
    /**
     * Lays selectedCards onto a new pile for the seat at position (0 bottom, 1 left, 2 top, 3
     * right) and removes them from that seat's hand. selectedCards must not be empty, because
     * element 0 is read.
     */
    public void moveToPile(int position, ArrayList<MeldCardView> selectedCards) {
        CardPileView addcardPileView;
        if (position == 0) {
            // Undo is disabled while the pile is built and shown again below unless
            // getExtraPoints() returns 3.
            undoButton.setEnabled(false);
            addcardPileView = addFrame(selectedCards, true);

            // meldState only moves from 0 to 1 here; a value of 2 is left as it is.
            if (addcardPileView.getExtraPoints() != 3 && meldState != 2)
                meldState = 1;
            if (addcardPileView.getExtraPoints() != 3)
                undoButton.setVisibility(View.VISIBLE);

            boolean ifExtra = false;
            for (int i = 0; i < selectedCards.size(); i++) {
                // When a selected card equals the last entry of meldedCards, the move is recorded
                // against meldedCards, which is then cleared.
                if (meldedCards.size() > 0 && selectedCards.get(i).equals(meldedCards.get(meldedCards.size() - 1)))
                    ifExtra = true;

                selectedCards.get(i).resetTint();
                addcardPileView.addCard(selectedCards.get(i));
                bottomHand.remove(selectedCards.get(i));
            }
            // The selection has been placed, so the pending list is emptied before the move is
            // recorded.
            pendingCards.clear();
            if (ifExtra) {
                canastaList.add(new CardMove(selectedCards, addcardPileView, meldedCards));
                meldedCards.clear();
            } else {
                // Red-three piles are not added to canastaList.
                if (selectedCards.get(0).getProperty() != CardType.RedThree)
                    canastaList.add(new CardMove(selectedCards, addcardPileView, bottomMelds));
            }

            // Rank 3 piles use the three-specific layout; all others are arranged normally.
            if (selectedCards.get(0).getRank() == 3) {
                addcardPileView.layoutTopCards(position, true, true);

            } else
                addcardPileView.arrangeTopCards(position);

        }
        else if (position == 1) {
            // Left and right piles are built with false and laid out with the bottom-style
            // arrangement; top and bottom piles use true.
            addcardPileView = addFrame(selectedCards, false);

            // The pile stays hidden until the branch below fills it and makes it visible again.
            addcardPileView.setVisibility(View.GONE);
            if (selectedCards.size() == 1 && selectedCards.get(0).getRank() == 3) {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    leftHand.remove(selectedCards.get(i));
                }
                addcardPileView.arrangeBottomCardsWith(position, true, true);
            } else {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    leftHand.remove(selectedCards.get(i));
                }
                if (selectedCards.get(0).getRank() == 3)
                    addcardPileView.arrangeBottomCardsWith(position, true, true);
                else
                    addcardPileView.arrangeBottomCards(position);
            }

        } else if (position == 2) {
            addcardPileView = addFrame(selectedCards, true);

            addcardPileView.setVisibility(View.GONE);
            if (selectedCards.size() == 1 && selectedCards.get(0).getRank() == 3) {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    topHand.remove(selectedCards.get(i));
                }
                addcardPileView.layoutTopCards(position, true, true);
            } else {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    topHand.remove(selectedCards.get(i));
                }
                if (selectedCards.get(0).getRank() == 3)
                    addcardPileView.layoutTopCards(position, true, true);
                else
                    addcardPileView.arrangeTopCards(position);
            }

        } else if (position == 3) {
            addcardPileView = addFrame(selectedCards, false);

            addcardPileView.setVisibility(View.GONE);
            if (selectedCards.size() == 1 && selectedCards.get(0).getRank() == 3) {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    rightHand.remove(selectedCards.get(i));
                }
                addcardPileView.arrangeBottomCardsWith(position, true, true);
            } else {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    rightHand.remove(selectedCards.get(i));
                }
                if (selectedCards.get(0).getRank() == 3)
                    addcardPileView.arrangeBottomCardsWith(position, true, true);
                else
                    addcardPileView.arrangeBottomCards(position);
            }

        }

    }

    /**
     * Views must be laid out and wired before the handler and seats are set up. The round starts
     * 1000 ms later, either right away or after a randomly chosen ad closes.
     */
    void startGame() {
        layoutViews();
        setupViews();
        initGameHandler();
        initPlayerSeats();

        boolean ads = new Random().nextBoolean();
        if (ads) {
            getAdHelper(this).
                    showAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdClosed(boolean adsWatched) {
                            super.onAdClosed(adsWatched);
                            // startRound is scheduled only if uiHandler exists; without it the
                            // round never begins.
                            if (uiHandler != null)
                                uiHandler.postDelayedOrQueue(() -> startRound(), 1000);
                        }
                    });
        } else {
            if (uiHandler != null)
                uiHandler.postDelayedOrQueue(() -> startRound(), 1000);
        }
    }


}
