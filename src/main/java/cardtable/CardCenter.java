/*
 * Keeps the hands laid out in the center of a card table in three numbered groups (0, 1, 2) and
 * answers rule questions against them and against the seat hands held by the game object.
 * findMatch and findAllowed walk every center hand in group order and return the first one whose
 * evaluation gives 0 or 1, wrapped in a Choice. canPickUp and canDeclare compare point totals from
 * Card.totalPoints over the bottom, right and left seat hands, with different rules depending on
 * whether the singleton's currentSeat equals its playerCount. clearAll removes the center hand
 * views and empties all groups, so the groups start fresh afterwards.
 */
package cardtable;

import android.util.Log;
import android.view.ViewGroup;

import com.dorlario.cardsclub.PlayingTonk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import utility.GameUtils;

public class CardCenter {
    /**
     * Group numbers map 0 to firstGroup, 1 to secondGroup and 2 to thirdGroup; allCards and
     * cardsOf always concatenate them in that order, which decides which hand wins in findMatch
     * and findAllowed.
     */
    public final ArrayList<CardHand> firstGroup = new ArrayList<>();
    public final ArrayList<CardHand> secondGroup = new ArrayList<>();
    public final ArrayList<CardHand> thirdGroup = new ArrayList<>();
    /**
     * Source of the three seat hands (bottomHand, rightHand, leftHand) and of clearCardViews used
     * in clearAll.
     */
    private final PlayingTonk game;

    public CardCenter(PlayingTonk context) {
        game = context;
    }

    /**
     * Only group values 0, 1 and 2 store the hand; any other value adds nothing and raises no
     * error.
     */
    public void addToGroup(int group, CardHand cardHand) {
        PlayingTonk.getInstance();
        if (group == 0) {
            firstGroup.add(cardHand);
        } else {
            PlayingTonk.getInstance();
            if (group == 1) {
                secondGroup.add(cardHand);
            } else {
                PlayingTonk.getInstance();
                if (group == 2) {
                    thirdGroup.add(cardHand);
                }
            }
        }
    }

    /**
     * Result of a lookup: the matching center hand plus the 0 or 1 code its evaluation returned.
     * Note getCard returns the int code and getCode returns the hand.
     */
    public class Choice {

        final int code;

        final CardHand card;

        Choice(CardHand card, int code) {
            this.code = code;
            this.card = card;
        }

        public int getCard() {
            return code;
        }

        public CardHand getCode() {
            return card;
        }
    }

    /**
     * Stops at the first hand, in group order, whose evaluatePair result is 0 or 1; any other
     * result skips the hand, and null means no hand accepted the pair.
     */
    public Choice findMatch(Card slotOne, Card slotTwo) {
        for (CardHand card : allCards()) {
            int pair = card.evaluatePair(slotOne, slotTwo);
            if (pair == 0 || pair == 1) {
                return new Choice(card, pair);
            }
        }

        return null;
    }

    /**
     * Same first-hit search as findMatch but with a single card via evaluateCard; returns null
     * when no hand returns 0 or 1.
     */
    public Choice findAllowed(Card card) {
        for (CardHand allCard : allCards()) {
            int allowed = allCard.evaluateCard(card);
            // Logging of each evaluation result is gated on GameUtils.soundEnabled.
            if (GameUtils.soundEnabled)
                Log.d("CENTER FRAME OF CARDS", "isAllowed: " + allowed);
            if (allowed == 0 || allowed == 1) {
                return new Choice(allCard, allowed);
            }
        }

        return null;
    }

    /**
     * Decides from the total points of the turn's hand whether it may pick up, using a limit
     * chosen by a hand size: 1 card allows 1, 2 allows 3 or 2, 3 allows 6, 4 allows 10, 5 allows
     * 15; sizes outside 1 to 5 give false.
     */
    public boolean canPickUp(int currentTurn) {
        ArrayList<Card> player = new ArrayList<>();

        PlayingTonk.getInstance();
        // Turn 1 checks the right hand, turn 2 the left; any other turn keeps the empty list, so
        // sum is 0.
        if (currentTurn == 1) {
            player = game.rightHand;
        } else {
            PlayingTonk.getInstance();
            if (currentTurn == 2) {
                player = game.leftHand;
            }
        }

        ArrayList<Card> myHand = game.bottomHand;
        ArrayList<Card> leftPlayer = game.leftHand;
        ArrayList<Card> rightPlayer = game.rightHand;

        int sum = Card.totalPoints(player);

        // When currentSeat equals playerCount the limit can depend on the other opponent's hand
        // size; otherwise only the bottom hand's size is used.
        if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {

            PlayingTonk.getInstance();
            if (currentTurn == 1) {
                // If the left hand has fewer cards than the bottom hand, its size picks the limit
                // (2 cards gives 3); otherwise the bottom hand's size does (2 cards gives 2).
                // Example: right total 5, left 4 cards, bottom 3 cards, so bottom size 3 gives
                // limit 6 and 5 <= 6 returns true.
                if (leftPlayer.size() < myHand.size()) {
                    if (leftPlayer.size() == 1) {
                        return sum <= 1;
                    } else if (leftPlayer.size() == 2) {
                        return sum <= 3;
                    } else if (leftPlayer.size() == 3) {
                        return sum <= 6;
                    } else if (leftPlayer.size() == 4) {
                        return sum <= 10;
                    } else if (leftPlayer.size() == 5) {
                        return sum <= 15;
                    }
                } else if (myHand.size() == 1) {
                    return sum <= 1;
                } else if (myHand.size() == 2) {
                    return sum <= 2;
                } else if (myHand.size() == 3) {
                    return sum <= 6;
                } else if (myHand.size() == 4) {
                    return sum <= 10;
                } else if (myHand.size() == 5) {
                    return sum <= 15;
                }
            } else {
                PlayingTonk.getInstance();
                if (currentTurn == 2) {
                    // Mirror of the turn 1 case with the right hand as the opponent whose size is
                    // compared.
                    if (rightPlayer.size() < myHand.size()) {
                        if (rightPlayer.size() == 1) {
                            return sum <= 1;

                        } else if (rightPlayer.size() == 2) {
                            return sum <= 3;
                        } else if (rightPlayer.size() == 3) {
                            return sum <= 6;
                        } else if (rightPlayer.size() == 4) {
                            return sum <= 10;
                        } else if (rightPlayer.size() == 5) {
                            return sum <= 15;
                        }
                    } else if (myHand.size() == 1) {
                        return sum <= 1;
                    } else if (myHand.size() == 2) {
                        return sum <= 2;
                    } else if (myHand.size() == 3) {
                        return sum <= 6;
                    } else if (myHand.size() == 4) {
                        return sum <= 10;
                    } else if (myHand.size() == 5) {
                        return sum <= 15;
                    }
                }
            }
        } else {
            // In this branch the turn number only picks which hand is summed; the limit always
            // comes from the bottom hand's size.
            if (myHand.size() == 1) {
                return sum <= 1;
            } else if (myHand.size() == 2) {
                return sum <= 2;
            } else if (myHand.size() == 3) {
                return sum <= 6;
            } else if (myHand.size() == 4) {
                return sum <= 10;
            } else if (myHand.size() == 5) {
                return sum <= 15;
            }
        }

        return false;
    }

    /**
     * Returns true only when the turn's own total is exactly 50 or 49 and at least as high as each
     * total it is compared with. Seats are keyed 0 for bottom, 1 for right and 2 for left.
     */
    public boolean canDeclare(int currentTurn) {

        Map<Integer, Integer> map = new LinkedHashMap<>();

        ArrayList<Card> myHand = game.rightHand;
        ArrayList<Card> leftPlayer = game.leftHand;

        int myCards = Card.totalPoints(game.bottomHand);
        int rightCards = Card.totalPoints(myHand);
        int leftCards = Card.totalPoints(leftPlayer);

        PlayingTonk.getInstance();
        map.put(1, rightCards);
        PlayingTonk.getInstance();
        map.put(2, leftCards);
        PlayingTonk.getInstance();
        map.put(0, myCards);

        List<Map.Entry<Integer, Integer>> list = new LinkedList<>(map.entrySet());

        // Stable sort by ascending total; tied seats keep insertion order 1, 2, 0. Each loop below
        // acts only on the entry whose key equals the turn, so the order only decides when that
        // entry is reached.
        Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
            public int compare(Map.Entry<Integer, Integer> o1,
                               Map.Entry<Integer, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        // In this branch all three totals are compared. Example: turn 0 with bottom 50, right 30,
        // left 20 returns true; bottom 49 and right 49 also passes because ties satisfy >=.
        if (PlayingTonk.getInstance().currentSeat == PlayingTonk.getInstance().playerCount) {
            PlayingTonk.getInstance();
            if (currentTurn == 0) {
                for (int i = 0; i < list.size(); i++) {
                    PlayingTonk.getInstance();
                    if (list.get(i).getKey() == 0) {
                        if (list.get(i).getValue() == 50) {
                            if (myCards >= leftCards && myCards >= rightCards) {
                                return true;
                            }

                        }
                    }
                    PlayingTonk.getInstance();
                    if (list.get(i).getKey() == 0) {
                        if (list.get(i).getValue() == 49) {
                            if (myCards >= leftCards && myCards >= rightCards) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                PlayingTonk.getInstance();
                if (currentTurn == 1) {
                    for (int i = 0; i < list.size(); i++) {
                        PlayingTonk.getInstance();
                        if (list.get(i).getKey() == 1) {
                            if (list.get(i).getValue() == 50) {
                                if (rightCards >= leftCards && rightCards >= myCards) {
                                    return true;
                                }

                            }
                        }
                        PlayingTonk.getInstance();
                        if (list.get(i).getKey() == 1) {
                            if (list.get(i).getValue() == 49) {
                                if (rightCards >= leftCards && rightCards >= myCards) {
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    PlayingTonk.getInstance();
                    if (currentTurn == 2) {
                        for (int i = 0; i < list.size(); i++) {
                            PlayingTonk.getInstance();
                            if (list.get(i).getKey() == 2) {
                                if (list.get(i).getValue() == 50) {
                                    if (leftCards >= myCards && leftCards >= rightCards) {
                                        return true;
                                    }
                                }
                            }
                            PlayingTonk.getInstance();
                            if (list.get(i).getKey() == 2) {
                                if (list.get(i).getValue() == 49) {
                                    if (leftCards >= myCards && leftCards >= rightCards) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // Here the left total is never compared: turn 0 checks bottom against right, turn 1
            // right against bottom, and turn 2 or any other turn falls through to false.
            PlayingTonk.getInstance();
            if (currentTurn == 0) {
                for (int i = 0; i < list.size(); i++) {
                    PlayingTonk.getInstance();
                    if (list.get(i).getKey() == 0) {
                        if (list.get(i).getValue() == 50) {
                            if (myCards >= rightCards) {
                                return true;
                            }
                        }
                    }
                    PlayingTonk.getInstance();
                    if (list.get(i).getKey() == 0) {
                        if (list.get(i).getValue() == 49) {
                            if (myCards >= rightCards) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                PlayingTonk.getInstance();
                if (currentTurn == 1) {
                    for (int i = 0; i < list.size(); i++) {
                        PlayingTonk.getInstance();
                        if (list.get(i).getKey() == 1) {
                            if (list.get(i).getValue() == 50) {
                                if (rightCards >= myCards) {
                                    return true;
                                }
                            }
                        }
                        PlayingTonk.getInstance();
                        if (list.get(i).getKey() == 1) {
                            if (list.get(i).getValue() == 49) {
                                if (rightCards >= myCards) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a new list on each call, so callers can add or remove entries without touching the
     * groups, though the hands themselves are shared.
     */
    public ArrayList<CardHand> allCards() {
        ArrayList<CardHand> list = new ArrayList<>();

        list.addAll(firstGroup);
        list.addAll(secondGroup);
        list.addAll(thirdGroup);

        return list;
    }


    /**
     * Positions 0 to 2 select one group; any other value returns all three, unlike countOf, which
     * returns 0 for such values.
     */
    public ArrayList<CardHand> cardsOf(int position) {
        ArrayList<CardHand> list = new ArrayList<>();

        if (position == 0) {
            list.addAll(firstGroup);
        } else if (position == 1) {
            list.addAll(secondGroup);
        } else if (position == 2) {
            list.addAll(thirdGroup);
        } else {
            list.addAll(firstGroup);
            list.addAll(secondGroup);
            list.addAll(thirdGroup);
        }

        return list;
    }

    /**
     * Count for one group; positions outside 0 to 2 give 0.
     */
    public int countOf(int position) {
        int count = 0;
        if (position == 0) {
            count = firstGroup.size();
        } else if (position == 1) {
            count = secondGroup.size();
        } else if (position == 2) {
            count = thirdGroup.size();
        }
        return count;
    }

    /**
     * Calls arrangeCards on each hand of the selected group, or on every hand when the position is
     * outside 0 to 2.
     */
    public void updateGroup(int position) {
        ArrayList<CardHand> group = cardsOf(position);
        for (int i = 0; i < group.size(); i++) {
            group.get(i).arrangeCards();
        }
    }

    /**
     * Passing null detaches each center hand's click listener so taps on them stop being handled.
     */
    public void clearClickListeners() {
        for (CardHand card : allCards()) {
            card.setOnClickListener(null);
        }
    }

    /**
     * Iterates the copy from allCards, so clearing the groups at the end cannot disturb the loop.
     */
    public void clearAll() {

        for (CardHand card : allCards()) {
            game.clearCardViews(card.getCards());

            // A failure while detaching one hand is printed and skipped, so the remaining hands
            // are still processed and the groups still cleared.
            try {
                ViewGroup parent = (ViewGroup) card.getParent();
                if (parent != null) {
                    parent.removeView(card);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        firstGroup.clear();
        secondGroup.clear();
        thirdGroup.clear();
    }
}
