/*
 * Keeps one meld on the table up to date as cards join it: a type 1 meld holds cards of one rank,
 * and the other types hold a same-suit run. The inherited cards list, lowRank, highRank and suit
 * must stay in step with each other. The constructor works out the bounds for the active variant
 * and, in most variants, renames golden jokers to the cards they stand for. The check methods and
 * split helpers only test where new cards could go, working on local copies of the bounds.
 * addCardsToMeld then commits the cards directly or opens a suggestion flow. That flow builds
 * floating card copies and option buttons on the activity returned by
 * PlayingRummy500.getInstance(). It ends when the user picks options until no joker is left, or
 * presses undo.
 */
package game;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import utility.SoundManager;

public class MeldOfCards extends Meld2
{
    /**
     * Set only for Persian groups, and true only when the group was built from exactly four cards.
     * calculatePoints then doubles every card's points, and isFourCards exposes the flag.
     */
    private boolean fourCards = false;
    /**
     * Bounds of the meld's ranks, -1 until the constructor sets them. Every fit test compares
     * candidates with lowRank - 1 and highRank + 1. The add and revert methods move the bounds one
     * step for each card they put at either end, so a card added without moving them breaks every
     * later check.
     */
    private int lowRank = -1, highRank = -1;
    /**
     * Suit of a run, compared with each candidate card's suit. The default-variant group branch of
     * the constructor never assigns it, so it stays null for those groups.
     */
    private String suit = null;
    /**
     * Meld passed in through setBoard. revertToHand and revertToPiles clear its hint index when a
     * suggestion ends. addCardsToMeld has a parameter with the same name that shadows this field
     * inside that method.
     */
    private Meld board;
    /**
     * suggestionViews are floating copies of the cards being placed, laid out by
     * animateSuggestionCards. optionViews are the clickable choices in the linSuggestion row. Each
     * suggestion round creates both lists anew or empties them through removeViews.
     */
    private ArrayList<MeldCardView> suggestionViews, optionViews;
    /**
     * Live lists from the last suggestFromHand or suggestFromPiles call. The revert methods read
     * them by the same index as suggestionViews to decide which real card joins the meld at each
     * position, so their sizes and order must match the suggestion.
     */
    private ArrayList<MeldCardView> handCards, frontCards, backCards;

    /**
     * Keeps meldCards itself as the meld's list, not a copy, so the reorderings and setCard
     * renames below also change the caller's list and card views. Each variant reads the bounds
     * and suit in its own way, and lowSuit is read only in the default group branch. Several
     * branches read the first card, so meldCards must not be empty.
     */
    public MeldOfCards(ArrayList<MeldCardView> meldCards, int type, String lowSuit)
    {
        this.cards = meldCards;
        this.type = type;

        if (this.type == 1)
        {
            // Persian groups leave jokers as they are. Both bounds come from the two ends of the
            // list, so the caller's card order decides them.
            if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN)
            {
                // Only an exact count of four sets the flag; three cards leave it false.
                fourCards = meldCards.size() == 4;

                boolean allJoker = true;
                for (int i = 0; i < meldCards.size(); i++)
                {
                    if (meldCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                    {
                        allJoker = false;
                    }
                }

                // An all-joker group stores goldenJokerRank in both bounds. checkSingleAdd,
                // checkMeldCreation and getPersianSplit test for this value to let one more joker
                // in.
                if (allJoker)
                {
                    lowRank = MeldCardView.goldenJokerRank;
                    highRank = MeldCardView.goldenJokerRank;
                    suit = meldCards.get(0).getSuit();
                }
                else
                {
                    lowRank = meldCards.get(0).getRank();
                    highRank = meldCards.get(meldCards.size() - 1).getRank();
                    suit = meldCards.get(0).getSuit();
                }
            }
            else
            {
                // In Dealers Gamblit Double mode, a golden joker anywhere in the group sets ready.
                // checkAddCards then refuses further cards, and calculatePoints doubles the real
                // cards and scores the jokers as zero.
                if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.DOUBLE)
                {
                    boolean containGJ = false;
                    for (int i = 0; i < meldCards.size(); i++)
                    {
                        if (meldCards.get(i).getRank() == MeldCardView.goldenJokerRank)
                        {
                            containGJ = true;
                            break;
                        }
                    }

                    if (containGJ)
                    {
                        // Both bounds come from the first card, so a joker at the front puts
                        // goldenJokerRank into them.
                        lowRank = meldCards.get(0).getRank();
                        highRank = meldCards.get(0).getRank();
                        suit = meldCards.get(0).getSuit();
                        ready = true;
                    }
                    else
                    {
                        lowRank = meldCards.get(0).getRank();
                        highRank = meldCards.get(meldCards.size() - 1).getRank();
                        suit = meldCards.get(0).getSuit();
                    }
                }
                else
                {
                    // rank of the first card that is not a joker, 0 when all are jokers
                    int firstRank = 0;
                    for (int i = 0; i < meldCards.size(); i++)
                    {
                        if (meldCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                        {
                            firstRank = meldCards.get(i).getRank();
                            break;
                        }
                    }
                    // Example: a joker followed by two sevens gives 7 for both bounds. An
                    // all-joker group leaves both bounds at 0.
                    lowRank = firstRank;
                    highRank = firstRank;

                    // When lowSuit is given, the suit list holds that one entry, so only the first
                    // joker is renamed, to lowSuit + "-" + lowRank. Any later jokers keep their
                    // joker value.
                    if (lowSuit != null)
                    {
                        ArrayList<String> jokerSuit = new ArrayList<>();
                        jokerSuit.add(lowSuit);
                        int gjGot = 0;
                        for (int i = 0; i < meldCards.size(); i++)
                        {
                            if (meldCards.get(i).getRank() == MeldCardView.goldenJokerRank && gjGot < jokerSuit.size())
                            {
                                meldCards.get(i).setCard(jokerSuit.get(gjGot) + "-" + lowRank);
                                gjGot++;
                            }
                        }
                    }
                    else
                    {
                        // Without lowSuit, each joker takes a suit that no real card of the group
                        // uses, in this array's order. The iterator's remove drops a used suit
                        // during the walk without a ConcurrentModificationException.
                        String[] suits = {"c", "f", "k", "l"};
                        ArrayList<String> mSuits = new ArrayList<>(Arrays.asList(suits));
                        for (Iterator<String> iterator = mSuits.iterator(); iterator.hasNext(); )
                        {
                            String s = iterator.next();
                            for (int i = 0; i < meldCards.size(); i++)
                            {
                                if (meldCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                                {
                                    if (s.contentEquals(meldCards.get(i).getSuit()))
                                    {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        }

                        // Example: real cards use two of the four suits, so the first two jokers
                        // get the other two in array order. A third joker finds gjGot equal to
                        // mSuits.size() and stays a joker.
                        int gjGot = 0;
                        for (int i = 0; i < meldCards.size(); i++)
                        {
                            if (meldCards.get(i).getRank() == MeldCardView.goldenJokerRank && gjGot < mSuits.size())
                            {
                                meldCards.get(i).setCard(mSuits.get(gjGot) + "-" + lowRank);
                                gjGot++;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Runs. A Persian run takes its bounds and suit straight from the first and last
            // cards.
            if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN)
            {
                lowRank = meldCards.get(0).getRank();
                highRank = meldCards.get(meldCards.size() - 1).getRank();
                suit = meldCards.get(0).getSuit();
            }
            else
            {
                if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.DOUBLE)
                {
                    boolean containGJ = false;
                    for (int i = 0; i < meldCards.size(); i++)
                    {
                        if (meldCards.get(i).getRank() == MeldCardView.goldenJokerRank)
                        {
                            containGJ = true;
                            break;
                        }
                    }

                    // With a joker present, highRank comes from the second-last card, so the list
                    // needs at least two cards.
                    if (containGJ)
                    {
                        lowRank = meldCards.get(0).getRank();
                        highRank = meldCards.get(meldCards.size() - 2).getRank();
                        suit = meldCards.get(0).getSuit();
                        ready = true;
                    }
                    else
                    {
                        lowRank = meldCards.get(0).getRank();
                        highRank = meldCards.get(meldCards.size() - 1).getRank();
                        suit = meldCards.get(0).getSuit();
                    }
                }
                else
                {
                    // Walks from the end: a real card sets lowRank to its rank and a joker lowers
                    // it by one. The result is the first card's rank or, with leading jokers, the
                    // first real rank minus their count. Example: [joker, joker, 5, 6] gives 6, 5,
                    // 4, 3 in turn, so lowRank is 3.
                    for (int i = meldCards.size() - 1; i >= 0; i--)
                    {
                        if (this.cards.get(i).getRank() != MeldCardView.goldenJokerRank)
                        {
                            lowRank = this.cards.get(i).getRank();
                        }
                        else
                        {
                            lowRank--;
                        }

                        // Only the first qualifying card met on this backward walk sets the suit.
                        // That is the last card in list order whose suit is none of the three
                        // joker suits.
                        if (suit == null && !meldCards.get(i).getSuit().contentEquals(MeldCardView.blackJokerSuit) && !meldCards.get(i).getSuit().contentEquals(MeldCardView.redJokerSuit) && !meldCards.get(i).getSuit().contentEquals(MeldCardView.goldenJokerSuit))
                        {
                            suit = meldCards.get(i).getSuit();
                        }
                    }
                    // An all-joker list starts from -1 and only goes down, so the result is
                    // clamped to 0 here.
                    if (lowRank < 0)
                    {
                        lowRank = 0;
                    }
                    // A computed rank of 1 is stored as MeldCardView.aceRank.
                    if (lowRank == 1)
                    {
                        lowRank = MeldCardView.aceRank;
                    }

                    // The forward walk mirrors the one above: highRank ends as the last real rank
                    // plus the number of trailing jokers. Example: [5, 6, joker] gives 7.
                    for (int i = 0; i < this.cards.size(); i++)
                    {
                        if (this.cards.get(i).getRank() != MeldCardView.goldenJokerRank)
                        {
                            highRank = this.cards.get(i).getRank();
                        }
                        else
                        {
                            highRank++;
                        }
                    }

                    int jCount = 0;
                    for (int i = 0; i < meldCards.size(); i++)
                    {
                        if (this.cards.get(i).getRank() == MeldCardView.goldenJokerRank)
                        {
                            jCount++;
                        }
                    }

                    // With two or more jokers in a run of at least three, every card is renamed in
                    // order to the run's suit and consecutive ranks.
                    if (meldCards.size() >= 3 && type == 2 && jCount >= 2)
                    {
                        // This branch covers a run whose only real card is an ace at the front.
                        // Where the run is placed depends on the activity's currentPlayer.
                        if (jCount == meldCards.size() - 1 && meldCards.get(0).getRank() == MeldCardView.aceRank)
                        {
                            // When currentPlayer is 13 the run ends at 14. Three cards give
                            // lowRank 12; the list is reversed so the ace goes last, and the cards
                            // become 12, 13 and 14.
                            if (PlayingRummy500.getInstance().currentPlayer == 13)
                            {
                                lowRank = 14 - (meldCards.size() - 1);
                                highRank = 14;

                                Collections.reverse(meldCards);

                                for (int i = 0; i < meldCards.size(); i++)
                                {
                                    meldCards.get(i).setCard(suit + "-" + (lowRank + i));
                                }
                            }
                            else
                            {
                                // Otherwise the run starts at 1: three cards become 1, 2 and 3,
                                // with highRank 3.
                                lowRank = 1;
                                highRank = lowRank + (meldCards.size() - 1);
                                for (int i = 0; i < meldCards.size(); i++)
                                {
                                    meldCards.get(i).setCard(suit + "-" + (lowRank + i));
                                }
                            }
                        }
                        else
                        {
                            // Example: lowRank 3 with four cards renames them 3, 4, 5 and 6.
                            for (int i = 0; i < meldCards.size(); i++)
                            {
                                meldCards.get(i).setCard(suit + "-" + (lowRank + i));
                            }
                        }
                    }
                    else if (meldCards.size() >= 3 && jCount == 1 && meldCards.get(0).getRank() == 13 && meldCards.get(1).getRank() == 14 && highRank > 14)
                    {
                        // This branch covers one joker behind a 13 and a 14, where the forward
                        // walk gave highRank 15. The joker moves to the front instead: lowRank
                        // becomes 12, highRank takes the card before the joker (14), and the cards
                        // become 12, 13 and 14.
                        lowRank = meldCards.get(0).getRank() - 1;
                        highRank = meldCards.get(meldCards.size() - (jCount + 1)).getRank();

                        // Swapping from the tail down to index 1 rotates the list right by one,
                        // bringing the last card to index 0.
                        for (int i = meldCards.size() - 1; i > 0; i--)
                        {
                            Collections.swap(meldCards, i, i - 1);
                        }

                        for (int i = 0; i < meldCards.size(); i++)
                        {
                            meldCards.get(i).setCard(suit + "-" + (lowRank + i));
                        }
                    }
                    else
                    {
                        // General case: low is the next rank to hand out, starting at lowRank.
                        int low = lowRank;

                        // A run that would pass 14 is shifted down by one: the last card moves to
                        // the front and both bounds drop by one.
                        if (highRank > 14)
                        {
                            for (int i = cards.size() - 1; i > 0; i--)
                            {
                                Collections.swap(cards, i, i - 1);
                            }
                            lowRank--;
                            highRank--;
                        }

                        for (int i = 0; i < this.cards.size(); i++)
                        {
                            // The first card becomes the ace when the run starts at aceRank or the
                            // card already is an ace. Numbering then carries on from twoRank.
                            if ((lowRank == MeldCardView.aceRank || cards.get(i).getRank() == MeldCardView.aceRank) && i == 0)
                            {
                                this.cards.get(i).setCard(suit + "-" + MeldCardView.aceRank);
                                low = MeldCardView.twoRank;
                            }
                            else
                            {
                                // If setCard throws, the stack trace is printed. When low has also
                                // passed 14, the list is rotated once more and the front card is
                                // renamed to the lowered lowRank.
                                try
                                {
                                    this.cards.get(i).setCard(suit + "-" + low);
                                }
                                catch (Exception e)
                                {
                                    if (low > 14)
                                    {
                                        for (int j = cards.size() - 1; j > 0; j--)
                                        {
                                            Collections.swap(cards, j, j - 1);
                                        }

                                        lowRank--;
                                        highRank--;

                                        try
                                        {
                                            this.cards.get(0).setCard(suit + "-" + lowRank);
                                        }
                                        catch (Exception e2)
                                        {
                                            e2.printStackTrace();
                                        }
                                    }
                                    e.printStackTrace();
                                }
                                // low advances after every card except an ace placed at index 0,
                                // whether or not setCard threw.
                                low++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the list holds a golden joker and, after sorting, its first card is
     * not an ace. The apply methods keep offering options while this holds, and commit the cards
     * through a revert method once it does not. The caller's list is sorted in place: getSuitInt
     * descending, then getCardRankForSorting ascending. An empty list makes the get(0) call throw.
     */
    private boolean isValidRun(ArrayList<MeldCardView> cards)
    {
        boolean isJ2N = false;
        boolean containJ = false;

        for (int i = 0; i < cards.size(); i++)
        {
            if (cards.get(i).getRank() == MeldCardView.goldenJokerRank)
            {
                containJ = true;
            }
        }

        Collections.sort(cards, new Comparator<MeldCardView>()
        {
            @Override
            public int compare(MeldCardView lhs, MeldCardView rhs)
            {
                if (lhs.getSuitInt() > rhs.getSuitInt())
                {
                    return -1;
                }
                else if (lhs.getSuitInt() < rhs.getSuitInt())
                {
                    return 1;
                }
                else if (lhs.getCardRankForSorting() > rhs
                        .getCardRankForSorting())
                {
                    return 1;
                }
                else if (lhs.getCardRankForSorting() < rhs.getCardRankForSorting())
                {
                    return -1;
                }

                return 0;
            }
        });

        if (cards.get(0).getRank() != MeldCardView.aceRank)
        {
            if (containJ)
            {
                isJ2N = true;
            }
        }

        return isJ2N;
    }

    /**
     * Creates a hidden suggestion card in the temporary frame, placed over the suggestion area.
     */
    private MeldCardView createSuggestionCard(String value, boolean flag1, boolean flag2)
    {
        // fs[0] serves as the width and fs[1] as the height. setCardWithSize takes the height
        // first, so the indexes appear swapped in that call.
        float fs[] = PlayingRummy500.getCardSize();
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams((int) fs[0], (int) fs[1]);
        PlayingRummy500 link = PlayingRummy500.getInstance();
        MeldCardView cardView = new MeldCardView(link);

        cardView.setCardWithSize(value, (int) PlayingRummy500.getCardSize()[1], (int) PlayingRummy500.getCardSize()[0]);

        cardView.showBlindBack();

        cardView.setLayoutParams(layoutParams);
        // The card stays invisible until animateSuggestionCards shows it and moves it into its
        // slot.
        cardView.setVisibility(View.INVISIBLE);

        FrameLayout meld1 = (FrameLayout) link.findViewById(R.id.frmOfSuggestionCards);

        int[] location = new int[2];
        meld1.getLocationInWindow(location);

        // X and Y receive the suggestion frame's window coordinates. The card therefore starts
        // over that frame only when frmTemp's own origin is the window origin.
        cardView.setX(location[0]);
        cardView.setY(location[1]);

        FrameLayout temp = (FrameLayout) link.findViewById(R.id.frmTemp);
        // Index 0 puts the card beneath frmTemp's other children, so animateSuggestionCards calls
        // bringToFront before showing it.
        temp.addView(cardView, 0, layoutParams);

        // The scale pivots on the view's centre by default. The x position of slot 0 in
        // animateSuggestionCards makes up for the width this shrinks away.
        cardView.setScaleX(0.75f);
        cardView.setScaleY(0.75f);
        return cardView;
    }

    /**
     * Rebuilds the linSuggestion row as "=", then each option card, with "OR" between neighbours,
     * and adds the cards to pureLeapCards. Each listener is bound to pureLeapCards.get(i), so that
     * list must be empty on entry; callers pass a new list or one emptied by removeViews. A click
     * removes every option and resolves the first joker with the card's text. It passes true for
     * the first option, which both option builders make the lower-end choice.
     */
    private void addOptionViews(ArrayList<MeldCardView> pureLeapCards, ArrayList<String> cards, final boolean fromPiles)
    {
        PlayingRummy500 activity = PlayingRummy500.getInstance();
        LinearLayout main_layout = (LinearLayout) activity.findViewById(R.id.linSuggestion);
        main_layout.removeAllViews();
        activity.findViewById(R.id.linSuggestion).requestLayout();

        addLabel("=");

        for (int i = 0; i < cards.size(); i++)
        {
            pureLeapCards.add(addOptionCard(cards.get(i)));

            if (i != cards.size() - 1)
            {
                addLabel("OR");
            }
            // Copied into a final local so the anonymous listener can capture the index.
            final int finalI = i;
            // The listener reads the card text back through toString, the same form
            // createSuggestionCard builds its views from.
            pureLeapCards.get(i).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MeldCardView cardView = (MeldCardView) v;
                    removeViews(optionViews);
                    if (fromPiles)
                    {
                        applyFromPiles(cardView.toString(), finalI == 0);
                    }
                    else
                    {
                        applyFromHand(cardView.toString(), finalI == 0);
                    }

                }
            });
        }
    }

    /**
     * Builds two card texts for the hand flow in the run's suit: one below the run and one above
     * it. The method sorts potentialCardsS in place and counts its jokers. A count other than one
     * or two gives an empty list, which leaves only "=" in the row. The one-joker branch scans the
     * suggestionViews field rather than the parameter; every caller passes that same list.
     */
    private ArrayList<String> getHandOptions(ArrayList<MeldCardView> potentialCardsS)
    {
        ArrayList<String> texts = new ArrayList<>();
        Collections.sort(potentialCardsS);
        int jCount = 0;
        for (int i = 0; i < potentialCardsS.size(); i++)
        {
            if (potentialCardsS.get(i).getRank() == MeldCardView.goldenJokerRank)
            {
                jCount++;
            }
        }

        if (jCount == 1)
        {
            // potential is used only for the ace test on its first card. start and end track the
            // bounds as adjacent suggestion cards widen them.
            ArrayList<MeldCardView> potential = new ArrayList<>(cards);

            int start = lowRank;
            int end = highRank;

            boolean isFound = false;

            for (int i = 0; i < suggestionViews.size(); i++)
            {
                if (suggestionViews.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    // A suggestion card one below lowRank widens the run downward, and one above
                    // highRank widens it upward. An ace also counts as below when the current
                    // first card is a two.
                    if (suggestionViews.get(i).getRank() == (lowRank - 1))
                    {
                        potential.add(0, suggestionViews.get(i));
                        isFound = true;
                        start = start - 1;
                    }
                    else if (suggestionViews.get(i).getRank() == (highRank + 1))
                    {
                        potential.add(suggestionViews.get(i));
                        end = end + 1;
                    }
                    else if (suggestionViews.get(i).getRank() == MeldCardView.aceRank && potential.get(0).getRank() == MeldCardView.twoRank)
                    {
                        potential.add(0, suggestionViews.get(i));
                        isFound = true;
                        start = start - 1;
                    }
                }
            }
            // Example: run 5..8 with a suggestion card of rank 4 gives start 4 and end 8, so the
            // options are suit + "-3" and suit + "-9". If start reaches twoRank, the lower option
            // becomes the ace instead.
            if (isFound)
            {
                if (start == MeldCardView.twoRank)
                {
                    texts.add(suit + "-" + MeldCardView.aceRank);
                    texts.add(suit + "-" + (end + 1));
                }
                else
                {
                    texts.add(suit + "-" + (start - 1));
                    texts.add(suit + "-" + (end + 1));
                }
            }
            else
            {
                // No card widened the bottom, so start still equals lowRank and only end may have
                // moved.
                if (lowRank == MeldCardView.twoRank)
                {
                    texts.add(suit + "-" + MeldCardView.aceRank);
                    texts.add(suit + "-" + (end + 1));
                }
                else
                {
                    texts.add(suit + "-" + (start - 1));
                    texts.add(suit + "-" + (end + 1));
                }
            }
        }
        else if (jCount == 2)
        {
            // With two jokers the options come straight from the meld bounds. Afterwards the list
            // is rotated right by one, so its last card moves to index 0.
            if (lowRank == MeldCardView.twoRank)
            {
                texts.add(suit + "-" + MeldCardView.aceRank);
                texts.add(suit + "-" + (highRank + 1));
            }
            else
            {
                texts.add(suit + "-" + (lowRank - 1));
                texts.add(suit + "-" + (highRank + 1));
            }

            for (int i = potentialCardsS.size() - 1; i > 0; i--)
            {
                Collections.swap(potentialCardsS, i, i - 1);
            }
        }
        return texts;
    }

    /**
     * Builds the two options for the pile flow from the split. low is the first rank of the front
     * list, or lowRank when that list is empty. high is the last real rank of the back list, or
     * highRank when that list is empty or holds only jokers. A two at the bottom makes the lower
     * option the ace, and a king at the top makes the upper option the ace. Otherwise the options
     * are low - 1 and high + 1.
     */
    private ArrayList<String> getPileOptions(ArrayList<MeldCardView> first, ArrayList<MeldCardView> second)
    {
        ArrayList<String> texts = new ArrayList<>();

        int low = -1, high = -1;

        if (first.size() > 0)
        {
            low = first.get(0).getRank();
        }
        else
        {
            low = lowRank;
        }

        if (second.size() > 0)
        {
            // A joker followed by a real card is renamed, on the card view itself, to one rank
            // below that card. Example: [joker, 10] becomes 9 then 10, so high is 10.
            for (int i = 0; i < second.size(); i++)
            {
                if (second.get(i).getRank() == MeldCardView.goldenJokerRank)
                {
                    if (second.size() > i + 1 && second.get(i + 1).getRank() != MeldCardView.goldenJokerRank)
                    {
                        second.get(i).setCardWithSize(suit + "-" + (second.get(i + 1).getRank() - 1), (int) PlayingRummy500.getCardSize()[1], (int) PlayingRummy500.getCardSize()[0]);
                    }
                }
            }

            for (int i = second.size() - 1; i >= 0; i--)
            {
                if (second.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    high = second.get(i).getRank();
                    break;
                }
            }

            if (high == -1)
            {
                high = highRank;
            }
        }
        else
        {
            high = highRank;
        }

        // Example: low 5 and high 10 give suit + "-4" and suit + "-11".
        if (low == MeldCardView.twoRank)
        {
            texts.add(suit + "-" + MeldCardView.aceRank);
            texts.add(suit + "-" + (high + 1));
        }
        else if (high == MeldCardView.kingRank)
        {
            texts.add(suit + "-" + (low - 1));
            texts.add(suit + "-" + MeldCardView.aceRank);
        }
        else
        {
            texts.add(suit + "-" + (low - 1));
            texts.add(suit + "-" + (high + 1));
        }
        return texts;
    }

    /**
     * Ends a hand suggestion by committing the cards in handCards to this meld. handCards[i] goes
     * to the front when its suggestion view was tagged by picking the lower option, or when the
     * run already tops out at the ace. Otherwise it goes to the back. Each card moves the matching
     * bound one step. The backupGame card at the same index is then reset and removed from the
     * activity's hand.
     */
    private void revertToHand()
    {
        PlayingRummy500 main = PlayingRummy500.getInstance();
        main.setRecallVisible(false);
        main.selectedCards.clear();

        try
        {
            main.findViewById(R.id.fmrMain_cardSuggestionMoreCards).setVisibility(View.GONE);
            for (int i = 0; i < suggestionViews.size(); i++)
            {
                // getTag returns null on a view that was never tagged, and the null test runs
                // before the Boolean cast.
                if (suggestionViews.get(i).getTag() != null && (Boolean) suggestionViews.get(i).getTag())
                {
                    cards.add(0, handCards.get(i));
                    // setUserOfCard(0) makes calculatePoints credit this card to seat 0.
                    handCards.get(i).setUserOfCard(0);
                    lowRank--;
                    // Stepping down to 1 is stored as the ace, as in the constructor.
                    if (lowRank == 1)
                    {
                        lowRank = MeldCardView.aceRank;
                    }
                }
                else
                {
                    // When the run already ends at the ace, the card is prepended and lowRank
                    // drops instead of highRank rising.
                    if (highRank == MeldCardView.aceRank)
                    {
                        cards.add(0, handCards.get(i));
                        handCards.get(i).setUserOfCard(0);
                        lowRank--;
                    }
                    else
                    {
                        cards.add(handCards.get(i));
                        handCards.get(i).setUserOfCard(0);
                        highRank++;
                    }
                }
                // backupGame's list is read at the same index as handCards, so both must hold at
                // least suggestionViews.size() cards.
                MeldCardView meldCardView = (MeldCardView) main.backupGame.getCards().get(i);
                meldCardView.resetCard();

                main.handCards.remove(meldCardView);
            }
            main.backupGame.getCards().clear();

            removeViews(optionViews);
            removeViews(suggestionViews);

            // Clearing the hint index and animating the cards into place come after the list
            // changes, so the board redraws with the committed meld.
            board.setHintIndex(-1);

            main.cardAnimator.animateCardsIntoPlace(null);
            main.updateStackCounter();

            // Committing the cards can empty the player's hand, which ends the round with
            // USER_CARDS_ZERO.
            if (main.handCards.size() <= 0)
            {
                main.endRound(EmptyPileState.USER_CARDS_ZERO, 0);
            }
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }

    }

    /**
     * Ends a pile suggestion by committing frontCards and backCards to this meld. The first
     * frontCards.size() indices prepend front cards from its last to its first, so the front list
     * keeps its order at the start of the meld. Example: front [a, b] prepends b, then a, leaving
     * a, b, .... The remaining indices append backCards in order, and each card moves lowRank down
     * or highRank up by one.
     */
    private void revertToPiles()
    {
        PlayingRummy500 main = PlayingRummy500.getInstance();
        main.setRecallVisible(false);
        main.selectedCards.clear();

        try
        {
            main.findViewById(R.id.fmrMain_cardSuggestionMoreCards).setVisibility(View.GONE);

            for (int i = 0; i < suggestionViews.size(); i++)
            {
                if (i < frontCards.size())
                {
                    try
                    {
                        cards.add(0, frontCards.get(frontCards.size() - 1 - i));
                        lowRank--;
                        frontCards.get(i).setUserOfCard(0);
                    }
                    catch (Exception ee)
                    {
                        ee.printStackTrace();
                    }
                }
                else
                {
                    cards.add(backCards.get(i - frontCards.size()));
                    backCards.get(i - frontCards.size()).setUserOfCard(0);
                    highRank++;
                }

                suggestionViews.get(i).resetCard();
            }
            // All backupGame cards leave the activity's hand at once, and then the backup list is
            // emptied.
            main.handCards.removeAll(main.backupGame.getCards());
            main.backupGame.getCards().clear();

            removeViews(optionViews);
            removeViews(suggestionViews);

            board.setHintIndex(-1);

            main.cardAnimator.animateCardsIntoPlace(null);

            if (main.handCards.size() <= 0)
            {
                main.endRound(EmptyPileState.USER_CARDS_ZERO, 0);
            }
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }

    }

    /**
     * Lays out the suggestion cards in a row that starts over the suggestion frame, and animates
     * each card to its slot over 100 ms. pureLeapCards is the same list as suggestionViews, so the
     * sort and rotation below also set the order in which the slots are filled.
     */
    private void animateSuggestionCards()
    {
        ArrayList<MeldCardView> pureLeapCards = suggestionViews;

        float fs[] = PlayingRummy500.getCardSize();

        int space1 = BaseGameActivity.getScaledWidth(12);
        int space2 = BaseGameActivity.getScaledWidth(25);
        int[] location = new int[2];
        final PlayingRummy500 activity = PlayingRummy500.getInstance();
        FrameLayout suggFrame = (FrameLayout) activity.findViewById(R.id.frmOfSuggestionCards);
        suggFrame.getLocationInWindow(location);

        final ArrayList<Integer> xPos = new ArrayList<Integer>();
        // Slot 0 sits over the frame. Subtracting half of the 25 % width lost to the
        // centre-pivoted 0.75 scale puts the card's visible left edge at frame x plus space1.
        // Later slots start past the frame and step by space2. Example: frame x 100, width 60,
        // space1 12 and space2 25 give 172, 197 and 222 for slots 1 to 3.
        xPos.add((int) ((float) (location[0] - (fs[0] * 0.25f) / 2) + space1));
        location[0] += (suggFrame.getWidth()) + space1;
        for (int i = 1; i < pureLeapCards.size(); i++)
        {
            xPos.add(location[0]);
            location[0] += space2;
        }

        // Sorting by rank and then rotating right by one puts the highest-ranked card in slot 0,
        // over the frame, with the others after it in ascending order.
        Collections.sort(suggestionViews, new Comparator<MeldCardView>()
        {
            @Override
            public int compare(MeldCardView lhs, MeldCardView rhs)
            {
                if (lhs.getRank() > rhs.getRank())
                {
                    return 1;
                }
                else if (lhs.getRank() < rhs.getRank())
                {
                    return -1;
                }
                return 0;
            }
        });

        for (int i = suggestionViews.size() - 1; i > 0; i--)
        {
            Collections.swap(suggestionViews, i, i - 1);
        }

        for (int i = 0; i < pureLeapCards.size(); i++)
        {
            final MeldCardView currentCard = pureLeapCards.get(i);
            // The card is refreshed and brought to front before it is shown, because
            // createSuggestionCard added it beneath frmTemp's other children.
            currentCard.refresh();
            currentCard.bringToFront();
            ((ViewGroup) currentCard.getParent()).invalidate();
            currentCard.setVisibility(View.VISIBLE);

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(currentCard, View.X, new float[]{xPos.get(i)});
            // location[1] still holds the frame's window Y, since only location[0] was advanced.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(currentCard, View.Y, new float[]{getCardY(suggestionViews.get(i), suggFrame, location[1])});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);

            animatorSet.playTogether(animatorX, animatorY);

            animatorSet.start();
        }
    }

    /**
     * Detaches each view, hides it, and empties the list, so addOptionViews can index a reused
     * list from zero. A view without a parent is only dropped from the list.
     */
    private void removeViews(ArrayList<MeldCardView> cardViews)
    {
        try
        {
            for (int i = 0; i < cardViews.size(); i++)
            {
                View iv = cardViews.get(i);

                ViewGroup parent = ((ViewGroup) iv.getParent());
                if (parent != null)
                {
                    parent.removeView(iv);
                    iv.setVisibility(View.GONE);
                }

            }
            cardViews.clear();
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

    /**
     * Applies the chosen hand option. The first golden joker among the suggestion views takes text
     * s, and picking the lower option tags it true so revertToHand later prepends the matching
     * hand card. While isValidRun holds, a joker remains, so fresh options are built and the row
     * is animated again 100 ms later. Otherwise revertToHand commits the cards.
     */
    private void applyFromHand(String s, boolean tag)
    {
        for (int i = 0; i < suggestionViews.size(); i++)
        {
            if (suggestionViews.get(i).getRank() == MeldCardView.goldenJokerRank)
            {
                suggestionViews.get(i).setCardWithSize(s, (int) PlayingRummy500.getCardSize()[1], (int) PlayingRummy500.getCardSize()[0]);
                if (tag)
                {
                    suggestionViews.get(i).setTag(true);
                }
                break;
            }
        }

        boolean isValidForPureLeap = isValidRun(suggestionViews);

        if (isValidForPureLeap)
        {
            Collections.sort(suggestionViews);
            ArrayList<String> texts = getHandOptions(suggestionViews);

            addOptionViews(optionViews, texts, false);
            // new Handler() binds to the calling thread's Looper, so the animation runs on the
            // thread that handled the click.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animateSuggestionCards();
                }
            }, 100);
        }
        else
        {
            revertToHand();
        }
    }

    /**
     * Applies the chosen pile option in the same way as applyFromHand. Picking the lower option
     * also moves the last back card to the front of frontCards and bubbles the renamed view from
     * index changed down to 0. If no joker is found, changed stays -1 and the bubbling loop does
     * not run. Further options come from getHandOptions, and a failed isValidRun commits the cards
     * through revertToPiles.
     */
    private void applyFromPiles(String s, boolean first)
    {
        int changed = -1;
        for (int i = 0; i < suggestionViews.size(); i++)
        {
            if (suggestionViews.get(i).getRank() == MeldCardView.goldenJokerRank)
            {
                suggestionViews.get(i).setCardWithSize(s, (int) PlayingRummy500.getCardSize()[1], (int) PlayingRummy500.getCardSize()[0]);
                changed = i;
                break;
            }
        }

        if (first)
        {
            // This keeps revertToPiles' index split in step: one more suggestion index is served
            // from frontCards and one fewer from backCards.
            frontCards.add(0, backCards.remove(backCards.size() - 1));
            for (int i = changed; i > 0; i--)
            {
                Collections.swap(suggestionViews, i, i - 1);
            }

        }
        boolean isValidForPureLeap = isValidRun(suggestionViews);
        if (isValidForPureLeap)
        {
            Collections.sort(suggestionViews);
            ArrayList<String> texts = getHandOptions(suggestionViews);

            addOptionViews(optionViews, texts, true);
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animateSuggestionCards();
                }
            }, 100);
        }
        else
        {
            revertToPiles();
        }
    }

    /**
     * Opens the hand suggestion: shows the more-cards panel and builds an invisible suggestion
     * copy of each card from its toString. It fills the option row from getHandOptions, points the
     * undo button at resetSuggestion, and lays the copies out 100 ms later. The new undo listener
     * replaces any earlier one on the same button.
     */
    private void showHandSuggestions(final ArrayList<MeldCardView> hand)
    {
        final PlayingRummy500 main = PlayingRummy500.getInstance();

        PlayingRummy500.getInstance().findViewById(R.id.fmrMain_cardSuggestionMoreCards).setVisibility(View.VISIBLE);

        suggestionViews = new ArrayList<>();
        for (int i = 0; i < hand.size(); i++)
        {
            suggestionViews.add(createSuggestionCard(hand.get(i).toString(), false, false));
        }
        optionViews = new ArrayList<>();

        ArrayList<String> texts = getHandOptions(suggestionViews);
        addOptionViews(optionViews, texts, false);

        main.findViewById(R.id.btnUndoSuggestion).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundManager.getInstance(main).playSound(SoundManager.buttonClickSound);
                resetSuggestion(PlayingRummy500.getInstance());
            }
        });
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                animateSuggestionCards();
            }
        }, 100);
    }

    /**
     * Opens the same kind of suggestion for a split: front cards first, then back cards, as
     * suggestion copies. Options come from getPileOptions, which may rename joker views in back.
     * Undo calls undoPileSuggestion with these same two lists.
     */
    private void showPileSuggestions(final ArrayList<MeldCardView> front, final ArrayList<MeldCardView> back)
    {
        final PlayingRummy500 r = PlayingRummy500.getInstance();
        ArrayList<MeldCardView> temp = new ArrayList<>(front);
        temp.addAll(back);

        PlayingRummy500.getInstance().findViewById(R.id.fmrMain_cardSuggestionMoreCards).setVisibility(View.VISIBLE);

        suggestionViews = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++)
        {
            suggestionViews.add(createSuggestionCard(temp.get(i).toString(), false, true));
        }
        optionViews = new ArrayList<>();

        ArrayList<String> texts = getPileOptions(front, back);
        addOptionViews(optionViews, texts, true);

        r.findViewById(R.id.btnUndoSuggestion).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                undoPileSuggestion(PlayingRummy500.getInstance(), front, back);
            }
        });

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                animateSuggestionCards();
            }
        }, 100);
    }

    /**
     * Appends a white text label to the linSuggestion row, with size and margins taken from the
     * activity's scaled width.
     */
    private void addLabel(String text)
    {
        int p = BaseGameActivity.getScaledWidth(2);
        TextView tv = new TextView(PlayingRummy500.getInstance());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(p, p, p, p);
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledWidth(12));
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        PlayingRummy500 link = PlayingRummy500.getInstance();
        LinearLayout layout = (LinearLayout) link.findViewById(R.id.linSuggestion);
        layout.addView(tv, layoutParams);
    }

    /**
     * Option cards are 80 % of the scaled height 65 and keep a 48.1 : 65 width ratio. Example: a
     * scaled height of 100 gives height 80 and width (int)(80 * 48.1 / 65) = 59. setCardWithSize
     * takes the height first.
     */
    private MeldCardView addOptionCard(String s)
    {

        int height = (int) (BaseGameActivity.getScaledHeight(65) * 0.8f);
        int width = (int) (height * 48.100002f / 65f);
        int p = BaseGameActivity.getScaledWidth(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(p, p, p, p);

        MeldCardView btn = new MeldCardView(PlayingRummy500.getInstance());
        btn.setCardWithSize(s, height, width);
        btn.setLayoutParams(layoutParams);
        btn.refresh();
        btn.invalidate();

        PlayingRummy500 link = PlayingRummy500.getInstance();
        LinearLayout layout = (LinearLayout) link.findViewById(R.id.linSuggestion);
        layout.addView(btn, layoutParams);

        return btn;
    }

    /**
     * Keeps the caller's list in handCards, which revertToHand reads by index, and builds the
     * suggestion from a copy of it.
     */
    private void suggestFromHand(ArrayList<MeldCardView> hand)
    {

        this.handCards = hand;
        ArrayList<MeldCardView> temp = new ArrayList<>(hand);
        showHandSuggestions(temp);
    }

    /**
     * frontCards and backCards keep the live split lists, which applyFromPiles and revertToPiles
     * change. The suggestion itself is built from copies.
     */
    private void suggestFromPiles(ArrayList<MeldCardView> front, ArrayList<MeldCardView> back)
    {

        this.frontCards = front;
        this.backCards = back;
        ArrayList<MeldCardView> tempF = new ArrayList<>(front);
        ArrayList<MeldCardView> tempB = new ArrayList<>(back);
        showPileSuggestions(tempF, tempB);
    }

    /**
     * Undo handler of the hand flow. If the backup held two jokers and the suggestion now shows
     * one, only the last joker choice is undone: the suggestion is rebuilt from the backup cards
     * and the method returns. Otherwise the suggestion closes, each backup card is reset and the
     * backup emptied. A card still selected then becomes the only backup card, is tinted green and
     * is offered to the activity's melds. Meld highlights are reset when no meld takes it.
     */
    private void resetSuggestion(PlayingRummy500 main)
    {
        boolean movedToMeld = false;
        ArrayList<MeldCardView> oldSelectedCards = main.backupGame.getCards();
        // Sorts the activity's backup list in place. The rest of the method empties and refills
        // this same list object.
        Collections.sort(oldSelectedCards);
        boolean containG = false;
        int jCount = 0;
        for (int i = 0; i < oldSelectedCards.size(); i++)
        {
            MeldCardView meldCardView = oldSelectedCards.get(i);
            if (meldCardView.getRank() == MeldCardView.goldenJokerRank)
            {
                jCount++;
            }
        }
        int potentialJ = 0;
        for (int i = 0; i < suggestionViews.size(); i++)
        {
            MeldCardView meldCardView = suggestionViews.get(i);
            if (meldCardView.getRank() == MeldCardView.goldenJokerRank)
            {
                potentialJ++;
            }
        }

        // Worked case: two jokers were placed and one was resolved by an option, so jCount is 2
        // and potentialJ is 1.
        if (jCount == 2 && potentialJ == 1)
        {
            removeViews(optionViews);
            removeViews(suggestionViews);

            {
                suggestionViews = new ArrayList<>();
                for (int i = 0; i < oldSelectedCards.size(); i++)
                {
                    suggestionViews.add(createSuggestionCard((oldSelectedCards.get(i)).toString(), false, false));
                }
                optionViews = new ArrayList<>();

                ArrayList<String> texts = getHandOptions(suggestionViews);
                addOptionViews(optionViews, texts, false);
            }
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animateSuggestionCards();
                }
            }, 100);
            return;
        }
        main.findViewById(R.id.fmrMain_cardSuggestionMoreCards).setVisibility(View.GONE);
        removeViews(optionViews);
        removeViews(suggestionViews);

        for (int i = 0; i < oldSelectedCards.size(); i++)
        {
            oldSelectedCards.get(i).resetCard();
        }
        oldSelectedCards.clear();

        // The backup list was just cleared, so after the add below it holds only selectedCard2.
        if (main.selectedCard2 != null)
        {
            if (main.selectedCards.size() > 0)
            {
                oldSelectedCards.add(main.selectedCard2);
                main.selectedCard2.applyColorFilter(PorterDuff.Mode.MULTIPLY, MeldCardView.Card.Green);
                if (main.backupGame.getCards().size() > 0)
                {

                    if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN)
                    {
                        // Persian and Dealers Gamblit Split use addToMeldsStrict, while Wild mode
                        // and every other variant use addToMelds.
                        movedToMeld = main.addToMeldsStrict(main.backupGame.getCards());
                    }
                    else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.DOUBLE)
                    {
                        for (int i = 0; i < main.backupGame.getCards().size(); i++)
                        {
                            if (((MeldCardView) main.backupGame.getCards().get(i)).getCardRankForSorting() == MeldCardView.goldenJokerRank)
                            {
                                containG = true;
                                break;
                            }
                        }
                        // In Double mode, a golden joker found through getCardRankForSorting sends
                        // the cards to updateMeldButtons instead of addToMelds.
                        movedToMeld = containG ? main.updateMeldButtons(main.backupGame.getCards()) : main.addToMelds(main.backupGame.getCards());
                    }
                    else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.SPLIT)
                    {
                        movedToMeld = main.addToMeldsStrict(main.backupGame.getCards());
                    }
                    else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.WILD)
                    {
                        movedToMeld = main.addToMelds(main.backupGame.getCards());
                    }
                    else
                    {
                        movedToMeld = main.addToMelds(main.backupGame.getCards());
                    }
                }
                if (!movedToMeld)
                {
                    main.resetMeldHighlights();
                }
            }
        }
    }

    /**
     * Undo handler of the pile flow. It follows resetSuggestion, except that a rebuilt suggestion
     * takes its options from getPileOptions over the split lists a and b.
     */
    private void undoPileSuggestion(PlayingRummy500 main, ArrayList<MeldCardView> a, ArrayList<MeldCardView> b)
    {
        boolean movedToMeld = false;
        ArrayList<MeldCardView> oldSelectedCards = main.backupGame.getCards();
        Collections.sort(oldSelectedCards);
        boolean containG = false;
        int jCount = 0;
        for (int i = 0; i < oldSelectedCards.size(); i++)
        {
            MeldCardView meldCardView = oldSelectedCards.get(i);
            if (meldCardView.getRank() == MeldCardView.goldenJokerRank)
            {
                jCount++;
            }
        }
        int potentialJ = 0;
        for (int i = 0; i < suggestionViews.size(); i++)
        {
            MeldCardView meldCardView = suggestionViews.get(i);
            if (meldCardView.getRank() == MeldCardView.goldenJokerRank)
            {
                potentialJ++;
            }
        }

        if (jCount == 2 && potentialJ == 1)
        {
            removeViews(optionViews);
            removeViews(suggestionViews);

            {
                suggestionViews = new ArrayList<>();
                for (int i = 0; i < oldSelectedCards.size(); i++)
                {
                    // Pile copies are built with the same flags showPileSuggestions uses.
                    suggestionViews.add(createSuggestionCard((oldSelectedCards.get(i)).toString(), false, true));
                }
                optionViews = new ArrayList<>();

                ArrayList<String> texts = getPileOptions(a, b);
                addOptionViews(optionViews, texts, true);
            }
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animateSuggestionCards();
                }
            }, 100);
            return;
        }
        main.findViewById(R.id.fmrMain_cardSuggestionMoreCards).setVisibility(View.GONE);
        removeViews(optionViews);
        removeViews(suggestionViews);

        for (int i = 0; i < oldSelectedCards.size(); i++)
        {
            oldSelectedCards.get(i).resetCard();
        }
        oldSelectedCards.clear();

        if (main.selectedCard2 != null)
        {
            if (main.selectedCards.size() > 0)
            {
                oldSelectedCards.add(main.selectedCard2);
                main.selectedCard2.applyColorFilter(PorterDuff.Mode.MULTIPLY, MeldCardView.Card.Green);
                if (main.backupGame.getCards().size() > 0)
                {

                    if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN)
                    {
                        movedToMeld = main.addToMeldsStrict(main.backupGame.getCards());
                    }
                    else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.DOUBLE)
                    {
                        for (int i = 0; i < main.backupGame.getCards().size(); i++)
                        {
                            if (((MeldCardView) main.backupGame.getCards().get(i)).getCardRankForSorting() == MeldCardView.goldenJokerRank)
                            {
                                containG = true;
                                break;
                            }
                        }
                        movedToMeld = containG ? main.updateMeldButtons(main.backupGame.getCards()) : main.addToMelds(main.backupGame.getCards());
                    }
                    else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.SPLIT)
                    {
                        movedToMeld = main.addToMeldsStrict(main.backupGame.getCards());
                    }
                    else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.WILD)
                    {
                        movedToMeld = main.addToMelds(main.backupGame.getCards());
                    }
                    else
                    {
                        movedToMeld = main.addToMelds(main.backupGame.getCards());
                    }
                }
                if (!movedToMeld)
                {
                    main.resetMeldHighlights();
                }
            }
        }
    }

    /**
     * Centres a card vertically on the frame by their unscaled heights, using integer division.
     * Example: frame height 100 and card height 60 at window Y 300 give 320.
     */
    private float getCardY(MeldCardView cardView, FrameLayout meld1, int Y)
    {
        return (Y + (meld1.getHeight() - cardView.getHeight()) / 2);
    }

    /**
     * Returns points per seat in a four-slot array indexed by each card's getUserOfCard, so owner
     * ids must fall between 0 and 3. Real cards add getCardPoints, and golden jokers add 20 in
     * Persian or 15 elsewhere; both are multiplied. Jokers score nothing in a ready Dealers
     * Gamblit meld.
     */
    private int[] calculatePoints()
    {
        int result[] = new int[4];

        int addPoints = 0;

        // && binds tighter than ||, so the multiplier is 2 for a Persian four-card group or a
        // ready Double-mode meld. Example: in a Persian four-card group, a joker owned by seat 1
        // adds 40 to result[1].
        if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN && type == 1 && fourCards || GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.DOUBLE && ready)
        {
            addPoints = 2;
        }
        else
        {
            addPoints = 1;
        }

        if (type == 1)
        {
            for (int i = 0; i < this.cards.size(); i++)
            {
                int index = this.cards.get(i).getUserOfCard();

                if (this.cards.get(i).getRank() == MeldCardView.goldenJokerRank)
                {
                    if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && ready)
                    {
                        result[index] += 0;
                    }
                    else
                    {
                        // Example outside Persian with multiplier 1: each joker adds 15 to its
                        // owner's slot.
                        result[index] += (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN ? 20 : 15) * addPoints;
                    }
                }
                else
                {
                    result[index] += this.cards.get(i).getCardPoints() * addPoints;
                }
            }
        }
        else
        {
            for (int i = 0; i < this.cards.size(); i++)
            {
                int index = this.cards.get(i).getUserOfCard();

                if (this.cards.get(i).getRank() == MeldCardView.goldenJokerRank)
                {
                    if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && ready)
                    {
                        result[index] += 0;
                    }
                    else
                    {
                        result[index] += (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN ? 20 : 15) * addPoints;
                    }
                }
                else
                {
                    result[index] += this.cards.get(i).getCardPoints() * addPoints;
                }
            }
        }
        return result;
    }

    /**
     * Persian check for placing newCards. It returns null when they cannot join, or two lists: [0]
     * to prepend and [1] to append. Single cards get quick rules first. Anything they do not
     * settle goes to a general pass that refuses jokers and ranks inside the bounds, and requires
     * the run's suit or the group's rank. It then checks that the cards continue the meld without
     * gaps at either end. Example: run 5..8 with new 3, 4 and 9 gives {[3, 4], [9]}.
     */
    private ArrayList[] getPersianSplit(ArrayList<MeldCardView> newCards)
    {
        if (isReady())
        {
            return null;
        }

        // Thirteen cards is the ceiling, as in getMeldSplit, checkAddCards, checkMeldType and
        // checkMeldCreation.
        if (this.cards.size() + newCards.size() > 13)
        {
            return null;
        }

        int aLowRank = lowRank;
        int aHighRank = highRank;

        ArrayList<MeldCardView> sortedCards = new ArrayList<>(newCards);
        ArrayList<MeldCardView> lesser = new ArrayList<>();
        ArrayList<MeldCardView> greater = new ArrayList<>();
        // Sorting a copy by rank leaves the caller's list untouched, and lets the lesser pass walk
        // down from the highest lesser card.
        Collections.sort(sortedCards, new Comparator<MeldCardView>()
        {
            @Override
            public int compare(MeldCardView lhs, MeldCardView rhs)
            {
                if (lhs.getRank() > rhs.getRank())
                {
                    return 1;
                }
                else if (lhs.getRank() < rhs.getRank())
                {
                    return -1;
                }
                return 0;
            }
        });

        if (sortedCards.size() == 1)
        {
            // A lone joker joins an all-joker group only while the group has at most three cards,
            // and it goes in the front list.
            if (sortedCards.get(0).getRank() == MeldCardView.goldenJokerRank && lowRank == MeldCardView.goldenJokerRank)
            {
                if (this.cards.size() <= 3)
                {
                    return new ArrayList[]{sortedCards, new ArrayList<MeldCardView>()};
                }
            }

            if (sortedCards.get(0).getRank() == MeldCardView.goldenJokerRank)
            {
                return null;
            }
            else if (type == 1)
            {
                // A group takes a single card only while it has fewer than four cards, only at its
                // rank, and only in a suit not already present; the card is appended.
                if (this.cards.size() >= 4)
                {
                    return null;
                }
                else if (sortedCards.get(0).getRank() == lowRank)
                {
                    for (int j = 0; j < this.cards.size(); j++)
                    {
                        if (this.cards.get(j).getSuit().contentEquals(sortedCards.get(0).getSuit()))
                        {
                            return null;
                        }
                    }
                    return new ArrayList[]{new ArrayList<MeldCardView>(), sortedCards};
                }
            }
            else if (type == 2)
            {
                int rank = sortedCards.get(0).getRank();
                boolean containsSuit = sortedCards.get(0).getSuit().contentEquals(suit);

                if (!containsSuit)
                {
                    return null;
                }
                else if (rank == lowRank - 1)
                {
                    // Nothing goes below a run that starts at the ace.
                    if (aLowRank != MeldCardView.aceRank)
                    {
                        return new ArrayList[]{sortedCards, new ArrayList<MeldCardView>()};
                    }
                    return null;
                }
                else if (rank == aHighRank + 1)
                {
                    return new ArrayList[]{new ArrayList<MeldCardView>(), sortedCards};
                }
            }
        }
        else
        {
            // Groups never take several cards at once.
            if (type == 1)
            {
                return null;
            }
        }

        int rank = 0;
        String aSuit = null;
        boolean allSameRank = true;
        boolean allSameSuit = true;

        for (int i = 0; i < sortedCards.size(); i++)
        {
            int cardRank = sortedCards.get(i).getRank();

            if (cardRank == MeldCardView.goldenJokerRank)
            {
                return null;
            }

            // A rank already between lowRank and highRank cannot extend the meld, so the whole set
            // is refused.
            if (cardRank >= aLowRank && cardRank <= aHighRank)
            {
                return null;
            }

            // rank 0 means not yet set, so the first card's rank becomes the one the others are
            // compared with.
            if (rank == 0)
            {
                rank = sortedCards.get(i).getRank();
            }
            else
            {
                if (sortedCards.get(i).getRank() != rank)
                {
                    allSameRank = false;
                }
            }

            if (aSuit == null)
            {
                aSuit = sortedCards.get(i).getSuit();
            }
            else
            {
                if (!sortedCards.get(i).getSuit().contentEquals(aSuit))
                {
                    allSameSuit = false;
                }
            }
        }

        // Runs need every new card in the suit of the meld's first card. Groups need every new
        // card at the rank of the meld's first card.
        if (type == 2)
        {
            if (aSuit != null && !(allSameSuit && aSuit.contentEquals(getCards().get(0).getSuit())))
            {
                return null;
            }
        }
        else if (type == 1)
        {
            if (!(allSameRank && rank == getCards().get(0).getRank()))
            {
                return null;
            }
        }

        // Cards below lowRank go to lesser, unless the run starts at the ace; in that case every
        // card goes to greater.
        for (int i = 0; i < sortedCards.size(); i++)
        {
            if (sortedCards.get(i).getRank() < aLowRank && aLowRank != MeldCardView.aceRank)
            {
                lesser.add(sortedCards.get(i));
            }
            else
            {
                greater.add(sortedCards.get(i));
            }
        }

        // From the highest lesser card down, each card must be exactly one below the running low
        // bound. Example: lowRank 5 with lesser [3, 4] passes as 4, then 3.
        for (int i = lesser.size() - 1; i >= 0; i--)
        {
            if (lesser.get(i).getRank() != aLowRank - 1)
            {
                return null;
            }
            else
            {
                aLowRank--;
            }
        }

        boolean addJoker = false;
        // Each greater card must be exactly one above the running high bound. An ace is also
        // allowed once the low bound has reached two; the last card of greater then moves to the
        // front of lesser.
        for (int i = 0; i < greater.size(); i++)
        {
            if (greater.get(i).getRank() == aHighRank + 1)
            {
                aHighRank++;
            }
            else
            {
                if (greater.get(i).getRank() == MeldCardView.aceRank && aLowRank == MeldCardView.twoRank)
                {
                    addJoker = true;
                }
                else
                {
                    return null;
                }
            }
        }

        if (addJoker)
        {
            lesser.add(0, greater.remove(greater.size() - 1));
        }

        return new ArrayList[]{lesser, greater};
    }

    /**
     * Non-Persian counterpart of getPersianSplit that also places golden jokers, returning null or
     * {prepend, append}. Single cards and all-joker sets get quick rules. Otherwise the cards are
     * split around lowRank, and each gap in the lesser or greater sequence is filled with a joker
     * taken from the tail of greater. Being synchronized, it shares this object's monitor with the
     * check methods.
     */
    private synchronized ArrayList[] getMeldSplit(ArrayList<MeldCardView> newCard)
    {
        int aLowRank = lowRank;
        int aHighRank = highRank;

        ArrayList<MeldCardView> sortedCards = new ArrayList<>(newCard);
        ArrayList<MeldCardView> lesser = new ArrayList<>();
        ArrayList<MeldCardView> greater = new ArrayList<>();

        Collections.sort(sortedCards, new Comparator<MeldCardView>()
        {
            @Override
            public int compare(MeldCardView lhs, MeldCardView rhs)
            {
                if (lhs.getRank() > rhs.getRank())
                {
                    return 1;
                }
                else if (lhs.getRank() < rhs.getRank())
                {
                    return -1;
                }
                return 0;
            }
        });

        if (isReady())
        {
            return null;
        }
        if (this.cards.size() + newCard.size() > 13)
        {
            return null;
        }

        if (sortedCards.size() == 1)
        {
            if (type == 1)
            {
                if (this.cards.size() >= 4)
                {
                    return null;
                }
                else if (sortedCards.get(0).getRank() == lowRank || sortedCards.get(0).getRank() == MeldCardView.goldenJokerRank)
                {
                    // A joker joins a group under the same size and unused-suit test as a card of
                    // matching rank, so the joker's own suit value counts.
                    for (int j = 0; j < this.cards.size(); j++)
                    {
                        if (this.cards.get(j).getSuit().contentEquals(sortedCards.get(0).getSuit()))
                        {
                            return null;
                        }
                    }
                    return new ArrayList[]{new ArrayList<MeldCardView>(), sortedCards};
                }
            }
            else if (type == 2)
            {
                int rank = sortedCards.get(0).getRank();
                boolean containsSuit = rank == MeldCardView.goldenJokerRank || sortedCards.get(0).getSuit().contentEquals(suit);

                // A lone joker fits a run with an ace at one end: on the back after a bottom ace,
                // on the front before a top ace. On other runs it falls through to the all-joker
                // test below, which returns null.
                if (rank == MeldCardView.goldenJokerRank)
                {
                    if (lowRank == MeldCardView.aceRank)
                    {
                        return new ArrayList[]{new ArrayList<MeldCardView>(), sortedCards};
                    }
                    else if (highRank == MeldCardView.aceRank)
                    {
                        return new ArrayList[]{sortedCards, new ArrayList<MeldCardView>()};
                    }
                }
                else if (!containsSuit)
                {
                    return null;
                }
                else if (rank == lowRank - 1)
                {
                    if (aLowRank != MeldCardView.aceRank)
                    {
                        return new ArrayList[]{sortedCards, new ArrayList<MeldCardView>()};
                    }
                    else
                    {
                        return null;
                    }

                }
                else if (rank == highRank + 1)
                {
                    return new ArrayList[]{new ArrayList<MeldCardView>(), sortedCards};
                }
            }
        }
        else
        {
            if (type == 1)
            {
                return null;
            }
        }

        boolean onlyJokers = true;
        for (int i = 0; i < sortedCards.size(); i++)
        {
            if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
            {
                onlyJokers = false;
                break;
            }
        }

        // Jokers with no real card follow the same ace rule, and no other run takes them.
        if (onlyJokers)
        {
            if (lowRank == MeldCardView.aceRank)
            {
                return new ArrayList[]{new ArrayList<MeldCardView>(), sortedCards};
            }
            else if (highRank == MeldCardView.aceRank)
            {
                return new ArrayList[]{sortedCards, new ArrayList<MeldCardView>()};
            }
            else
            {
                return null;
            }
        }

        int rank = 0;
        String aSuit = null;
        boolean allSameRank = true;
        boolean allSameSuit = true;
        int normalJCount = 0;

        for (int i = 0; i < sortedCards.size(); i++)
        {
            int cardRank = sortedCards.get(i).getRank();

            if (cardRank >= aLowRank && cardRank <= aHighRank)
            {
                return null;
            }

            // Jokers are skipped when the shared rank and suit are fixed. normalJCount counts them
            // for the gap filling below.
            if (rank == 0)
            {
                if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    rank = sortedCards.get(i).getRank();
                }
            }
            else
            {
                if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    if (sortedCards.get(i).getRank() != rank)
                    {
                        allSameRank = false;
                    }
                }
            }

            if (aSuit == null)
            {
                if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    aSuit = sortedCards.get(i).getSuit();
                }
            }
            else
            {
                if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    if (!sortedCards.get(i).getSuit().contentEquals(aSuit))
                    {
                        allSameSuit = false;
                    }
                }
            }
            if (cardRank == MeldCardView.goldenJokerRank)
            {
                normalJCount++;
            }
        }

        if (type == 2)
        {
            if (aSuit != null && !(allSameSuit && aSuit.contentEquals(getCards().get(0).getSuit())))
            {
                return null;
            }
        }
        else if (type == 1)
        {
            if (!(allSameRank && rank == getCards().get(0).getRank()))
            {
                return null;
            }
        }


        for (int i = 0; i < sortedCards.size(); i++)
        {
            if (sortedCards.get(i).getRank() < aLowRank && aLowRank != MeldCardView.aceRank)
            {
                lesser.add(sortedCards.get(i));
            }
            else
            {
                greater.add(sortedCards.get(i));
            }
        }

        // Without jokers, the checks are the same as getPersianSplit's.
        if (normalJCount <= 0)
        {
            for (int i = lesser.size() - 1; i >= 0; i--)
            {
                if (lesser.get(i).getRank() != aLowRank - 1)
                {
                    return null;
                }
                else
                {
                    aLowRank--;
                }
            }

            boolean addJoker = false;
            for (int i = 0; i < greater.size(); i++)
            {
                if (greater.get(i).getRank() == aHighRank + 1)
                {
                    aHighRank++;
                }
                else
                {
                    if (greater.get(i).getRank() == MeldCardView.aceRank && aLowRank == MeldCardView.twoRank)
                    {
                        addJoker = true;
                    }
                    else
                    {
                        return null;
                    }
                }
            }

            if (addJoker)
            {
                lesser.add(0, greater.remove(greater.size() - 1));
            }

            return new ArrayList[]{lesser, greater};
        }

        // With jokers, a gap in the lesser sequence takes the joker at the tail of greater and
        // inserts it just above the current card. Example: run 6..8 with new 4 and a joker. 4 is
        // not 5, so the joker goes in above the 4 and the bound drops to 5. The 4 is checked
        // again, matches, and lesser ends as [4, joker].
        for (int i = lesser.size() - 1; i >= 0; i--)
        {
            if (lesser.get(i).getRank() != aLowRank - 1)
            {
                if (normalJCount > 0)
                {
                    if (greater.size() > 0)
                    {
                        if (greater.get(greater.size() - 1).getRank() == MeldCardView.goldenJokerRank)
                        {
                            // a joker fills the gap; the same card is checked again next round
                            i++;
                            lesser.add(i, greater.remove(greater.size() - 1));
                            normalJCount--;
                        }
                        else
                        {
                            return null;
                        }
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
            }
            // The bound drops once for each accepted card or inserted joker.
            aLowRank--;
        }

        // jPos holds the index of an ace that can sit below a two. The loop skips that ace without
        // raising the bound, and it moves to the front of lesser afterwards.
        int jPos = -1;
        for (int i = 0; i < greater.size(); i++)
        {
            if (greater.get(i).getRank() == aHighRank + 1)
            {
                aHighRank++;
            }
            else
            {
                if (normalJCount > 0)
                {
                    if (greater.get(i).getRank() == MeldCardView.aceRank && aLowRank == MeldCardView.twoRank)
                    {
                        jPos = i;
                        continue;
                    }
                    else if (aHighRank == MeldCardView.aceRank)
                    {
                        // Once the run tops out at the ace, the remaining greater cards are each
                        // inserted at the front of lesser and removed from greater.
                        for (; i < greater.size(); i++)
                        {
                            lesser.add(0, greater.get(i));
                        }
                        greater.removeAll(lesser);
                        break;
                    }
                    else
                    {
                        // Otherwise the tail joker is bubbled to index i to fill the gap, and the
                        // bound rises for it. The displaced card moves to i + 1 and is checked
                        // next. Example: run 5..7 with 9 and a joker. 9 is not 8, so greater
                        // becomes [joker, 9] with the bound at 8, and the 9 then matches.
                        if (greater.size() > 0)
                        {
                            if (greater.get(greater.size() - 1).getRank() == MeldCardView.goldenJokerRank)
                            {
                                for (int j = greater.size() - 1; j > i; j--)
                                {
                                    Collections.swap(greater, j, j - 1);
                                }
                                normalJCount--;
                            }
                            else
                            {
                                return null;
                            }
                        }
                        else
                        {
                            return null;
                        }
                    }
                }
                else
                {
                    return null;
                }
                aHighRank++;
            }
        }

        if (jPos != -1)
        {
            try
            {
                lesser.add(0, greater.remove(jPos));
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }

        }

        return new ArrayList[]{lesser, greater};
    }

    /**
     * Decides where one card may go: -1 refused, 0 front, 1 back, 2 either end. A ready meld
     * refuses every card, and in Dealers Gamblit Double and Split modes a card of rank 20 is
     * refused.
     */
    public synchronized int checkSingleAdd(MeldCardView card)
    {

        if (isReady() || (card.getRank() == 20 && GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && (GameManager.getInstance().getMode() == GamblitOption.DOUBLE || GameManager.getInstance().getMode() == GamblitOption.SPLIT)))
        {
            return -1;
        }

        if (type == 1)
        {
            // Groups cap at four cards. Outside Persian a joker always goes on the back. In
            // Persian it may only join an all-joker group.
            if (cards.size() > 3)
            {
                return -1;
            }
            else if ((GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN && card.getRank() == MeldCardView.goldenJokerRank) || GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN && card.getRank() == MeldCardView.goldenJokerRank && lowRank == MeldCardView.goldenJokerRank)
            {
                return 1;
            }
            else if (card.getRank() == lowRank)
            {
                // A card of the group's rank goes on the front unless its suit is already in the
                // group.
                String aSuit = card.getSuit();

                for (MeldCardView meldCardView : cards)
                {
                    if (meldCardView.getSuit().contentEquals(aSuit))
                    {
                        return -1;
                    }
                }

                return 0;
            }
            else
            {
                return -1;
            }
        }
        else if (type == 2 || type == 3)
        {
            // A non-Persian joker on a run goes on the back after a bottom ace and on the front
            // before a top ace. A twelve-card run is placed by whether its first or last card is
            // an ace; any other run allows either end.
            if ((GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN && card.getRank() == MeldCardView.goldenJokerRank))
            {
                if (lowRank == MeldCardView.aceRank)
                {
                    return 1;
                }
                else if (highRank == MeldCardView.aceRank)
                {
                    return 0;
                }
                else
                {
                    if (getCards().size() == 12)
                    {
                        if (getCards().get(0).getRank() == MeldCardView.aceRank)
                        {
                            return 1;
                        }
                        else if (getCards().get(getCards().size() - 1).getRank() == MeldCardView.aceRank)
                        {
                            return 0;
                        }
                    }

                    return 2;
                }
            }
            else if (!card.getSuit().contentEquals(suit))
            {
                // A different suit is refused. A Persian joker also reaches this test and is
                // compared by its own suit.
                return -1;
            }
            else if (card.getRank() == lowRank - 1 && lowRank != MeldCardView.aceRank)
            {
                // Example: for a run 4..9, a card of its suit at rank 3 returns 0 here and rank 10
                // returns 1 below, while rank 2 gets -1. An ace fits below a run that starts at
                // two.
                return 0;
            }
            else if (card.getRank() == highRank + 1)
            {
                return 1;
            }
            else if (card.getRank() == MeldCardView.aceRank && lowRank == MeldCardView.twoRank)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Renames golden jokers after the meld changes. Groups get unused suits at the group's rank,
     * as in the constructor. Runs are renamed card by card to consecutive ranks starting at
     * lowRank. The first card becomes the ace when lowRank is the ace or 1, or when the card
     * already is an ace. highRank is then reset to the last rank handed out.
     */
    void reassignWildRanks()
    {

        // The test passes for Persian never, for Dealers Gamblit only in Wild mode, and for every
        // other variant.
        if (GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN && (GameManager.getInstance().getGameVariant() != GameVariant.DEALERS_GAMBLIT || GameManager.getInstance().getMode() == GamblitOption.WILD))
        {
            if (type == 1)
            {
                String[] suits = {"c", "f", "k", "l"};
                ArrayList<String> mSuits = new ArrayList<>(Arrays.asList(suits));
                for (Iterator<String> iterator = mSuits.iterator(); iterator.hasNext(); )
                {
                    String s = iterator.next();
                    for (int i = 0; i < cards.size(); i++)
                    {
                        if (cards.get(i).getRank() != MeldCardView.goldenJokerRank)
                        {
                            if (s.contentEquals(cards.get(i).getSuit()))
                            {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }

                int gjGot = 0;
                for (int i = 0; i < cards.size(); i++)
                {
                    if (cards.get(i).getRank() == MeldCardView.goldenJokerRank && gjGot < mSuits.size())
                    {
                        cards.get(i).setCard(mSuits.get(gjGot) + "-" + lowRank);
                        gjGot++;
                    }
                }
            }
            else
            {
                // rank2 is the next rank to hand out. A four-card run from 5 gets 5, 6, 7 and 8,
                // and rank2 ends at 9, so highRank becomes 8.
                int rank2 = lowRank;

                for (int i = 0; i < cards.size(); i++)
                {
                    if ((lowRank == MeldCardView.aceRank || lowRank == 1 || cards.get(i).getRank() == MeldCardView.aceRank) && i == 0)
                    {
                        cards.get(i).setCard(suit + "-" + MeldCardView.aceRank);
                        rank2 = MeldCardView.twoRank;
                    }
                    else
                    {
                        try
                        {
                            cards.get(i).setCard(suit + "-" + rank2);
                        }
                        catch (Exception e)
                        {
                            // When rank2 has passed 14, the run is shifted down one step, as in
                            // the constructor.
                            if (rank2 > 14)
                            {
                                for (int j = cards.size() - 1; j > 0; j--)
                                {
                                    Collections.swap(cards, j, j - 1);
                                }

                                lowRank--;
                                highRank--;

                                try
                                {
                                    cards.get(0).setCard(suit + "-" + lowRank);
                                }
                                catch (Exception e2)
                                {
                                    e2.printStackTrace();
                                }
                            }
                            e.printStackTrace();
                        }
                        rank2++;
                    }
                }
                // highRank becomes one below rank2, which is the last rank handed out.
                highRank = rank2 - 1;
            }
        }
    }

    /**
     * Points per seat, recomputed from the current cards on every call.
     */
    public int[] getScores()
    {
        return calculatePoints();
    }

    /**
     * Turns per-seat points into a player's score. With four players, seats 0 and 2 share one
     * total and seats 1 and 3 the other. With two players, player 0 reads seat 0 and player 2
     * reads seat 2. With three, players 0, 1 and 3 each read their own seat. Any other combination
     * scores 0. Example: four players and points {10, 5, 20, 0} give 30 to players 0 and 2 and 5
     * to players 1 and 3.
     */
    int getPlayerScore(int playerNumber)
    {
        int[] points = calculatePoints();
        int score = 0;
        switch (playerNumber)
        {
            case 0:
                switch (GameManager.getInstance().getPlayerCount())
                {
                    case 4:
                        score = points[0] + points[2];
                        break;
                    case 2:
                        score = points[0];
                        break;
                    case 3:
                        score = points[0];
                        break;
                }
                break;
            case 1:
                switch (GameManager.getInstance().getPlayerCount())
                {
                    case 4:
                        score = points[1] + points[3];
                        break;
                    case 3:
                        score = points[1];
                        break;
                }
                break;
            case 2:
                switch (GameManager.getInstance().getPlayerCount())
                {
                    case 4:
                        score = points[0] + points[2];
                        break;
                    case 2:
                        score = points[2];
                        break;
                }
                break;
            case 3:
                switch (GameManager.getInstance().getPlayerCount())
                {
                    case 4:
                        score = points[1] + points[3];
                        break;
                    case 3:
                        score = points[3];
                        break;
                }
                break;
        }

        return score;
    }

    int getLowRank()
    {
        return lowRank;
    }

    public boolean isFourCards()
    {
        return fourCards;
    }

    /**
     * Stores the meld whose hint index the revert methods clear.
     */
    void setBoard(Meld board)
    {
        this.board = board;
    }

    // meldPosition: 0 front, 1 back, 2 single/pair add or hand suggestion, 3 split suggestion, 4 split add
    void addCardsToMeld(Meld board, int meldPosition, ArrayList<MeldCardView> newCards, int newCardsUserId)
    {

        // Every call plays the win sound first, including calls that end up refusing the cards.
        // Each committed card gets setUserOfCard(newCardsUserId), so calculatePoints credits its
        // owner.
        SoundManager.getInstance(PlayingRummy500.getInstance()).playSound(SoundManager.winnerHandSound);

        if (meldPosition == 0)
        {
            // Inserting each card at index 0, starting from the last, keeps newCards' order at the
            // front of the meld.
            for (int i = newCards.size() - 1; i >= 0; i--)
            {
                cards.add(0, newCards.get(i));
                newCards.get(i).setUserOfCard(newCardsUserId);
            }
            // Outside Persian, a leading joker moves lowRank down by the number of cards: lowRank
            // 6 with [joker, joker] gives 4. Otherwise lowRank becomes the first new card's rank.
            if (newCards.get(0).getRank() == MeldCardView.goldenJokerRank && GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN)
            {
                lowRank = lowRank - newCards.size();
            }
            else
            {
                lowRank = newCards.get(0).getRank();
            }
        }
        else if (meldPosition == 1)
        {
            cards.addAll(newCards);
            for (int i = 0; i < newCards.size(); i++)
            {
                newCards.get(i).setUserOfCard(newCardsUserId);
            }
            // The same rule at the back: highRank 8 with [9, joker] gives 10, because the last
            // card is a joker.
            if (newCards.get(newCards.size() - 1).getRank() == MeldCardView.goldenJokerRank && GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN)
            {
                highRank = highRank + newCards.size();
            }
            else
            {
                highRank = newCards.get(newCards.size() - 1).getRank();
            }
        }
        else if (meldPosition == 2)
        {
            PlayingRummy500 main = PlayingRummy500.getInstance();
            if (newCards.size() == 1)
            {
                if (type == 1)
                {
                    cards.addAll(newCards);
                    for (int i = 0; i < newCards.size(); i++)
                    {
                        newCards.get(i).setUserOfCard(newCardsUserId);
                    }
                    // If the last card's rank is 0, highRank rises by the card count. Any other
                    // rank becomes highRank.
                    if (newCards.get(newCards.size() - 1).getRank() == 0)
                    {
                        highRank = highRank + newCards.size();
                    }
                    else
                    {
                        highRank = newCards.get(newCards.size() - 1).getRank();

                    }
                    // With a board given, the hint is cleared, the cards leave the activity's hand
                    // and the backup is emptied, which ends the placement.
                    if (board != null)
                    {
                        board.setHintIndex(-1);
                        main.handCards.removeAll(newCards);
                        main.backupGame.getCards().clear();
                    }
                }
                else
                {
                    if (newCards.get(0).getRank() == MeldCardView.goldenJokerRank)
                    {
                        // A lone joker on a run with an ace end is placed without a suggestion.
                        // After a bottom ace it is appended and highRank rises; before a top ace
                        // it is prepended and lowRank falls.
                        if (lowRank == MeldCardView.aceRank || highRank == MeldCardView.aceRank)
                        {
                            for (int i = 0; i < newCards.size(); i++)
                            {
                                newCards.get(i).setUserOfCard(newCardsUserId);
                            }
                            if (lowRank == MeldCardView.aceRank)
                            {
                                highRank++;
                                cards.add(newCards.get(0));
                            }
                            else if (highRank == MeldCardView.aceRank)
                            {
                                lowRank--;
                                cards.add(0, newCards.get(0));
                            }
                            main.setRecallVisible(false);
                            main.selectedCards.clear();
                            return;
                        }
                    }
                    // Any other single card on a run, including a joker on a run with no ace end,
                    // goes through the hand suggestion.
                    suggestFromHand(newCards);
                }
            }
            else if (newCards.size() == 2)
            {
                boolean containJ = false;
                // containJ is set only when both cards are golden jokers.
                if (newCards.get(0).getRank() == newCards.get(1).getRank() && newCards.get(1).getRank() == MeldCardView.goldenJokerRank)
                {
                    containJ = true;
                }

                if (type == 2)
                {
                    if (!containJ)
                    {
                        // The pair is sorted by getSuitInt descending, then rank ascending, before
                        // its ranks are compared with the bounds.
                        Collections.sort(newCards, new Comparator<MeldCardView>()
                        {
                            @Override
                            public int compare(MeldCardView lhs, MeldCardView rhs)
                            {
                                if (lhs.getSuitInt() > rhs.getSuitInt())
                                {
                                    return -1;
                                }
                                else if (lhs.getSuitInt() < rhs.getSuitInt())
                                {
                                    return 1;
                                }
                                else if (lhs.getRank() > rhs.getRank())
                                {
                                    return 1;
                                }
                                else if (lhs.getRank() < rhs.getRank())
                                {
                                    return -1;
                                }

                                return 0;
                            }
                        });

                        // A run whose low end is neither the ace nor below two takes the pair at
                        // the front only when the run tops out at the ace; otherwise the hand
                        // suggestion opens. When neither rank test below matches, nothing is
                        // added, but the hint, backup and selection are still cleared.
                        if (lowRank != MeldCardView.aceRank && lowRank >= 2)
                        {
                            if (highRank == MeldCardView.aceRank)
                            {
                                if (lowRank - 1 == newCards.get(0).getRank())
                                {
                                    // The two add(0) calls leave newCards[1] ahead of newCards[0]
                                    // at the front of the meld.
                                    cards.add(0, newCards.get(0));
                                    cards.add(0, newCards.get(1));

                                    newCards.get(0).setUserOfCard(newCardsUserId);
                                    newCards.get(1).setUserOfCard(newCardsUserId);

                                    lowRank -= newCards.size();
                                }
                                else if (highRank - 2 == newCards.get(0).getRank())
                                {
                                    // Here the order is reversed, which leaves newCards[0] first.
                                    cards.add(0, newCards.get(1));
                                    cards.add(0, newCards.get(0));

                                    newCards.get(0).setUserOfCard(newCardsUserId);
                                    newCards.get(1).setUserOfCard(newCardsUserId);

                                    lowRank -= newCards.size();
                                }

                                if (board != null)
                                {
                                    board.setHintIndex(-1);
                                    main.handCards.removeAll(newCards);
                                    main.backupGame.getCards().clear();
                                }
                                main.setRecallVisible(false);
                                main.selectedCards.clear();
                            }
                            else
                            {
                                suggestFromHand(newCards);
                            }
                        }
                        else
                        {
                            // For a run that starts at the ace or below two, the pair is appended
                            // when its first card is one or two above highRank, and highRank rises
                            // by two. A pair that matches neither test is not added.
                            if (highRank + 1 == newCards.get(0).getRank())
                            {
                                cards.addAll(newCards);
                                for (int i = 0; i < newCards.size(); i++)
                                {
                                    newCards.get(i).setUserOfCard(newCardsUserId);
                                }
                                highRank = highRank + newCards.size();
                            }
                            else if (highRank + 2 == newCards.get(0).getRank())
                            {
                                cards.addAll(newCards);
                                for (int i = 0; i < newCards.size(); i++)
                                {
                                    newCards.get(i).setUserOfCard(newCardsUserId);
                                }
                                Collections.swap(newCards, 0, 1);
                                highRank = highRank + newCards.size();
                            }
                            if (board != null)
                            {
                                board.setHintIndex(-1);
                                main.handCards.removeAll(newCards);
                                main.backupGame.getCards().clear();
                            }
                        }
                    }
                    else
                    {
                        // A pair of jokers follows the same front and back rule without rank
                        // tests, and moves the matching bound by two.
                        Collections.sort(newCards, new Comparator<MeldCardView>()
                        {
                            @Override
                            public int compare(MeldCardView lhs, MeldCardView rhs)
                            {
                                if (lhs.getSuitInt() > rhs.getSuitInt())
                                {
                                    return -1;
                                }
                                else if (lhs.getSuitInt() < rhs.getSuitInt())
                                {
                                    return 1;
                                }
                                else if (lhs.getRank() > rhs.getRank())
                                {
                                    return 1;
                                }
                                else if (lhs.getRank() < rhs.getRank())
                                {
                                    return -1;
                                }

                                return 0;
                            }
                        });

                        if (lowRank != MeldCardView.aceRank && lowRank >= 2)
                        {
                            if (highRank == MeldCardView.aceRank)
                            {
                                cards.add(0, newCards.get(0));
                                cards.add(0, newCards.get(1));

                                newCards.get(0).setUserOfCard(newCardsUserId);
                                newCards.get(1).setUserOfCard(newCardsUserId);

                                lowRank -= newCards.size();

                                if (board != null)
                                {
                                    board.setHintIndex(-1);
                                    main.handCards.removeAll(newCards);
                                }
                                main.setRecallVisible(false);
                                main.selectedCards.clear();

                            }
                            else
                            {
                                suggestFromHand(newCards);
                            }
                        }
                        else
                        {
                            cards.addAll(newCards);
                            for (int i = 0; i < newCards.size(); i++)
                            {
                                newCards.get(i).setUserOfCard(newCardsUserId);
                            }
                            highRank = highRank + newCards.size();
                            if (board != null)
                            {
                                board.setHintIndex(-1);
                                main.handCards.removeAll(newCards);
                            }
                        }
                    }

                }
            }
        }
        else if (meldPosition == 3)
        {
            ArrayList[] tmpCards;

            // Non-Persian variants use getMeldSplit and Persian uses getPersianSplit. A null split
            // leaves the meld and the screen unchanged.
            if (GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN)
            {
                tmpCards = getMeldSplit(newCards);
            }
            else
            {
                tmpCards = getPersianSplit(newCards);
            }

            if (tmpCards != null)
            {
                final ArrayList<MeldCardView> left = tmpCards[0];
                final ArrayList<MeldCardView> right = tmpCards[1];

                // The split lists go to suggestFromPiles, which keeps them as frontCards and
                // backCards for the pile flow.
                suggestFromPiles(left, right);
            }
        }
        else if (meldPosition == 4)
        {
            ArrayList[] tmpCards;
            if (GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN)
            {
                tmpCards = getMeldSplit(newCards);
            }
            else
            {
                tmpCards = getPersianSplit(newCards);
            }

            if (tmpCards != null)
            {
                final ArrayList<MeldCardView> left = tmpCards[0];
                final ArrayList<MeldCardView> right = tmpCards[1];

                // The split is committed directly: lesser goes on the front in its order and
                // greater on the back. The bounds follow the same joker rules as positions 0 and
                // 1.
                for (int i = left.size() - 1; i >= 0; i--)
                {
                    cards.add(0, left.get(i));
                    left.get(i).setUserOfCard(newCardsUserId);
                }

                if (left.size() > 0)
                {
                    if (left.get(0).getRank() == MeldCardView.goldenJokerRank && GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN)
                    {
                        lowRank = lowRank - (left.size());
                    }
                    else
                    {
                        lowRank = left.get(0).getRank();
                    }
                }

                cards.addAll(right);
                for (int i = 0; i < right.size(); i++)
                {
                    right.get(i).setUserOfCard(newCardsUserId);
                }
                if (right.size() > 0)
                {
                    if (right.get(right.size() - 1).getRank() == MeldCardView.goldenJokerRank && GameManager.getInstance().getGameVariant() != GameVariant.PERSIAN)
                    {
                        highRank = highRank + right.size();
                    }
                    else
                    {
                        highRank = right.get(right.size() - 1).getRank();
                    }

                }
            }
        }
    }

    @Override
    public String toString()
    {
        // super.toString supplies the card part of the text.
        return "MeldOfCards{" + "cards=" + super.toString() + ", typeOfCards=" + type + '}';
    }

    /**
     * Checks whether one or two real cards can join: -1 refused, 0 front, 1 back. A meld refused
     * by isReady or flagged ready takes nothing. More than two cards, or more than thirteen in
     * total, are refused, and jokers get no special handling here.
     */
    synchronized int checkAddCards(ArrayList<MeldCardView> newCards, int position)
    {
        if (isReady())
        {
            return -1;
        }

        if (ready)
        {
            return -1;
        }

        if (newCards.size() > 2)
        {
            return -1;
        }

        if (newCards.size() + getCards().size() > 13)
        {
            return -1;
        }

        if (newCards.size() == 1)
        {
            MeldCardView card = newCards.get(0);
            if (type == 1)
            {
                // A group takes one more card while it stays at four or fewer and the rank
                // matches. Suits are not compared here.
                if (getCards().size() + newCards.size() > 4)
                {
                    return -1;
                }
                else if (card.getRank() == lowRank)
                {
                    return 0;
                }
                else
                {
                    return -1;
                }
            }
            else if (type == 2)
            {
                // A run takes one card of its suit: one below unless the run starts at the ace,
                // one above, or an ace below a two.
                if (!card.getSuit().contentEquals(suit))
                {
                    return -1;
                }
                else if (card.getRank() == lowRank - 1 && lowRank != MeldCardView.aceRank)
                {
                    return 0;
                }
                else if (card.getRank() == highRank + 1)
                {
                    return 1;
                }
                else if (card.getRank() == MeldCardView.aceRank && lowRank == MeldCardView.twoRank)
                {
                    return 0;
                }
                else
                {
                    return -1;
                }
            }
        }
        else
        {
            String aSuit = null;

            // Two cards are refused for a group, both by this test and because the run branch
            // below is skipped for type 1.
            if (position == type && position == 1)
            {
                return -1;
            }

            if (type == 2)
            {
                // Both cards must share a suit, and it must be the run's suit.
                for (int i = newCards.size() - 1; i >= 0; i--)
                {
                    if (aSuit == null)
                    {
                        aSuit = newCards.get(i).getSuit();
                    }
                    else
                    {
                        if (!newCards.get(i).getSuit().contentEquals(aSuit))
                        {
                            return -1;
                        }
                    }
                }

                // The pair's bounds are read from its first and last cards, so this expects them
                // in ascending order. Example: for run 5..8, a pair 3, 4 returns 0 and a pair 9,
                // 10 returns 1.
                int aLowRank = newCards.get(0).getRank();
                int aHighRank = newCards.get(newCards.size() - 1).getRank();
                if (!suit.contentEquals(aSuit))
                {
                    return -1;
                }
                else if (aHighRank + 1 == lowRank)
                {
                    if (lowRank == MeldCardView.aceRank)
                    {
                        return -1;
                    }
                    return 0;
                }
                else if (aLowRank == highRank + 1)
                {
                    // No pair goes above a run that ends at the king.
                    if (highRank == MeldCardView.kingRank && newCards.size() > 1)
                    {
                        return -1;
                    }
                    return 1;
                }
            }
        }

        return -1;
    }

    /**
     * Classifies newCard against this meld with getMeldSplit's rules. It returns -1 refused, 0
     * front, 1 back, or 2 either end (only jokers on a run without an ace end). A split gives 3
     * when its outermost front or back card is a joker, and 4 otherwise. Codes 3 and 4 match the
     * split suggestion and split add positions of addCardsToMeld, and an empty list is refused.
     */
    public synchronized int checkMeldType(ArrayList<MeldCardView> newCard)
    {
        int meldType = type;

        if (newCard.size() <= 0)
        {
            return -1;
        }

        if (isReady())
        {
            return -1;
        }
        if (this.cards.size() + newCard.size() > 13)
        {
            return -1;
        }

        int aLowRank = lowRank;
        int aHighRank = highRank;

        ArrayList<MeldCardView> sortedCards = new ArrayList<>(newCard);
        ArrayList<MeldCardView> lesser = new ArrayList<>();
        ArrayList<MeldCardView> greater = new ArrayList<>();

        Collections.sort(sortedCards, new Comparator<MeldCardView>()
        {
            @Override
            public int compare(MeldCardView lhs, MeldCardView rhs)
            {
                if (lhs.getRank() > rhs.getRank())
                {
                    return 1;
                }
                else if (lhs.getRank() < rhs.getRank())
                {
                    return -1;
                }
                return 0;
            }
        });

        // The single-card rules match getMeldSplit's: 1 for a group card, 0 for the front of a run
        // and 1 for its back.
        if (sortedCards.size() == 1)
        {
            if (meldType == 1)
            {
                if (this.cards.size() >= 4)
                {
                    return -1;
                }
                else if (sortedCards.get(0).getRank() == aLowRank || sortedCards.get(0).getRank() == MeldCardView.goldenJokerRank)
                {
                    for (int j = 0; j < this.cards.size(); j++)
                    {
                        if (this.cards.get(j).getSuit().contentEquals(sortedCards.get(0).getSuit()))
                        {
                            return -1;
                        }
                    }

                    return 1;
                }
            }
            else if (meldType == 2)
            {
                int rank = sortedCards.get(0).getRank();
                boolean containsSuit = rank == MeldCardView.goldenJokerRank || sortedCards.get(0).getSuit().contentEquals(suit);

                if (rank == MeldCardView.goldenJokerRank)
                {
                    if (aLowRank == MeldCardView.aceRank)
                    {
                        return 1;
                    }
                    else if (aHighRank == MeldCardView.aceRank)
                    {
                        return 0;
                    }
                }
                else if (!containsSuit)
                {
                    return -1;
                }
                else if (rank == lowRank - 1)
                {
                    if (aLowRank != MeldCardView.aceRank)
                    {
                        return 0;
                    }
                    else
                    {
                        return -1;
                    }

                }
                else if (rank == highRank + 1)
                {
                    return 1;
                }
            }
        }
        else
        {
            if (meldType == 1)
            {
                return -1;
            }
        }

        boolean onlyJokers = true;
        for (int i = 0; i < sortedCards.size(); i++)
        {
            if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
            {
                onlyJokers = false;
                break;
            }
        }

        // Only jokers: 1 after a bottom ace, 0 before a top ace, and 2 for either end otherwise.
        if (onlyJokers)
        {
            if (aLowRank == MeldCardView.aceRank)
            {
                return 1;
            }
            else if (aHighRank == MeldCardView.aceRank)
            {
                return 0;
            }
            else
            {
                return 2;
            }
        }

        int rank = 0;
        String aSuit = null;
        boolean allSameRank = true;
        boolean allSameSuit = true;
        int normalJCount = 0;
        for (int i = 0; i < sortedCards.size(); i++)
        {
            int cardRank = sortedCards.get(i).getRank();

            if (cardRank >= aLowRank && cardRank <= aHighRank)
            {
                return -1;
            }

            if (rank == 0)
            {
                if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    rank = sortedCards.get(i).getRank();
                }
            }
            else
            {
                if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    if (sortedCards.get(i).getRank() != rank)
                    {
                        allSameRank = false;
                    }
                }
            }

            if (aSuit == null)
            {
                if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    aSuit = sortedCards.get(i).getSuit();
                }
            }
            else
            {
                if (sortedCards.get(i).getRank() != MeldCardView.goldenJokerRank)
                {
                    if (!sortedCards.get(i).getSuit().contentEquals(aSuit))
                    {
                        allSameSuit = false;
                    }
                }
            }
            if (cardRank == MeldCardView.goldenJokerRank)
            {
                normalJCount++;
            }
        }

        if (meldType == 2)
        {
            if (aSuit != null && !(allSameSuit && aSuit.contentEquals(getCards().get(0).getSuit())))
            {
                return -1;
            }
        }
        else if (meldType == 1)
        {
            if (!(allSameRank && rank == getCards().get(0).getRank()))
            {
                return -1;
            }
        }


        for (int i = 0; i < sortedCards.size(); i++)
        {
            if (sortedCards.get(i).getRank() < aLowRank && aLowRank != MeldCardView.aceRank)
            {
                lesser.add(sortedCards.get(i));
            }
            else
            {
                greater.add(sortedCards.get(i));
            }
        }

        // Without jokers, a set without gaps always gives code 4. The lesser and greater lists are
        // still built, but only the verdict is returned.
        if (normalJCount <= 0)
        {
            for (int i = lesser.size() - 1; i >= 0; i--)
            {
                if (lesser.get(i).getRank() != aLowRank - 1)
                {
                    return -1;
                }
                else
                {
                    aLowRank--;
                }
            }

            boolean addJoker = false;
            for (int i = 0; i < greater.size(); i++)
            {
                if (greater.get(i).getRank() == aHighRank + 1)
                {
                    aHighRank++;
                }
                else
                {
                    if (greater.get(i).getRank() == MeldCardView.aceRank && aLowRank == MeldCardView.twoRank)
                    {
                        addJoker = true;
                    }
                    else
                    {
                        return -1;
                    }
                }
            }

            if (addJoker)
            {
                lesser.add(0, greater.remove(greater.size() - 1));
            }

            return 4;
        }

        // Jokers fill gaps as in getMeldSplit, with -1 where that method returns null.
        for (int i = lesser.size() - 1; i >= 0; i--)
        {
            if (lesser.get(i).getRank() != aLowRank - 1)
            {
                if (normalJCount > 0)
                {
                    if (greater.size() > 0)
                    {
                        if (greater.get(greater.size() - 1).getRank() == MeldCardView.goldenJokerRank)
                        {
                            // a joker fills the gap; the same card is checked again next round
                            i++;
                            lesser.add(i, greater.remove(greater.size() - 1));
                            normalJCount--;
                        }
                        else
                        {
                            return -1;
                        }
                    }
                    else
                    {
                        return -1;
                    }
                }
                else
                {
                    return -1;
                }
            }
            aLowRank--;
        }

        int jPos = -1;

        for (int i = 0; i < greater.size(); i++)
        {
            if (greater.get(i).getRank() == aHighRank + 1)
            {
                aHighRank++;
            }
            else
            {
                if (normalJCount > 0)
                {
                    if (greater.get(i).getRank() == MeldCardView.aceRank && aLowRank == MeldCardView.twoRank)
                    {
                        jPos = i;
                        continue;
                    }
                    else if (aHighRank == MeldCardView.aceRank)
                    {
                        // Cards past a top ace move to lesser, and the set counts as a direct
                        // split.
                        for (; i < greater.size(); i++)
                        {
                            lesser.add(0, greater.get(i));
                        }
                        greater.removeAll(lesser);
                        return 4;
                    }
                    else
                    {
                        if (greater.size() > 0)
                        {
                            if (greater.get(greater.size() - 1).getRank() == MeldCardView.goldenJokerRank)
                            {
                                for (int j = greater.size() - 1; j > i; j--)
                                {
                                    Collections.swap(greater, j, j - 1);
                                }
                                normalJCount--;
                            }
                            else
                            {
                                return -1;
                            }
                        }
                        else
                        {
                            return -1;
                        }
                    }
                }
                else
                {
                    return -1;
                }
                aHighRank++;
            }
        }

        // An ace held back at jPos goes to the front of lesser, and the low bound becomes the ace,
        // which leads to code 4 below.
        if (jPos != -1)
        {
            try
            {
                lesser.add(0, greater.remove(jPos));
                aLowRank = MeldCardView.aceRank;
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }

        // With the ace as the low end, a real card at the front of lesser gives 4, and a meld that
        // already starts at the ace gives 4 as well.
        if (aLowRank == MeldCardView.aceRank)
        {
            if (lesser.size() > 0 && lesser.get(0).getRank() != MeldCardView.goldenJokerRank)
            {
                return 4;
            }
        }


        if (lowRank == MeldCardView.aceRank)
        {
            return 4;
        }

        if (1 == MeldCardView.aceRank)
        {
            return 4;
        }

        // Code 3 when the front card of lesser or the last card of greater is a joker; every other
        // outcome is 4.
        if (lesser.size() > 0)
        {
            if (lesser.get(0).getRank() == MeldCardView.goldenJokerRank)
            {
                return 3;
            }
            else if (greater.size() > 0)
            {
                if (greater.get(greater.size() - 1).getRank() == MeldCardView.goldenJokerRank)
                {
                    return 3;
                }
                else
                {

                    return 4;
                }
            }
            else
            {

                return 4;
            }
        }
        else if (greater.size() > 0)
        {
            if (greater.get(greater.size() - 1).getRank() == MeldCardView.goldenJokerRank)
            {
                return 3;
            }
            else if (lesser.size() > 0)
            {
                if (lesser.get(0).getRank() == MeldCardView.goldenJokerRank)
                {
                    return 3;
                }
                else
                {

                    return 4;
                }
            }
            else
            {

                return 4;
            }
        }
        else
        {

            return 4;
        }
    }

    /**
     * Applies getPersianSplit's rules but returns a code instead of the split. 0 means front: a
     * lone joker onto an all-joker group of at most three, or a card one below a run. 1 means
     * back, 4 a multi-card extension, and -1 refused. An empty list is refused.
     */
    public synchronized int checkMeldCreation(ArrayList<MeldCardView> newCard)
    {
        if (newCard.size() <= 0)
        {
            return -1;
        }

        if (isReady())
        {
            return -1;
        }
        if (this.cards.size() + newCard.size() > 13)
        {
            return -1;
        }

        int aLowRank = lowRank;
        int aHighRank = highRank;

        ArrayList<MeldCardView> sortedCards = new ArrayList<>(newCard);
        ArrayList<MeldCardView> lesser = new ArrayList<>();
        ArrayList<MeldCardView> greater = new ArrayList<>();
        Collections.sort(sortedCards, new Comparator<MeldCardView>()
        {
            @Override
            public int compare(MeldCardView lhs, MeldCardView rhs)
            {
                if (lhs.getRank() > rhs.getRank())
                {
                    return 1;
                }
                else if (lhs.getRank() < rhs.getRank())
                {
                    return -1;
                }
                return 0;
            }
        });

        if (sortedCards.size() == 1)
        {
            if (sortedCards.get(0).getRank() == MeldCardView.goldenJokerRank && lowRank == MeldCardView.goldenJokerRank)
            {
                if (this.cards.size() <= 3)
                {
                    return 0;
                }
            }

            if (sortedCards.get(0).getRank() == MeldCardView.goldenJokerRank)
            {
                return -1;
            }
            else if (type == 1)
            {
                if (this.cards.size() >= 4)
                {
                    return -1;
                }
                else if (sortedCards.get(0).getRank() == aLowRank)
                {
                    for (int j = 0; j < this.cards.size(); j++)
                    {
                        if (this.cards.get(j).getSuit().contentEquals(sortedCards.get(0).getSuit()))
                        {
                            return -1;
                        }
                    }

                    return 1;
                }
            }
            else if (type == 2)
            {
                int rank = sortedCards.get(0).getRank();
                boolean containsSuit = sortedCards.get(0).getSuit().contentEquals(suit);

                if (!containsSuit)
                {
                    return -1;
                }
                else if (rank == lowRank - 1)
                {
                    if (aLowRank != MeldCardView.aceRank)
                    {
                        return 0;
                    }
                    else
                    {
                        return -1;
                    }

                }
                else if (rank == highRank + 1)
                {
                    return 1;
                }
            }
        }
        else
        {
            if (type == 1)
            {
                return -1;
            }
        }

        int rank = 0;
        String aSuit = null;
        boolean allSameRank = true;
        boolean allSameSuit = true;
        for (int i = 0; i < sortedCards.size(); i++)
        {
            int cardRank = sortedCards.get(i).getRank();

            // Jokers are refused in a multi-card set.
            if (cardRank == MeldCardView.goldenJokerRank)
            {
                return -1;
            }

            if (cardRank >= aLowRank && cardRank <= aHighRank)
            {
                return -1;
            }

            if (rank == 0)
            {
                rank = sortedCards.get(i).getRank();
            }
            else
            {
                if (sortedCards.get(i).getRank() != rank)
                {
                    allSameRank = false;
                }
            }

            if (aSuit == null)
            {
                aSuit = sortedCards.get(i).getSuit();
            }
            else
            {
                if (!sortedCards.get(i).getSuit().contentEquals(aSuit))
                {
                    allSameSuit = false;
                }
            }
        }

        if (type == 2)
        {
            if (aSuit != null && !(allSameSuit && aSuit.contentEquals(getCards().get(0).getSuit())))
            {
                return -1;
            }
        }
        else if (type == 1)
        {
            if (!(allSameRank && rank == getCards().get(0).getRank()))
            {
                return -1;
            }
        }

        for (int i = 0; i < sortedCards.size(); i++)
        {
            if (sortedCards.get(i).getRank() < aLowRank && aLowRank != MeldCardView.aceRank)
            {
                lesser.add(sortedCards.get(i));
            }
            else
            {
                greater.add(sortedCards.get(i));
            }
        }

        // From the highest lesser card down, each card must step one below the running low bound,
        // as in getPersianSplit.
        for (int i = lesser.size() - 1; i >= 0; i--)
        {
            if (lesser.get(i).getRank() != aLowRank - 1)
            {
                return -1;
            }
            else
            {
                aLowRank--;
            }
        }

        boolean addJoker = false;
        // Greater cards must continue upward one at a time. An ace is accepted only once the low
        // bound has reached two.
        for (int i = 0; i < greater.size(); i++)
        {
            if (greater.get(i).getRank() == aHighRank + 1)
            {
                aHighRank++;
            }
            else
            {
                if (greater.get(i).getRank() == MeldCardView.aceRank && aLowRank == MeldCardView.twoRank)
                {
                    addJoker = true;
                }
                else
                {
                    return -1;
                }
            }
        }

        if (addJoker)
        {
            lesser.add(0, greater.remove(greater.size() - 1));
        }

        return 4;
    }
}
