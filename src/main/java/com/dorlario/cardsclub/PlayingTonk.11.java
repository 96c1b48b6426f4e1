package com.dorlario.cardsclub;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;
import app.turns.MeldItem;
import app.turns.MessageQueue;
import cardtable.Card;
import cardtable.TableState;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    private ImageView dealerIcon;
    public int cardsPerPlayer;
    public ArrayList<Card> bottomHand;
    public Boolean isOpen;
    public TableState currentRound;
    public ArrayList<Card> discardCards;

    public ArrayList<Card> discardedCards;
    MessageQueue selectedCard;
    public ArrayList<Card> selectedCards;
    FrameLayout adFrame;
    EvdaNex.NativeAdLoader adController;
    public ActivityHandler context;

    /**
     * Sorts the caller's list in place. Each adjacent equal-rank pair is added, so three cards of
     * one rank A, B, C give A, B, B, C. A card can appear more than once in the result.
     */
    private ArrayList<Card> getPairs(ArrayList<Card> tcards) {
        ArrayList<Card> finCard = new ArrayList<>();
        sortByRank(tcards);
        for (int c = 0; c < tcards.size() - 1; c++) {
            if (tcards.get(c + 1).getRank() == tcards.get(c).getRank()) {
                finCard.add(tcards.get(c));
                finCard.add(tcards.get(c + 1));
            }
        }
        return finCard;
    }

    /**
     * Sorts the caller's list in place. It collects adjacent same-suit cards that are one step
     * apart by temp rank or by rank. Because of the else-if, a pair that matches both ways is
     * added only once.
     */
    private ArrayList<Card> getConsecutiveRuns(ArrayList<Card> tcards) {
        ArrayList<Card> finCard = new ArrayList<>();
        sortByRank(tcards);
        for (int c = 0; c < tcards.size() - 1; c++) {
            if (tcards.get(c + 1).getTempRank() == tcards.get(c).getTempRank() + 1 && tcards.get(c + 1).getSuitInt() == tcards.get(c).getSuitInt()) {
                finCard.add(tcards.get(c));
                finCard.add(tcards.get(c + 1));
            } else if (tcards.get(c + 1).getRank() == tcards.get(c).getRank() + 1 && tcards.get(c + 1).getSuitInt() == tcards.get(c).getSuitInt()) {
                finCard.add(tcards.get(c));
                finCard.add(tcards.get(c + 1));
            }
        }
        return finCard;
    }

    /**
     * Collects adjacent cards two ranks apart, with no suit check. A pair matching by both rank
     * and temp rank is added twice.
     */
    private ArrayList<Card> getGapSequences(ArrayList<Card> tcards2) {
        ArrayList<Card> finCard = new ArrayList<>();
        sortByRank(tcards2);
        for (int c = 0; c < tcards2.size() - 1; c++) {
            if (tcards2.get(c + 1).getRank() == (tcards2.get(c).getRank() + 2)) {
                finCard.add(tcards2.get(c));
                finCard.add(tcards2.get(c + 1));
            }
            if (tcards2.get(c + 1).getTempRank() == (tcards2.get(c).getTempRank() + 2)) {
                finCard.add(tcards2.get(c));
                finCard.add(tcards2.get(c + 1));
            }
        }
        return finCard;
    }

    /**
     * Same as getConsecutiveRuns but with two separate checks. A pair one step apart by both rank
     * and temp rank is added twice.
     */
    private ArrayList<Card> getSequences(ArrayList<Card> tcards2) {
        ArrayList<Card> finCard = new ArrayList<>();
        sortByRank(tcards2);
        for (int c = 0; c < tcards2.size() - 1; c++) {
            // Check for sequences
            if (tcards2.get(c + 1).getRank() == (tcards2.get(c).getRank() + 1) && tcards2.get(c + 1).getSuitInt() == tcards2.get(c).getSuitInt()) {
                finCard.add(tcards2.get(c));
                finCard.add(tcards2.get(c + 1));
            }

            if (tcards2.get(c + 1).getTempRank() == (tcards2.get(c).getTempRank() + 1) && tcards2.get(c + 1).getSuitInt() == tcards2.get(c).getSuitInt()) {
                finCard.add(tcards2.get(c));
                finCard.add(tcards2.get(c + 1));
            }
        }
        return finCard;
    }

    /**
     * Queues the four steps 98, 100, 102 and 103 for playerIndex, each carrying the index under
     * "si". The queue is started only after all four are added, so they run in this order.
     */
    final void sendActionMessages(int playerIndex) {
        // A new queue replaces any earlier one on every call.
        selectedCard = new MessageQueue(context);

        JSONObject jo98 = new JSONObject();
        Message msg98 = null;
        try {
            jo98.put("si", playerIndex);
            msg98 = new Message();
            msg98.obj = jo98;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg98.what = 98;
        selectedCard.getMessages().add(msg98);

        JSONObject jo100 = new JSONObject();
        Message msg100 = null;
        try {
            jo100.put("si", playerIndex);
            msg100 = new Message();
            msg100.obj = jo100;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg100.what = 100;
        selectedCard.getMessages().add(msg100);

        JSONObject jo102 = new JSONObject();
        Message msg102 = null;
        try {
            jo102.put("si", playerIndex);
            msg102 = new Message();
            msg102.obj = jo102;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg102.what = 102;
        selectedCard.getMessages().add(msg102);

        JSONObject jo103 = new JSONObject();
        Message msg103 = null;
        try {
            jo103.put("si", playerIndex);
            msg103 = new Message();
            msg103.obj = jo103;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg103.what = 103;
        selectedCard.getMessages().add(msg103);

        // Starting before the adds would let the queue run without the later steps.
        selectedCard.start();
    }

    /**
     * Looks for a run of at least three cards of one suit with consecutive temp ranks. Suits are
     * tried in the order k, l, f, c, and the first run found is returned. Returns null if there is
     * none.
     */
    private ArrayList<Card> findPureSequence(ArrayList<Card> cards) {
        ArrayList<Card> cardsG = new ArrayList<>();
        ArrayList<Card> cardsNew = new ArrayList<>(cards);
        ArrayList<Card> cardsl = new ArrayList<>();
        ArrayList<Card> cardsk = new ArrayList<>();
        ArrayList<Card> cardsc = new ArrayList<>();
        ArrayList<Card> cardsf = new ArrayList<>();
        int previous = -1;
        String ustring = "";
        int count = 0;


        // Cards whose suit is not k, l, c or f are dropped here and never reach any run check.
        for (Card card : cardsNew) {
            if (card.getSuit().contentEquals("k")) {
                cardsk.add(card);
            } else if (card.getSuit().contentEquals("l")) {
                cardsl.add(card);
            } else if (card.getSuit().contentEquals("c")) {
                cardsc.add(card);
            } else if (card.getSuit().contentEquals("f")) {
                cardsf.add(card);
            }
        }
        // A suit is only checked when its queen, king and ace (ranks 12, 13, 1) sit at the ends of the list
        if (cardsk.size() >= 3 &&
                ((
                        (cardsk.get(0).getRank() == 12 && cardsk.get(cardsk.size() - 1).getRank() == 13 && cardsk.get(cardsk.size() - 2).getRank() == 1)
                                || (cardsk.get(0).getRank() == 12 && cardsk.get(cardsk.size() - 1).getRank() == 1 && cardsk.get(cardsk.size() - 2).getRank() == 13)
                                || (cardsk.get(0).getRank() == 13 && cardsk.get(cardsk.size() - 1).getRank() == 12 && cardsk.get(cardsk.size() - 2).getRank() == 1)
                                || (cardsk.get(0).getRank() == 13 && cardsk.get(cardsk.size() - 1).getRank() == 1 && cardsk.get(cardsk.size() - 2).getRank() == 12)
                                || (cardsk.get(0).getRank() == 1 && cardsk.get(cardsk.size() - 1).getRank() == 12 && cardsk.get(cardsk.size() - 2).getRank() == 13)
                                || (cardsk.get(0).getRank() == 1 && cardsk.get(cardsk.size() - 1).getRank() == 13 && cardsk.get(cardsk.size() - 2).getRank() == 12)))) {


            Collections.sort(cardsk, new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.getTempRank() >= c2.getTempRank() ? 1 : (c1.getTempRank() == c2.getTempRank() ? 0 : -1);
                }

            });

            // These resets run only in the k block. In the l, f and c blocks, previous, count,
            // ustring and cardsG keep whatever the earlier blocks left.
            previous = -1;
            count = 0;
            ustring = "";

            for (int c = 0; c < cardsk.size(); c++) {

                Card card = cardsk.get(c);
                if (previous == -1) {
                    previous = card.getTempRank();
                    count++;
                    ustring = card.getSuit();
                    cardsG.add(card);

                } else {
                    if (card.getSuit().contentEquals(ustring) && card.getTempRank() == (previous + 1)) {

                        previous = card.getTempRank();
                        count++;
                        cardsG.add(card);

                    } else {
                        if (count >= 3) {
                            return cardsG;
                        } else {
                            previous = card.getTempRank();
                            ustring = card.getSuit();
                            cardsG.clear();
                            cardsG.add(card);
                            count = 1;
                        }

                    }

                }
            }
            if (count >= 3) {
                return cardsG;
            }
        }
        if (cardsl.size() >= 3 &&
                ((
                        (cardsl.get(0).getRank() == 12 && cardsl.get(cardsl.size() - 1).getRank() == 13 && cardsl.get(cardsl.size() - 2).getRank() == 1)
                                || (cardsl.get(0).getRank() == 12 && cardsl.get(cardsl.size() - 1).getRank() == 1 && cardsl.get(cardsl.size() - 2).getRank() == 13)
                                || (cardsl.get(0).getRank() == 13 && cardsl.get(cardsl.size() - 1).getRank() == 12 && cardsl.get(cardsl.size() - 2).getRank() == 1)
                                || (cardsl.get(0).getRank() == 13 && cardsl.get(cardsl.size() - 1).getRank() == 1 && cardsl.get(cardsl.size() - 2).getRank() == 12)
                                || (cardsl.get(0).getRank() == 1 && cardsl.get(cardsl.size() - 1).getRank() == 12 && cardsl.get(cardsl.size() - 2).getRank() == 13)
                                || (cardsl.get(0).getRank() == 1 && cardsl.get(cardsl.size() - 1).getRank() == 13 && cardsl.get(cardsl.size() - 2).getRank() == 12)))) {

            Collections.sort(cardsl, new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.getTempRank() >= c2.getTempRank() ? 1 : (c1.getTempRank() == c2.getTempRank() ? 0 : -1);
                }
            });

            // When this block starts, previous may already hold the last k card. The first l card
            // then fails the suit match and starts a fresh run with count 1.
            for (int c = 0; c < cardsl.size(); c++) {
                Card card = cardsl.get(c);
                if (previous == -1) {
                    previous = card.getTempRank();
                    count++;
                    ustring = card.getSuit();
                    cardsG.add(card);
                } else {
                    if (card.getSuit().contentEquals(ustring) && card.getTempRank() == (previous + 1)) {
                        previous = card.getTempRank();
                        count++;
                        cardsG.add(card);
                    } else {
                        if (count >= 3) {
                            return cardsG;
                        } else {
                            count = 1;
                            previous = card.getTempRank();
                            ustring = card.getSuit();
                            cardsG.clear();
                            cardsG.add(card);
                        }
                    }
                }
            }
            if (count >= 3) {
                return cardsG;
            }
        }

        if (cardsf.size() >= 3 &&
                ((
                        (cardsf.get(0).getRank() == 12 && cardsf.get(cardsf.size() - 1).getRank() == 13 && cardsf.get(cardsf.size() - 2).getRank() == 1)
                                || (cardsf.get(0).getRank() == 12 && cardsf.get(cardsf.size() - 1).getRank() == 1 && cardsf.get(cardsf.size() - 2).getRank() == 13)
                                || (cardsf.get(0).getRank() == 13 && cardsf.get(cardsf.size() - 1).getRank() == 12 && cardsf.get(cardsf.size() - 2).getRank() == 1)
                                || (cardsf.get(0).getRank() == 13 && cardsf.get(cardsf.size() - 1).getRank() == 1 && cardsf.get(cardsf.size() - 2).getRank() == 12)
                                || (cardsf.get(0).getRank() == 1 && cardsf.get(cardsf.size() - 1).getRank() == 12 && cardsf.get(cardsf.size() - 2).getRank() == 13)
                                || (cardsf.get(0).getRank() == 1 && cardsf.get(cardsf.size() - 1).getRank() == 13 && cardsf.get(cardsf.size() - 2).getRank() == 12)))) {

            Collections.sort(cardsf, new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.getTempRank() >= c2.getTempRank() ? 1 : (c1.getTempRank() == c2.getTempRank() ? 0 : -1);
                }
            });

            for (int c = 0; c < cardsf.size(); c++) {
                Card card = cardsf.get(c);
                if (previous == -1) {
                    previous = card.getTempRank();
                    count++;
                    ustring = card.getSuit();
                    cardsG.add(card);
                    continue;
                } else {
                    if (card.getSuit().contentEquals(ustring) && card.getTempRank() == (previous + 1)) {
                        previous = card.getTempRank();
                        count++;
                        cardsG.add(card);
                        continue;
                    } else {
                        if (count >= 3) {
                            return cardsG;
                        } else {
                            count = 1;
                            previous = card.getTempRank();
                            ustring = card.getSuit();
                            cardsG.clear();
                            cardsG.add(card);
                            continue;
                        }
                    }
                }
            }
            if (count >= 3) {
                return cardsG;
            }
        }


        if (cardsc.size() >= 3 &&
                ((
                        (cardsc.get(0).getRank() == 12 && cardsc.get(cardsc.size() - 1).getRank() == 13 && cardsc.get(cardsc.size() - 2).getRank() == 1)
                                || (cardsc.get(0).getRank() == 12 && cardsc.get(cardsc.size() - 1).getRank() == 1 && cardsc.get(cardsc.size() - 2).getRank() == 13)
                                || (cardsc.get(0).getRank() == 13 && cardsc.get(cardsc.size() - 1).getRank() == 12 && cardsc.get(cardsc.size() - 2).getRank() == 1)
                                || (cardsc.get(0).getRank() == 13 && cardsc.get(cardsc.size() - 1).getRank() == 1 && cardsc.get(cardsc.size() - 2).getRank() == 12)
                                || (cardsc.get(0).getRank() == 1 && cardsc.get(cardsc.size() - 1).getRank() == 12 && cardsc.get(cardsc.size() - 2).getRank() == 13)
                                || (cardsc.get(0).getRank() == 1 && cardsc.get(cardsc.size() - 1).getRank() == 13 && cardsc.get(cardsc.size() - 2).getRank() == 12)))) {

            Collections.sort(cardsc, new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.getTempRank() >= c2.getTempRank() ? 1 : (c1.getTempRank() == c2.getTempRank() ? 0 : -1);
                }
            });

            for (int c = 0; c < cardsc.size(); c++) {
                Card card = cardsc.get(c);
                if (previous == -1) {
                    previous = card.getTempRank();
                    count++;
                    ustring = card.getSuit();
                    cardsG.add(card);
                    continue;
                } else {
                    if (card.getSuit().contentEquals(ustring) && card.getTempRank() == (previous + 1)) {
                        previous = card.getTempRank();
                        count++;
                        cardsG.add(card);
                        continue;
                    } else {
                        if (count >= 3) {
                            return cardsG;
                        } else {
                            count = 1;
                            previous = card.getTempRank();
                            ustring = card.getSuit();
                            cardsG.clear();
                            cardsG.add(card);
                            continue;
                        }
                    }
                }
            }
            if (count >= 3) {
                return cardsG;
            }
        }


        // This is reached only after each checked suit either ended below three or was skipped. It
        // also covers a run still counting from an earlier suit.
        if (count >= 3) {
            return cardsG;
        }

        return null;
    }

    /**
     * Scans the cards in the order given, without sorting. It returns the first run of at least
     * three same-suit cards with consecutive temp ranks, or null if there is none.
     */
    private ArrayList<Card> findSuitRun(ArrayList<Card> cards) {
        ArrayList<Card> cardsG = new ArrayList<>();
        ArrayList<Card> cardsNew = new ArrayList<>(cards);

        int previous = -1;
        String ustring = "";
        int count = 0;
        for (int c = 0; c < cards.size(); c++) {
            Card card = cards.get(c);
            if (previous == -1) {
                previous = card.getTempRank();
                count++;
                ustring = card.getSuit();
                cardsG.add(card);
                continue;
            } else {
                // Temp rank 14 may be followed by 2, so the run continues through the wrap. For
                // example, temp ranks 13, 14, 2 of one suit count as a run of three.
                if (card.getSuit().contentEquals(ustring) && (card.getTempRank() == (previous + 1) || (previous == 14 && card.getTempRank() == 2))) {
                    previous = card.getTempRank();
                    count++;
                    cardsG.add(card);
                    continue;
                } else {
                    // A break ends the search as soon as a run of three or more has been seen.
                    // Longer runs later in the list are not considered.
                    if (count >= 3) {
                        return cardsG;
                    } else {
                        count = 1;
                        previous = card.getTempRank();
                        ustring = card.getSuit();
                        cardsG.clear();
                        cardsG.add(card);
                        continue;
                    }
                }
            }
        }

        if (count >= 3) {
            return cardsG;
        }

        return null;
    }

    private void clearAdFrame() {
        // Nothing happens when no ad controller exists. Then the frame keeps its views and adFrame
        // is not cleared.
        if (adController != null) {
            adController.refreshNativeAd();

            // The frame is hidden and emptied after the refresh call, so no old ad view stays
            // attached.
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();

            adFrame = null;
        }
    }


    private View getCoinFrame(int position) {
        // Only position 2 maps to the left coin frame. Every other value, including invalid ones,
        // gets the right frame.
        if (position == 2) {
            return findViewById(R.id.frmleftnamecoins);
        } else {
            return findViewById(R.id.frmrightnamecoins);
        }
    }

    /**
     * Expects cards ordered by rank. Cards with the same rank as the previous one are skipped
     * without counting or being added. So ranks 4, 4, 5, 6 give a run of three: the first 4, then
     * 5, then 6.
     */
    private static ArrayList<Card> findRankSequence(ArrayList<Card> cards) {
        ArrayList<Card> cardsG = new ArrayList<>();
        Card previous = null;
        int count = 0;
        for (int c = 0; c < cards.size(); c++) {
            if (previous == null) {
                previous = cards.get(c);
                count++;
                cardsG.add(previous);
                continue;
            } else {
                if (cards.get(c).getRank() == previous.getRank()) {
                    continue;
                } else if ((previous.getRank() + 1) != cards.get(c).getRank()) {
                    // Any gap other than a repeat either returns a finished run or restarts
                    // counting from this card.
                    if (count >= 3) {
                        return cardsG;
                    } else {
                        count = 1;
                        previous = cards.get(c);
                        cardsG.clear();
                        cardsG.add(previous);
                        continue;
                    }
                } else {
                    previous = cards.get(c);
                    count++;
                    cardsG.add(previous);
                    continue;
                }
            }
        }
        if (count >= 3) {
            return cardsG;
        }
        return null;
    }

    // Regroups the hand by melds, best first, when the last card of the hand is part of one
    private void reorderHand() {
        Card tcard;
        tcard = bottomHand.get(bottomHand.size() - 1);

        ArrayList<Card> tcards = new ArrayList<>();
        tcards.addAll(bottomHand);

        ArrayList<Card> tcards2 = new ArrayList<>(tcards);
        // Melds are found on a copy, so bottomHand stays unchanged until it is known to be
        // rebuilt.
        ArrayList<MeldItem> mitems = Card.findMelds(tcards2);


        // Highest total points first, so the best meld leads the rebuilt hand.
        Collections.sort(mitems, new Comparator<MeldItem>() {
            @Override
            public int compare(MeldItem m1, MeldItem m2) {
                return m1.getTotalPoints() > m2.getTotalPoints() ? -1 : (m1.getTotalPoints() < m2.getTotalPoints() ? 1 : 0);
            }
        });

        boolean tcardFound = false;

        for (int t2 = 0; t2 < mitems.size(); t2++) {
            if (!tcardFound && mitems.get(t2).getCards().contains(tcard))
                tcardFound = true;
        }

        // If the last card is in no meld, the hand order is left as it was.
        if (!tcardFound)
            return;

        // Meld cards come first, in meld order. A card shared by two melds is added once per meld.
        bottomHand.clear();
        for (int c22 = 0; c22 < mitems.size(); c22++) {
            bottomHand.addAll(mitems.get(c22).getCards());
        }
        // Cards in no meld are then appended in their original order. The contains check keeps
        // meld cards from being added again.
        for (int c22 = 0; c22 < tcards.size(); c22++) {
            if (!bottomHand.contains(tcards.get(c22))) {
                bottomHand.add(tcards.get(c22));
            }
        }
    }

    /**
     * Matches by equals, not identity. Returns the first matching position, or -1 if the card is
     * not in bottomHand.
     */
    private int indexOfCard(Card tcard) {
        for (int i = 0; i < bottomHand.size(); i++) {
            Card c = bottomHand.get(i);
            if (c.equals(tcard)) {
                return i;
            }
        }

        return -1;
    }

    private void initRoundImage() {
        dealerIcon = createDealerIcon();
    }
}
