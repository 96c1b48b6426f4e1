package com.dorlario.cardsclub;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import cardtable.Card;
import cardtable.CardCenter;
import cardtable.PlayerProfile;
import cardtable.RoundResult;
import app.turns.ActionQueue;
import app.turns.ActionStep;
import app.turns.MessageQueue;
import app.turns.PendingAction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    //--------- Other Variables --------- //
    MessageQueue selectedCard;
    public int currentSeat;
    CardCenter board;
    public ActivityHandler handler;
    TurnAnimationController deckHelper;
    public ActivityHandler playingHandler;
    PlayerProfile rightPlayer;
    public ActivityHandler context;

    //--------- Game Variables --------- //
    public int gameMode;
    public int playerCount = 3;
    boolean hasPlayed = false;
    public final int cardsPerHand;
    public final int bidLimit;
    public ArrayList<Card> handCards;
    public Button[] bottomButtons;
    public Button[] rightButtons;
    public Button[] extraButtons;
    public boolean discardPending;
    public int dealerIndex;
    public int cardsPerPlayer;
    public int roundNumber;
    public ArrayList<Card> discardedCards;
    public ArrayList<Card> discardCards;
    public boolean hasDrawn;
    public boolean isCardsHidden;
    public ArrayList<Card> bottomHand;
    public ArrayList<Card> leftHand;
    public ArrayList<Card> rightHand;
    public ArrayList<Card> stackCards;
    public int animationState;
    public int leftBubbleCount;
    public int rightBubbleCount;
    public int bottomBubbleCount;
    public int[] cardCounts;
    public RoundResult roundResult;
    int activeSeat;
    boolean gameOverFlag;
    boolean dealtFlag;
    boolean isDrawn;
    boolean isHintShown;
    boolean canDiscard;
    boolean isExtraSelect;
    boolean isHintShown2;
    private boolean chaseDone;
    private boolean chaseFlag;
    boolean drawFlag;
    boolean isGinPossible;
    private boolean bubbleSelecting;
    int dealerSeat2;

    /**
     * Builds the two handlers for this screen. The "UserTurnHandler" one runs the opponent turn
     * steps. Each message carries a JSON object whose "si" field is the seat index: 1 for the
     * right seat and 2 for the left seat. Steps are told apart by msg.what: 98 checks the end of a
     * turn, 100 draws, 101 lays melds, 102 lays off cards and 103 discards.
     */
    @SuppressLint("HandlerLeak")
    private void createHandlers() {

        playingHandler = new PlayingTonkHandler(this, this, "PlayingHandler");

        context = new ActivityHandler(this, "UserTurnHandler") {
            @Override
            public void handleMessage(Message msg) {
                // Turn-end check. This runs before the queue moves on, so an empty hand ends the
                // round instead of letting the next step run.
                if (msg.what == 98) {
                    JSONObject jsonObject;
                    // If the JSON cannot be parsed, seatIndex stays -1 and none of the
                    // seat-specific checks below match.
                    int seatIndex = -1;

                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    CardCenter.Choice findAllow = null;
                    Card thrownCard = null;
                    // The open pile can be empty. Then findAllow and thrownCard stay null, which
                    // makes the thirty-mode check below treat the pile as having no allowed
                    // placement.
                    if (handCards.size() > 0) {
                        findAllow = board.findAllowed(handCards.get(0));
                        thrownCard = handCards.get(0);
                    }
                    // currentSeat equal to playerCount marks the three-seat table; any other value
                    // uses the two-seat checks. Hands are tested bottom, then right, then left,
                    // and only the first empty hand found ends the round.
                    if (currentSeat == playerCount) {  //Three player zero cards
                        if (bottomHand.size() == 0) {
                            dealCards(0, GamePreferences.saveAndReturnInt(3));
                            // Queued steps are dropped so that no further turn actions run after
                            // the round has been handed to endRound.
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = RoundResult.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 8797L);
                        } else if (rightHand.size() == 0) {
                            dealCards(1, GamePreferences.saveAndReturnInt(3));
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = RoundResult.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(1);
                            endRound(roundResult, false, 8806L);

                        } else if (leftHand.size() == 0) {
                            dealCards(2, GamePreferences.saveAndReturnInt(3));
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = RoundResult.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(2);
                            endRound(roundResult, false, 8815L);

                        }
                    } else { //Two Player zero cards
                        if (bottomHand.size() == 0) {
                            dealCards(0, GamePreferences.saveAndReturnInt(3));
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = RoundResult.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 8826L);
                        } else if (rightHand.size() == 0) {
                            dealCards(1, GamePreferences.saveAndReturnInt(3));
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = RoundResult.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(1);
                            endRound(roundResult, false, 8835L);
                        }

                    }


                    // In thirty mode, when the top open card cannot be placed on the board, a bot
                    // seat may end the round here. This happens if its bubble count is zero, it
                    // has at least one card counted on the board, and it cannot use the thrown
                    // card. The return skips processNext, so the queue stops.
                    if (gameMode == IdRanges.thirtyId && findAllow == null) {
                        if (board.canPickUp(2) && seatIndex == 2 && (leftBubbleCount == 0 && board.countOf(2) >= 1) && !canPlayCard(leftHand, thrownCard)) {
                            decideRoundWinner(2);
                            return;
                        }
                        if (board.canPickUp(1) && seatIndex == 1 && (rightBubbleCount == 0 && board.countOf(1) >= 1) && !canPlayCard(rightHand, thrownCard)) {
                            decideRoundWinner(1);
                            return;
                        }
                        selectedCard.processNext();
                    } else {
                        selectedCard.processNext();
                    }
                }
                else if (msg.what == 101) {
                    JSONObject jsonObject = null;
                    int seatIndex = -1;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (seatIndex == 1) {
                        dispatchMelds(rightHand, seatIndex, selectedCard, null);
                    } else if (seatIndex == 2) {
                        dispatchMelds(leftHand, seatIndex, selectedCard, null);
                    }
                }
                else if (msg.what == 100) {

                    JSONObject jsonObject = null;
                    int seatIndex = -1;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // dArrayList stays null for any seat other than 1 or 2. The branches below
                    // assume one of those two seats.
                    ArrayList<Card> dArrayList = null;
                    if (seatIndex == 1) {
                        dArrayList = rightHand;
                    } else if (seatIndex == 2) {
                        dArrayList = leftHand;
                    }
                    if (handCards.size() > 0) {

                        Card card = handCards.get(0);
                        boolean discardAllow = false;

                        // With a single card in hand, the open card is taken only if its rank is
                        // strictly lower than that card. For example, an open 4 is taken against a
                        // held 9, but an open 9 is not taken against a held 4.
                        if (dArrayList != null && dArrayList.size() == 1) {
                            if (handCards.get(0).getRank() < dArrayList.get(0).getRank()) {
                                discardAllow = true;
                            } else {
                                discardAllow = false;
                            }
                        } else if (dArrayList != null && dArrayList.size() == 2) {
                            discardAllow = false;
                            for (int j = 0; j < dArrayList.size(); j++) {
                                if (dArrayList.get(0).getRank() == dArrayList.get(1).getRank()) {

                                    // For a held pair, the open card counts only if it is one rank
                                    // away from a held card and in the same suit.
                                    if ((handCards.get(0).getRank() == dArrayList.get(j).getRank() + 1 || handCards.get(0).getRank() == dArrayList.get(j).getRank() - 1) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                        if (isValidMove(handCards.get(0), dArrayList.get(j), 1)) {
                                            discardAllow = true;
                                        } else {
                                            discardAllow = false;
                                        }
                                    }
                                } else if (handCards.get(0).getRank() == 1 && (dArrayList.get(0).getRank() == 12 && dArrayList.get(1).getRank() == 13) && dArrayList.get(0).getSuit().equals(dArrayList.get(1).getSuit())) {
                                    /** for reverse three cards check**/
                                    discardAllow = true;
                                } else if ((dArrayList.get(0).getRank() == dArrayList.get(1).getRank() + 1 || dArrayList.get(0).getRank() == dArrayList.get(1).getRank() - 1) && dArrayList.get(0).getSuit().equals(dArrayList.get(1).getSuit())) {

                                    // For a held same-suit run of two, an open card of equal rank
                                    // to a held card is first checked against the run itself. Only
                                    // if the run fails isValidMove is the open card tried as a
                                    // rank match, and a success stops the loop.
                                    if (handCards.get(0).getRank() == dArrayList.get(j).getRank()) {
                                        discardAllow = isValidMove(dArrayList.get(0), dArrayList.get(1), 1);
                                        if (!discardAllow) {
                                            if (isValidMove(handCards.get(0), dArrayList.get(j), 2)) {
                                                discardAllow = true;
                                                break;
                                            } else {
                                                discardAllow = false;
                                            }
                                        }
                                    } else {
                                        discardAllow = false;
                                    }
                                } else {
                                    // the two held cards are neither a pair nor a run
                                    if (handCards.get(0).getRank() == dArrayList.get(j).getRank()) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 2);
                                    } else if ((handCards.get(0).getRank() == dArrayList.get(j).getRank() + 1 || handCards.get(0).getRank() == dArrayList.get(j).getRank() - 1) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 1);
                                    }
                                }
                            }
                        } else if (dArrayList != null && dArrayList.size() > 1) {
                            discardAllow = false;
                            for (int j = 0; j < dArrayList.size(); j++) {
                                if ((handCards.get(0).getTempRank() == (dArrayList.get(j).getTempRank() + 1) || handCards.get(0).getTempRank() == (dArrayList.get(j).getTempRank() - 1)) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                    discardAllow = canTakeDiscard(dArrayList, true, false, false, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 0);
                                    }
                                } else if ((handCards.get(0).getTempRank() == (dArrayList.get(j).getTempRank() + 2) || handCards.get(0).getTempRank() == (dArrayList.get(j).getTempRank() - 2)) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                    discardAllow = canTakeDiscard(dArrayList, false, false, true, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 0);
                                    }
                                } else if ((handCards.get(0).getRank() == (dArrayList.get(j).getRank() + 1) || handCards.get(0).getRank() == (dArrayList.get(j).getRank() - 1)) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                    discardAllow = canTakeDiscard(dArrayList, true, false, false, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 1);
                                    }
                                } else if ((handCards.get(0).getRank() == (dArrayList.get(j).getRank() + 2) || handCards.get(0).getRank() == (dArrayList.get(j).getRank() - 2)) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                    discardAllow = canTakeDiscard(dArrayList, false, false, true, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 1);
                                    }
                                } else if (handCards.get(0).getRank() == (dArrayList.get(j).getRank())) {
                                    discardAllow = canTakeDiscard(dArrayList, false, true, false, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 2);
                                    }
                                }
                            }
                        }

                        // Even an allowed pickup is cancelled if, once the open card is added,
                        // pickBestCardToThrow would choose that same card to throw. For example,
                        // if holding 5♥ 6♥ plus an open K♣ would throw the K♣ straight back, the
                        // K♣ is not taken.
                        if (discardAllow) {
                            ArrayList<Card> cArrayList = new ArrayList<>(dArrayList);
                            cArrayList.add(handCards.get(0));
                            Card complete = pickBestCardToThrow(cArrayList);
                            if (complete.equals(handCards.get(0)))
                                discardAllow = false;
                        }
                        // If the open card can be placed somewhere on the board, it is taken
                        // regardless of discardAllow or hasPlayed.
                        if (board.findAllowed(handCards.get(0)) != null) {
                            if (seatIndex == 1) {
                                dArrayList = rightHand;
                            } else if (seatIndex == 2) {
                                dArrayList = leftHand;
                            }

                            Card throwCard = handCards.get(0);
                            throwCard.setOnClickListener(null);
                            int[] cardSize = getCardSize();
                            // When this is the last open card, its size is reset and the
                            // empty-pile image is shown in place of the pile.
                            if (handCards.size() == 1) {
                                FrameLayout.LayoutParams ffParams = (FrameLayout.LayoutParams) throwCard.getLayoutParams();
                                ffParams.width = cardSize[0];
                                ffParams.height = cardSize[1];
                                ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
                                findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
                            }
                            handCards.remove(throwCard);
                            updateBaseStackView();

                            dArrayList.add(throwCard);
                            playSound(SoundManager.cardThrowSound);
                            animateCardsToSeat(false, seatIndex, 300, false);


                        } else if ((discardAllow || canPlayCard(dArrayList, card)) && !hasPlayed) {

                            if (seatIndex == 1) {
                                dArrayList = rightHand;
                            } else if (seatIndex == 2) {
                                dArrayList = leftHand;
                            }
                            Card throwCard = handCards.get(0);
                            throwCard.setOnClickListener(null);
                            int[] cardSize = getCardSize();
                            if (handCards.size() == 1) {
                                FrameLayout.LayoutParams ffParams = (FrameLayout.LayoutParams) throwCard.getLayoutParams();
                                ffParams.width = cardSize[0];
                                ffParams.height = cardSize[1];
                                ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
                                findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
                            }
                            handCards.remove(throwCard);
                            updateBaseStackView();

                            dArrayList.add(throwCard);

                            playSound(SoundManager.cardThrowSound);
                            animateCardsToSeat(false, seatIndex, 300, false);

                        } else if (stackCards.size() > 0) {

                            if (seatIndex == 1) {
                                dArrayList = rightHand;
                            } else if (seatIndex == 2) {
                                dArrayList = leftHand;
                            }
                            Card tCard = stackCards.get(0);
                            tCard.setOnClickListener(null);
                            int[] cardSize = getCardSize();
                            if (stackCards.size() == 1) {
                                FrameLayout.LayoutParams ffParams = (FrameLayout.LayoutParams) tCard.getLayoutParams();
                                ffParams.width = cardSize[0];
                                ffParams.height = cardSize[1];

                                ((ImageView) findViewById(R.id.ivBaseCardStack)).setImageResource(R.drawable.img_dump_card);
                            }
                            stackCards.remove(tCard);
                            updateBaseStackView();

                            dArrayList.add(tCard);

                            playSound(SoundManager.cardThrowSound);
                            animateTakeCards(seatIndex, dArrayList);

                        }

                    } else if (stackCards.size() > 0) {

                        Card tCard = stackCards.get(0);
                        tCard.setOnClickListener(null);
                        int[] cardSize = getCardSize();
                        if (stackCards.size() == 1) {
                            FrameLayout.LayoutParams ffParams = (FrameLayout.LayoutParams) tCard.getLayoutParams();
                            ffParams.width = cardSize[0];
                            ffParams.height = cardSize[1];
                            ((ImageView) findViewById(R.id.ivBaseCardStack)).setImageResource(R.drawable.img_dump_card);
                        }
                        stackCards.remove(tCard);
                        updateBaseStackView();

                        dArrayList.add(tCard);

                        playSound(SoundManager.cardThrowSound);
                        animateTakeCards(seatIndex, dArrayList);

                    }

                    // After 1200 ms a meld step (101) for the same seat is put at the front of the
                    // queue and started. This makes melding run straight after the draw animation,
                    // ahead of any steps already queued.
                    if (handler != null) {
                        final int seatValue = seatIndex;
                        handler.postDelayedOrQueue(new Runnable() {
                            public void run() {

                                Message message = new Message();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("si", seatValue);
                                    message.obj = jsonObject;
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                message.what = 101;
                                selectedCard.getMessages().add(0, message);
                                selectedCard.processNext();

                            }
                        }, 1200L);

                    }


                }
                else if (msg.what == 102) {

                    ArrayList<Card> descards = null;
                    JSONObject jsonObject;
                    int seatIndex = -1;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    if (seatIndex == 1) {
                        descards = rightHand;
                    } else if (seatIndex == 2) {
                        descards = leftHand;
                    }

                    ActionQueue actionQueue = new ActionQueue();

                    ArrayList<Card> leftOverCards = new ArrayList<>();
                    // The runs are built from a copy of the hand, so removing cards from descards
                    // below does not disturb this list.
                    ArrayList<Card> consecutiveCards = getConsecutiveRuns(new ArrayList<>(descards));

                    // consecutive cards come in pairs: (card, partner or null)
                    for (int k = 0; k < consecutiveCards.size(); k = k + 2) {

                        // A null partner means the card has no run partner, so it is skipped in
                        // this pass. It can still be laid off by the single-card loop below.
                        if (consecutiveCards.get(k + 1) != null) {
                            Card c = consecutiveCards.get(k);
                            CardCenter.Choice findMatch = board.findMatch(consecutiveCards.get(k), consecutiveCards.get(k + 1));

                            if (findMatch != null) {
                                // A choice card of 0 means the partner is the card to place. The
                                // pair is swapped so that index k always holds the card being laid
                                // off.
                                if (findMatch.getCard() == 0) {
                                    Card temp = consecutiveCards.get(k);
                                    consecutiveCards.set(k, consecutiveCards.get(k + 1));
                                    consecutiveCards.set(k + 1, temp);
                                }

                                // The card is laid off only if its suit matches the first card of
                                // the target meld.
                                if (findMatch.getCode().getCards().get(0).getSuit().contentEquals(consecutiveCards.get(k).getSuit())) {

                                    // This loop runs once, so only the card at index k is laid off
                                    // from each pair.
                                    for (int l = 0; l < 1; l++) {

                                        int i2 = k + l;

                                        PendingAction pendingAction = new PendingAction(findMatch.getCode(), consecutiveCards.get(i2), findMatch.getCard());

                                        if ((GameUtils.soundEnabled)) {
                                            Log.d("PlayingTonk", "handleMessage: THROWINFRAME" + findMatch.getCode().getCards().toString() + consecutiveCards.get(i2));
                                        }
                                        actionQueue.getPending().add(pendingAction);
                                        descards.remove(consecutiveCards.get(i2));

                                        // Each laid-off card is recorded in its seat's list, and
                                        // that seat's counter goes up by one: cardsPerPlayer for
                                        // seat 1 and dealerIndex for seat 2.
                                        if (seatIndex == 1) {
                                            discardedCards.add(consecutiveCards.get(i2));
                                            cardsPerPlayer++;
                                        } else if (seatIndex == 2) {
                                            discardCards.add(consecutiveCards.get(i2));
                                            dealerIndex++;
                                        }

                                        // Bubble counts are capped at 5. Laying off on the
                                        // player's own meld raises only that player's bubble.
                                        // Laying off on another seat's meld raises both the meld
                                        // owner's bubble and the player's own. The two-seat branch
                                        // handles only seat 1, because no left seat exists there.
                                        if (currentSeat == playerCount) {
                                            if (seatIndex == 2 && findMatch.getCode().getSeatIndex() == 2) {
                                                // isExtraSelect marks that the left seat laid off
                                                // this turn, and isHintShown2 does the same for the
                                                // right seat. The discard step reads these flags to
                                                // skip the usual bubble decrement.
                                                isExtraSelect = true;
                                                if (++leftBubbleCount > 5) {
                                                    leftBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                                updateBubbleSelection(leftBubbleCount, extraButtons, false);

                                            }
                                            if (seatIndex == 1 && findMatch.getCode().getSeatIndex() == 1) {
                                                isHintShown2 = true;
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                            }
                                            if (findMatch.getCode().getSeatIndex() == 0 && seatIndex == 1) {
                                                isHintShown2 = true;
                                                if (++bottomBubbleCount > 5) {
                                                    bottomBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                                updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                            }
                                            if (findMatch.getCode().getSeatIndex() == 0 && seatIndex == 2) {
                                                isExtraSelect = true;
                                                if (++bottomBubbleCount > 5) {
                                                    bottomBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                                updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                                if (++leftBubbleCount > 5) {
                                                    leftBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                                updateBubbleSelection(leftBubbleCount, extraButtons, false);
                                            }
                                            if (findMatch.getCode().getSeatIndex() == 1 && seatIndex == 2) {
                                                isExtraSelect = true;
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                                if (++leftBubbleCount > 5) {
                                                    leftBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                                updateBubbleSelection(leftBubbleCount, extraButtons, false);
                                            }
                                            if (findMatch.getCode().getSeatIndex() == 2 && seatIndex == 1) {
                                                isHintShown2 = true;
                                                if (++leftBubbleCount > 5) {
                                                    leftBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                                updateBubbleSelection(leftBubbleCount, extraButtons, false);

                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                            }
                                        } else {

                                            if (seatIndex == 1 && findMatch.getCode().getSeatIndex() == 1) {
                                                isHintShown2 = true;
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                            }
                                            if (findMatch.getCode().getSeatIndex() == 0 && seatIndex == 1) {
                                                isHintShown2 = true;
                                                if (++bottomBubbleCount > 5) {
                                                    bottomBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                                updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Second pass: each card still in hand is tried alone against the board
                    // through findAllowed.
                    for (int i2 = 0; i2 < descards.size(); i2++) {
                        Card c = descards.get(i2);
                        CardCenter.Choice findAllowed = board.findAllowed(c);

                        if (findAllowed != null) {
                            PendingAction pendingAction = new PendingAction(findAllowed.getCode(), c, findAllowed.getCard());

                            if ((GameUtils.soundEnabled)) {
                                Log.d("PlayingTonk", "handleMessage:THROWINFRAME " + findAllowed.getCode().getCards().toString());
                            }
                            actionQueue.getPending().add(pendingAction);
                            if (seatIndex == 1) {
                                discardedCards.add(c);
                                cardsPerPlayer++;
                            } else if (seatIndex == 2) {
                                discardCards.add(c);
                                dealerIndex++;
                            }

                            if (currentSeat == playerCount) {
                                if (seatIndex == 2 && findAllowed.getCode().getSeatIndex() == 2) {
                                    isExtraSelect = true;
                                    if (++leftBubbleCount > 5) {
                                        leftBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                    updateBubbleSelection(leftBubbleCount, extraButtons, false);

                                }
                                if (seatIndex == 1 && findAllowed.getCode().getSeatIndex() == 1) {
                                    isHintShown2 = true;
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                }
                                if (findAllowed.getCode().getSeatIndex() == 0 && seatIndex == 1) {
                                    isHintShown2 = true;
                                    if (++bottomBubbleCount > 5) {
                                        bottomBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                }
                                if (findAllowed.getCode().getSeatIndex() == 0 && seatIndex == 2) {
                                    isExtraSelect = true;
                                    if (++bottomBubbleCount > 5) {
                                        bottomBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                    if (++leftBubbleCount > 5) {
                                        leftBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                    updateBubbleSelection(leftBubbleCount, extraButtons, false);
                                }
                                if (findAllowed.getCode().getSeatIndex() == 1 && seatIndex == 2) {
                                    isExtraSelect = true;
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                    if (++leftBubbleCount > 5) {
                                        leftBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                    updateBubbleSelection(leftBubbleCount, extraButtons, false);
                                }
                                if (findAllowed.getCode().getSeatIndex() == 2 && seatIndex == 1) {
                                    isHintShown2 = true;
                                    if (++leftBubbleCount > 5) {
                                        leftBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                    updateBubbleSelection(leftBubbleCount, extraButtons, false);

                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                }
                            } else {
                                if (seatIndex == 1 && findAllowed.getCode().getSeatIndex() == 1) {
                                    isHintShown2 = true;
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                }
                                if (findAllowed.getCode().getSeatIndex() == 0 && seatIndex == 1) {
                                    isHintShown2 = true;
                                    if (++bottomBubbleCount > 5) {
                                        bottomBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                }
                            }
                        }
                    }

                    // The queued lay-offs are played by ActionStep. When there is nothing to lay
                    // off, the queue advances at once so the turn does not stall.
                    if (actionQueue.getPending().size() > 0) {
                        (new ActionStep(PlayingTonk.this, actionQueue, seatIndex, selectedCard)).dispatch();

                    } else {
                        selectedCard.processNext();
                    }


                }
                else if (msg.what == 103) {
                    JSONObject jsonObject;
                    ArrayList<Card> descards = null;
                    int seatIndex = -1;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    if (seatIndex == 1) {

                        bubbleSelecting = false;

                        // An empty hand clears the seat's bubble display instead of decrementing
                        // it.
                        if (rightHand.size() == 0) {
                            updateBubbleSelection(0, rightButtons, false);
                        } else if (!isHintShown && !isHintShown2 && !bubbleSelecting) {
                            if (rightBubbleCount != 0) {
                                if (--rightBubbleCount > 5) {
                                    rightBubbleCount = 5;
                                }
                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                            }
                            updateBubbleSelection(rightBubbleCount, rightButtons, false);
                        }

                        descards = rightHand;
                    } else if (seatIndex == 2) {


                        if (leftHand.size() == 0) {
                            updateBubbleSelection(0, extraButtons, false);
                        } else if (!isHintShown && !isExtraSelect && !isDrawn) {
                            if (leftBubbleCount != 0) {
                                if (--leftBubbleCount > 5) {
                                    leftBubbleCount = 5;
                                }
                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                            }
                            updateBubbleSelection(leftBubbleCount, extraButtons, false);
                        }
                        descards = leftHand;
                    }
                    // descards is null when seatIndex is neither 1 nor 2, so only seats 1 and 2
                    // reach this step.
                    if (descards.size() != 0) {
                        Card discard = pickBestCardToThrow(descards);
                        if ((GameUtils.soundEnabled)) {
                            Log.d("PlayingTonk", "handleMessage:THROWTOOPENDECK" + discard);
                        }
                        descards.remove(discard);
                        // The discard is inserted at index 0 of the open pile, which is the card
                        // the draw step reads as the top card.
                        handCards.add(0, discard);
                        if (seatIndex == 1) {
                            discardedCards.add(discard);
                        } else if (seatIndex == 2) {
                            discardCards.add(discard);
                        }
                        isGinPossible = false;
                        // The turn passes to the next seat only while every hand still has cards.
                        // With three seats the order is 2 to 1 to 0 to 2; with two seats it
                        // alternates between 1 and 0. When the turn reaches seat 0, the user's
                        // draw flags are reset to false, because isGinPossible was just set to
                        // false.
                        if (currentSeat == playerCount) {
                            if (rightHand.size() != 0 && leftHand.size() != 0 && bottomHand.size() != 0) {
                                if (seatIndex == 0) {
                                    activeSeat = 2;
                                } else if (seatIndex == 1) {
                                    activeSeat = 0;
                                    chaseDone = isGinPossible;
                                    chaseFlag = isGinPossible;
                                    hasDrawn = isGinPossible;
                                    drawFlag = false;
                                } else if (seatIndex == 2) {
                                    activeSeat = 1;
                                }
                            }
                        } else if (rightHand.size() != 0 && bottomHand.size() != 0) {
                            if (seatIndex == 0) {
                                activeSeat = 1;
                            } else if (seatIndex == 1) {
                                activeSeat = 0;
                                chaseDone = isGinPossible;
                                chaseFlag = isGinPossible;
                                hasDrawn = isGinPossible;
                                drawFlag = false;
                            }
                        }
                        discardCard(discard, true, seatIndex);
                    } else if (!canDiscard) {
                        selectedCard.getMessages().clear();
                        animationState = 13;
                        roundResult = RoundResult.ZERO_CARDS_OF_USER;
                        roundResult.setWinnerSeat(dealerSeat2);
                        roundResult.setWinnerSeat(seatIndex);
                        endRound(roundResult, false, 9505L);
                    }
                }
            }
        };
    }

}
