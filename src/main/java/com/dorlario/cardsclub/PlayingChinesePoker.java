package com.dorlario.cardsclub;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import java.util.Random;

import app.cards.MeldCardView;
import app.cards.PlayerSeat;
import app.ui.HelpDialog;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import cards.arrange.ArrangementChecker;
import cards.arrange.CardPile;
import cards.arrange.CardSet;
import cards.arrange.HandComparer;
import cards.arrange.HandPlanner;
import cards.arrange.SpecialHandDetector;
import cards.arrange.SpecialHandType;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyImageView;
import utility.SoundManager;

/**
 * Chinese Poker table. Four seats (bottom is the user) are dealt thirteen cards each, and every
 * seat sets them in three rows: three cards in front, five in the middle and five at the back,
 * each row at least as strong as the one before it. The robots' rows come from the hand planner;
 * the user sets them on the arrangement panel, where the planner suggests an arrangement and the
 * checker flags the rows out of order. Special hands are looked for once the rows are set. Then
 * each seat meets each seat after it: a special hand on either side settles the pair by its
 * points; otherwise the rows are turned up from the back and scored by the comparer, and a seat
 * that wins all three rows scoops three points more. At the round's end every seat is paid its
 * points in bets.
 */
public class PlayingChinesePoker extends BaseGameActivity implements View.OnClickListener {

    static PlayingChinesePoker current;

    /** How the user's unset cards are ordered: by suit and then rank, or by rank alone. */
    public enum SortType {
        COLOR, RANK
    }

    static final int seatCount = 4;
    static final String[] seatNames = {"Bottom", "Left", "Top", "Right"};
    static final String[] rowNames = {"Front", "Middle", "Back"};
    /**
     * Row sizes sum to the thirteen cards a seat holds.
     */
    static final int[] rowSizes = {3, 5, 5};
    /** The hand planner's type codes 0 to 9. */
    static final String[] typeNames = {"High Card", "One Pair", "Two Pair", "Three of a Kind", "Straight", "Flush",
            "Full House", "Four of a Kind", "Straight Flush", "Royal Flush"};
    final int[] arrangeRowIds = {R.id.linArrangeRow0, R.id.linArrangeRow1, R.id.linArrangeRow2};
    final int[] arrangeLabelIds = {R.id.tvArrangeRow0, R.id.tvArrangeRow1, R.id.tvArrangeRow2};

    public int userSeatIndex = 0;
    /** The seats by index; the hand planner reads a seat's rows through them. */
    public final ArrayList<PlayerSeat> instance = new ArrayList<>();
    /** Runs the showdown's steps; let go when the table is left. */
    public ActivityHandler handler;
    public final Board board = new Board();
    public final TableViews tableViews = new TableViews();
    /** Set once a seat of the current pair has won all three rows; the last row then pays the scoop. */
    public boolean scoopCheck;
    /** Rows of the current pair won by its first seat and by the other seat. */
    public int seatWins, otherSeatWins;

    long betValue;
    int gameType;
    int cardWidth, cardHeight, cardStep;
    int pairSeat, pairOther, pairShown;
    /** This round's points by seat, as entered and as shown so far. */
    int[] roundPoints = new int[seatCount], shownPoints = new int[seatCount];
    final int[] totalPoints = new int[seatCount];
    final ArrayList<int[]> roundHistory = new ArrayList<>();
    /** The label over each type image: the row's pile writes it clear with each deal. */
    final HashMap<View, TextView> typeLabels = new HashMap<>();
    final ArrayList<MeldCardView> handCards = new ArrayList<>();
    final ArrayList<ArrayList<MeldCardView>> arrangeRows = new ArrayList<>();
    final ArrayList<MeldCardView> selectedCards = new ArrayList<>();
    SortType sortType = SortType.RANK;
    boolean arranging;
    final Random random = new Random();

    /** Each seat's three row places on the table (front, middle, back) and their corners in the card layer. */
    public static class Board {
        public final ArrayList<LinearLayout[]> slotGroups = new ArrayList<>();
        public final ArrayList<Point[]> slotPositions = new ArrayList<>();
    }

    /** The showdown's views: each seat's row highlights and hand-type images, and the score panel. */
    public static class TableViews {
        public final ArrayList<View[]> meldCardViews = new ArrayList<>();
        public final ArrayList<ImageView[]> meldTypeViews = new ArrayList<>();
        public View scorePanel;
    }

    public static PlayingChinesePoker getInstance() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (restartIfNeeded()) return;
        setContentView(R.layout.activity_chinese_poker);
        current = this;
        betValue = getIntent().getLongExtra("betValue", 0);
        gameType = getIntent().getIntExtra("GameType", IdRanges.thirtyEightId);
        cardHeight = scale(62);
        // Cards keep an 83:112 width to height. Example: a height of 62 gives a width of 45
        // (integer division) and a step of 22.
        cardWidth = cardHeight * 83 / 112;
        cardStep = cardWidth / 2;
        handler = new ActivityHandler(this, "PlayingChinesePoker");
        for (int r = 0; r < 3; r++) arrangeRows.add(new ArrayList<>());
        tableViews.scorePanel = findViewById(R.id.frmScorePanel);
        createSeats();
        setTableBackground();
        for (int id : new int[]{R.id.btn_menu, R.id.linScore, R.id.btnSort, R.id.btnSuggest, R.id.btnClear, R.id.btnDone,
                R.id.linArrangeRow0, R.id.linArrangeRow1, R.id.linArrangeRow2})
            findViewById(id).setOnClickListener(this);
        startRound();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) handler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) handler.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseHandler();
        // Cleared only if no newer table has taken the slot.
        if (current == this) current = null;
    }

    private void releaseHandler() {
        if (handler != null) {
            handler.release();
            handler.removeCallbacksAndMessages(null);
            // A null handler marks the table as left; the showdown's steps check it before
            // running.
            handler = null;
        }
    }

    /** Leaves for HomeScreen; the user's coins were stored through the user's seat at each round's end. */
    private void exitToHome(boolean lowCoins) {
        releaseHandler();
        if (lowCoins) HomeScreen.showRewardOnResume = true;
        else HomeScreen.showWinLossOnResume = true;
        Intent intent = new Intent(this, HomeScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    private void createSeats() {
        ArrayList<Integer> bots = new ArrayList<>();
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) bots.add(i);
        Collections.shuffle(bots, random);
        for (int seat = 0; seat < seatCount; seat++) {
            // Seat names build the view ids looked up by viewId, such as "ivBottomPic" and
            // "linLeftBoard".
            String n = seatNames[seat];
            TextView[] labels = createBoard(seat);
            PlayerSeat player = new PlayerSeat(seat, (MyImageView) findViewById(viewId("iv" + n + "Pic")), (TextView) findViewById(viewId("tv" + n + "Coins")),
                    (TextView) findViewById(viewId("tv" + n + "Points")), new CardSet(labels[0], labels[1], labels[2]));
            instance.add(player);
            if (seat == userSeatIndex) {
                player.setName(GamePreferences.getPlayerName());
                player.setAvatarImage(this, 0);
                player.setChips(GamePreferences.getChips(), seat);
            } else {
                // Robot seats take successive entries of the shuffled list; the same index chooses
                // the name and the avatar.
                int bot = bots.get(seat % bots.size());
                player.setName(GameUtils.playerNames[bot % GameUtils.playerNames.length]);
                player.setAvatarImage(this, GameUtils.cardImageIds[bot]);
                seatRobot(seat);
            }
            ((TextView) findViewById(viewId("tv" + n + "Name"))).setText(player.getName());
        }
    }

    /** A robot sits down with 25 to 49 times the ten bets the table asks of the user. */
    private void seatRobot(int seat) {
        // Example: at a bet of 100, a robot brings 25,000 to 49,000.
        instance.get(seat).setChips((random.nextInt(25) + 25) * betValue * 10, seat);
    }

    /** Builds a seat's three rows on the table: the highlight, the card place, the type image and its label. */
    private TextView[] createBoard(int seat) {
        LinearLayout boardView = findViewById(viewId("lin" + seatNames[seat] + "Board"));
        LinearLayout[] groups = new LinearLayout[3];
        View[] highlights = new View[3];
        ImageView[] types = new ImageView[3];
        TextView[] labels = new TextView[3];
        // A row of five cards overlapping by cardStep: one full card and four steps. Example: 45 +
        // 4 × 22 = 133.
        int rowWidth = cardWidth + 4 * cardStep, typeWidth = scale(90);
        for (int r = 0; r < 3; r++) {
            FrameLayout cell = new FrameLayout(this);
            highlights[r] = new View(this);
            highlights[r].setBackgroundColor(0x66FFEB3B);
            highlights[r].setVisibility(View.INVISIBLE);
            cell.addView(highlights[r], new FrameLayout.LayoutParams(rowWidth, cardHeight));
            groups[r] = new LinearLayout(this);
            cell.addView(groups[r], new FrameLayout.LayoutParams(rowWidth, cardHeight));
            types[r] = new ImageView(this);
            types[r].setImageResource(R.drawable.c_iv_meld_type_bg);
            types[r].setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams typeParams = new FrameLayout.LayoutParams(typeWidth, scale(22), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            cell.addView(types[r], typeParams);
            labels[r] = new TextView(this);
            labels[r].setGravity(Gravity.CENTER);
            labels[r].setTextColor(Color.WHITE);
            labels[r].setSingleLine();
            setScaledTextSize(12, labels[r]);
            // The label shares the type image's layout, so it sits exactly over it.
            cell.addView(labels[r], new FrameLayout.LayoutParams(typeParams));
            typeLabels.put(types[r], labels[r]);
            // The cell is wide enough for the row and the type image side by side, with a small
            // gap, so the right-aligned image does not cover the cards.
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(rowWidth + typeWidth + scale(4), cardHeight);
            cellParams.topMargin = scale(2);
            boardView.addView(cell, cellParams);
        }
        board.slotGroups.add(groups);
        // Left at zero here; measureBoard fills them once the table is laid out.
        board.slotPositions.add(new Point[]{new Point(), new Point(), new Point()});
        tableViews.meldCardViews.add(highlights);
        tableViews.meldTypeViews.add(types);
        return labels;
    }

    private int viewId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private void setTableBackground() {
        ImageView background = findViewById(R.id.bg_playing);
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

    // ------------------------------------------------------------------ the deal and the rows

    /** A new deal: thirteen cards to each seat; the robots set their rows, the user's go to the arrangement panel. */
    private void startRound() {
        if (handler == null) return;
        roundPoints = new int[seatCount];
        shownPoints = new int[seatCount];
        ((ViewGroup) findViewById(R.id.frmCardLayer)).removeAllViews();
        tableViews.scorePanel.setVisibility(View.INVISIBLE);
        for (int seat = 0; seat < seatCount; seat++) {
            // A robot whose coins fall below ten bets is seated anew with fresh coins.
            if (seat != userSeatIndex && instance.get(seat).getChips() < betValue * 10) seatRobot(seat);
            instance.get(seat).reset();
            ((ViewGroup) findViewById(viewId("lin" + seatNames[seat] + "Hand"))).removeAllViews();
            for (int r = 0; r < 3; r++) {
                board.slotGroups.get(seat)[r].removeAllViews();
                tableViews.meldCardViews.get(seat)[r].setVisibility(View.INVISIBLE);
                tableViews.meldTypeViews.get(seat)[r].setImageResource(R.drawable.c_iv_meld_type_bg);
            }
            showPoints(seat);
        }
        ArrayList<String> deck = new ArrayList<>(Arrays.asList(MeldCardView.cardCodes));
        Collections.shuffle(deck, random);
        // Dealt round-robin: card i goes to seat i % seatCount, and only the user's cards answer
        // taps.
        for (int i = 0; i < deck.size(); i++) {
            MeldCardView card = new MeldCardView(this);
            card.setup(deck.get(i), cardHeight, cardWidth);
            // Only the user's cards listen for taps.
            if (i % seatCount == userSeatIndex) card.setOnClickListener(this);
            instance.get(i % seatCount).addCard(card);
        }
        playSound(SoundManager.cardDistributeSound);
        for (int seat = 0; seat < seatCount; seat++) {
            if (seat == userSeatIndex) continue;
            PlayerSeat robot = instance.get(seat);
            // The planner gets a copy of the cards and sets the seat's rows through the seat
            // index.
            new HandPlanner(new ArrayList<>(robot.getCards()), seat).distribute();
            new ArrangementChecker(robot.getCardSet(), false, true).checkMisSet();
            // The robots' rows go into their hands face down until the showdown.
            layoutHand(seat);
        }
        handCards.clear();
        handCards.addAll(instance.get(userSeatIndex).getCards());
        for (ArrayList<MeldCardView> row : arrangeRows) row.clear();
        selectedCards.clear();
        arranging = true;
        findViewById(R.id.frmArrange).setVisibility(View.VISIBLE);
        showArrangement();
    }

    /** Lays the seat's set rows in its hand, front row first: the user's face up, the robots' face down. */
    private void layoutHand(int seat) {
        ArrayList<MeldCardView> cards = new ArrayList<>();
        for (CardPile pile : instance.get(seat).getCardSet().getRows()) cards.addAll(pile.getCards());
        for (MeldCardView card : cards) {
            if (seat == userSeatIndex) card.showFace();
            else card.showBack();
        }
        // The set rows lie tightly overlapped, each card showing a sixth of its width.
        fillContainer((LinearLayout) findViewById(viewId("lin" + seatNames[seat] + "Hand")), cards, cardWidth / 6);
    }

    /** Lays the cards in the container in their order, each overlapping the one before it. */
    private void fillContainer(LinearLayout container, ArrayList<MeldCardView> cards, int step) {
        container.removeAllViews();
        for (int i = 0; i < cards.size(); i++) {
            MeldCardView card = cards.get(i);
            // A view can have only one parent; adding a card still held elsewhere would throw.
            removeFromParent(card);
            // Cards coming from the card layer carry flight translations and a flip's scaleX.
            // These are cleared so the layout alone places them.
            card.setTranslationX(0);
            card.setTranslationY(0);
            card.setScaleX(1f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, cardHeight);
            // A negative margin pulls each card back over the previous one, so each card advances
            // by step only. Example: with cardWidth 45 and step 30, the margin is -15.
            if (i > 0) params.leftMargin = step - cardWidth;
            container.addView(card, params);
        }
    }

    private static void removeFromParent(View view) {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Redraws the arrangement panel: the unset cards in the chosen order, the three rows with the
     * hand each holds, a full row out of order in red; the rows can be confirmed once all are
     * full and none is out of order.
     */
    private void showArrangement() {
        MeldCardView.sortCards(handCards, sortType);
        fillContainer((LinearLayout) findViewById(R.id.linArrangeHand), handCards, cardWidth * 2 / 3);
        // Raised after fillContainer, which sets every translation back to 0.
        for (MeldCardView card : selectedCards) card.setTranslationY(-scale(12));
        CardSet set = instance.get(userSeatIndex).getCardSet();
        for (int r = 0; r < 3; r++) {
            fillContainer((LinearLayout) findViewById(arrangeRowIds[r]), arrangeRows.get(r), cardWidth * 2 / 3);
            evaluateRow(set.getRows()[r], arrangeRows.get(r), r == 0);
        }
        new ArrangementChecker(set, true, true).markMisSetRows();
        boolean[] misSet = {set.isMisSetFront(), set.isMisSetMiddle(), set.isMisSetBack()};
        for (int r = 0; r < 3; r++) {
            TextView label = findViewById(arrangeLabelIds[r]);
            label.setText(rowNames[r] + (arrangeRows.get(r).isEmpty() ? "" : ": " + typeNames[set.getRows()[r].getType()]));
            // A row flagged while still filling stays white; only a full row is shown red.
            label.setTextColor(misSet[r] && arrangeRows.get(r).size() == rowSizes[r] ? Color.RED : Color.WHITE);
        }
        boolean ready = !misSet[0] && !misSet[1] && !misSet[2];
        findViewById(R.id.btnDone).setEnabled(ready);
        findViewById(R.id.btnDone).setAlpha(ready ? 1f : 0.5f);
    }

    /** The row's pile takes the best hand among the cards (a triple or pair in front), then the rest highest first. */
    private void evaluateRow(CardPile pile, ArrayList<MeldCardView> cards, boolean front) {
        HandPlanner planner = new HandPlanner(new ArrayList<>(cards), userSeatIndex);
        // When no hand is found, the pile gets no hand cards and type 0 (High Card), and all cards
        // follow highest first.
        if (!(front ? planner.playTripleOrPair(pile) : planner.playBest(pile)))
            pile.assign(new ArrayList<>(), 0);
        planner.sortByRankDesc(planner.getCards());
        for (MeldCardView card : planner.getCards()) pile.addCard(card);
    }

    /** An unset card is picked up or put down; a card in a row goes back to the unset cards. */
    private void onCardTapped(MeldCardView card) {
        playSound(SoundManager.cardClickSound);
        if (handCards.contains(card)) {
            // Toggles: remove returns false when the card was not picked up, so it is added
            // instead.
            if (!selectedCards.remove(card)) selectedCards.add(card);
        } else {
            for (ArrayList<MeldCardView> row : arrangeRows) row.remove(card);
            handCards.add(card);
        }
        showArrangement();
    }

    /** The picked-up cards go into the row as far as it has room. */
    private void placeSelected(int row) {
        // Iterates a copy because picked-up cards are removed inside the loop. When the row fills,
        // the rest stay picked up.
        for (MeldCardView card : new ArrayList<>(selectedCards)) {
            if (arrangeRows.get(row).size() >= rowSizes[row]) break;
            arrangeRows.get(row).add(card);
            handCards.remove(card);
            selectedCards.remove(card);
        }
        showArrangement();
    }

    /** The hand planner sets all thirteen cards and the middle and back rows trade places when out of order, as for the robots. */
    private void suggestRows() {
        CardSet set = instance.get(userSeatIndex).getCardSet();
        // The set is cleared first so a partial arrangement does not stay in the rows the planner
        // fills.
        set.reset();
        new HandPlanner(new ArrayList<>(instance.get(userSeatIndex).getCards()), userSeatIndex).distribute();
        new ArrangementChecker(set, false, true).checkMisSet();
        for (int r = 0; r < 3; r++) {
            arrangeRows.get(r).clear();
            arrangeRows.get(r).addAll(set.getRows()[r].getCards());
        }
        // Every card is now in a row, so nothing is left unset or picked up.
        handCards.clear();
        selectedCards.clear();
        showArrangement();
    }

    private void clearRows() {
        for (ArrayList<MeldCardView> row : arrangeRows) {
            handCards.addAll(row);
            row.clear();
        }
        selectedCards.clear();
        showArrangement();
    }

    /** The user's rows are set: every seat's special hand is looked for, then the showdown starts. */
    private void finishArrangement() {
        // Cleared first, so card taps and the panel buttons do nothing from here on.
        arranging = false;
        findViewById(R.id.frmArrange).setVisibility(View.GONE);
        for (PlayerSeat seat : instance)
            seat.getCardSet().setNaturalBonus(new SpecialHandDetector(seat.getCardSet(), true).detectBonus());
        layoutHand(userSeatIndex);
        handler.postDelayedOrQueue(this::startShowdown, 300);
    }

    // ------------------------------------------------------------------ the showdown

    private void startShowdown() {
        if (handler == null) return;
        measureBoard();
        // The fast showdown works pair by pair; otherwise row by row, starting from the back row
        // of the first pair.
        if (quickPlay()) showAllMeldResults(0, 1, true);
        else compareMeldRow(0, 1, 2);
    }

    /** At the table's fast speed each pair is shown at once rather than row by row. */
    private boolean quickPlay() {
        // The speed is also the factor in duration. Example: at a factor of 0.5, a 700 ms step
        // takes 350.
        return GamePreferences.getSpeed() == GameUtils.ratioLow;
    }

    private long duration(long millis) {
        return (long) (millis * GamePreferences.getSpeed());
    }

    /** Where each row place lies in the card layer, for the cards that fly to it. */
    private void measureBoard() {
        // Positions are relative to the card layer, because flying cards move by translation
        // inside it. They are measured at the showdown, when the table has been laid out.
        int[] layerAt = new int[2], at = new int[2];
        findViewById(R.id.frmCardLayer).getLocationInWindow(layerAt);
        for (int seat = 0; seat < seatCount; seat++) {
            for (int r = 0; r < 3; r++) {
                board.slotGroups.get(seat)[r].getLocationInWindow(at);
                board.slotPositions.get(seat)[r].set(at[0] - layerAt[0], at[1] - layerAt[1]);
            }
        }
    }

    /**
     * Compares one row of seat with other, rows going 2, 1, 0; the steps call back here with the
     * next row, and after row 0 with the next opponent. Past the last opponent the next seat meets
     * the seats after it, and past the last pair the round ends. A pair with a special hand is
     * turned up at once.
     */
    public void compareMeldRow(int seat, int other, int row) {
        if (handler == null) return;
        // Past the last opponent, the next seat meets the seats after it, starting again at the
        // back row. The pairs run (0,1), (0,2), (0,3), (1,2), (1,3), (2,3); from (2,3) the wrap
        // gives seat 3 and other 4, which ends the round.
        if (other >= seatCount) {
            seat++;
            other = seat + 1;
            row = 2;
        }
        if (other >= seatCount) {
            endRound();
            return;
        }
        CardSet set = instance.get(seat).getCardSet(), otherSet = instance.get(other).getCardSet();
        // startPair is reached only as a pair opens at the back row. It resets the pair's
        // counters, so it must not run again for rows 1 and 0.
        if (row == 2 && startPair(seat, other)) {
            new MeldRevealTask(this, otherSet.getRows(), set.getRows(), new int[]{other}, false, seat).onStart();
            return;
        }
        new DealCardsTask(this, set.getRows(), row, seat, otherSet.getRows(), other, new int[]{other}).onStart();
    }

    /**
     * The fast showdown: the pair's rows are laid on the table face up (with reveal) and scored
     * at once, the scoop included, then the next pair, as in compareMeldRow.
     */
    public void showAllMeldResults(int seat, int other, final boolean reveal) {
        if (handler == null) return;
        if (other >= seatCount) {
            seat++;
            other = seat + 1;
        }
        if (other >= seatCount) {
            endRound();
            return;
        }
        final CardSet set = instance.get(seat).getCardSet(), otherSet = instance.get(other).getCardSet();
        if (startPair(seat, other)) {
            new MeldRevealTask(this, otherSet.getRows(), set.getRows(), new int[]{other}, true, seat).onStart();
            return;
        }
        int total = 0;
        // The total is from seat's side, so other's row scores are subtracted. Example: other's
        // rows score -1, -1 and +1, giving a total of 1, with two rows to seat and one to other.
        for (CardPile pile : otherSet.getRows()) {
            total -= pile.getScore();
            if (pile.getScore() < 0) seatWins++;
            else if (pile.getScore() > 0) otherSeatWins++;
        }
        // A scoop is worth three points more, entered into roundPoints here and added to the shown
        // total. Example: rows scored -1, -2, -1 give a total of 4, then 7 with the scoop.
        if (seatWins == 3 || otherSeatWins == 3) {
            int scoop = seatWins == 3 ? 3 : -3;
            applyScoopBonus(scoop, seat, other);
            showScoop(seat, other);
            total += scoop;
        }
        // Copies for the callbacks. next is the following opponent, which the wrap at the top
        // turns into the next seat when it passes the last one.
        final int pair = seat, next = other + 1, score = total;
        final int[] seats = {seat, other};
        GameEventCallbacks result = new GameEventCallbacks() {
            @Override
            public void onStart() {
                for (int s : seats)
                    for (int r = 0; r < 3; r++)
                        showMeldType(tableViews.meldCardViews.get(s)[r], tableViews.meldTypeViews.get(s)[r], instance.get(s).getCardSet().getRows()[r].getType(), null);
                animateScore(score, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        showAllMeldResults(pair, next, reveal);
                    }
                });
            }
        };
        // Without reveal, the cards stay where they lie; only the types and the score are shown.
        if (!reveal) {
            result.onStart();
            return;
        }
        for (int r = 0; r < 3; r++) {
            animateCardsTo(set.getRows()[r].getCards(), board.slotGroups.get(seat)[r], board.slotPositions.get(seat)[r], null);
            // All six rows fly for the same time, so the result is hung on the last one only.
            animateCardsTo(otherSet.getRows()[r].getCards(), board.slotGroups.get(other)[r], board.slotPositions.get(other)[r], r == 2 ? result : null);
        }
    }

    /**
     * Opens the pair of seat and other. A special hand on either side settles the pair by the
     * difference of their points, kept in the other seat's front row as its score (true is
     * returned). Otherwise the comparer scores the other seat's rows (negative where seat wins)
     * and the seat's side of them is entered.
     */
    private boolean startPair(int seat, int other) {
        pairSeat = seat;
        pairOther = other;
        pairShown = 0;
        seatWins = otherSeatWins = 0;
        scoopCheck = false;
        ((TextView) findViewById(R.id.tvPanelTitle)).setText(instance.get(seat).getName() + " vs " + instance.get(other).getName());
        ((TextView) findViewById(R.id.tvPanelScore)).setText("0");
        CardSet set = instance.get(seat).getCardSet(), otherSet = instance.get(other).getCardSet();
        SpecialHandType natural = set.getNaturalBonus(), otherNatural = otherSet.getNaturalBonus();
        if (natural != null || otherNatural != null) {
            // Points are seat's special-hand points minus other's, zero for a side without one.
            // They are stored negated in other's front row, keeping the rule that other's row
            // scores are negative where seat wins. Example: seat holds 6 points and other none, so
            // points is 6 and the front row scores -6. Nothing is entered into roundPoints on this
            // branch.
            int points = (natural == null ? 0 : natural.getPoint()) - (otherNatural == null ? 0 : otherNatural.getPoint());
            otherSet.getRows()[0].setScore(-points);
            String text = natural == null ? "" : instance.get(seat).getName() + ": " + getString(natural.getType());
            if (otherNatural != null)
                text += (text.isEmpty() ? "" : "\n") + instance.get(other).getName() + ": " + getString(otherNatural.getType());
            showMessage(text);
            return true;
        }
        new HandComparer(set, otherSet, true).compareAll();
        // All three rows are scored and entered when the pair opens, before any row is shown. The
        // display then catches up through animateScore and shownPoints.
        for (CardPile pile : otherSet.getRows()) addPoints(seat, other, -pile.getScore());
        return false;
    }

    /**
     * Every entry is zero-sum: what seat gains, other loses, so a round's points always add up to
     * 0 over the four seats.
     */
    private void addPoints(int seat, int other, int points) {
        roundPoints[seat] += points;
        roundPoints[other] -= points;
    }

    /** Enters the pair's special-hand points for its first seat. */
    public void updateTotalScore(int score) {
        addPoints(pairSeat, pairOther, score);
    }

    /** Enters the scoop: score for seat, its negation for other. */
    public void applyScoopBonus(int score, int seat, int other) {
        addPoints(seat, other, score);
    }

    /** Names the seat that won all three rows of the pair, if one did. */
    public void showScoop(int seat, int other) {
        // Counts of three or more mark the winner; with neither, nothing is shown.
        int winner = seatWins >= 3 ? seat : otherSeatWins >= 3 ? other : -1;
        if (winner < 0) return;
        showMessage(instance.get(winner).getName() + " scoops " + instance.get(winner == seat ? other : seat).getName() + "!");
        playSound(SoundManager.winnerHandSound);
    }

    /**
     * Shows a row's points by the two seats' type images (score for the first seat) and counts the
     * row for its winner; once a seat has won all three rows the pair checks for the scoop.
     */
    public void showRowScore(int score, View seatView, View otherView) {
        // A tied row counts for neither seat, so a tie in any row rules out a scoop.
        if (score > 0) seatWins++;
        else if (score < 0) otherSeatWins++;
        // Set as soon as one side has three wins; with three rows, that can only happen on the
        // last row shown.
        scoopCheck = seatWins == 3 || otherSeatWins == 3;
        floatText(seatView, score);
        floatText(otherView, -score);
    }

    private void floatText(View anchor, int score) {
        final FrameLayout layer = findViewById(R.id.frmCardLayer);
        final TextView text = new TextView(this);
        text.setText(signed(score));
        text.setTextColor(score > 0 ? 0xFF66BB6A : score < 0 ? 0xFFEF5350 : Color.WHITE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        setScaledTextSize(22, text);
        int[] layerAt = new int[2], at = new int[2];
        layer.getLocationInWindow(layerAt);
        anchor.getLocationInWindow(at);
        layer.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTranslationX(at[0] - layerAt[0] + anchor.getWidth() / 3f);
        text.setTranslationY(at[1] - layerAt[1]);
        // The text removes itself when faded, so the card layer does not collect old labels.
        text.animate().translationYBy(-scale(30)).alpha(0f).setDuration(duration(1200)).withEndAction(() -> layer.removeView(text));
    }

    private static String signed(int points) {
        return points > 0 ? "+" + points : String.valueOf(points);
    }

    /** Shows the points on the seats' round scores and the pair's score, then the callback. */
    public void animateScore(int score, GameEventCallbacks callback) {
        // shownPoints is kept apart from roundPoints so the seat scores count up as rows are
        // shown, while roundPoints already hold the pair's whole result.
        shownPoints[pairSeat] += score;
        shownPoints[pairOther] -= score;
        pairShown += score;
        showPoints(pairSeat);
        showPoints(pairOther);
        TextView panelScore = findViewById(R.id.tvPanelScore);
        panelScore.setText(signed(pairShown));
        panelScore.setScaleX(1.5f);
        panelScore.setScaleY(1.5f);
        panelScore.animate().scaleX(1f).scaleY(1f).setDuration(duration(400));
        playSound(score >= 0 ? SoundManager.pointPlusSound : SoundManager.pointMinusSound);
        after(duration(700), callback);
    }

    private void showPoints(int seat) {
        instance.get(seat).getBalanceView().setText(signed(shownPoints[seat]));
    }

    /** Fades the score panel in, then the callback. */
    public void showScorePanel(GameEventCallbacks callback) {
        View panel = tableViews.scorePanel;
        panel.setAlpha(0f);
        panel.setVisibility(View.VISIBLE);
        panel.animate().alpha(1f).setDuration(duration(300));
        after(duration(350), callback);
    }

    /**
     * Brings one row of a seat forward: its cards in their own colours, the seat's other rows
     * shaded and the row's highlight shown; then the callback.
     */
    public void showMeld(int index, CardPile[] piles, ArrayList<MeldCardView> cards, View meldView, ImageView typeView, GameEventCallbacks callback) {
        for (int r = 0; r < piles.length; r++) {
            if (r == index) continue;
            // The other rows are shaded, so only the shown row keeps its colours.
            for (MeldCardView card : piles[r].getCards()) card.tint(PorterDuff.Mode.MULTIPLY, MeldCardView.CardShade.Black);
        }
        for (MeldCardView card : cards) card.resetState();
        meldView.setAlpha(0f);
        meldView.setVisibility(View.VISIBLE);
        meldView.animate().alpha(1f).setDuration(duration(250));
        typeView.setVisibility(View.VISIBLE);
        after(duration(300), callback);
    }

    /** Names the row's hand over its type image, which pops up; then the callback. */
    public void showMeldType(View meldView, ImageView typeView, int type, GameEventCallbacks callback) {
        meldView.setVisibility(View.VISIBLE);
        typeLabels.get(typeView).setText(typeNames[type]);
        typeView.setScaleX(0.2f);
        typeView.setScaleY(0.2f);
        typeView.animate().scaleX(1f).scaleY(1f).setDuration(duration(300));
        after(duration(400), callback);
    }

    /** Turns the cards face up with a flip; then the callback. */
    public void revealCards(ArrayList<MeldCardView> cards, GameEventCallbacks callback) {
        final long half = duration(150);
        for (final MeldCardView card : cards) {
            // The flip shrinks the card to nothing, turns its face up, then widens it back; the
            // callback waits for both halves plus 50 ms.
            card.animate().scaleX(0f).setDuration(half).withEndAction(() -> {
                card.showFace();
                card.animate().scaleX(1f).setDuration(half);
            });
        }
        playSound(SoundManager.openCardAllUserSound);
        after(half * 2 + 50, callback);
    }

    /**
     * Moves a row's cards from where they lie to the row's place on the table (group, whose corner
     * in the card layer is position), face up, and lays them in the row; then the callback. Cards
     * already in the row stay.
     */
    public void animateCardsTo(final ArrayList<MeldCardView> cards, final LinearLayout group, Point position, final GameEventCallbacks callback) {
        FrameLayout layer = findViewById(R.id.frmCardLayer);
        int[] layerAt = new int[2], at = new int[2];
        layer.getLocationInWindow(layerAt);
        long time = 0;
        for (int i = 0; i < cards.size(); i++) {
            MeldCardView card = cards.get(i);
            // A card already in the row stays put but keeps its index, so the others still land at
            // i * cardStep beside it.
            if (card.getParent() == group) continue;
            // The position is read before the card leaves its parent, so its flight starts where
            // it was seen.
            card.getLocationInWindow(at);
            removeFromParent(card);
            layer.addView(card, new FrameLayout.LayoutParams(cardWidth, cardHeight));
            card.setTranslationX(at[0] - layerAt[0]);
            card.setTranslationY(at[1] - layerAt[1]);
            card.showFace();
            card.animate().translationX(position.x + i * cardStep).translationY(position.y).setDuration(duration(350));
            // Every moving card takes the same time. If none moved, time stays 0 and the callback
            // runs without delay.
            time = duration(350) + 50;
        }
        if (time > 0) playSound(SoundManager.singleCardDistributeSound);
        after(time, new GameEventCallbacks() {
            @Override
            public void onStart() {
                // The cards are laid into the row with the same step they flew to. fillContainer
                // clears the flight's translations, so they do not land offset.
                fillContainer(group, cards, cardStep);
                if (callback != null) callback.onStart();
            }
        });
    }

    /** Runs the callback after the delay on the table's handler (nothing once the table is left). */
    private void after(long delay, final GameEventCallbacks callback) {
        // Once the handler is let go, delayed steps are dropped, which stops the showdown when the
        // table is left.
        if (handler != null && callback != null) handler.postDelayedOrQueue(callback::onStart, delay);
    }

    private void showMessage(String text) {
        final TextView message = findViewById(R.id.tvMessage);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        if (handler != null) handler.postDelayedOrQueue(() -> message.setVisibility(View.GONE), duration(1800));
    }

    // ------------------------------------------------------------------ the round's end

    /** Every pair has met: each seat is paid its points in bets and the score card shows the round. */
    private void endRound() {
        // A copy, so the history row does not follow later changes to roundPoints.
        roundHistory.add(roundPoints.clone());
        long userCoins = 0;
        for (int seat = 0; seat < seatCount; seat++) {
            totalPoints[seat] += roundPoints[seat];
            // Points are paid at one bet each. Example: -5 points at a bet of 100 costs 500 coins.
            long coins = roundPoints[seat] * betValue;
            instance.get(seat).addChips(coins, seat);
            if (seat == userSeatIndex) userCoins = coins;
        }
        // Only the user's net coins are passed on to HomeScreen.
        HomeScreen.pendingWinAmount += userCoins;
        playSound(userCoins >= 0 ? SoundManager.gameWinSound : SoundManager.gameLostSound);
        after(duration(800), new GameEventCallbacks() {
            @Override
            public void onStart() {
                showScoreCard(false);
            }
        });
    }

    /**
     * The score card: each seat's points in the last round and in all, and its coins. After a
     * round it deals the next one, or leaves when the user's coins no longer cover ten bets.
     */
    private void showScoreCard(boolean viewOnly) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_chinese_poker_score);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvScoreTitle)).setText("Round " + roundHistory.size());
        LinearLayout rows = dialog.findViewById(R.id.linScoreRows);
        rows.addView(scoreRow("Player", "Round", "Total", "Coins"));
        int[] last = roundHistory.get(roundHistory.size() - 1);
        for (int seat = 0; seat < seatCount; seat++) {
            rows.addView(scoreRow(instance.get(seat).getName(), signed(last[seat]), signed(totalPoints[seat]),
                    GameUtils.formatCompact(Math.max(0L, instance.get(seat).getChips()))));
        }
        // Read from the stored coins. Below ten bets, the user can only leave.
        final boolean lowCoins = GamePreferences.getChips() < betValue * 10;
        Button next = dialog.findViewById(R.id.btnScoreNext);
        next.setVisibility(viewOnly ? View.GONE : View.VISIBLE);
        next.setText(lowCoins ? "Leave" : "Next Round");
        next.setOnClickListener(v -> {
            dialog.dismiss();
            if (lowCoins) exitToHome(true);
            else startRound();
        });
        View close = dialog.findViewById(R.id.btnScoreClose);
        close.setVisibility(viewOnly ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dialog.dismiss());
        // The card is not shown while the activity is closing.
        if (!isFinishing()) dialog.show();
    }

    private LinearLayout scoreRow(String... cells) {
        LinearLayout row = new LinearLayout(this);
        for (String cell : cells) {
            TextView text = new TextView(this);
            text.setText(cell);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            setScaledTextSize(18, text);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    // ------------------------------------------------------------------ taps and the table menu

    @Override
    public void onClick(View view) {
        // Card and row taps skip the half-second guard so arranging stays quick. They do nothing
        // outside the arrangement.
        if (view instanceof MeldCardView) {
            if (arranging) onCardTapped((MeldCardView) view);
            return;
        }
        int id = view.getId();
        for (int r = 0; r < 3; r++) {
            if (id == arrangeRowIds[r]) {
                if (arranging) placeSelected(r);
                return;
            }
        }
        // Other buttons ignore a second tap within 500 ms.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);
        if (id == R.id.btn_menu) {
            showTableMenu();
        } else if (id == R.id.linScore) {
            if (roundHistory.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
            } else {
                showScoreCard(true);
            }
        } else if (!arranging) {
            return;
        } else if (id == R.id.btnSort) {
            sortType = sortType == SortType.RANK ? SortType.COLOR : SortType.RANK;
            showArrangement();
        } else if (id == R.id.btnSuggest) {
            suggestRows();
        } else if (id == R.id.btnClear) {
            clearRows();
        } else if (id == R.id.btnDone) {
            finishArrangement();
        }
    }

    private void showTableMenu() {
        new TableMenuDialog(this).setCloseAction(null).setTableChangeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                setTableBackground();
            }
        }).setHelpAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                new HelpDialog(PlayingChinesePoker.this, GameUtils.chinesePokerKey, false).setCloseListener(null);
            }
        }).setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                new MessagePopup(PlayingChinesePoker.this).setTitle("alert").setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setOkButton("keep playing", null)
                        .setCancelButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                exitToHome(false);
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        showTableMenu();
    }
}
