/*
 * Shows a group of cards laid on the table, either a set of equal ranks or a same-suit run, as a
 * small fanned view, and decides which selected cards may be added to it. The constructor measures
 * the hand, adds the view to the bottom, left or right card row by seat and registers it with the
 * CardCenter. A tap checks the game's turn state and validates the sorter's selected cards with
 * isValidPlay. insertCards then splits them by end with splitPlayableCards and adds them, and
 * arrangeCards re-sorts the hand and animates every card into place. The game activity's singleton
 * carries the shared selection, hint views and round state.
 */
package cardtable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingTonk;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class CardHand extends FrameLayout{

    private PlayingTonk game;
    /**
     * cardWidth and cardHeight hold the width and height lost by scaling a card to 60 percent, not
     * the card size; half of each is subtracted from every target position.
     */
    private int cardWidth;
    private int cardHeight;
    /**
     * Padding of 3 dp, added to the layout size and, divided by 3, to every target position.
     */
    private int cardPadding;
    /**
     * Horizontal X-offsets (in dp) used to spread 3 cards across the hand area.
     */
    private final int[] THREE_CARD_OFFSETS = {0, 20, 40};
    /**
     * First two offsets in dp for any card count other than three; computeCardOffsets fills in the
     * rest.
     */
    private final int[] USER_OFFSETS = {0, 20};
    /**
     * Card size at 60 percent, set by initDimensions; the layout width and height are built from
     * these.
     */
    private float cardWidthScaled;
    private float cardHeightScaled;
    /**
     * Seat passed to the latest addCard call, -1 until then; setLastHitterSeat can also set it.
     */
    private int lastHitterSeat = -1;
    // 1 = set of equal ranks, 2 = run within one suit
    private int cardType;
    /**
     * Kept in order by arrangeCards; isValidPlay, splitPlayableCards and evaluateCard read the
     * first and last entries as the low and high ends, so they need a non-empty, sorted list.
     */
    private ArrayList<Card> cards = new ArrayList<Card>();
    public  int seatIndex;
    /**
     * Group owner; the constructor registers this hand with it, and addCard asks it to refresh
     * with -1.
     */
    private CardCenter listener;
    /**
     * Handles a tap on this hand as the user's attempt to lay the cards selected in the game's
     * sorter onto it.
     */
    private final OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The sorter's getCards4 list is the selection tried on this hand.
            PlayingTonk.DiscardPile cardSorter = game.cardSorter;
            // The three hint images are hidden first, so they go away even when the play is
            // refused.
            if (PlayingTonk.getInstance().rightHint != null) {
                PlayingTonk.getInstance().rightHint.setVisibility(View.GONE);
                PlayingTonk.getInstance().rightHint.clearAnimation();
                PlayingTonk.getInstance().rightHint.setImageResource(0);
            }
            if (PlayingTonk.getInstance().bottomImageView != null) {
                PlayingTonk.getInstance().bottomImageView.setVisibility(View.GONE);
                PlayingTonk.getInstance().bottomImageView.clearAnimation();
                PlayingTonk.getInstance().bottomImageView.setImageResource(0);
            }
            if (PlayingTonk.getInstance().baseCardView2 != null) {
                PlayingTonk.getInstance().baseCardView2.setVisibility(View.GONE);
                PlayingTonk.getInstance().baseCardView2.clearAnimation();
                PlayingTonk.getInstance().baseCardView2.setImageResource(0);
            }
            // The tap is honoured only while isGinPossible is set; otherwise the not-your-turn
            // message is shown.
            if (game.isGinPossible) {
                // The user must have drawn first; otherwise a take-a-card-first message is shown.
                if (game.hasDrawn) {
                    if (cardSorter.getCards4().size() > 0) {
                        ArrayList<Card> list = cardSorter.getCards4();


                        // An invalid selection is ignored silently: nothing is removed and no
                        // message is shown.
                        if (isValidPlay(list)) {
                            PlayingTonk.getInstance().selectedCards.clear();
                            PlayingTonk.getInstance().selectedCards.addAll(list);
                            // cardsMoved accumulates the number of cards laid off, while
                            // roundNumber is set to this play's size.
                            PlayingTonk.getInstance().cardsMoved += PlayingTonk.getInstance().selectedCards.size();
                            PlayingTonk.getInstance().isPaused2 = true;
                            PlayingTonk.getInstance().dealIndex = seatIndex;
                            // Each played card loses its touch listener and selection and leaves
                            // the user's bottomHand before insertCards moves it into this hand.
                            for (Card card2 : list) {
                                card2.setOnTouchListener(null);
                                card2.clearSelection();
                                game.bottomHand.remove(card2);
                            }
                            game.hideKnockButton();
                            PlayingTonk.getInstance().roundNumber = (list.size());
                            insertCards(list);

                            // Resets the sorter's pile type and highlights once the cards have
                            // left it.
                            cardSorter.setPileType(0);
                            cardSorter.clearHighlights();
                            PlayingTonk.getInstance().selectedCards.clear();
                            SoundManager.getInstance(game.getApplicationContext()).playSound(SoundManager.winnerHandSound);
                            // Emptying the user's hand ends the round at once, with the zero-cards
                            // result and seat 0 as winner.
                            if (game.bottomHand.size() == 0) {
                                PlayingTonk.getInstance().isBonusRound = true;
                                game.animationState = (13);
                                game.roundResult = (WinnerEvent.ZERO_CARDS_OF_USER);
                                game.roundResult.setWinnerSeat(0);
                                game.endRound(game.roundResult, false, 91);
                            }


                        }

                    }


                }
                else {
                    game.showNotification(game.getApplicationContext().getResources().getString(R.string.not_take_card_first));
                }
            } else {
                game.showNotification(game.getApplicationContext().getResources().getString(R.string.not_not_your_turn));
            }
        }
    };
    private boolean cardsAreWhite = true;
    private int countForLastTurn = 0;

    /**
     * Leaves seatIndex and cardType at 0, the card list empty and every size at 0; no layout row
     * or group is joined.
     */
    public CardHand(CardCenter l, PlayingTonk game2) {
        super(game2);

        setOnClickListener(clickListener);

        game = game2;
        listener = l;
    }

    /**
     * Builds a displayed hand for a seat from the given list, which it keeps by reference, and a
     * type of 1 for a set or 2 for a run.
     */
    public CardHand(final CardCenter l, PlayingTonk game2,
                    ArrayList<Card> list, int location, int type) {
        super(game2);

        setOnClickListener(clickListener);

        seatIndex = location;
        cards = list;
        game = game2;
        cardType = type;
        listener = l;

        // Must run before the width is computed, since the width uses cardWidthScaled.
        initDimensions();

        // Width is the scaled card width plus the last card's offset plus padding; e.g. 100 px
        // cards, 3 cards, 40 dp = 80 px and 3 dp = 6 px give 60 + 80 + 6 = 146 px.
        int[] offsets = computeCardOffsets(cards.size());

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (cardWidthScaled + offsets[offsets.length - 1]) + cardPadding,
                (int) cardHeightScaled + cardPadding);

        setLayoutParams(params);
        PlayingTonk game = this.game;

        // seat 0 = bottom, 2 = left, 1 = right
        if (seatIndex == 0) {

            game.<LinearLayout>findViewById(R.id.llBottomCards).addView(this, params);

        } else if (seatIndex == 2) {
            game.<LinearLayout>findViewById(R.id.llLeftCards).addView(this, params);
        } else if (seatIndex == 1) {

            game.<LinearLayout>findViewById(R.id.llRightCards).addView(this, params);

        }


        // The view joins the group even when its seat matched no row; the group refresh is posted
        // 100 ms later on a Handler bound to the calling thread's Looper.
        l.addToGroup(seatIndex, this);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                l.updateGroup(seatIndex);
            }
        }, 100);

    }

    /**
     * Returns {@code [startX, startY, endX, endY]}: the window position of the
     * first and the last card of this hand in pixels.
     */
    private int[] computeCardBounds() {
        int[] loc0 = getScreenOrigin();
        int[] x = computeCardOffsets(cards.size());

        int startX = 0, startY = 0;
        int endX = 0, endY = 0;

        // Both corners share one Y and differ only in the first and last offsets; with an empty
        // offset array, as for 0 or 1 cards, all four values stay 0.
        if (x.length > 0) {
            startX = loc0[0] + x[0] - cardWidth / 2 + cardPadding / 3;
            startY = loc0[1] - cardHeight / 2 + cardPadding / 3;
            endX = loc0[0] + x[x.length - 1] - cardWidth / 2 + cardPadding / 3;
            endY = loc0[1] - cardHeight / 2 + cardPadding / 3;
        }

        return new int[]{startX, startY, endX, endY};
    }

    // Location of this view in the window, shifted by the game's origin offset.
    private int[] getScreenOrigin() {
        int[] location = new int[2];
        getLocationInWindow(location);
        location[0] += game.cardCounts[0];
        location[1] += game.cardCounts[1];
        return location;
    }
    /**
     * Computes the x-offset array for fanning cards across the hand.
     * Uses THREE_CARD_OFFSETS for 3 cards; otherwise starts with USER_OFFSETS,
     * spreads the rest evenly and puts the last card at the last three-card offset.
     * Returns an empty array when the offsets can't be computed.
     */
    private int[] computeCardOffsets(int count) {
        int[] x = new int[count];
        if (count == 3) {
            for (int i = 0; i < 3; i++) {
                x[i] = BaseGameActivity.dpToPx(THREE_CARD_OFFSETS[i]);
            }
        } else {
            // For 0 or 1 cards the write to x[0] or x[1] throws; the exception is caught below and
            // an empty array is returned.
            try {
                x[0] = BaseGameActivity.dpToPx(USER_OFFSETS[0]);
                x[1] = BaseGameActivity.dpToPx(USER_OFFSETS[1]);
                int last = x[1];
                // E.g. for 5 cards: offsets 0 and 20 dp, then spread is the pixel value of 20/3 =
                // 6 dp by integer division, giving x2 and x3 in steps of that, and x4 is then
                // overwritten with 40 dp.
                int divisions = count - 2;
                int spread = BaseGameActivity.dpToPx(20 / divisions);
                for (int i = 2; i < count; i++) {
                    x[i] = last + spread;
                    last = x[i];
                }
                // The last card is pinned at 40 dp whatever the count, so the fan keeps the same
                // total width.
                x[count - 1] = BaseGameActivity.dpToPx(THREE_CARD_OFFSETS[2]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return new int[0];
            }
        }
        return x;
    }
    private void resizeLayout() {
        int[] bounds = computeCardBounds();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        // Both bounds subtract the same centring terms, so this reduces to last offset + scaled
        // width + padding, the same as the constructor's width.
        params.width = (int) (bounds[2] + cardWidthScaled - bounds[0]) + cardPadding;
        params.height = (int) cardHeightScaled + cardPadding;
        setLayoutParams(params);
        // getParent returns null above the root, so a view with fewer than three ancestors throws
        // here; the exception is printed and the remaining requestLayout calls in this block are
        // skipped.
        try {
            getParent().getParent().getParent().requestLayout();
            getParent().getParent().requestLayout();
            getParent().requestLayout();
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 prepends the card and any other value appends it; nothing is re-sorted or animated
     * here. The seatIndex parameter shadows the field and is the value lastHitterSeat records.
     */
    public void addCard(Card card, int cardIndex, int seatIndex) {
        lastHitterSeat = seatIndex;
        if (cardIndex == 0) {
            cards.add(0, card);
        } else {
            cards.add(card);
        }
        // Marks this hand as freshly hit; the value is read back through getCountForLastTurn.
        countForLastTurn = 3;

        // Without a game handler no group refresh is scheduled.
        if (game.handler != null) {
            game.handler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {
                    listener.updateGroup(-1);
                }
            }, 50);
        }
    }

    public synchronized boolean isValidPlay(ArrayList<Card> played) {
        // A play that would push this hand past 13 cards is refused; e.g. 11 held + 3 played = 14
        // fails.
        if ((cards.size() + played.size()) > 13)
            return false;

        // The hand's end ranks. This relies on cards being non-empty and sorted ascending by
        // arrangeCards, since get(0) on an empty list throws.
        int minRank = ((Card) getCards().get(0)).getRank();
        int maxRank = ((Card) getCards().get((getCards().size() - 1))).getRank();
        int minTempRank = ((Card) getCards().get(0)).getRank();
        int maxTempRank = ((Card) getCards().get((getCards().size() - 1))).getRank();
        ArrayList<Card> playedCards = new ArrayList<Card>(played);
        ArrayList<Card> cardsForRight = new ArrayList<Card>();
        ArrayList<Card> cardsForLeft = new ArrayList<Card>();
        // Sorting a copy leaves the caller's list order untouched and lets the later loops walk
        // ranks from low to high.
        Collections.sort(playedCards, new Comparator<Card>() { // ascending
            @Override
            public int compare(Card o1, Card o2) {

                if (o1.getRank() > o2.getRank()) {
                    return 1;
                } else if (o1.getRank() < o2.getRank()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        String type = null;
        boolean oneType = true;
        boolean oneNumber = true;
        int number = 0;
        // A single card takes a shortcut: a set accepts only the set's rank, and a run accepts a
        // same-suit card one below the low end or one above the high end.
        if (playedCards.size() == 1) {
            if (cardType == 1) {
                if (playedCards.get(0).getRank() == minRank) {
                    return true;
                }

            } else if (cardType == 2) {

                int firstCardNumber = playedCards.get(0).getRank();
                int firstCardTmpNumber = playedCards.get(0).getTempRank();
                String firstCardType = playedCards.get(0).getSuit();
                if (!firstCardType.contentEquals(((Card) getCards().get(0)).getSuit()))
                    return false;

                if (firstCardNumber == minTempRank - 1) {
                    return true;
                } else if (firstCardNumber == maxTempRank + 1) {
                    // A 2 is not accepted above a run, and nothing goes above a run whose last
                    // card has rank 1.
                    if (firstCardNumber != 2 && maxTempRank != 1)
                        return true;
                }
                // Repeats the end checks with the played card's temp rank; a single card matching
                // neither falls through to the general checks below.
                if (firstCardTmpNumber == minTempRank - 1) {
                    return true;
                } else if (firstCardTmpNumber == maxTempRank + 1) {
                    if (firstCardNumber != 2 && maxTempRank != 1)
                        return true;
                }


            }
        }
        // Any played rank inside the hand's span is refused; number 0 and a null type mean nothing
        // has been recorded yet.
        for (int i = 0; i < playedCards.size(); i++) {
            if (playedCards.get(i).getRank() >= minRank && playedCards.get(i).getRank() <= maxRank) {
                return false;
            }

            if (number == 0) {
                number = ((Card) playedCards.get(i)).getRank();
            } else {
                if (((Card) playedCards.get(i)).getRank() != number)
                    oneNumber = false;
            }
            if (type == null) {
                type = ((Card) playedCards.get(i)).getSuit();
            } else {
                if (!((Card) playedCards.get(i)).getSuit().contentEquals((type)))
                    oneType = false;
            }

        }

        // A run needs every played card in the hand's suit; a set needs them all at the hand's
        // rank.
        if (cardType == 2) {
            if (type != null) {
                if (!oneType || !type.contentEquals(((Card) getCards().get(0)).getSuit()))
                    return false;
            }
        } else if (cardType == 1) {
            if (!oneNumber || (number != ((Card) getCards().get(0)).getRank()))
                return false;
        }

        // Played cards below the low end go to the low group, all others to the high group.
        for (int i = 0; i < playedCards.size(); i++) {
            if (((Card) playedCards.get(i)).getRank() < minRank) {
                cardsForLeft.add((Card) playedCards.get(i));

            } else {
                cardsForRight.add((Card) playedCards.get(i));

            }
        }
        // Walks the low group from its highest card down, each card required to be exactly one
        // below the current low end; e.g. hand 5-6-7 with 3 and 4 played: 4 = 5-1, then 3 = 4-1,
        // so both fit.
        for (int i = cardsForLeft.size() - 1; i >= 0; i--) {
            if (cardsForLeft.get(i).getRank() != minRank - 1)
                return false;
            minRank--;
        }
        // The high group must likewise climb one rank at a time; with 8 and 10 played on 5-7, 8
        // fits but 10 fails against 9.
        for (int i = 0; i < cardsForRight.size(); i++) {
            if (cardsForRight.get(i).getRank() != maxRank + 1) {
                return false;
            }
            maxRank++;
        }

        return true;
    }

    /**
     * Splits the played cards into low-side and high-side groups relative to this hand.
     *
     * @param played cards the player wants to drop
     * @return ArrayList[2]: [0]=cards that extend the low end, [1]=cards that extend the high end;
     * null if not playable
     */
    public synchronized ArrayList[] splitPlayableCards(ArrayList<Card> played) {
        // Mirrors isValidPlay's checks, but each refusal returns null and success returns the two
        // groups.
        if ((cards.size() + played.size()) > 13)
            return null;

        int minRank = ((Card) getCards().get(0)).getRank();
        int maxRank = ((Card) getCards().get((getCards().size() - 1))).getRank();
        int minTempRank = ((Card) getCards().get(0)).getRank();
        int maxTempRank = ((Card) getCards().get((getCards().size() - 1))).getRank();
        ArrayList<Card> playedCards = new ArrayList<Card>(played);
        ArrayList<Card> cardsForRight = new ArrayList<Card>();
        ArrayList<Card> cardsForLeft = new ArrayList<Card>();
        Collections.sort(playedCards, new Comparator<Card>() { // ascending
            @Override
            public int compare(Card o1, Card o2) {

                if (o1.getRank() > o2.getRank()) {
                    return 1;
                } else if (o1.getRank() < o2.getRank()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        if (playedCards.size() == 1) {
            if (cardType == 1) {
                if (playedCards.get(0).getRank() == minRank) {
                    // A matching single card for a set is reported in the high-end group.
                    return new ArrayList[]{new ArrayList(), playedCards};
                }

            } else if (cardType == 2) {

                // A rank-1 card of the suit of a hand ending in rank 13 goes to the low-end group,
                // and the caller's own list is returned here; insertCards prepends it and
                // arrangeCards then re-sorts, since an ace sits at an end beside a king.
                if (((Card) getCards().get(getCards().size() - 1)).getRank() == 13 && played.get(0).getRank() == 1 && ((Card) getCards().get(getCards().size() - 1)).getSuit().equals(played.get(0).getSuit())) {
                    return new ArrayList[]{played, new ArrayList()};
                }

                int firstCardNumber = playedCards.get(0).getRank();

                String firstCardType = playedCards.get(0).getSuit();
                if (!firstCardType.contentEquals(((Card) getCards().get(0)).getSuit()))
                    return null;

                // Unlike isValidPlay, this single-card run case checks ranks only, with no
                // temp-rank or rank-2 rule.
                if (firstCardNumber == minTempRank - 1) {
                    return new ArrayList[]{playedCards, new ArrayList()};
                } else if (firstCardNumber == maxTempRank + 1) {
                    return new ArrayList[]{new ArrayList(), playedCards};
                }

            }
        }

        String type = null;
        boolean oneType = true;
        boolean oneNumber = true;
        int number = 0;
        for (int i = 0; i < playedCards.size(); i++) {
            if (playedCards.get(i).getRank() >= minRank && playedCards.get(i).getRank() <= maxRank) {
                return null;
            }

            if (number == 0) {
                number = ((Card) playedCards.get(i)).getRank();
            } else {
                if (((Card) playedCards.get(i)).getRank() != number)
                    oneNumber = false;
            }
            if (type == null) {
                type = ((Card) playedCards.get(i)).getSuit();
            } else {
                if (!((Card) playedCards.get(i)).getSuit().contentEquals((type)))
                    oneType = false;
            }

        }

        if (cardType == 2) {
            if (type != null) {
                if (!oneType || !type.contentEquals(((Card) getCards().get(0)).getSuit()))
                    return null;
            }
        } else if (cardType == 1) {
            if (!oneNumber || (number != ((Card) getCards().get(0)).getRank()))
                return null;
        }

        // Both groups come out ascending because they are filled from the sorted copy.
        for (int i = 0; i < playedCards.size(); i++) {
            if (((Card) playedCards.get(i)).getRank() < minRank) {
                cardsForLeft.add((Card) playedCards.get(i));

            } else {
                cardsForRight.add((Card) playedCards.get(i));

            }
        }
        for (int i = cardsForLeft.size() - 1; i >= 0; i--) {
            if (cardsForLeft.get(i).getRank() != minRank - 1)
                return null;
            minRank--;
        }
        for (int i = 0; i < cardsForRight.size(); i++) {
            if (cardsForRight.get(i).getRank() != maxRank + 1) {
                return null;
            }
            maxRank++;
        }
        return new ArrayList[]{cardsForLeft, cardsForRight};
    }

    /**
     * Adds the played cards to the low and high ends of this hand,
     * re-arranges the hand and then lets the game continue.
     *
     * @param played cards the player dropped on this hand
     */
    private void insertCards(ArrayList<Card> played) {

        // A null result leaves the hand untouched and schedules nothing.
        ArrayList[] data = splitPlayableCards(played);
        if (data != null) {
            ArrayList<Card> cardsSplit2 = data[0];
            ArrayList<Card> cardsSplit3 = data[1];

            // Inserting the low group at index 0 from its last card back keeps it ascending: 3 and
            // 4 onto 5-6-7 give 4-5-6-7, then 3-4-5-6-7.
            for (int i = cardsSplit2.size() - 1; i >= 0; i--) {
                cards.add(0, cardsSplit2.get(i));
            }


            cards.addAll(cardsSplit3);


            arrangeCards();


            // The game resumes after 100 ms per played card plus 400 ms times the speed; e.g. 2
            // cards at speed 1.0 wait 600 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    game.animateCardsTo(-1, false, false, 150);
                }
            }, played.size() * 100 + (long) (GamePreferences.getSpeed() * 400));
        }
    }

    public void initDimensions() {
        final int[] dims = PlayingTonk.getCardSize();
        // Cards in this hand are shown at 60 percent of the normal card size

        PlayingTonk.getInstance();
        cardWidthScaled = dims[0] * 0.6f;
        PlayingTonk.getInstance();
        cardHeightScaled = dims[1] * 0.6f;

        // E.g. 100 x 140 px cards give 60 x 84 px scaled, so cardWidth is 40 and cardHeight is 56.
        cardHeight = (int) (dims[1] - cardHeightScaled);

        cardWidth = (int) (dims[0] - cardWidthScaled);

        cardPadding = BaseGameActivity.dpToPx(3);

    }

    /**
     * Resizes this hand, sorts its cards (ace high when an ace sits at either end
     * together with a king) and animates every card to its place at 60 percent scale.
     */
    public void arrangeCards() {

        // A king is needed for the ace-high order, so a low run such as A-2-3 keeps rank order.
        boolean isKingThere = false;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == 13)
                isKingThere = true;
        }
        // Sizing depends only on the card count, so doing it before sorting gives the same result.
        resizeLayout();
        try {

            // With a king present and an ace at either end, temp ranks decide the order, so an
            // A-Q-K run can become Q-K-A.
            if ((cards.get(0).getRank() == 1 || cards.get(cards.size() - 1).getRank() == 1) && isKingThere) {
                Collections.sort(cards, new Comparator<Card>() { // ace high
                    @Override
                    public int compare(Card o1, Card o2) {

                        if (o1.getTempRank() >= o2.getTempRank()) {
                            return 1;
                        } else if (o1.getTempRank() == o2.getTempRank()) {
                            return 0;
                        } else {
                            return -1;
                        }

                    }
                });
            } else {
                Collections.sort(cards, new Comparator<Card>() { // ascending
                    @Override
                    public int compare(Card o1, Card o2) {

                        if (o1.getRank() >= o2.getRank()) {
                            return 1;
                        } else if (o1.getRank() == o2.getRank()) {
                            return 0;
                        } else {
                            return -1;
                        }

                    }
                });
            }
            // Every card shares one Y. X comes from the fan offsets, shifted left by half the
            // width lost to scaling, so the visible card lines up with its offset if the card
            // keeps the default centre pivot.
            int len = cards.size();
            int[] loc = computeCardOffsets(len);
            int[] loc0 = getScreenOrigin();

            if (len > 0) {

                for (int i = 0; i < len; i++) {
                    final Card card = cards.get(i);
                    card.resetState();
                    card.clearSelection();
                    // Cards laid on the table are reset, deselected and made non-clickable.
                    card.setClickable(false);
                    final int targetX;
                    final int targetY = loc0[1] - cardHeight / 2 + cardPadding / 3;
                    targetX = (loc0[0] + loc[i] - cardWidth / 2 + cardPadding / 3);

                    final ObjectAnimator x = ObjectAnimator.ofFloat(
                            card, View.X, targetX);
                    final ObjectAnimator y = ObjectAnimator.ofFloat(
                            card, View.Y, targetY);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                            card, View.SCALE_X, 0.6f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                            card, View.SCALE_Y, 0.6f);
                    ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 0f);

                    final AnimatorSet set = new AnimatorSet();
                    set.playTogether(x, y, scaleX, scaleY, rotate);

                    // Each card moves for 300 ms times the speed, starting 100 ms after the
                    // previous one; with 4 cards at speed 1.0 the last starts at 300 ms and ends
                    // at 600 ms.
                    set.setDuration((long) (GamePreferences.getSpeed() * 300));
                    set.setStartDelay(i * 100);
                    set.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {
                            // Each card is raised 500 ms times the speed after its own start, so
                            // the raises follow index order and the highest-index card ends on
                            // top.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    card.bringToFront();
                                }
                            }, (long) (GamePreferences.getSpeed() * 500));

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            // Runs once per card, hiding the hint images again each time an
                            // animation ends.
                            if (PlayingTonk.getInstance().rightHint != null) {
                                PlayingTonk.getInstance().rightHint.setVisibility(View.GONE);
                                PlayingTonk.getInstance().rightHint.clearAnimation();
                                PlayingTonk.getInstance().rightHint.setImageResource(0);
                            }
                            if (PlayingTonk.getInstance().bottomImageView != null) {
                                PlayingTonk.getInstance().bottomImageView.setVisibility(View.GONE);
                                PlayingTonk.getInstance().bottomImageView.clearAnimation();
                                PlayingTonk.getInstance().bottomImageView.setImageResource(0);
                            }
                            if (PlayingTonk.getInstance().baseCardView2 != null) {
                                PlayingTonk.getInstance().baseCardView2.setVisibility(View.GONE);
                                PlayingTonk.getInstance().baseCardView2.clearAnimation();
                                PlayingTonk.getInstance().baseCardView2.setImageResource(0);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {

                        }
                    });

                    set.start();

                }
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }



    public int getCardType() {
        return cardType;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public int getCountForLastTurn() {
        return countForLastTurn;
    }

    public int getLastHitterSeat() {
        return lastHitterSeat;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    /**
     * Returns 0 if the card fits the left end of this hand, 1 if it fits the right end, -1 otherwise.
     */
    public int evaluateCard(Card myCard) {
        Card leftCard = ((Card) cards.get(0));
        Card rightCard = ((Card) cards.get((cards.size() - 1)));
        // Logs only while GameUtils.soundEnabled is set.
        if (GameUtils.soundEnabled) {
            Log.d("CENTER FRAME OF CARDS",
                    "isAllowed: " + leftCard.toString() + " "
                            + rightCard.toString() + " " + myCard.toString());
        }

        if (cardType == 2) {
            // For a run the card must share the low-end card's suit; a 2 beside a low ace is
            // reported as 1, while a 2 after a high ace is refused.
            if (myCard.getSuit().contentEquals(leftCard.getSuit())){
                if ( (leftCard.getRank() == 1) && ( myCard.getRank() == 2) ){
                    return 1;
                }
                else if ( (rightCard.getRank() == 1) && ( myCard.getRank() == 2) ){
                    return -1;
                }
                else if (myCard.getRank() == leftCard.getRank() - 1) {
                    // left side
                    return 0;
                } else if (myCard.getRank() == rightCard.getRank() + 1) {
                    // right side
                    if (GameUtils.soundEnabled) {
                        Log.d("CENTER FRAME OF CARDS",
                                "isAllowed: " + myCard.getRank()
                                        + rightCard.getRank());
                    }
                    return 1;

                } else if (myCard.getTempRank() == rightCard.getTempRank() + 1) {
                    // right side
                    return 1;

                }
            }


        } else if (cardType == 1) {
            // For a set any card of the set's rank fits and is reported as 1; every other type
            // returns -1.
            if (myCard.getRank() == leftCard.getRank()) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Returns 0 if one of the two cards fits the left end of this run, 1 if it fits the right end, -1 otherwise.
     */
    public int evaluatePair(Card leftCard2, Card card2) {

        Card leftCard = ((Card) cards.get(0));
        Card rightCard = ((Card) cards.get((cards.size() - 1)));
        // Only runs are handled, and only the first card's suit is compared; sets give -1.
        if (cardType == 2) {

            if (leftCard2.getSuit().contentEquals(leftCard.getSuit())) {
                // Either card may fit: with 5-6-7 of a suit, a pair holding a 4 of that suit gives
                // 0 and one holding an 8 gives 1.
                if ((leftCard2.getRank() == leftCard.getRank() - 1)
                        || (card2.getRank() == leftCard.getRank() - 1)) {
                    // left side
                    return 0;
                } else if (((leftCard2.getRank() == rightCard.getRank() + 1) || (card2
                        .getRank() == rightCard.getRank() + 1))
                        && (rightCard.getRank() != 1)) {
                    // right side
                    return 1;
                } else if (leftCard2.getTempRank() == rightCard.getTempRank() + 1) {
                    // right side
                    return 1;
                }
            }

        }
        return -1;
    }

    public void setCardsAreWhite(boolean cardsAreWhite) {
        this.cardsAreWhite = cardsAreWhite;
    }

    public void setCountForLastTurn(int countForLastTurn) {
        this.countForLastTurn = countForLastTurn;
    }

    /**
     * Replaces the seat recorded by addCard.
     */
    public void setLastHitterSeat(int handNumberHittedTheSuitCard) {
        this.lastHitterSeat = handNumberHittedTheSuitCard;
    }

}
