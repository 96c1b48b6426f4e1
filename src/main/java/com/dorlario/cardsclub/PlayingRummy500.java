/*
 * Runs one Rummy 500 table as an Android activity. After layout it clears the table, shuffles the
 * stock into stackCards and builds a meld area for each seat. DealCallback then moves card codes
 * into the per-seat lists, and turns travel as 111 messages through the static gameHandler. On the
 * user's turn, touch and click listeners draw from the stock or take from the discard pile, select
 * cards, meld or lay off, and discard, which passes the turn on. An empty hand calls endRound,
 * which scores from the melds minus the cards still held, adds the result to roundResults, pays
 * chips and shows the score board. State is shared through public fields and the static instance,
 * which is set in onCreate and cleared in closeGame.
 */
package com.dorlario.cardsclub;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import animation.AnimationCallback;
import app.dradefen.FreeJokerDialog;
import app.game.cards.CardArranger;
import app.game.cards.CardCounter;
import app.game.cards.RearrangeAnimator;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import game.EmptyPileState;
import game.GameManager;
import game.GamblitOption;
import game.GameState;
import game.GameVariant;
import game.Meld;
import game.Meld2;
import game.MeldArea;
import game.MeldBoard;
import game.MeldCardView;
import game.MeldOfCards;
import game.NotificationBanner;
import game.ScoreCard;
import game.scoreboard.ScoreboardDialog;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;

/**
 * The Rummy 500 table. It deals, keeps the order of turns and ends the rounds; the melds
 * (game.Meld, MeldOfCards, Meld2), the robots (game.RobotPlayer), the card layouts (CardArranger,
 * RearrangeAnimator, CardCounter) and the score board do the rest. Seats: 0 the user at the bottom,
 * 1 left, 2 top, 3 right; two players sit at 0 and 2, three at 0, 1 and 3. GameMessageHandler
 * gets the turn (111 with the seat as "si"), next round (112), next game or end (113) and leave
 * (114) messages.
 */
public class PlayingRummy500 extends BaseGameActivity implements View.OnClickListener {

    /**
     * Set only once setup runs in onCreate and cleared in closeGame, so getInstance can return
     * null before then, after closing, or when shouldSkipSetup stopped setup.
     */
    static PlayingRummy500 instance;
    /** The scale of the cards on the discard pile. */
    public static float baseCardScale = 0.8f;
    /**
     * Static and built in onCreate; onPause and onResume pause and resume it, and closeGame drops
     * its queued messages.
     */
    public static ActivityHandler gameHandler;

    /**
     * seatCards maps seats to these lists: 0 to handCards, 1 to leftCards, 2 to topCards and 3 to
     * discardPile2.
     */
    public ArrayList<MeldCardView> handCards = new ArrayList<>();
    public ArrayList<MeldCardView> leftCards = new ArrayList<>();
    public ArrayList<MeldCardView> topCards = new ArrayList<>();
    public ArrayList<MeldCardView> discardPile2 = new ArrayList<>();
    /**
     * The discard pile, bottom first: discards are appended and pickups take a tapped card and
     * everything after it, so the last element is the top.
     */
    public ArrayList<MeldCardView> discardedCards = new ArrayList<>();
    /**
     * The user's tapped cards in tap order; recall, melding and discarding empty it.
     */
    public ArrayList<MeldCardView> selectedCards = new ArrayList<>();
    /** Card codes of the stock, top first. */
    public ArrayList<String> stackCards = new ArrayList<>();
    /**
     * One ScoreCard per finished round; its size gives the round label and rotates the dealer.
     */
    public ArrayList<ScoreCard> roundResults = new ArrayList<>();
    /** The user's selection handed to the meld suggestions. */
    public Meld2 backupGame = new Meld2();

    /** The discard picked up this turn, which has to go into a meld. */
    public MeldCardView selectedCard, selectedCard2, lastDiscard;
    /**
     * bonusPoints gets the type of the hand meld that contains a picked-up discard; currentPlayer
     * is the seat whose turn it is.
     */
    public int bonusPoints, currentPlayer, dealerGambitState, dealRounds;
    /**
     * isLocked is set by a discard pickup and canDrawFromStock by a stock draw; either one enables
     * melding and discarding and blocks any further draw.
     */
    public boolean forceJokerInMeld, isMeldShown, isCardMoving, isDisposed, canAct, isAddingJoker,
            isConnected, canDrawFromStock, isLocked, pickedDiscard, jokerAdded, dealFinished,
            gameStarted, isMyTurn, dealerSeatFlag, hasDropZoneListener;
    /**
     * endRound uses ROUND_OVER_START and ROUND_OVER_END to ignore a second call; clearTable puts
     * it back to STARTING.
     */
    public GameState gameState = GameState.STARTING;
    /**
     * Shows the short on-table messages, such as the turn warning and the discard refusal.
     */
    public NotificationBanner gameState2;
    public MagicCoinPopup confirmDialog;

    public CardArranger cardAnimator;
    public RearrangeAnimator animationQueue;
    public CardCounter animationController;
    public MeldBoard meldManager;
    /**
     * Indexed by seat number, 0 to 3, and rebuilt each round by setupTableLayout.
     */
    private final MeldArea[] meldAreas = new MeldArea[4];
    private FrameLayout cardLayer;
    /**
     * Read from the intent, 0 when absent; it is taken from the chips at each new game and paid
     * back as a pot in endRound.
     */
    private long betValue;
    /**
     * Always four slots, whatever the player count, and rebuilt from scratch by updateMeldScores.
     */
    private int[] meldScores = new int[4];

    public static PlayingRummy500 getInstance() {
        return instance;
    }

    /** The table card's width and height. */
    public static float[] getCardSize() {
        // Index 0 is the width and index 1 the height; createCardView passes them to
        // setCardWithSize in the order height, then width.
        return new float[]{scaledSize(83), scaledSize(112)};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns, none of the table is built and instance keeps its previous value.
        if (shouldSkipSetup())
            return;
        instance = this;
        setContentView(R.layout.activity_playing_rummy500);
        betValue = getIntent().getLongExtra("betValue", 0);
        // Sets up the game settings from the intent's GameType (0 when absent) and passes them the
        // bet.
        new GameManager(GameVariant.fromGameType(getIntent().getIntExtra("GameType", 0)), 100).setBetAmount(betValue);
        // Built before the listeners and the first turn message, so every 111 message has a
        // handler to reach.
        gameHandler = new GameMessageHandler(this, this, "PlayingRummy500");
        cardLayer = findViewById(R.id.frmCards);
        cardAnimator = new CardArranger();
        cardAnimator.setGame(this);
        animationQueue = new RearrangeAnimator(this);
        animationController = new CardCounter();
        animationController.setTable(this);
        gameState2 = new NotificationBanner(this, 0);
        confirmDialog = new MagicCoinPopup(this, true);
        // These views all route to onClick, which tells them apart by id.
        for (int id : new int[]{R.id.ivBaseStack, R.id.ivBasePile, R.id.frmBottomMelds, R.id.btnAddjoker,
                R.id.btnMenu, R.id.btnScore, R.id.btnSort, R.id.btnRecall})
            findViewById(id).setOnClickListener(this);
        // The meld areas read their frames' sizes, so the table starts once it is laid out.
        cardLayer.post(new Runnable() {
            @Override
            public void run() {
                // Starts a new game with no deal finished and no turn for the user, then deals the
                // first round.
                setRoundFlags(true, false, false);
                startRound();
            }
        });
    }

    /** A new game clears the score board and takes the bet; the other two flags are kept as given. */
    public void setRoundFlags(boolean newGame, boolean dealFinished, boolean myTurn) {
        // The bet leaves the chips at once, so with 1000 chips and a bet of 100 the user holds 900
        // during play.
        if (newGame) {
            roundResults.clear();
            dealRounds = 0;
            GameManager.getInstance().setScore(0);
            GamePreferences.setChips(GamePreferences.getChips() - betValue);
        }
        this.dealFinished = dealFinished;
        this.isMyTurn = myTurn;
    }

    public void startRound() {
        // Also resets gameState to STARTING, which clears endRound's guard for the coming round.
        clearTable(true);
        prepareCardPool();
        ((TextView) findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundResults.size() + 1));
        setupTableLayout();
    }

    /** A shuffled deck of the 52 cards and the two jokers. */
    public void prepareCardPool() {
        stackCards.clear();
        Collections.addAll(stackCards, MeldCardView.cardCodes);
        // dealCards and drawFromStock both take from index 0, so the first code after the shuffle
        // is the top of the stock.
        Collections.shuffle(stackCards);
    }

    /** Makes the meld areas of the seats and deals. */
    public void setupTableLayout() {
        int[] frames = {R.id.frmBottomMelds, R.id.frmLeftMelds, R.id.frmTopMelds, R.id.frmRightMelds};
        ArrayList<MeldArea> areas = new ArrayList<>();
        // A meld area is made for all four seats even when fewer play, so meldAreas and
        // getMeldFrame can be indexed by the seat number.
        for (int seat = 0; seat < 4; seat++) {
            meldAreas[seat] = new MeldArea((FrameLayout) findViewById(frames[seat]), seat);
            areas.add(meldAreas[seat]);
        }
        meldManager = new MeldBoard(areas);
        gameState = GameState.CARD_DEALING_START;
        // gameState must read CARD_DEALING_START before the stock is handed to DealCallback.
        new DealCallback(this, stackCards).onComplete();
    }

    /** Deals the hands from the given codes, turns one card onto the discard pile and gives the turn to the seat after the dealer. */
    public void dealCards(ArrayList cards) {
        // Deals round-robin: each of count passes gives one card to every seat in seats() order.
        // With two players and 13 cards each, 26 codes leave the list before the discard is
        // turned.
        int count = GameManager.getInstance().getMaxCardsPerHand();
        for (int i = 0; i < count; i++)
            for (int seat : seats())
                seatCards(seat).add(createCardView((String) cards.remove(0), seat == 0, true));
        MeldCardView first = createCardView((String) cards.remove(0), true, true);
        discardedCards.add(first);
        // lastDiscard is set to the turned-up card.
        lastDiscard = first;
        updateStackCounter();
        // Robots' hands are laid out by animationController; the user's hand is laid out by
        // cardAnimator.arrange, whose callback starts play.
        for (int seat : seats())
            if (seat != 0)
                animationController.arrangeCards(seat, null);
        animationQueue.rearrange(null);
        cardAnimator.arrange(new AnimationCallback() {
            @Override
            public void onComplete() {
                dealFinished = true;
                gameState = GameState.CARD_DEALING_END;
                int[] seats = seats();
                // The dealer moves one seat per finished round. With three players (seats 0, 1, 3)
                // after two rounds, index 2 gives seat 3 as dealer, and nextSeat(3) gives the turn
                // to seat 0.
                currentPlayer = seats[roundResults.size() % seats.length];
                // Dealer's Gambit: the dealer's gamble for the golden joker this deal.
                if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT) {
                    // Picks index 1, 2 or 3 of GamblitOption, never index 0.
                    GameManager.getInstance().setMode(GamblitOption.values()[1 + new Random().nextInt(3)]);
                    gameState2.showNotification("Dealer's Gambit: " + GameManager.getInstance().getMode());
                }
                sendTurnMessage(nextSeat(currentPlayer));
            }
        });
    }

    /** A card view, on the table's card layer at the stock when onTable; a robot's shows its back. */
    public MeldCardView createCardView(String code, boolean faceUp, boolean onTable) {
        float[] size = getCardSize();
        MeldCardView card = new MeldCardView(this);
        // The height goes first and the width second, the reverse of getCardSize's order.
        card.setCardWithSize(code, (int) size[1], (int) size[0]);
        if (!faceUp)
            card.showBlindBack();
        if (onTable) {
            View stack = findViewById(R.id.ivBaseStack);
            // The view is added at the card's size and moved onto the stock image, so every new
            // card starts at the stock.
            cardLayer.addView(card, new FrameLayout.LayoutParams((int) size[0], (int) size[1]));
            card.setX(stack.getX());
            card.setY(stack.getY());
        }
        return card;
    }

    public int[] seats() {
        int players = GameManager.getInstance().getPlayerCount();
        // Any player count other than 2 or 3 gives all four seats.
        return players == 2 ? new int[]{0, 2} : players == 3 ? new int[]{0, 1, 3} : new int[]{0, 1, 2, 3};
    }

    /**
     * Returns the seat after this one in seats() order, wrapping around: with three players
     * nextSeat(3) is 0. A seat not in play, such as 2 with three players, also gives seats[0].
     */
    int nextSeat(int seat) {
        int[] seats = seats();
        for (int i = 0; i < seats.length; i++)
            if (seats[i] == seat)
                return seats[(i + 1) % seats.length];
        return seats[0];
    }

    public ArrayList<MeldCardView> seatCards(int seat) {
        // Every seat other than 0, 1 and 2 falls through to discardPile2.
        return seat == 0 ? handCards : seat == 1 ? leftCards : seat == 2 ? topCards : discardPile2;
    }

    public MeldArea getMeldFrame(int seat) {
        // No range check, so only seats 0 to 3 are valid.
        return meldAreas[seat];
    }

    void sendTurnMessage(int seat) {
        // Code 111 carries the seat as a small JSON text under the key si, for example {"si":2}.
        Message message = new Message();
        message.what = 111;
        message.obj = "{\"si\":" + seat + "}";
        gameHandler.sendMessage(message);
    }

    /** The seat has played its turn: the next seat plays. */
    public void sendSeatMessage(int seat, boolean canContinue) {
        sendTurnMessage(nextSeat(seat));
    }

    /** Marks whose turn it is; the user gets it once the hand is laid out (animateCardGroup). */
    public void selectTab(int seat) {
        // A negative seat leaves currentPlayer unchanged.
        if (seat >= 0)
            currentPlayer = seat;
    }

    /** Lays out the seat's cards, then starts its turn. */
    public void animateCardGroup(int seat, final GameEventCallbacks turn) {
        // turn.onStart runs first and isMyTurn is set afterwards, true only for seat 0; this is
        // callback.AnimationCallback, not the imported animation.AnimationCallback.
        callback.AnimationCallback start = new callback.AnimationCallback() {
            @Override
            public void onComplete() {
                turn.onStart();
                isMyTurn = seat == 0;
            }
        };
        // A negative seat starts the turn at once, with no layout and no change to isMyTurn.
        if (seat == 0)
            cardAnimator.animateCardsIntoPlace(start);
        else if (seat > 0)
            animationController.arrangeCards(seat, start);
        else
            turn.onStart();
    }

    /** Melded points of each seat, refreshed whenever the melds are laid out. */
    public void updateMeldScores() {
        // A fresh array stops totals from adding up across calls; before the first layout
        // meldManager is null and all four scores stay 0.
        meldScores = new int[4];
        if (meldManager == null)
            return;
        for (Meld meld : meldManager.getAllMelds()) {
            // Each meld reports points for all four seats, and these are summed over every meld on
            // the board.
            int[] scores = meld.getMeldOfCards().getScores();
            for (int seat = 0; seat < 4; seat++)
                meldScores[seat] += scores[seat];
        }
    }

    /**
     * Scores the round: each seat's melds less the cards left in its hand. The score board then
     * offers the next round, or the end of the game once a side passes the target.
     */
    public void endRound(EmptyPileState state, int seat) {
        // A second end of the same round, such as the last card being laid off and then melded,
        // returns here.
        if (gameState == GameState.ROUND_OVER_START || gameState == GameState.ROUND_OVER_END)
            return;
        gameState = GameState.ROUND_OVER_START;
        // The round's end ends the user's turn.
        isMyTurn = false;
        updateMeldScores();
        ScoreCard card = new ScoreCard();
        for (int s : seats()) {
            // The round's points are meld points less the hand's card points, so a seat with 85
            // melded and 15 in hand scores 70; the result can go negative.
            int points = meldScores[s];
            for (MeldCardView hand : seatCards(s))
                points -= hand.getCardPoints();
            card.setPoints(s, points);
        }
        card.setFinished(true);
        roundResults.add(card);
        // A strict greater-than keeps the first seat in seats() order on a tie, so seat 0 wins
        // ties.
        int best = Integer.MIN_VALUE, winner = 0;
        for (int s : seats()) {
            int total = 0;
            for (ScoreCard round : roundResults)
                total += round.getScoreFor(s);
            if (total > best) {
                best = total;
                winner = s;
            }
        }
        GameManager.getInstance().setScore(best);
        // The game ends once the leader's total reaches the target, not only when it passes it.
        boolean gameOver = best >= GameManager.getInstance().getTargetScore();
        // Chips are paid only when the user wins, or when seat 2, the user's partner, wins a
        // four-player game.
        if (gameOver && (winner == 0 || (seats().length == 4 && winner == 2))) {
            // The pot of every seat's bet; partners share their side's.
            long winAmount = betValue * seats().length / (seats().length == 4 ? 2 : 1);
            GamePreferences.setChips(GamePreferences.getChips() + winAmount);
            HomeScreen.pendingWinAmount += winAmount;
        }
        gameState = GameState.ROUND_OVER_END;
        // The winner's seat is passed only when the game is over; otherwise -1.
        new ScoreboardDialog(this, gameOver, false, gameOver ? winner : -1, GameManager.getInstance().getTargetScore());
    }

    /** Takes every card view off the table and empties the hands, the piles and the melds. */
    public void clearTable(boolean removeViews) {
        // All four seat lists are emptied, whatever the player count.
        for (int seat = 0; seat < 4; seat++)
            seatCards(seat).clear();
        discardedCards.clear();
        selectedCards.clear();
        backupGame.getCards().clear();
        selectedCard = selectedCard2 = lastDiscard = null;
        // jokerAdded is cleared here, and startRound calls this method for every round.
        jokerAdded = forceJokerInMeld = false;
        // With false the card views stay on screen although every list is emptied.
        if (removeViews) {
            cardLayer.removeAllViews();
            for (int id : new int[]{R.id.frmBottomMelds, R.id.frmLeftMelds, R.id.frmTopMelds, R.id.frmRightMelds})
                ((FrameLayout) findViewById(id)).removeAllViews();
        }
        gameState = GameState.STARTING;
    }

    /** Hides the suggestion bar and the recall button between rounds. */
    public void resetTableView() {
        findViewById(R.id.fmrMain_cardSuggestionMoreCards).setVisibility(View.GONE);
        setRecallVisible(false);
        resetMeldHighlights();
    }

    public void setRecallVisible(boolean visible) {
        findViewById(R.id.btnRecall).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Clears the hints on the melds. */
    public void resetMeldHighlights() {
        // A hint index of -1 removes a meld's hint.
        if (meldManager != null)
            for (Meld meld : meldManager.getAllMelds())
                meld.setHintIndex(-1);
    }

    /** The discards can be picked up on the user's turn. */
    public void updateCardTags() {
        // Gives every discard the pile listener so it can be tapped to pick up.
        for (MeldCardView card : discardedCards)
            card.setOnClickListener(basePileListener);
    }

    public void updateStackCounter() {
        ((TextView) findViewById(R.id.tvStackCounter)).setText(String.valueOf(stackCards.size()));
    }

    public void updateStackView() {
        // INVISIBLE, not GONE, so the stock keeps its place in the layout when empty.
        findViewById(R.id.ivBaseStack).setVisibility(stackCards.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /** Shows which melds the cards can be laid off on; true when there is one. */
    public boolean addToMelds(ArrayList<MeldCardView> cards) {
        // Hints are computed for seat 0 only.
        return meldManager.updateHints(cards, 0);
    }

    public boolean addToMeldsStrict(ArrayList<MeldCardView> cards) {
        return addToMelds(cards);
    }

    public boolean updateMeldButtons(ArrayList<MeldCardView> cards) {
        return addToMelds(cards);
    }

    /** Lays the cards (the user's selection when null) off on the meld at the position. */
    public void addCardsToFrame(Meld meld, int position, int seat, ArrayList<MeldCardView> cards) {
        // A copy, so that removing these cards from selectedCards below cannot change the list
        // being laid off.
        ArrayList<MeldCardView> laid = new ArrayList<>(cards != null ? cards : selectedCards);
        if (laid.isEmpty())
            return;
        // Laying off the picked-up discard meets its obligation, which lets discardSelected go
        // ahead.
        if (laid.contains(selectedCard))
            selectedCard = null;
        selectedCards.removeAll(laid);
        meldManager.applyCardsToMeld(laid, position, meld, seat);
        cardAnimator.animateCardsIntoPlace(null);
        // Laying off the last card ends the round at once, with no discard.
        if (handCards.isEmpty())
            endRound(EmptyPileState.USER_CARDS_ZERO, seat);
    }

    /** Puts the cards down as a new meld of the seat. */
    public void startTurn(MeldArea area, ArrayList<MeldCardView> cards, int type, int seat, String lowSuit, AnimationCallback callback) {
        // Removed from both the hand and the discard pile so that a card sits only in the new
        // meld.
        seatCards(seat).removeAll(cards);
        discardedCards.removeAll(cards);
        for (MeldCardView card : cards) {
            // With both listeners cleared, a melded card no longer reacts to taps.
            card.setOnTouchListener(null);
            card.setOnClickListener(null);
            card.resetCard();
            card.refresh();
        }
        new Meld(area, this, new MeldOfCards(cards, type, lowSuit), seat, callback);
    }

    /** The golden joker goes into the hand and has to be melded. */
    public void showJokerSelectionDialog(AnimationCallback callback, MeldCardView joker, boolean robot) {
        // The joker is added to the current seat's list, which is the user's only on the user's
        // turn, and the callback is told at once.
        forceJokerInMeld = true;
        joker.refresh();
        seatCards(currentPlayer).add(joker);
        callback.roundStarted();
    }

    /** Dealer's Gambit: the golden joker joins the user's hand once a game. */
    public void addJoker() {
        // Only one joker is added while jokerAdded stays set; clearTable clears it.
        if (jokerAdded)
            return;
        jokerAdded = true;
        // The code is built as the golden joker's suit, a dash and its rank.
        handCards.add(createCardView(MeldCardView.goldenJokerSuit + "-" + MeldCardView.goldenJokerRank, true, true));
        // The button is hidden so it cannot be offered again.
        findViewById(R.id.btnAddjoker).setVisibility(View.GONE);
        cardAnimator.animateCardsIntoPlace(null);
    }

    public int getMeldLimit(int seat) {
        // Returns GameUtils.botAvatars at seat modulo its length; with four entries seat 5 reads
        // index 1.
        return GameUtils.botAvatars[seat % GameUtils.botAvatars.length];
    }

    public String getPlayerName(int seat) {
        // Seat 0 gets the stored player name and the other seats get a name from
        // GameUtils.botNames.
        return seat == 0 ? GamePreferences.getPlayerName() : GameUtils.botNames[seat % GameUtils.botNames.length];
    }

    /** A tap on a hand card selects or drops it; the melds show where the selection fits. */
    public final View.OnTouchListener handCardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_UP acts, but every event is consumed, including those outside the user's
            // turn.
            if (event.getAction() != MotionEvent.ACTION_UP || !isMyTurn)
                return true;
            MeldCardView card = (MeldCardView) view;
            // remove returns true when the card was already selected, so a second tap drops it.
            if (selectedCards.remove(card)) {
                card.resetCard();
            } else {
                selectedCards.add(card);
                // A green multiply tint marks a selected card.
                card.applyColorFilter(android.graphics.PorterDuff.Mode.MULTIPLY, MeldCardView.Card.Green);
            }
            selectedCard2 = card;
            // A copy, so later taps do not change what the suggestions hold.
            backupGame.setCards(new ArrayList<>(selectedCards));
            setRecallVisible(!selectedCards.isEmpty());
            // When no meld can take the selection, the old hints are cleared.
            if (!addToMelds(selectedCards))
                resetMeldHighlights();
            return true;
        }
    };

    /** A tap on a discard picks it up with every card above it. */
    public final View.OnClickListener basePileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps on cards no longer in the pile are ignored.
            if (!isMyTurn || !discardedCards.contains(view))
                return;
            // Once the user has drawn, a tap on the pile discards.
            if (isLocked || canDrawFromStock) {
                discardSelected();
                return;
            }
            // Takes the tapped card and every card above it: in a pile of 5, a tap on index 2
            // takes indices 2, 3 and 4.
            int index = discardedCards.indexOf(view);
            ArrayList<MeldCardView> picked = new ArrayList<>(discardedCards.subList(index, discardedCards.size()));
            discardedCards.removeAll(picked);
            for (MeldCardView card : picked) {
                card.setOnClickListener(null);
                // The taken cards are marked as seat 0's and lose the pile listener.
                card.setUserOfCard(0);
            }
            handCards.addAll(picked);
            // The bottom card taken has to be melded this turn; as for a robot, bonusPoints is the
            // type of the meld it makes in the hand (1, a set, lets the set finders take it).
            for (Meld2 meld : Meld2.buildMelds(new ArrayList<>(handCards)))
                if (meld.getCards().contains(picked.get(0)))
                    bonusPoints = meld.getType();
            // Taking only the top card sets no obligation to meld.
            selectedCard = picked.size() > 1 ? picked.get(0) : null;
            // isLocked blocks a stock draw and enables melding and discarding for the rest of the
            // turn.
            isLocked = true;
            pickedDiscard = false;
            findViewById(R.id.btnAddjoker).setVisibility(View.GONE);
            animationQueue.rearrange(null);
            cardAnimator.animateCardsIntoPlace(null);
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnMenu) {
            openTableMenu();
        } else if (id == R.id.btnScore) {
            new ScoreboardDialog(this, false, true, -1, GameManager.getInstance().getTargetScore());
        } else if (id == R.id.btnSort) {
            cardAnimator.toggleSortMode(handCards);
        } else if (id == R.id.btnAddjoker) {
            new FreeJokerDialog(this, roundResults.size(), gameHandler);
        } else if (id == R.id.btnRecall) {
            for (MeldCardView card : selectedCards)
                card.resetCard();
            selectedCards.clear();
            setRecallVisible(false);
            resetMeldHighlights();
        } else if (!isMyTurn) {
            gameState2.showNotification("It's not your turn, please wait for your turn.");
        } else if (id == R.id.ivBaseStack) {
            drawFromStock();
        } else if (id == R.id.ivBasePile) {
            discardSelected();
        } else if (id == R.id.frmBottomMelds) {
            meldSelected();
        }
    }

    private void drawFromStock() {
        // One draw per turn: none after a pickup or a draw, and none from an empty stock.
        if (isLocked || canDrawFromStock || stackCards.isEmpty())
            return;
        MeldCardView card = createCardView(stackCards.remove(0), true, true);
        card.setUserOfCard(0);
        handCards.add(card);
        // This flag marks that the user has drawn, which enables melding and discarding.
        canDrawFromStock = true;
        pickedDiscard = false;
        findViewById(R.id.btnAddjoker).setVisibility(View.GONE);
        updateStackCounter();
        updateStackView();
        cardAnimator.animateCardsIntoPlace(null);
    }

    /** The one selected card ends the turn on the discard pile, once the picked-up card is melded. */
    private void discardSelected() {
        // The picked-up card may have gone into a meld by a suggestion.
        if (selectedCard != null && !handCards.contains(selectedCard))
            selectedCard = null;
        // A discard needs a draw or pickup, exactly one selected card and the picked-up card
        // already melded; with two cards selected it returns without a message.
        if (!(isLocked || canDrawFromStock) || selectedCards.size() != 1 || selectedCard != null) {
            if (selectedCard != null)
                gameState2.showNotification("Meld the card you picked up before you discard.");
            return;
        }
        MeldCardView card = selectedCards.remove(0);
        handCards.remove(card);
        card.resetCard();
        card.setOnTouchListener(null);
        // The card joins the pile with the pile listener, so the next player can pick it up.
        card.setOnClickListener(basePileListener);
        discardedCards.add(card);
        // The turn is marked over before the animations finish.
        isMyTurn = false;
        setRecallVisible(false);
        resetMeldHighlights();
        animationQueue.rearrange(null);
        cardAnimator.animateCardsIntoPlace(null);
        // Discarding the last card ends the round; otherwise the turn passes to the seat after 0.
        if (handCards.isEmpty())
            endRound(EmptyPileState.USER_CARDS_ZERO, 0);
        else
            sendSeatMessage(0, true);
    }

    /** The selected cards go down as a new meld when they make one. */
    private void meldSelected() {
        // Melding needs a draw or pickup and at least three selected cards.
        if (!(isLocked || canDrawFromStock) || selectedCards.size() < 3)
            return;
        ArrayList<MeldCardView> cards = new ArrayList<>(selectedCards);
        ArrayList<Meld2> melds = Meld2.buildMelds(cards);
        // Melding goes ahead only when buildMelds gives exactly one meld and leaves the copied
        // list empty.
        if (melds.size() != 1 || !cards.isEmpty())
            return;
        // Melding the picked-up discard clears its obligation.
        if (melds.get(0).getCards().contains(selectedCard))
            selectedCard = null;
        selectedCards.clear();
        setRecallVisible(false);
        startTurn(meldAreas[0], melds.get(0).getCards(), melds.get(0).getType(), 0, null, new AnimationCallback() {
            @Override
            public void onComplete() {
                cardAnimator.animateCardsIntoPlace(null);
                // Melding the last cards ends the round without a discard.
                if (handCards.isEmpty())
                    endRound(EmptyPileState.USER_CARDS_ZERO, 0);
            }
        });
    }

    private void openTableMenu() {
        // The menu offers help, which opens the Rummy 500 help, and leaving, which asks first;
        // only "exit" sends the leave message.
        new TableMenuDialog(this).setCloseAction(null).setHelpAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                new HelpDialog(PlayingRummy500.this, GameUtils.rummy500Key, false).setCloseListener(null);
            }
        }).setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                new MessagePopup(PlayingRummy500.this)
                        .setTitle("alert")
                        .setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setOkButton("Keep playing", new GameEventCallbacks())
                        .setCancelButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                // Code 114 is the handler's leave message.
                                gameHandler.sendEmptyMessage(114);
                            }
                        });
            }
        });
    }

    /** The turns wait while the table is not on screen. */
    @Override
    protected void onPause() {
        super.onPause();
        // gameHandler is built only once setup runs, so it may still be null here.
        if (gameHandler != null)
            gameHandler.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameHandler != null)
            gameHandler.resume();
    }

    @Override
    public void onBackPressed() {
        // Back opens the table menu instead of closing the activity.
        openTableMenu();
    }

    /** Back to HomeScreen; the coins were stored as they changed. */
    public void closeGame() {
        // Dropping queued messages stops any pending turn from running after the table closes.
        gameHandler.removeCallbacksAndMessages(null);
        instance = null;
        finish();
        // The table closes with the intoright exit animation.
        overridePendingTransition(0, R.anim.intoright);
    }
}
