package com.dorlario.cardsclub;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ActivityHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;
import cardtable.Card;
import cardtable.CardCenter;
import cardtable.CardHand;
import cardtable.PlayerProfile;
import cardtable.WinnerEvent;
import app.turns.MeldItem;
import app.turns.MessageQueue;
import app.turns.Step;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {

    public ActivityHandler handler;
    ArrayList<Card> discardPile;
    public ArrayList<Card> handCards;

    MessageQueue selectedCard;
    public int animationState;

    public ImageView rightHint;
    public ImageView bottomImageView;
    public ImageView baseCardView2;
    private long lastAmount;
    boolean hasPlayed = false;
    public int leadSeat;
    public ArrayList<Card> bottomHand;
    public ArrayList<Card> leftHand;
    public ArrayList<Card> rightHand;
    public int[] cardCounts;
    public boolean bottomOpened;
    public int roundNumber;
    PlayerProfile rightPlayer;
    public int cardsMoved;
    public boolean discardPending;
    public WinnerEvent roundResult;
    public int cardsPerPlayer;
    boolean highlightActive;
    boolean dealtFlag;
    int cardWidth;
    CardCenter board;

    /**
     * Places a bobbing hint arrow over a hand: type 1 for the right hand, 2 for the left and 0 for
     * the bottom. Any other type does nothing. An arrow already shown for that hand is hidden and
     * replaced by a new view.
     */
    public void showHintArrow(int type) {

        int[] locationInWindow = new int[2];

        if (type == 1) {
            findViewById(R.id.llRightCards).getLocationInWindow(locationInWindow);
            if (rightHint != null) {
                rightHint.setVisibility(View.GONE);
                rightHint.clearAnimation();
                rightHint.setImageResource(0);
            }
            rightHint = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth(50), scaledHeight(45));
            ((FrameLayout) findViewById(R.id.frmParent)).addView(rightHint, layoutParams);
            rightHint.setImageResource(R.drawable.hint_arrow);
            rightHint.setVisibility(View.VISIBLE);
            rightHint.setX(locationInWindow[0] + scaledWidth(15));
            rightHint.setY(locationInWindow[1] + scaledHeight(15));
            // The arrow moves between its position and 6 scaled units above the container's top.
            // It reverses every 700 ms and never stops by itself.
            ObjectAnimator anim = ObjectAnimator.ofFloat(rightHint, View.TRANSLATION_Y, locationInWindow[1] - scaledHeight(6));
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(700);
            anim.start();
        } else if (type == 2) {
            findViewById(R.id.llLeftCards).getLocationInWindow(locationInWindow);
            if (bottomImageView != null) {
                bottomImageView.setVisibility(View.GONE);
                bottomImageView.clearAnimation();
                bottomImageView.setImageResource(0);
            }
            bottomImageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth(50), scaledHeight(45));
            ((FrameLayout) findViewById(R.id.frmParent)).addView(bottomImageView, layoutParams);
            bottomImageView.setImageResource(R.drawable.hint_arrow);
            bottomImageView.setVisibility(View.VISIBLE);
            bottomImageView.setX(locationInWindow[0] + scaledWidth(15));
            bottomImageView.setY(locationInWindow[1] + scaledHeight(15));
            ObjectAnimator anim = ObjectAnimator.ofFloat(bottomImageView, View.TRANSLATION_Y, locationInWindow[1] - scaledHeight(6));
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(700);
            anim.start();
        } else if (type == 0) {
            findViewById(R.id.llBottomCards).getLocationInWindow(locationInWindow);
            if (baseCardView2 != null) {
                baseCardView2.setVisibility(View.GONE);
                baseCardView2.clearAnimation();
                baseCardView2.setImageResource(0);
            }
            baseCardView2 = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth(50), scaledHeight(45));
            ((FrameLayout) findViewById(R.id.frmParent)).addView(baseCardView2, layoutParams);
            baseCardView2.setImageResource(R.drawable.hint_arrow);
            baseCardView2.setVisibility(View.VISIBLE);
            baseCardView2.setX(locationInWindow[0] + scaledWidth(15));
            // The bottom arrow is offset 12 scaled units down, where the side arrows use 15.
            baseCardView2.setY(locationInWindow[1] + scaledHeight(12));
            ObjectAnimator anim = ObjectAnimator.ofFloat(baseCardView2, View.TRANSLATION_Y, locationInWindow[1] - scaledHeight(6));
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(700);
            anim.start();
        }
    }

    /**
     * Chooses the card to discard from the given cards. It sets aside cards that belong to runs,
     * near-runs and pairs, then prefers a loose card. If every card belongs to a group, it picks
     * from the group it values least.
     */
    public Card pickBestCardToThrow(ArrayList<Card> cards) {
        ArrayList<Card> delList = new ArrayList<>(cards);
        ArrayList<Card> threeConsecutiveCards = new ArrayList<>();
        ArrayList<Card> twoConsecutiveCards = new ArrayList<>();
        ArrayList<Card> pairCard = new ArrayList<>();
        // Orders cards by descending getSuitInt() so that cards of one suit are grouped before
        // bucketing.
        Collections.sort(delList, new Comparator<Card>() {
            public int compare(Card o1, Card o2) {
                if (o1.getSuitInt() > o2.getSuitInt()) {
                    return -1;
                }
                return o1.getSuitInt() < o2.getSuitInt() ? 1 : -1;
            }
        });
        ArrayList<Card> spadeCards1 = new ArrayList<>();
        ArrayList<Card> hartCards2 = new ArrayList<>();
        ArrayList<Card> clubCards2 = new ArrayList<>();
        ArrayList<Card> fSuitCards = new ArrayList<>();
        // Cards are bucketed by the suit letters "k", "l", "c" and "f". A card with any other suit
        // string lands in no bucket, so it never counts toward a run or near-run.
        for (Card c : delList) {
            if (c.getSuit().contentEquals("k")) {
                spadeCards1.add(c);
            } else if (c.getSuit().contentEquals("l")) {
                hartCards2.add(c);
            } else if (c.getSuit().contentEquals("c")) {
                clubCards2.add(c);
            } else if (c.getSuit().contentEquals("f")) {
                fSuitCards.add(c);
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("PlayingTonk", "getBestCardToThrow: " + cards.toString());
        }
        // A suit needs at least two cards before run and near-run detection is tried.
        if (spadeCards1.size() > 1) {
            threeConsecutiveCards.addAll(getSequences(spadeCards1));
            twoConsecutiveCards.addAll(getGapSequences(spadeCards1));
        }
        if (hartCards2.size() > 1) {
            threeConsecutiveCards.addAll(getSequences(hartCards2));
            twoConsecutiveCards.addAll(getGapSequences(hartCards2));
        }
        if (fSuitCards.size() > 1) {
            threeConsecutiveCards.addAll(getSequences(fSuitCards));
            twoConsecutiveCards.addAll(getGapSequences(fSuitCards));
        }
        if (clubCards2.size() > 1) {
            threeConsecutiveCards.addAll(getSequences(clubCards2));
            twoConsecutiveCards.addAll(getGapSequences(clubCards2));
        }
        sortByRank(delList);
        // After the rank sort, equal ranks sit next to each other, so each adjacent equal pair is
        // recorded. Three of a kind adds the middle card twice: three 7s give entries (0,1) and
        // (1,2), four in all. That is why pairCard.size() can reach 3 or more.
        for (int i = 0; i < delList.size() - 1; i++) {
            if (delList.get(i).getRank() == delList.get(i + 1).getRank()) {
                pairCard.add(delList.get(i));
                pairCard.add(delList.get(i + 1));
            }
        }
        // Removing run, near-run and pair members leaves only cards that belong to no group in
        // delList.
        if (threeConsecutiveCards.size() > 0) {
            for (int i2 = 0; i2 < threeConsecutiveCards.size(); i2 = i2 + 1) {
                if (Card.containsCard(delList, threeConsecutiveCards.get(i2))) {
                    delList.remove(threeConsecutiveCards.get(i2));
                }
            }
        }
        if (twoConsecutiveCards.size() > 0) {
            for (int i3 = 0; i3 < twoConsecutiveCards.size(); i3 = i3 + 1) {
                if (Card.containsCard(delList, twoConsecutiveCards.get(i3))) {
                    delList.remove(twoConsecutiveCards.get(i3));
                }
            }
        }
        if (pairCard.size() > 0) {
            for (int i4 = 0; i4 < pairCard.size(); i4 = i4 + 1) {
                if (Card.containsCard(delList, pairCard.get(i4))) {
                    delList.remove(pairCard.get(i4));
                }
            }
        }
        ArrayList<Card> overlapCards = new ArrayList<>();
        if (delList.size() > 0) {
            // This applies only when exactly two run cards exist and there are no pairs or
            // near-runs. A run card is added back as a candidate when a same-suit card one rank
            // away sits in handCards or in a meld on the board. It can be added once per match, so
            // it may appear several times.
            if (threeConsecutiveCards.size() == 2 && pairCard.size() == 0 && twoConsecutiveCards.size() == 0) {
                int i5 = 0;
                while (i5 < threeConsecutiveCards.size()) {
                    if (handCards.size() > 0) {
                        for (int i6 = 0; i6 < handCards.size(); i6++) {
                            if (handCards.get(i6).getRank() == threeConsecutiveCards.get(i5).getRank() + 1 ||
                                    handCards.get(i6).getRank() == threeConsecutiveCards.get(i5).getRank() - 1) {
                                if (handCards.get(i6).getSuit().equals(threeConsecutiveCards.get(i5).getSuit())) {
                                    delList.add(threeConsecutiveCards.get(i5));
                                }
                            }
                        }
                    }
                    if (board.rightMelds.size() > 0) {
                        for (int i7 = 0; i7 < board.rightMelds.size(); i7++) {
                            if (board.rightMelds.get(i7).getCards().get(i7).getRank() == threeConsecutiveCards.get(i5).getRank() + 1 ||
                                    board.rightMelds.get(i7).getCards().get(i7).getRank() == threeConsecutiveCards.get(i5).getRank() - 1) {
                                if (board.rightMelds.get(i7).getCards().get(i7).getSuit().equals(threeConsecutiveCards.get(i5).getSuit())) {
                                    delList.add(threeConsecutiveCards.get(i5));
                                }
                            }
                        }
                    }
                    if (board.leftMelds.size() > 0) {
                        for (int i8 = 0; i8 < board.leftMelds.size(); i8++) {
                            if (board.leftMelds.get(i8).getCards().get(i8).getRank() == threeConsecutiveCards.get(i5).getRank() + 1 ||
                                    board.leftMelds.get(i8).getCards().get(i8).getRank() == threeConsecutiveCards.get(i5).getRank() - 1) {
                                if (board.leftMelds.get(i8).getCards().get(i8).getSuit().equals(threeConsecutiveCards.get(i5).getSuit())) {
                                    delList.add(threeConsecutiveCards.get(i5));
                                }
                            }
                        }
                    }
                    if (board.bottomMelds.size() > 0) {
                        for (int i9 = 0; i9 < board.bottomMelds.size(); i9++) {
                            if (board.bottomMelds.get(i9).getCards().get(i9).getRank() == threeConsecutiveCards.get(i5).getRank() + 1 ||
                                    board.bottomMelds.get(i9).getCards().get(i9).getRank() == threeConsecutiveCards.get(i5).getRank() - 1) {
                                if (board.bottomMelds.get(i9).getCards().get(i9).getSuit().equals(threeConsecutiveCards.get(i5).getSuit())) {
                                    delList.add(threeConsecutiveCards.get(i5));
                                }
                            }
                        }
                    }
                    i5++;
                }
            }
            sortByRank(delList);
            // Before this player has played, the last card after sortByRank is thrown at once and
            // the group checks below are skipped.
            if (!hasPlayed) {
                return delList.get(delList.size() - 1);
            }
            // Once the player has played, groups are thrown from only when the run list is empty
            // or fails hasValidGroups. A triple, meaning three or more pair entries, is preferred
            // first.
            if (threeConsecutiveCards.size() <= 0 || !hasValidGroups(threeConsecutiveCards)) {
                if (pairCard.size() >= 3) {
                    return pairCard.get(0);
                } else if (threeConsecutiveCards.size() > 0) {
                    return threeConsecutiveCards.get(0);
                } else if (twoConsecutiveCards.size() > 0) {
                    return twoConsecutiveCards.get(0);
                } else if (pairCard.size() > 0) {
                    return pairCard.get(0);
                } else {
                    return delList.get(0);
                }
            } else {
                return threeConsecutiveCards.get(0);
            }
        } else if (delList.size() == 0) {
            if (twoConsecutiveCards.size() > 0 && threeConsecutiveCards.size() > 0 && pairCard.size() > 0) {
                ArrayList<Card> combinedCards = new ArrayList<>();
                ArrayList<Card> uniqueCards = new ArrayList<>();
                combinedCards.addAll(threeConsecutiveCards);
                combinedCards.addAll(pairCard);
                combinedCards.addAll(twoConsecutiveCards);
                for (int i10 = 0; i10 < combinedCards.size(); i10++) {
                    if (!Card.containsCard(uniqueCards, combinedCards.get(i10)))
                        uniqueCards.add(combinedCards.get(i10));
                }
                combinedCards.clear();
                if (uniqueCards.size() > 0)
                    return uniqueCards.get(uniqueCards.size() - 1);
            } else if (twoConsecutiveCards.size() > 0 && threeConsecutiveCards.size() > 0 && pairCard.size() == 0) {
                for (int i15 = 0; i15 < twoConsecutiveCards.size(); i15++) {
                    if (Card.containsCard(threeConsecutiveCards, twoConsecutiveCards.get(i15)))
                        overlapCards.add(twoConsecutiveCards.get(i15));
                }
                if (overlapCards.size() > 0) {
                    for (int i16 = 0; i16 < overlapCards.size(); i16++) {
                        if (Card.containsCard(twoConsecutiveCards, overlapCards.get(i16)))
                            twoConsecutiveCards.remove(overlapCards.get(i16));
                    }
                }
                if (twoConsecutiveCards.size() == 0) {
                    sortByRank(threeConsecutiveCards);
                    return threeConsecutiveCards.get(threeConsecutiveCards.size() - 1);
                } else if (twoConsecutiveCards.size() > 0) {
                    sortByRank(twoConsecutiveCards);
                    return twoConsecutiveCards.get(twoConsecutiveCards.size() - 1);
                }
            } else if (twoConsecutiveCards.size() > 0 && threeConsecutiveCards.size() == 0 && pairCard.size() > 0) {
                ArrayList<Card> uniquePairs = new ArrayList<>();
                for (int i13 = 0; i13 < pairCard.size(); i13++) {
                    if (!Card.containsCard(uniquePairs, pairCard.get(i13)))
                        uniquePairs.add(pairCard.get(i13));
                }
                if (uniquePairs.size() > 0) {
                    for (int i13 = 0; i13 < twoConsecutiveCards.size(); i13++) {
                        if (Card.containsCard(uniquePairs, twoConsecutiveCards.get(i13)))
                            overlapCards.add(twoConsecutiveCards.get(i13));
                    }
                }
                if (overlapCards.size() > 0) {
                    for (int i14 = 0; i14 < overlapCards.size(); i14++) {
                        if (Card.containsCard(twoConsecutiveCards, overlapCards.get(i14)))
                            twoConsecutiveCards.remove(overlapCards.get(i14));
                    }
                }
                if (twoConsecutiveCards.size() == 0) {
                    sortByRank(pairCard);
                    return pairCard.get(pairCard.size() - 1);
                } else if (twoConsecutiveCards.size() > 0) {
                    sortByRank(twoConsecutiveCards);
                    return twoConsecutiveCards.get(twoConsecutiveCards.size() - 1);
                }
            } else if (twoConsecutiveCards.size() == 0 && threeConsecutiveCards.size() > 0 && pairCard.size() > 0) {
                for (int i11 = 0; i11 < pairCard.size(); i11++) {
                    if (Card.containsCard(threeConsecutiveCards, pairCard.get(i11)))
                        overlapCards.add(pairCard.get(i11));
                }
                if (overlapCards.size() > 0) {
                    for (int i12 = 0; i12 < overlapCards.size(); i12++) {
                        if (Card.containsCard(pairCard, overlapCards.get(i12)))
                            pairCard.remove(overlapCards.get(i12));
                    }
                }
                if (pairCard.size() == 0) {
                    sortByRank(threeConsecutiveCards);
                    return threeConsecutiveCards.get(threeConsecutiveCards.size() - 1);
                } else if (pairCard.size() > 0) {
                    sortByRank(pairCard);
                    return pairCard.get(pairCard.size() - 1);
                }
            } else {
                if (twoConsecutiveCards.size() > 0) {
                    sortByRank(twoConsecutiveCards);
                    return twoConsecutiveCards.get(twoConsecutiveCards.size() - 1);
                } else if (pairCard.size() > 0) {
                    sortByRank(pairCard);
                    return pairCard.get(pairCard.size() - 1);
                } else if (threeConsecutiveCards.size() > 0) {
                    sortByRank(threeConsecutiveCards);
                    return threeConsecutiveCards.get(threeConsecutiveCards.size() - 1);
                }
            }
        }
        // This is reached when no group branch returned. The last card of delList is thrown.
        return delList.get(delList.size() - 1);
    }

    /**
     * Seat 0 is the bottom hand, 1 the right and 2 the left. The card is removed from that seat's
     * list before the hand is re-laid.
     */
    public void playCard(CardHand cardHandView, Card card, int index, int seat, Step gameStep) {
        (seat == 2 ? leftHand : seat == 1 ? rightHand : seat == 0 ? bottomHand : null).remove(card);
        animateCardsToSeat(false, seat, 100, false);
        if (seat == 0) {
            playSound(SoundManager.winnerHandSound);
            cardHandView.addCard(card, index, seat);
            new CardHand(board, PlayingTonk.this);
            // When the bottom hand becomes empty, seat 0 wins the round. If cardsMoved is exactly
            // 6, it gets the bonus flag and reward tier 5. Otherwise it gets tier 3.
            if (bottomHand.size() == 0) {
                if (PlayingTonk.this.cardsMoved == 6) {
                    GamePreferences.setBonusWin(true);
                    PlayingTonk.this.leadSeat = 0;
                    addCoinsToSeat(0, GamePreferences.getBetReward(5));
                } else {
                    GamePreferences.setBonusWin(false);
                    PlayingTonk.this.addCoinsToSeat(0, GamePreferences.getBetReward(3));
                }

                // The round end runs 200 ms later, so the play sound and card placement start
                // first. endRound is then given a 6450 ms delay.
                if (handler != null)
                    handler.runDelayed(new Runnable() {
                        public void run() {

                            selectedCard.getItems().clear();
                            selectedCard.getItems().clear();

                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 6450L);
                        }
                    }, 200L);
            }
            // For seat 0 the step completes here. For other seats the step is handed to
            // RoundStarter, which runs 400 ms after the discard.
            gameStep.complete();
        } else {
            discardCard(card, false, -1);
            if (handler != null)
                handler.runDelayed(new RoundStarter(PlayingTonk.this, cardHandView, card, index, seat, gameStep), 400);
        }

    }

    /**
     * Sorts the remaining cards, then moves all of them into a new list, so remainingCards is
     * always empty afterwards.
     */
    public void throwRemainingCards(Step gameStep, ArrayList<Card> remainingCards, int seatIndex, int winnerSeat) {
        Collections.sort(remainingCards);
        int count = remainingCards.size();
        ArrayList<Card> cardsToDiscard = new ArrayList<>();
        for (int j = 0; j < count; j++) {
            cardsToDiscard.add(remainingCards.get(0));
            remainingCards.remove(0);
        }
        for (Card discard : cardsToDiscard) {
            // cards tagged "DCT" only get their tag cleared instead of being discarded
            if (discard.getTag() == null || !discard.getTag().toString().contentEquals("DCT")) {
                discardCard(discard, false, -1);
            } else {
                discard.setTag(null);
            }
        }
        // The 400 ms delay lets the discards start before TonkRoundEndRunnable receives the same
        // cards, the seat and the winner.
        if (handler != null)
            handler.runDelayed(new TonkRoundEndRunnable(this, cardsToDiscard, seatIndex, winnerSeat, gameStep), 400);
    }


    /**
     * Encodes a drawable resource as JPEG at quality 100. Flag 0 is Base64.DEFAULT, so the output
     * contains line breaks.
     */
    String bitmapResourceToBase64(int i) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(getResources(), i).compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
    }

    /**
     * Returns the index of the first meld containing the card, or -1 when no meld has it.
     */
    int findMeldIndex(ArrayList<MeldItem> list, Card card) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCards().contains(card)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The dealer icon starts invisible at the screen centre inside frmTemp. The caller positions
     * it and makes it visible.
     */
    public ImageView createDealerIcon() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(scaledHeight(20), scaledHeight(20)));
        imageView.setX(GamePreferences.getScreenWidth() / 2);
        imageView.setY(GamePreferences.getScreenHeight() / 2);
        imageView.setImageResource(R.drawable.icn_dealer);
        imageView.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.frmTemp)).addView(imageView);
        return imageView;
    }
}
