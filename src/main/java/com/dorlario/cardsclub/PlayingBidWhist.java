/*
 * Runs a whole game on the main thread as a chain of delayed steps. startRound deals and calls
 * bidTurn, and placeBid loops back to bidTurn until bidding ends. Then takeKitty and nameTrump set
 * up the hand, playTurn, playCard and endTrick repeat until the hands are empty, and endRound
 * scores. Every step is posted on delayedRunner and checks it for null first, so exitToHome stops
 * the chain by clearing it. The user's choices arrive through the bid and trump panels and card
 * clicks instead of robot logic. Round fields such as dealer, bidder, highBid, trump, leader and
 * centerCards are reset by startRound, while totals and the two histories last until a finished
 * game is restarted through message 5.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import app.cache.HistoryCenterCards;
import app.cache.PlayerPanel;
import app.cache.ScorecardData;
import app.cache.ScorecardDoublePlay;
import app.cache.TrickCard;
import app.scorecard.SoloScorecardDialog;
import app.scorecard.TeamScorecardDialog;
import app.scorecard.TrickHistoryDialog;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import callback.AnimationCallback;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyImageView;
import utility.SoundManager;

/**
 * Bid Whist table. Four seats (bottom is the user, top is the partner) are dealt 12 cards each
 * from the 54-card deck, 6 go to the kitty. Each seat bids 3 to 7 books over six or passes (the
 * dealer must bid 3 when all pass); the winner takes the kitty, lays away six cards, names trump
 * (or no trump) and leads. Tricks follow suit; trump, led by the big and little joker, beats the
 * led suit. The kitty counts as one book for the bidder. GameType twentySixId plays each seat for
 * itself (the solo score card); any other plays the two partnerships (the team score card). The
 * first side to reach endPoints, or to fall to -endPoints, ends the game.
 */
public class PlayingBidWhist extends BaseGameActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity;
     * getInstance hands it to other classes.
     */
    static PlayingBidWhist instance;
    public int bottomSeat = 0, leftSeat = 1, topSeat = 2, rightSeat = 3;
    /** The user's seat; the score cards read the user's side through it. */
    public int userSeat = bottomSeat;
    /** The seat whose turn it is (bidding or playing). */
    int activeSeat;
    /** The four seats by index. The team score card reads them as players. */
    public final HashMap<Integer, PlayerPanel> playerHands = new HashMap<>();
    /**
     * The same map object as playerHands, under a second name.
     */
    public final HashMap<Integer, PlayerPanel> players = playerHands;
    /** One entry per round: the solo score card's pages. */
    public final ArrayList<ScorecardData> scoreHistory = new ArrayList<>();
    /** One entry per round: the team score card's pages, with the bid, bidder and trump. */
    public final ArrayList<ScorecardDoublePlay> bidHistory = new ArrayList<>();
    /** The tricks of this round, for the trick history. */
    final ArrayList<HistoryCenterCards> trickHistory = new ArrayList<>();
    /**
     * Handles message 3 (leave), 5 (deal the next round) and 14 (leave with low coins).
     */
    public ActivityHandler messageHandler;
    /**
     * Runs every delayed game step. exitToHome sets it to null, and each step checks for that
     * first, so nothing queued acts after leaving.
     */
    public ActivityHandler delayedRunner;

    /**
     * The game ends when any seat's total reaches 7 or drops to -7.
     */
    static final int endPoints = 7;
    static final int minBid = 3, maxBid = 7;
    /**
     * trumpCodes, trumpNames and trumpImages share indices. No trump ("n") is last and has no
     * image, so trumpImages is read only for the four suits.
     */
    final String[] trumpCodes = {"k", "l", "f", "c", "n"};
    final String[] trumpNames = {"Spades", "Hearts", "Clubs", "Diamonds", "No Trump"};
    final int[] trumpImages = {R.drawable.spade, R.drawable.heart, R.drawable.club, R.drawable.diamond};

    long betAmount;
    int gameType;
    boolean soloGame;
    int cardWidth, cardHeight, smallCardWidth, smallCardHeight;
    /**
     * dealer starts at rightSeat because startRound advances it before dealing, so the bottom seat
     * deals the first round: (3 + 1) % 4 = 0. bidder stays -1 until a bid is placed.
     */
    int dealer = rightSeat, bidder, highBid, bidsMade, roundNo;
    String trump = "n";
    final ArrayList<String> kitty = new ArrayList<>();
    /**
     * Cards on the table, keyed by seat in play order; the LinkedHashMap keeps that order for
     * trickWinner and the trick history.
     */
    final Map<Integer, TrickCard> centerCards = new LinkedHashMap<>();
    int leader;
    /**
     * Each seat's running score. In the team game both partners get the same points each round, so
     * their totals stay equal.
     */
    int[] totals = new int[4];
    /**
     * userTurn is true only while the user must play a card. gameOver makes message 5 reset the
     * game before dealing.
     */
    boolean userTurn, gameOver;
    public long lastClickTime = 0L;
    final Random random = new Random();

    public static PlayingBidWhist getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restartIfNeeded returns true, nothing is set up and instance stays unset.
        if (restartIfNeeded()) return;
        setContentView(R.layout.activity_bid_whist);
        instance = this;
        betAmount = getIntent().getLongExtra("betValue", 0);
        // A missing GameType extra gives the solo game.
        gameType = getIntent().getIntExtra("GameType", IdRanges.twentySixId);
        soloGame = gameType == IdRanges.twentySixId;
        cardWidth = scale(58);
        // Cards keep a width-to-height ratio of 0.774. If scale returned 58 unchanged, the height
        // would be (int) (58 / 0.774) = 74.
        cardHeight = (int) (cardWidth / 0.774f);
        smallCardWidth = scale(22);
        smallCardHeight = (int) (smallCardWidth / 0.774f);
        delayedRunner = new ActivityHandler(this, "PlayingBidWhist");
        initHandler();
        createPlayers();
        setTableBackground();
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.linScore).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        // initHandler and createPlayers must come first, because startRound reads both the runner
        // and the seat panels.
        startRound();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the user's chips on return. The size check skips this when onCreate returned
        // before the panels were made.
        if (playerHands.size() > 0) playerHands.get(bottomSeat).setTime(GamePreferences.getChips());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delayedRunner != null) delayedRunner.removeCallbacksAndMessages(null);
        // Clears the static reference only if no newer table has replaced it.
        if (instance == this) instance = null;
    }

    private void initHandler() {
        messageHandler = new ActivityHandler(this, "PlayingBidWhistHandler") {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        exitToHome(false);
                        break;
                    case 5:
                        // After a game's end, the next deal starts a fresh game: totals, both
                        // score histories and the round count go back to zero.
                        if (gameOver) {
                            gameOver = false;
                            totals = new int[4];
                            scoreHistory.clear();
                            bidHistory.clear();
                            roundNo = 0;
                        }
                        startRound();
                        break;
                    case 14:
                        exitToHome(true);
                        break;
                }
            }
        };
    }

    /** Leaves for HomeScreen; the user's coins are already stored through the bottom seat. */
    private void exitToHome(boolean lowCoins) {
        if (delayedRunner != null) {
            delayedRunner.removeCallbacksAndMessages(null);
            // Nulling the runner is what halts the round, since every delayed step returns when it
            // finds it null.
            delayedRunner = null;
        }
        GamePreferences.setChips(GamePreferences.getChips());
        // Sets one of HomeScreen's static flags: the reward flag when leaving for low coins, the
        // win-loss flag otherwise.
        if (lowCoins) HomeScreen.showRewardOnResume = true;
        else HomeScreen.showWinLossOnResume = true;
        Intent intent = new Intent(this, HomeScreen.class);
        // CLEAR_TOP returns to an existing HomeScreen and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    private void createPlayers() {
        String[] names = {"Bottom", "Left", "Top", "Right"};
        ArrayList<Integer> bots = new ArrayList<>();
        // A shuffled list of picture indices gives the three opponents distinct pictures. It needs
        // at least four entries, since seats 1 to 3 read bots.get(seat).
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) bots.add(i);
        Collections.shuffle(bots);
        for (int seat = 0; seat < 4; seat++) {
            String n = names[seat];
            PlayerPanel panel = new PlayerPanel(this, seat, (MyImageView) findViewById(viewId("ivUser" + n + "Pic")),
                    (LinearLayout) findViewById(viewId("lin" + n + "Cards")), (TextView) findViewById(viewId("tvUser" + n + "CoinsValue")),
                    (TextView) findViewById(viewId("tvnm" + n + "User")), (FrameLayout) findViewById(viewId("frm" + n + "Turn")),
                    (FrameLayout) findViewById(viewId("frm" + n + "Focus")), (TextView) findViewById(viewId("tv" + n + "Tricks")),
                    (TextView) findViewById(viewId("tv" + n + "Score")));
            playerHands.put(seat, panel);
            if (seat == bottomSeat) {
                panel.setText(GamePreferences.getPlayerName());
                panel.setImage(GamePreferences.getProfilePicture());
                panel.setTime(GamePreferences.getChips());
            } else {
                // The name index wraps with a modulo, so names repeat when playerNames is shorter
                // than cardImageIds.
                panel.setText(GameUtils.playerNames[bots.get(seat) % GameUtils.playerNames.length]);
                panel.setImageResId(GameUtils.cardImageIds[bots.get(seat)]);
                // An opponent starts with 25 to 49 times the bet.
                panel.setTime((random.nextInt(25) + 25) * betAmount);
            }
        }
    }

    private int viewId(String name) {
        // Views are looked up by built names such as "ivUserLeftPic", so the layout must define
        // one id per seat for each name pattern.
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private void setTableBackground() {
        ImageView background = findViewById(R.id.bg_playing);
        // A colour setting that matches none of the four modes leaves the background as the layout
        // set it.
        if (GamePreferences.getTColor() == GameUtils.selectedMode) {
            background.setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getTColor() == GameUtils.modeNone) {
            background.setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getTColor() == GameUtils.modeThree) {
            background.setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
            background.setImageResource(R.drawable.bg_playing_blue);
        }
    }

    // ------------------------------------------------------------------ the deal and the bidding

    private void startRound() {
        // Nothing is dealt once exitToHome has cleared the runner.
        if (delayedRunner == null) return;
        roundNo++;
        dealer = (dealer + 1) % 4;
        trump = "n";
        // Stored as no trump until the bidder names one.
        GamePreferences.setBTrump(trump);
        highBid = 0;
        bidsMade = 0;
        bidder = -1;
        centerCards.clear();
        trickHistory.clear();
        ((FrameLayout) findViewById(R.id.frmCenter)).removeAllViews();
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);
        findViewById(R.id.des_noTrump).setVisibility(View.GONE);
        // Needs at least 54 card codes: 48 are dealt and the codes at positions 48 to 53 form the
        // kitty.
        ArrayList<String> deck = new ArrayList<>(Arrays.asList(TrickCard.cardCodes));
        Collections.shuffle(deck, random);
        for (int seat = 0; seat < 4; seat++) {
            PlayerPanel panel = playerHands.get(seat);
            panel.reset();
            panel.setCount(0);
            panel.setScore(totals[seat]);
            ((TextView) findViewById(bidLabelId(seat))).setText("-");
        }
        // Twelve cards to each seat, starting left of the dealer; the last six are the kitty.
        for (int i = 0; i < 48; i++) {
            // With the bottom seat dealing, card 0 goes to seat 1, card 1 to seat 2 and card 47 to
            // seat 0, so each seat gets 12.
            int seat = (dealer + 1 + i) % 4;
            playerHands.get(seat).addCard(newCard(deck.get(i), seat));
        }
        kitty.clear();
        kitty.addAll(deck.subList(48, 54));
        for (int seat = 0; seat < 4; seat++) {
            // Sorted before layout, so each hand shows in TrickCard's natural order.
            Collections.sort(playerHands.get(seat).getCards());
            animateCardsToSeat(seat);
        }
        playSound(SoundManager.buttonClickSound);
        // The seat after the dealer bids first, which makes the dealer the fourth and last to bid.
        activeSeat = (dealer + 1) % 4;
        delayedRunner.postDelayedOrQueue(this::bidTurn, 600);
    }

    /** A card view for a seat's hand: the user's full size and face up, the others small and face down. */
    private TrickCard newCard(String code, int seat) {
        TrickCard card = new TrickCard(this);
        if (seat == bottomSeat) {
            card.setCard(code, cardHeight, cardWidth);
            // Only the user's cards listen for clicks; onClick accepts them while userTurn is set.
            card.setOnClickListener(this);
        } else {
            card.setCard(code, smallCardHeight, smallCardWidth);
            card.showBack();
        }
        return card;
    }

    private int bidLabelId(int seat) {
        return seat == bottomSeat ? R.id.bidBottomUser : seat == leftSeat ? R.id.bidLeftUser : seat == topSeat ? R.id.bidTopUser : R.id.bidRightUser;
    }

    /** The seat at activeSeat bids; the user through the bid panel, the others at once. */
    private void bidTurn() {
        if (delayedRunner == null) return;
        showTurn(activeSeat);
        if (activeSeat == bottomSeat) {
            showBidPanel();
        } else {
            // A robot bids at once; the delay comes from the steps placeBid posts.
            placeBid(activeSeat, robotBid(playerHands.get(activeSeat).getCards()));
        }
    }

    private void showBidPanel() {
        LinearLayout panel = findViewById(R.id.linBidPanel);
        panel.removeAllViews();
        // The dealer is forced only when no bid stands, and then Pass is left off.
        boolean mustBid = activeSeat == dealer && highBid == 0;
        showMessage(mustBid ? "All passed: the dealer must bid" : "Your bid (books over six)");
        if (!mustBid) panel.addView(panelButton("Pass", v -> userBid(0)));
        // Only bids above the high bid are offered: with 5 standing, the buttons are Pass, 6 and
        // 7.
        for (int b = Math.max(minBid, highBid + 1); b <= maxBid; b++) {
            final int bid = b;
            panel.addView(panelButton(String.valueOf(b), v -> userBid(bid)));
        }
        panel.setVisibility(View.VISIBLE);
    }

    private Button panelButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = scale(3);
        button.setLayoutParams(params);
        return button;
    }

    private void userBid(int bid) {
        findViewById(R.id.linBidPanel).setVisibility(View.GONE);
        hideMessage();
        playSound(SoundManager.buttonClickSound);
        placeBid(bottomSeat, bid);
    }

    /** Records a bid (0 is a pass), shows it through TurnRunnable and moves to the next seat. */
    private void placeBid(int seat, int bid) {
        if (delayedRunner == null) return;
        // The dealer's pass with no bid standing becomes the minimum bid, so some seat always
        // holds the bid when takeKitty runs.
        if (seat == dealer && highBid == 0 && bid == 0) bid = minBid;
        // A bid that does not beat the standing one is treated as a pass.
        if (bid != 0 && bid <= highBid) bid = 0;
        playerHands.get(seat).setBid(bid);
        if (bid > 0) {
            highBid = bid;
            bidder = seat;
        }
        bidsMade++;
        // The next seat's hand is laid out and the bid shown once the seat's turn animation ends.
        activeSeat = (seat + 1) % 4;
        delayedRunner.postDelayedOrQueue(new TurnRunnable(this, seat), 100);
        // Bidding ends once all four seats have spoken, or as soon as someone bids 7, which
        // nothing can beat.
        if (bidsMade < 4 && highBid < maxBid) {
            delayedRunner.postDelayedOrQueue(this::bidTurn, 900);
        } else {
            delayedRunner.postDelayedOrQueue(this::takeKitty, 900);
        }
    }

    /**
     * Books a hand is likely to take: jokers and aces, kings with a guard, and the length of the
     * longest suit past four; the bid is that count less two, when it beats the high bid.
     */
    static int robotBid(ArrayList<TrickCard> hand, int highBid) {
        int books = 0, longest = 0;
        for (String suit : new String[]{"k", "l", "f", "c"}) {
            int length = 0;
            for (TrickCard c : hand) if (c.getSuit().equals(suit)) length++;
            longest = Math.max(longest, length);
            for (TrickCard c : hand) {
                if (c.getSuit().equals(suit) && (c.getRank() == 14 || (c.getRank() == 13 && length >= 2))) books++;
            }
        }
        for (TrickCard c : hand) if (c.getSuit().equals("j")) books++;
        books += Math.max(0, longest - 4);
        // The partner and the kitty are counted on for about four books of the six-book base.
        int bid = Math.min(maxBid, books - 2);
        return bid >= minBid && bid > highBid ? bid : 0;
    }

    private int robotBid(ArrayList<TrickCard> hand) {
        return robotBid(hand, highBid);
    }

    /** The bidder takes the kitty, lays away six cards and names trump. */
    private void takeKitty() {
        if (delayedRunner == null) return;
        // bidder is always set by now, thanks to the dealer's forced bid. The six kitty cards join
        // the hand, face up for the user and face down for a robot.
        PlayerPanel panel = playerHands.get(bidder);
        for (String code : kitty) panel.addCard(newCard(code, bidder));
        showMessage(panel.getText() + " wins the bid with " + highBid);
        if (bidder == bottomSeat) {
            showTrumpPanel();
        } else {
            nameTrump(robotTrump(panel.getCards()));
        }
    }

    private void showTrumpPanel() {
        LinearLayout panel = findViewById(R.id.linTrumpPanel);
        panel.removeAllViews();
        for (int i = 0; i < trumpCodes.length; i++) {
            final String code = trumpCodes[i];
            panel.addView(panelButton(trumpNames[i], v -> {
                findViewById(R.id.linTrumpPanel).setVisibility(View.GONE);
                playSound(SoundManager.buttonClickSound);
                nameTrump(code);
            }));
        }
        panel.setVisibility(View.VISIBLE);
        // The user's hand, now holding the kitty, is sorted and laid out again while the trump
        // choice waits.
        Collections.sort(playerHands.get(bottomSeat).getCards());
        animateCardsToSeat(bottomSeat);
    }

    /** The longest suit, the higher cards breaking a tie. */
    static String robotTrump(ArrayList<TrickCard> hand) {
        String best = "k";
        int bestWeight = -1;
        for (String suit : new String[]{"k", "l", "f", "c"}) {
            int weight = 0;
            // Each card weighs 100 plus its rank, so length counts first: five spades ranked 2 to
            // 6 weigh 520 and beat four hearts ranked 14, 13, 12 and 11 at 450. Jokers count for
            // no suit, and on an exact tie the earlier suit in k, l, f, c order stays.
            for (TrickCard c : hand) if (c.getSuit().equals(suit)) weight += 100 + c.getRank();
            if (weight > bestWeight) {
                bestWeight = weight;
                best = suit;
            }
        }
        return best;
    }

    private void nameTrump(String code) {
        trump = code;
        GamePreferences.setBTrump(code);
        int index = Arrays.asList(trumpCodes).indexOf(code);
        if (code.equals("n")) {
            ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);
            findViewById(R.id.des_noTrump).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(R.id.des_Trump)).setImageResource(trumpImages[index]);
            findViewById(R.id.des_noTrump).setVisibility(View.GONE);
        }
        showMessage(playerHands.get(bidder).getText() + ": " + highBid + " " + trumpNames[index]);
        // The six weakest cards are laid away; they count as the bidder's first book.
        ArrayList<TrickCard> hand = playerHands.get(bidder).getCards();
        // strength is read after trump is set. Trump cards, and in a suit game the jokers, are
        // kept; in no trump the jokers weigh 1 and are laid away first.
        for (int i = 0; i < 6; i++) {
            TrickCard weakest = null;
            for (TrickCard c : hand) {
                if (weakest == null || strength(c) < strength(weakest)) weakest = c;
            }
            hand.remove(weakest);
            removeFromParent(weakest);
        }
        Collections.sort(hand);
        // Every seat is laid out again after the bidder's hand shrank back to 12.
        for (int seat = 0; seat < 4; seat++) animateCardsToSeat(seat);
        // The bidder leads the first trick.
        leader = bidder;
        delayedRunner.postDelayedOrQueue(() -> {
            hideMessage();
            playTurn(leader);
        }, 1200);
    }

    // ------------------------------------------------------------------ the tricks

    /** A card's suit for following: in a trump game the jokers are trump. */
    String playSuit(TrickCard card) {
        // In no trump a joker keeps suit "j", which no other card shares.
        return card.getSuit().equals("j") && !trump.equals("n") ? trump : card.getSuit();
    }

    /** Rank of a card in the trick led with ledSuit: jokers over trump over the led suit. */
    int trickPower(TrickCard card, String ledSuit) {
        // In a suit game a joker beats every trump, since 200 exceeds 100 plus any rank. In no
        // trump it scores 0.
        if (card.getSuit().equals("j")) return trump.equals("n") ? 0 : 200 + card.getRank();
        if (card.getSuit().equals(trump)) return 100 + card.getRank();
        // Off-suit, non-trump cards score 0 and cannot win.
        return playSuit(card).equals(ledSuit) ? card.getRank() : 0;
    }

    /** Worth of a card in hand, for laying away and for throwing low. */
    int strength(TrickCard card) {
        // Example with spades trump: the ace of spades is worth 114 and the ace of hearts 14. A
        // joker in no trump is worth 1, below every ranked card.
        if (card.getSuit().equals("j")) return trump.equals("n") ? 1 : 200 + card.getRank();
        return (card.getSuit().equals(trump) ? 100 : 0) + card.getRank();
    }

    ArrayList<TrickCard> legalCards(int seat) {
        ArrayList<TrickCard> hand = playerHands.get(seat).getCards();
        // The leader may play anything. The result is always a new list, so callers can change it
        // without touching the hand.
        if (centerCards.isEmpty()) return new ArrayList<>(hand);
        String led = playSuit(centerCards.get(leader));
        ArrayList<TrickCard> follow = new ArrayList<>();
        for (TrickCard c : hand) if (playSuit(c).equals(led)) follow.add(c);
        // A seat void in the led suit may play any card.
        return follow.isEmpty() ? new ArrayList<>(hand) : follow;
    }

    int trickWinner() {
        String led = playSuit(centerCards.get(leader));
        int winner = leader;
        for (Map.Entry<Integer, TrickCard> e : centerCards.entrySet()) {
            // Only a strictly higher power takes over, so between equal powers the earlier card
            // keeps the trick.
            if (trickPower(e.getValue(), led) > trickPower(centerCards.get(winner), led)) winner = e.getKey();
        }
        return winner;
    }

    /** Leads its best card; follows with the cheapest winner unless the partner holds the trick. */
    TrickCard robotCard(int seat) {
        // Needs a non-empty hand, as legal.get(0) is read.
        ArrayList<TrickCard> legal = legalCards(seat);
        TrickCard low = legal.get(0), high = legal.get(0);
        for (TrickCard c : legal) {
            if (strength(c) < strength(low)) low = c;
            if (strength(c) > strength(high)) high = c;
        }
        if (centerCards.isEmpty()) return high;
        int winning = trickWinner();
        // In the team game, when the partner across the table is winning, the robot throws its
        // lowest card.
        if (!soloGame && winning == (seat + 2) % 4) return low;
        String led = playSuit(centerCards.get(leader));
        TrickCard cheapestWinner = null;
        for (TrickCard c : legal) {
            if (trickPower(c, led) > trickPower(centerCards.get(winning), led)
                    && (cheapestWinner == null || trickPower(c, led) < trickPower(cheapestWinner, led))) cheapestWinner = c;
        }
        // Example with spades trump and hearts led to a winning king (13): a seat void in hearts
        // that holds the 3 and 9 of spades ruffs with the 3, at power 103, and keeps the 9.
        return cheapestWinner != null ? cheapestWinner : low;
    }

    private void playTurn(int seat) {
        if (delayedRunner == null) return;
        showTurn(seat);
        if (seat == bottomSeat) {
            // The user's turn waits for a tap on a legal card, handled in onClick.
            userTurn = true;
        } else {
            delayedRunner.postDelayedOrQueue(() -> playCard(seat, robotCard(seat)), 700);
        }
    }

    private void playCard(int seat, TrickCard handCard) {
        if (delayedRunner == null) return;
        // The hand card is dropped and a fresh full-size, face-up view goes to the centre, so a
        // robot's small back-facing card is never shown there.
        playerHands.get(seat).getCards().remove(handCard);
        removeFromParent(handCard);
        // The played card is shown face up at full size in the seat's place at the centre.
        TrickCard card = new TrickCard(this);
        card.setCard(handCard.getCardCode(), cardHeight, cardWidth);
        int gravity = seat == bottomSeat ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : seat == leftSeat ? Gravity.LEFT | Gravity.CENTER_VERTICAL
                : seat == topSeat ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ((FrameLayout) findViewById(R.id.frmCenter)).addView(card, new FrameLayout.LayoutParams(cardWidth, cardHeight, gravity));
        // The first card of a trick fixes the leader, whose card sets the led suit.
        if (centerCards.isEmpty()) leader = seat;
        centerCards.put(seat, card);
        playSound(SoundManager.buttonClickSound);
        animateCardsToSeat(seat);
        if (centerCards.size() < 4) {
            playTurn((seat + 1) % 4);
        } else {
            // The full trick stays on view for a second before it is scored.
            delayedRunner.postDelayedOrQueue(this::endTrick, 1000);
        }
    }

    private void endTrick() {
        if (delayedRunner == null) return;
        int winner = trickWinner();
        PlayerPanel panel = playerHands.get(winner);
        panel.setTricks(panel.getTricks() + 1);
        panel.setCount(panel.getTricks());
        HistoryCenterCards trick = new HistoryCenterCards();
        trick.setFirstTurn(leader);
        // The centre map is copied because it is cleared just below.
        trick.setCenterCards(new LinkedHashMap<>(centerCards));
        trick.setWinnerSeatIndex(winner);
        for (int seat = 0; seat < 4; seat++) trick.setHand(seat, playerHands.get(seat).getTricks());
        trickHistory.add(trick);
        ((FrameLayout) findViewById(R.id.frmCenter)).removeAllViews();
        centerCards.clear();
        leader = winner;
        // Every hand holds 12 cards after the lay-away, so all empty together and checking the
        // user's hand is enough.
        if (playerHands.get(bottomSeat).getCards().isEmpty()) {
            endRound();
        } else {
            playTurn(winner);
        }
    }

    // ------------------------------------------------------------------ the round's end

    /** Books the bidder's side took, the laid-away kitty counting as one. */
    int sideBooks(int seat) {
        int books = playerHands.get(seat).getTricks() + (soloGame ? 0 : playerHands.get((seat + 2) % 4).getTricks());
        // Example, team game: bidder seat 1 took 4 tricks and seat 3 took 3, so that side has 4 +
        // 3 + 1 = 8 books.
        return books + (seat == bidder || (!soloGame && seat == (bidder + 2) % 4) ? 1 : 0);
    }

    /**
     * Points of a side for the round: the bidder's side makes its bid by taking six books more
     * than it bid (three more when each seat plays alone) and scores the books past that base, or
     * loses the bid; the other side scores nothing.
     */
    int roundPoints(int seat) {
        boolean biddingSide = seat == bidder || (!soloGame && seat == (bidder + 2) % 4);
        if (!biddingSide) return 0;
        int base = soloGame ? 3 : 6;
        int books = sideBooks(seat);
        // Team game, bid 4, 11 books: 11 >= 6 + 4 gives 11 - 6 = 5 points, and 9 books lose 4.
        // Solo, bid 4, 8 books: 8 >= 3 + 4 gives 5.
        return books >= base + highBid ? books - base : -highBid;
    }

    private void endRound() {
        int[] points = new int[4];
        for (int seat = 0; seat < 4; seat++) {
            points[seat] = roundPoints(seat);
            totals[seat] += points[seat];
            playerHands.get(seat).setPoints(totals[seat]);
            playerHands.get(seat).setScore(totals[seat]);
        }
        ScorecardData solo = new ScorecardData();
        solo.setRoundNo(roundNo);
        solo.setNote(trump);
        ScorecardDoublePlay team = new ScorecardDoublePlay();
        team.setRoundNo(roundNo);
        team.setLeadPlayer(bidder);
        // Sides are numbered by seat % 2: side 0 is bottom and top, side 1 is left and right.
        team.setBids(bidder % 2, highBid);
        team.setRoundTitle(trumpNames[Arrays.asList(trumpCodes).indexOf(trump)]);
        team.setRoundMessage(trump);
        for (int seat = 0; seat < 4; seat++) {
            solo.setBid(seat, playerHands.get(seat).getBid());
            solo.setTricksMade(seat, playerHands.get(seat).getTricks());
            solo.setRoundPoints(seat, points[seat]);
            solo.setTotalScore(seat, totals[seat]);
            team.setHand(seat, playerHands.get(seat).getTricks());
        }
        for (int side = 0; side < 2; side++) {
            // The bidding side is counted through the bidder, kitty book included. The other side
            // is counted from its seat 0 or 1, with no kitty book.
            team.setTricksMade(side, sideBooks(side == bidder % 2 ? bidder : side));
            // Partners score alike, so a side's points are those of either of its seats.
            team.setRoundPoints(side, points[side]);
            team.setScore(side, totals[side]);
        }
        scoreHistory.add(solo);
        bidHistory.add(team);
        boolean[] winners = winners();
        // No winner yet: the score card for the round opens and the game goes on.
        if (winners == null) {
            showScoreCard(false, null);
        } else {
            gameOver = true;
            payPot(winners);
        }
    }

    /** The winning seats once a side has reached endPoints or -endPoints, else null. */
    boolean[] winners() {
        // In the team game both partners carry their side's total.
        int[] sides = totals;
        boolean over = false;
        int best = Integer.MIN_VALUE;
        for (int seat = 0; seat < 4; seat++) {
            if (Math.abs(sides[seat]) >= endPoints) over = true;
            best = Math.max(best, sides[seat]);
        }
        if (!over) return null;
        boolean[] won = new boolean[4];
        // Example: totals 8, 0, 8, 0 end the game with seats 0 and 2 winning. Totals -7, 0, -7, 0
        // also end it, and seats 1 and 3 win with 0. Every seat on the best total wins.
        for (int seat = 0; seat < 4; seat++) won[seat] = sides[seat] == best;
        return won;
    }

    /** Each winner takes the bet from the table, each loser pays it; the last flight ends it. */
    private void payPot(boolean[] winners) {
        // Kept until onFlightDone, which reads it once the coins have flown.
        pendingWinners = winners;
        for (int seat = 0; seat < 4; seat++) {
            ImageView coin = new ImageView(this);
            coin.setImageResource(R.drawable.coin_img);
            coin.setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(coin, new FrameLayout.LayoutParams(scale(30), scale(30)));
            int[] location = new int[2];
            // Each coin starts from its seat's avatar position in the window; seat == 3 flags the
            // last coin the loop starts.
            findViewById(viewId("ivUser" + new String[]{"Bottom", "Left", "Top", "Right"}[seat] + "Pic")).getLocationInWindow(location);
            coin.post(new CardFlyAnimation(this, coin, location[0] + scale(28), winners[seat], location[1], seat, betAmount, seat == 3));
        }
    }

    boolean[] pendingWinners;

    /** The coin flights of the game's end are over: the final score card. */
    void onFlightDone() {
        // Clearing pendingWinners makes this run once per game end, and a finishing activity shows
        // no dialog.
        if (pendingWinners != null && !isFinishing()) {
            // The coin sound plays only when the user's seat is among the winners.
            playSound(pendingWinners[bottomSeat] ? SoundManager.coinSound : SoundManager.buttonClickSound);
            showScoreCard(false, pendingWinners);
            pendingWinners = null;
        }
    }

    private void showScoreCard(boolean viewOnly, boolean[] winners) {
        if (soloGame) {
            new SoloScorecardDialog(this, winners, viewOnly, betAmount, endPoints, scoreHistory).setCloseCallback(null);
        } else {
            // The team dialog takes two sides: side 0 from the bottom seat and side 1 from the
            // left seat, whose partners share their results.
            boolean[] teams = winners == null ? null : new boolean[]{winners[bottomSeat], winners[leftSeat]};
            new TeamScorecardDialog(this, teams, viewOnly, betAmount, endPoints, bidHistory).setOnCloseListener(null);
        }
    }

    // ------------------------------------------------------------------ what the part's classes call

    /** Lays out a seat's hand: the user's face up, the others face down and small. */
    void animateCardsToSeat(int seat) {
        PlayerPanel panel = playerHands.get(seat);
        LinearLayout container = panel.getContainer();
        container.removeAllViews();
        boolean user = seat == bottomSeat;
        for (int i = 0; i < panel.getCards().size(); i++) {
            TrickCard card = panel.getCards().get(i);
            // A view can belong to one parent only, so each card is detached before it is added
            // again.
            removeFromParent(card);
            LinearLayout.LayoutParams params = user ? new LinearLayout.LayoutParams(cardWidth, cardHeight)
                    : new LinearLayout.LayoutParams(smallCardWidth, smallCardHeight);
            if (i > 0) {
                // The user's cards overlap by a third of their width, the others by two thirds.
                // The container's orientation decides whether that is a left or a top margin.
                int overlap = user ? -cardWidth / 3 : -smallCardWidth * 2 / 3;
                if (container.getOrientation() == LinearLayout.HORIZONTAL) params.leftMargin = overlap;
                else params.topMargin = overlap;
            }
            container.addView(card, params);
        }
    }

    /** Turns the seat's avatar once around, then tells the callback. */
    void animateCardRotation(int seat, final AnimationCallback callback) {
        View avatar = playerHands.get(seat).getCardImage();
        // A full turn about the vertical axis in 400 ms. The callback runs when it ends and may be
        // null.
        ObjectAnimator turn = ObjectAnimator.ofFloat(avatar, View.ROTATION_Y, 0f, 360f);
        turn.setDuration(400);
        turn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) callback.onAnimationEnd();
            }
        });
        turn.start();
    }

    private void showTurn(int seat) {
        // Also moves activeSeat; only this seat's turn marker stays visible.
        activeSeat = seat;
        String[] names = {"Bottom", "Left", "Top", "Right"};
        for (int s = 0; s < 4; s++) {
            findViewById(viewId("frm" + names[s] + "Turn")).setVisibility(s == seat ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showMessage(String text) {
        TextView message = findViewById(R.id.tvMessage);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    private void hideMessage() {
        findViewById(R.id.tvMessage).setVisibility(View.GONE);
    }

    private static void removeFromParent(View view) {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TrickCard) {
            TrickCard card = (TrickCard) view;
            // Card taps skip the click delay and count only on the user's turn and for a legal
            // card. userTurn is cleared first, so a second tap cannot play another card.
            if (userTurn && legalCards(bottomSeat).contains(card)) {
                userTurn = false;
                playCard(bottomSeat, card);
            }
            return;
        }
        // Buttons other than cards accept one click per second.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);
        if (view.getId() == R.id.btn_menu) {
            showTableMenu();
        } else if (view.getId() == R.id.linScore) {
            if (scoreHistory.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
            } else {
                showScoreCard(true, null);
            }
        } else if (view.getId() == R.id.btnHistory) {
            if (trickHistory.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No trick played yet.", Toast.LENGTH_SHORT).show();
            } else {
                new TrickHistoryDialog(this, trickHistory).setOnDismissListener((GameEventCallbacks) null);
            }
        }
    }

    private void showTableMenu() {
        TableMenuDialog menu = new TableMenuDialog(this).setCloseAction(null).setTableChangeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                setTableBackground();
            }
        }).setHelpAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                new HelpDialog(PlayingBidWhist.this, GameUtils.bidWhistKey, false).setCloseListener(null);
            }
        }).setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                new MessagePopup(PlayingBidWhist.this).setTitle("alert").setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setOkButton("keep playing", null)
                        .setCancelButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                exitToHome(false);
                            }
                        });
            }
        });
        // The game's pace reads no speed setting, so the menu offers none.
        menu.findViewById(R.id.linspeed).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back opens the table menu, whose leave action asks before exiting.
        showTableMenu();
    }
}
