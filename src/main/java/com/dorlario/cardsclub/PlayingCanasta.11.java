package com.dorlario.cardsclub;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cards.Card;
import cards.CardPileView;
import cards.CardType;
import app.robot.MeldBuilder;
import app.robot.RobotPlayer;
import utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {
    public static boolean canMeldWild;// Can Meld Wilds during the game
    public static boolean allowTopDiscardCanasta = true;
    public static int playerCount = 4; // available 2, 4 modes
    public static int cardDealt;
    public static int CanstaGoingOut = 1;// counter to check the canasta required to go out
    public static int finalScore = 5000;
    public int userCanastas;
    public int robotCanastas;
    public FrameLayout framesLayout;
    public TextView messageText;
    public TextView pointsText;
    public TextView deckCountText;
    public int userTeamPoints;
    public int robotTeamPoints;
    public int userTeamTotal;
    public int robotTeamTotal;

    public ArrayList<CardPileView> userMelds = new ArrayList<>();
    public ArrayList<CardPileView> robotMelds = new ArrayList<>();
    public ArrayList<Card> bottomDealtCards = new ArrayList<>();
    public ArrayList<Card> leftDealtCards = new ArrayList<>();
    public ArrayList<Card> remainingDeckCards = new ArrayList<>();
    public ArrayList<Card> rightDealtCards = new ArrayList<>();
    public ArrayList<Card> topDealtCards = new ArrayList<>();
    public ArrayList<Card> dealtCards = new ArrayList<>();

    public int robotTeamInitialMeld = 1;
    public int userTeamInitialMeld = 1;

    RobotPlayer cardDealer = null;
    private boolean isGameDealing = false;
    private boolean isPointsOnlyGoingOut = false;

    /**
     * Selects the user's melds that the current card can be added to.
     */
    void tryAddToMeld(Card currentCard, int ipCount, int cardCountInHand, boolean isFive) {
        // With four or more cards involved, wild melding is blocked unless canMeldWild is set.
        if (ipCount >= 4 && !canMeldWild) return; // can't meld wild if instruction is set

        if (ipCount >= 4 && canMeldWild) { // if there is instruction for wild card existing meld
            for (int i = 0; i < userMelds.size(); i++) {
                // The first user meld with extra points of -1 takes the selection, and nothing
                // else is offered.
                if (userMelds.get(i).getExtraPoints() == -1) {
                    selectPile(userMelds.get(i));
                    return;
                }
            }
        }

        // Rank 3 cards are never offered to an existing meld here.
        if (currentCard.getRank() != 3) {
            if (currentCard.getProperty() != CardType.WildCard) {
                for (int i = 0; i < userMelds.size(); i++) {
                    CardPileView cpToCheck = userMelds.get(i);
                    // With isFive set, a pile that already holds seven or more cards is offered
                    // only when allowTopDiscardCanasta is true.
                    if (cpToCheck.getExtraPoints() == currentCard.getRank() && (!isFive || cpToCheck.getCards().size() < 7 || allowTopDiscardCanasta)) {
                        // The pile is offered when ipCount is within the limit from oppositeSeat
                        // for the pile's wild count, and its natural cards plus cardCountInHand
                        // still reach its wilds plus ipCount. Example: a pile of 5 with 1 wild, 2
                        // cards in hand and ipCount 1 gives 4 + 2 = 6 >= 1 + 1 = 2, so the pile is
                        // selected.
                        if (ipCount <= oppositeSeat(cpToCheck.getWildCount()) && (cpToCheck.getCards().size() - cpToCheck.getWildCount()) + cardCountInHand >= (cpToCheck.getWildCount() + ipCount)) {
                            selectPile(cpToCheck);
                            cpToCheck.getHouseView().bringToFront();
                        }
                        // Only the first pile of the card's rank is considered. The loop stops
                        // there even when that pile is not selected.
                        break;

                    }
                }
            } else if (ipCount > 0) {//wild card

                for (int i = 0; i < userMelds.size(); i++) {

                    CardPileView cpToCheck = userMelds.get(i);
                    // A wild card is never offered to the 3's pile. Under isFive it also skips
                    // piles of seven or more unless allowTopDiscardCanasta is set.
                    if (cpToCheck.getExtraPoints() == 3 || (isFive && cpToCheck.getCards().size() >= 7 && !allowTopDiscardCanasta)) { // if 3's pile
                        continue;
                    }

                    if (ipCount <= oppositeSeat(cpToCheck.getWildCount()) && (cpToCheck.getCards().size() - cpToCheck.getWildCount()) + cardCountInHand >= (cpToCheck.getWildCount() + ipCount)) {
                        selectPile(cpToCheck);
                        cpToCheck.getHouseView().bringToFront();
                    } else if (cpToCheck.getCards().get(0).getProperty() == cpToCheck.getCards().get(cpToCheck.getCards().size() - 1).getProperty() && cpToCheck.getCards().get(0).getProperty() == CardType.WildCard) {
                        selectPile(cpToCheck);
                        cpToCheck.getHouseView().bringToFront();
                    }
                }
            }
        }

    }


    /**
     * Returns the first group of three or more cards of one rank in the hand, black threes and wild cards excluded,
     * or null if there is none
     **/
    ArrayList<Card> findCanastaGroup(ArrayList<Card> firstHand) {
        // The hand is copied so that sorting does not reorder the caller's list.
        ArrayList<Card> dealedCards = new ArrayList<Card>(firstHand);
        ArrayList<Card> crAdd = new ArrayList<Card>();

        // Collections.sort is stable and orders by rank from highest to lowest, so cards of equal
        // rank end up next to each other and a group can be collected in one pass.
        Collections.sort(dealedCards, new Comparator<Card>() {   // sort by rank, highest first
            @Override
            public int compare(Card lhs, Card rhs) {
                if (lhs.getRank() < rhs.getRank())
                    return 1;
                else if (lhs.getRank() > rhs.getRank())
                    return -1;

                return 0;
            }
        });

        Card prev = null, current = null;
        for (int cr = 0; cr < dealedCards.size(); cr++) {
            if (cr == 0) {
                prev = dealedCards.get(cr);
                crAdd.add(prev);
                continue;
            } else {
                current = dealedCards.get(cr);
                if (prev.getRank() != current.getRank()) {
                    // A group only counts when it has at least three cards and the whole hand
                    // holds at least three non-wild cards. A group that fails either test is
                    // dropped when the rank changes.
                    if (crAdd.size() >= 3 && firstHand.size() - countWildCards(firstHand) >= 3) {
                        // A group whose first card is rank 3 or wild is not returned. The scan
                        // starts a new group with the current card and goes on.
                        if (crAdd.get(0).getRank() == 3 || crAdd.get(0).getProperty() == CardType.WildCard) {
                            crAdd.clear();
                            prev = dealedCards.get(cr);
                            crAdd.add(prev);
                        } else {
                            return crAdd;
                        }
                    } else {
                        crAdd.clear();
                        prev = dealedCards.get(cr);
                        crAdd.add(prev);
                    }
                } else {
                    crAdd.add(current);
                }
            }
        }
        // check the last group
        if (crAdd.size() >= 3 && firstHand.size() - countWildCards(firstHand) >= 3 && crAdd.get(0).getProperty() != CardType.BlackThree && crAdd.get(0).getProperty() != CardType.WildCard)
            return crAdd;
        else
            return null;
    }

    /**
     * Decides whether the given player goes out; otherwise lets the player meld or play its turn.
     */
    void decideGoingOut(int ip, ArrayList<Card> cardlist, boolean goingOutWithoutChecking) {

        boolean isGoingOut = false;
        int ThierCansta, OpponentCansta, InitialMeld;
        int opponentCardCount1, opponentCardCount2, teamMemberCards;
        int thierScore, opponentScore;

        MeldBuilder throwtheWilds;

        // Seat 2 plays from topDealtCards against userMelds. Its opponents are the left and right
        // hands, and its team member holds bottomDealtCards.
        if (ip == 2) {
            cardDealer = new RobotPlayer(this, 2, topDealtCards, userMelds);
            throwtheWilds = new MeldBuilder(this, 2, topDealtCards, userMelds);
            OpponentCansta = robotCanastas;
            ThierCansta = userCanastas;
            InitialMeld = userTeamInitialMeld;
            opponentCardCount1 = leftDealtCards.size();
            opponentCardCount2 = rightDealtCards.size();
            teamMemberCards = bottomDealtCards.size();
            thierScore = userTeamPoints;
            opponentScore = robotTeamPoints;

        } else {
            cardDealer = new RobotPlayer(this, ip, cardlist, robotMelds);
            throwtheWilds = new MeldBuilder(this, ip, cardlist, robotMelds);
            ThierCansta = robotCanastas;
            OpponentCansta = userCanastas;
            InitialMeld = robotTeamInitialMeld;
            opponentCardCount1 = bottomDealtCards.size();
            opponentCardCount2 = topDealtCards.size();
            thierScore = robotTeamPoints;
            opponentScore = userTeamPoints;
            // The robot in seat 1 is partnered with the right hand, and any other robot seat with
            // the left hand.
            teamMemberCards = (ip == 1 ? rightDealtCards : leftDealtCards).size();
        }

        // Both readiness flags are read before either branch, so every later test uses the same
        // snapshot of the hand.
        boolean isredy = cardDealer.isGoingOutPossible();
        if (DebugLog.isDebug)
            Log.d(DebugLog.TAG, "GoingOut:     ------>     " + isredy + "     |     deck card size  (" + remainingDeckCards.size() + ")");

        boolean isReadyForGoingOut = cardDealer.isReadyForGoingOut();
        if (DebugLog.isDebug)
            Log.d(DebugLog.TAG, "GoingOut:   isReadyForGoingOut   ------>     " + isReadyForGoingOut);

        // Two-player rules. In four-player play the partner's hand and both opposing hands also
        // enter the decision.
        if (playerCount == 2) {
            if (isredy || isReadyForGoingOut) {
                int initIpScore = cardDealer.goingOutScore;
                // In this branch the opponent score is always taken from userMelds, whatever the
                // value of ip.
                int initOpScore = calculateMeldPoints(userMelds, userTeamInitialMeld == 2);

                int thierTeamGrandTotal = ((ip == 2 ? this.userTeamTotal : this.robotTeamTotal) + initIpScore), oppTeamGrandTotal = ((ip == 2 ? this.robotTeamTotal : this.userTeamTotal) + initOpScore);

                // The team counts as near the target when its projected total is within 400 points
                // below finalScore. For example, with 5000 that range is 4600 to 4999.
                boolean isNearToFinalScore = (thierTeamGrandTotal >= (finalScore - 400) && (thierTeamGrandTotal < finalScore));

                if (DebugLog.isDebug) {
                    Log.d(DebugLog.TAG, "GoingOut: thierTeamPoint  :-  " + initIpScore + "          |          oppTeamPoint  :-  " + initOpScore);
                    Log.d(DebugLog.TAG, "GoingOut:     isNearToFinalScore   ---->   " + isNearToFinalScore);
                }

                // When the caller forces going out and both flags hold, every score heuristic
                // below is skipped.
                if (isReadyForGoingOut && isredy && goingOutWithoutChecking) {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:  isReadyForGoingout && isredy && goingOutWithoutCheck ");

                } else if (((thierTeamGrandTotal >= finalScore) && (thierTeamGrandTotal > oppTeamGrandTotal))) {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:  thierTeamGrandTotal>= GameData.FinalScore && thierTeamGrandTotal > oppTeamGrandTotal ");

                } else if ((!isNearToFinalScore && initIpScore > 700 && initIpScore >= (initOpScore * 1.5))) {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut: thierTeamPoint > 700 && thierTeamPoint >= oppTeamPoint * 1.5 ");

                } else if (((cardlist.size() > 2 && cardlist.size() != (countWildCards(cardlist) + 1)) || (countWildCards(cardlist) < (cardlist.size() / 2)))) {

                    if ((!isNearToFinalScore && initIpScore > 600 && initIpScore > initOpScore && countWildCards(cardlist) > (cardlist.size() / 2))) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: thierTeamPoint > 600 && thierTeamPoint > oppTeamPoint && getTotalWildCards(RobotCards) > (RobotCards.size() / 2) ");

                    } else if ((initIpScore > 0 && initOpScore >= (initIpScore * 3))) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: thierTeamPoint > 0 && oppTeamPoint >= thierTeamPoint * 3 ");

                    } else if ((userMelds.size() > 6 && robotMelds.size() <= 3)) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: UserMelds.size() > 6 && RobotMelds.size() <= 3 ");

                    } else if (opponentCardCount1 > (11 + cardDealt) && (initIpScore > 600 && initIpScore > initOpScore)) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: oppCards > (11+CardDealt) && thierTeamPoint > 600 && thierTeamPoint > oppTeamPoint ");

                    } else if ((opponentCardCount1 < 4 && (OpponentCansta > 0 || userMelds.size() > 6))) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: Opponent1Cards < 4 && (OpponentCansta > 0 || UserMelds.size() > 6) ");

                    } else if (remainingDeckCards.size() <= 10) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: Deckcard.size() <= 10 ");

                    } else if (!isNearToFinalScore && OpponentCansta >= CanstaGoingOut) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut:   (OpponentCansta >= CanstaGoingOut) ");

                    }
                } else {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut: (RobotCards.size() <= 2 || RobotCards.size() == getTotalWildCards(RobotCards) + 1) && getTotalWildCards(RobotCards) >= (RobotCards.size() / 2) ");

                }

                // When going out is chosen and the hand is ready but the move was not forced, only
                // the melds are laid down now. The return also skips the going-out step at the end
                // of the method.
                if (isGoingOut && isReadyForGoingOut && !goingOutWithoutChecking) {
                    cardDealer.performMelds(false);
                    return;
                }


            }
            if (!isGoingOut) {
                // planNext is called only after the earlier conditions hold, because &&
                // short-circuits. Reordering these operands changes which branch actually triggers
                // a plan.
                if (robotCanastas <= 0 && ((robotMelds.size() > 4) || (robotMelds.size() == 1 && userCanastas > 0)) && throwtheWilds.planNext()) {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    RobotCanstas <= 0 && (RobotMelds.size() > 4 || (RobotMelds.size() == 1 && UserCanastas > 0)) && throwtheWilds.CheckForCansta() ");

                } else if (((bottomDealtCards.size() <= 3 && robotTeamInitialMeld == 2 && userCanastas > 0) || remainingDeckCards.size() <= 5) && (throwtheWilds.planNext())) {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    ((BottomCards.size() <= 3 && InitialRobot == 2 && UserCanastas > 0) || Deckcard.size() <= 5)    ----->     CheckForCansta ");

                } else if (throwtheWilds.hasEnoughWilds(leftDealtCards) && (throwtheWilds.planNext())) {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    onlyWildCardRemaining    ----->     CheckForCansta ");

                } else if (((ip == 2 ? this.userTeamInitialMeld : robotTeamInitialMeld) == 2) && (((bottomDealtCards.size() <= 3 && userCanastas > 0) || userMelds.size() > 6) && cardlist.size() > 8 || remainingDeckCards.size() <= 5)) {
                    throwtheWilds.playTurn(false);
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    ((((BottomCards.size() <= 3 && UserCanastas > 0) || UserMelds.size() > 6) && RobotCards.size() > 8) || Deckcard.size() <= 5)    ----->     SetTheWildAddMeld ");

                } else {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:        ----->     RobotRemainingMeld ");

                    playRobotTurn((ip == 2 ? this.userTeamInitialMeld : robotTeamInitialMeld), cardlist, ip);
                }
            }
        } else {
            // Meld counts for this seat's team and for the opposing team.
            int our = (ip == 2 ? userMelds : robotMelds).size(),
                    their = (ip == 2 ? robotMelds : userMelds).size();

            // The smaller of the two opposing hands, used as the opponents' closest distance to
            // going out.
            int opCr;
            if (ip == 2)
                opCr = Math.min(leftDealtCards.size(), rightDealtCards.size());
            else
                opCr = Math.min(topDealtCards.size(), bottomDealtCards.size());

            if (DebugLog.isDebug) {
                Log.d("__GOING__", " ");
                Log.d("__GOING__", "    --------------->   " + positionName(ip) + "  (" + remainingDeckCards.size() + ")");

                Log.d("__GOING__", "Canastas:-    " + ThierCansta + "      |      " + OpponentCansta);
                Log.d("__GOING__", "Melds:-    " + our + "      |      " + their);
                Log.d("__GOING__", "Points:-    " + thierScore + "      |      " + opponentScore);
                Log.d("__GOING__", "Cards:-    " + teamMemberCards + "      |      " + opCr);
                Log.d("__GOING__", " ");
                Log.d("__GOING__", " ");
            }

            if (isredy || isReadyForGoingOut) {
                // Each card left in the partner's hand costs 10 points. For example, 6 cards gives
                // a penalty of 60.
                int teamMemberPenalty = 10 * teamMemberCards;
                int initIpScore = cardDealer.goingOutScore - teamMemberPenalty;

                // The opposing team's meld points, with the initial-meld flag taken from that
                // team.
                int initOpScore = calculateMeldPoints(ip == 2 ? robotMelds : userMelds, ip == 2 ? robotTeamInitialMeld == 2 : userTeamInitialMeld == 2);

                int thierTeamGrandTotal = ((ip == 2 ? this.userTeamTotal : this.robotTeamTotal) + initIpScore), oppTeamGrandTotal = ((ip == 2 ? this.robotTeamTotal : this.userTeamTotal) + initOpScore);


                boolean isNearToFinalScore = (thierTeamGrandTotal >= (finalScore - 400) && (thierTeamGrandTotal < finalScore));

                if (DebugLog.isDebug) {
                    Log.d(DebugLog.TAG, "GoingOut: thierTeamPoint  :-  " + initIpScore + "          |          oppTeamPoint  :-  " + initOpScore);
                    Log.d(DebugLog.TAG, "GoingOut:     isNearToFinalScore   ---->   " + isNearToFinalScore);
                }
                // In points-only mode only the score ratio decides. && binds before ||, so the 1.1
                // ratio applies only when fewer than 10 deck cards remain.
                if (isPointsOnlyGoingOut) {
                    isGoingOut = (float) initIpScore > 1.5f * initOpScore || remainingDeckCards.size() < 10 && (float) initIpScore > initOpScore * 1.1f;
                } else if (isReadyForGoingOut && isredy && goingOutWithoutChecking) {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:  isReadyForGoingout && isredy && goingOutWithoutCheck ");

                } else if (((thierTeamGrandTotal + teamMemberPenalty >= finalScore) && (thierTeamGrandTotal + teamMemberPenalty > oppTeamGrandTotal))) {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut: thierTeamGrandTotal >= GameData.FinalScore && thierTeamGrandTotal > oppTeamGrandTotal ");

                } else if (teamMemberCards <= 8 && initIpScore > initOpScore * 1.2f && !isNearToFinalScore) {
                    if (initIpScore > 1000) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: !isNearToFinalScore && thierTeamPoint > 1000 ");

                    } else if (initIpScore > 800 && countWildCards(cardlist) > (cardlist.size() / 2)) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: !isNearToFinalScore && thierTeamPoint > 800  && getTotalWildCards(RobotCards) > (RobotCards.size() / 2) ");

                    } else if ((((their > 6 && our <= 3) || their > 8)) && initIpScore > initOpScore) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: ((oppTeamMelds > 6 && thierTeamMelds <= 3) || oppTeamMelds > 8)  && thierTeamPoint > oppTeamPoint ");

                    } else if (opCr >= 10 && initIpScore > 800 && (OpponentCansta > 0 || remainingDeckCards.size() < (getRemainingDeckCardSize() * .7f))) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: oppTeamCardSize >= 10 && thierTeamPoint > 800 && (OpponentCansta > 0 || Deckcard.size() < getRemamingDeckCardSize() * .7f) ");

                    } else if ((opCr < 4 && (OpponentCansta > 0 || their > 6))) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: oppTeamCardSize < 4 && (OpponentCansta > 0 || oppTeamMelds > 6) ");

                    } else if (teamMemberCards < 3) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: TeamMemberCards < 3 ");

                    } else if (remainingDeckCards.size() <= 20) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut: Deckcard.size() <= 15 ");

                    } else if ((OpponentCansta >= CanstaGoingOut)) {
                        isGoingOut = true;
                        if (DebugLog.isDebug)
                            Log.d(DebugLog.TAG, "GoingOut:   (OpponentCansta >= CanstaGoingOut) ");
                    }

                } else if (!isNearToFinalScore && initIpScore > 1000 && (initOpScore > initIpScore * 1.5f)) {
                    isGoingOut = true;

                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:  (thierTeamPoint > 1000 && oppTeamPoint > thierTeamPoint * 1.5f) ");

                } else if (remainingDeckCards.size() <= 10) {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut: Deckcard.size() <= 10 ");

                } else if ((initIpScore > 0 && (initOpScore >= (initIpScore * 3) && remainingDeckCards.size() < (getRemainingDeckCardSize() / 2.2f)))) {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut: (thierTeamPoint > 0 && oppTeamPoint >= thierTeamPoint * 3 && Deckcard.size() < getRemamingDeckCardSize() / 2.2f) ");

                } else if ((((their > 6 && our <= 3) || (their > 8 && initIpScore > initOpScore)))) {
                    isGoingOut = true;

                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut: ((oppTeamMelds > 6 && thierTeamMelds <= 3) || (oppTeamMelds > 8 && thierTeamPoint > oppTeamPoint)) ");

                } else if (cardlist.size() - countWildCards(cardlist) <= 1 && thierScore >= (opponentScore / 2)) {
                    isGoingOut = true;
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut: (RobotCards.size() - getTotalWildCards(RobotCards) <= 1 && ThierPoint >= OpponentPoint / 2) ");

                } else if (!isNearToFinalScore && (OpponentCansta >= CanstaGoingOut)) {
                    isGoingOut = true;

                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:   (OpponentCansta >= CanstaGoingOut) --------");
                }

                // In four-player play only the robot seats meld and return early. Seat 2 falls
                // through to the prompt at the end.
                if (ip != 2 && isGoingOut && isReadyForGoingOut && !goingOutWithoutChecking) {
                    cardDealer.performMelds(false);
                    return;
                }
            }
            if (!isGoingOut) {
                // If the team has no canasta yet and melds are plentiful on either side, a canasta
                // plan is tried first.
                if (ThierCansta <= 0 && (our > 4 || their >= 6) && throwtheWilds.planNext()) {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    ThierCansta <= 0 && thierTeamMelds > 4     ----->     CheckForCansta ");

                } else if (teamMemberCards < 4 && (OpponentCansta > ThierCansta && (throwtheWilds.planNext()))) {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    TeamMemberCards < 4 && OpponentCansta > ThierCansta     ----->     CheckForCansta ");

                } else if (((opCr <= 3 && ThierCansta > 0) || remainingDeckCards.size() < 10) && (throwtheWilds.planNext())) {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    ((oppTeamCardSize <= 3 && ThierIniMeld == 2 && ThierCansta > 0) || Deckcard.size() < 10)     ----->     CheckForCansta ");

                } else if (throwtheWilds.hasEnoughWilds(cardlist) && (throwtheWilds.planNext())) {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    onlyWildCardRemaining    ----->     CheckForCansta ");

                } else if (InitialMeld == 2 && ((opCr <= 3 && OpponentCansta > 0 && cardlist.size() > 8) || (remainingDeckCards.size() <= 6) || (teamMemberCards < 3 && ThierCansta > 0))) {
                    throwtheWilds.playTurn(false);
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:    (oppTeamCardSize <= 3 && OpponentCansta > 0 && RobotCards.size() > 8) || Deckcard.size() <= 5 || (TeamMemberCards < 3 && ThierCansta > 0)    ----->     SetTheWildAddMeld ");

                } else {
                    if (DebugLog.isDebug)
                        Log.d(DebugLog.TAG, "GoingOut:        ----->     RobotRemainingMeld ");

                    playRobotTurn((ip == 2 ? this.userTeamInitialMeld : robotTeamInitialMeld), cardlist, ip);
                }

            }
        }
        // Seat 2 asks the user before going out, while robot seats go out directly.
        if (isGoingOut) {
            if (ip == 2)
                askToGoOut();
            else {
                cardDealer.performGoingOut();
            }
        }
    }
}
