/*
 * Decides a robot seat's turn in a canasta game: whether to pick up the top discard, and which
 * card to discard afterwards. selectCard is the entry point for the pick-up decision. It branches
 * on an empty pile, on whether the robot has melded, on whether the top discard is a PureCard, and
 * on the deckOpen flag. It hands the remaining cases to matchOpenDeckLastCard. Both methods try
 * ordered rules that end in the animateCardToSeat(robotSeat, 0) fallback, and a successful rule
 * mostly clears game.deckOpen. cardToThrow reads that flag later, so the pick-up step must run
 * before the discard step. All state is shared through fields of the PlayingCanasta instance. Seat
 * 2 is paired with ownMelds and completedCanastaCount; seats 1 and 3 are paired with oppMelds and
 * oppCompletedCanastaCount.
 */
package app.robot;

import android.util.Log;

import com.dorlario.cardsclub.PlayingCanasta;

import java.util.ArrayList;
import java.util.Random;

import cards.MeldCardView;
import cards.CardPileView;
import cards.CardType;

import static utility.GameUtils.gdTag;
import static utility.GameUtils.soundEnabled;

public class RobotStrategy
{
    /**
     * All hands, piles, meld lists, counters and flags are read and written through this one game
     * object, so each strategy instance is bound to a single game.
     */
    private final PlayingCanasta game;

    public RobotStrategy(PlayingCanasta game)
    {
        this.game = game;
    }

    /**
     * Reached from selectCard's last branch: either the top discard is not a PureCard, or the
     * robot has melded and deckOpen or isDebugMode is set. Only the second case runs the rule
     * chain below. The rules are tried in a fixed order, and the first rule whose match attempt
     * succeeds wins.
     */
    void matchOpenDeckLastCard(int robotSeat, ArrayList<MeldCardView> robotCards, boolean hasMeld)
    {
        // The pile must be non-empty before its last element is read; an empty pile goes straight
        // to the fallback at the end.
        if (game.discardedCards.size() > 0)
        {
            MeldCardView lastCard = game.discardedCards.get(game.discardedCards.size() - 1);
            // Without a meld, or with a top card that is not a PureCard, no rule is tried and the
            // robot takes the fallback.
            if (hasMeld && lastCard.getProperty() == CardType.PureCard)
            {
                // The checker gets the melds of the robot's own side: ownMelds for seat 2 and
                // oppMelds for seats 1 and 3, the same pairing selectCard uses.
                MeldMatchChecker matchChecker = new MeldMatchChecker(game, robotSeat, robotCards,  game.discardedCards, (robotSeat == 2) ? game.ownMelds : game.oppMelds);

                // Two players: the bottom hand. Four players, seat 2: the smaller of the left and
                // right hands. Seats 1 and 3: the smaller of the top and bottom hands. For
                // example, four players, seat 1, top 5 cards and bottom 2 cards gives 2.
                int opponent2CardSize = PlayingCanasta.playerCount == 2 ? game.bottomHand.size() : (robotSeat == 2 ? Math.min(game.leftHand.size(), game.rightHand.size()) : Math.min(game.topHand.size(), game.bottomHand.size()));

                // The two counts are chosen by playerCount and seat. Only seat 2 of a four-player
                // game has game.completedCanastaCount as its own side's count.
                int opponentCansta = PlayingCanasta.playerCount != 2 && robotSeat == 2 ? game.oppCompletedCanastaCount : game.completedCanastaCount;
                int robotCansta = PlayingCanasta.playerCount != 2 && robotSeat == 2 ? game.completedCanastaCount : game.oppCompletedCanastaCount;

                // Seat 1 reads leftHand and any other seat reads rightHand, except seat 2 in a
                // four-player game, which reads topHand.
                int robotCardSize = PlayingCanasta.playerCount == 2 || robotSeat != 2 ? (robotSeat == 1 ? game.leftHand.size() : game.rightHand.size()) : game.topHand.size();

                int OpenDeckSize = game.deckCards.size();
                int Opendeck = game.discardedCards.size();

                // With short-circuit evaluation, tryMatchWithRobotCard is called only when the
                // count conditions before it hold. For example, the opponent side has one canasta,
                // the robot side has none, and the pile holds 12 cards.
                if (opponentCansta > 0 && robotCansta <= 0 && game.discardedCards.size() >= 10 && matchChecker.tryMatchWithRobotCard(0.1F))
                {
                    if (soundEnabled) {
                        Log.d(gdTag, "RobotcardmatchWithOpandeckLastcard: opponentCansta > 0 && robotCansta <= 0 && Opendeck.size() >= 10     ----->     10% ");
                    }
                    // Clearing deckOpen matters later: cardToThrow skips its wild-card rules and
                    // its getCardToThrow step while this flag is set.
                    game.deckOpen = false;
                    return;
                }
                // For example, a robot with 3 cards and no canasta tries this rule when the
                // opponent holds 2 cards but the pile holds 11. It also tries it when the opponent
                // holds 4 cards, whatever the pile size.
                if (robotCardSize <= 3 && robotCansta <= 0 && (opponent2CardSize >= 3 || game.discardedCards.size() >= 10)) {
                    if (matchChecker.tryMatchWithRobotCard(0.1F))
                    {
                        if (soundEnabled) {
                            Log.d(gdTag, "RobotcardmatchWithOpandeckLastcard:  robotCardSize <= 3 && robotCansta <= 0 && (opponent2CardSize >= 3 || Opendeck.size() >= 10)     ----->     10% ");
                        }
                        game.deckOpen = false;
                        return;
                    }
                }
                // This rule runs whenever the opponent side is near going out and already has a
                // canasta, whatever the pile size. It passes the largest argument used in this
                // method.
                if (opponent2CardSize <= 3 && opponentCansta > 0 && matchChecker.tryMatchWithRobotCard(0.5F))
                {
                    if (soundEnabled) {
                        Log.d(gdTag, "RobotcardmatchWithOpandeckLastcard:  opponent2CardSize <= 3 && opponentCansta > 0    ----->    50% ");
                    }
                    game.deckOpen = false;
                    return;
                }
                // The game-wide meldStage is tested here regardless of which seat the robot sits
                // in.
                if (game.meldStage == 1 && matchChecker.tryMatchWithRobotCard(0.0F))
                {
                    if (soundEnabled) {
                        Log.d(gdTag, "RobotcardmatchWithOpandeckLastcard:  InitialUser == 1    ----->   0% ");
                    }
                    game.deckOpen = false;
                    return;
                }
                // Applies only while the opponent side has no completed canasta and the pile has
                // reached 8 cards.
                if (game.discardedCards.size() >= 8 && opponentCansta <= 0)
                {
                    if (matchChecker.tryMatchWithRobotCard(0.0F))
                    {
                        if (soundEnabled) {
                            Log.d(gdTag, "RobotcardmatchWithOpandeckLastcard:  Opendeck.size() >= 10 && opponentCansta <= 0    ----->   0% ");
                        }
                        game.deckOpen = false;
                        return;
                    }
                }
                // This is the last rule, with no canasta or hand-size condition, only a pile of at
                // least 5 cards.
                if (game.discardedCards.size() >= 5) {
                    if (matchChecker.tryMatchWithRobotCard(0.2F))
                    {
                        if (soundEnabled) {
                            Log.d(gdTag, "RobotcardmatchWithOpandeckLastcard:  Opendeck.size() >= 5    ----->   20% ");
                        }
                        game.deckOpen = false;
                        return;
                    }
                }
                // No rule succeeded, so deckOpen is left unchanged and the seat gets the fallback
                // animation.
                game.animateCardToSeat(robotSeat, 0);
                if (soundEnabled) {
                    Log.d(gdTag, "RobotcardmatchWithOpandeckLastcard:  DeckToUseranimatoin ");
                }
            }
            else
            {
                // The fallback for a robot without a meld, or for a top card that is not a
                // PureCard.
                game.animateCardToSeat(robotSeat, 0);
            }
        }
        else
        {
            // The fallback for an empty discard pile.
            game.animateCardToSeat(robotSeat, 0);
        }
    }

    /**
     * Chooses among four paths: an empty pile, a melded robot facing a PureCard with deckOpen and
     * isDebugMode both false, an unmelded robot facing a PureCard, and everything else via
     * matchOpenDeckLastCard. Each path returns after at most one successful action or the
     * fallback.
     */
    public void selectCard(int robotSeat, ArrayList<MeldCardView> robotCards, boolean hasMeld) {
        MeldPlanner meldPlanner;

        if (soundEnabled) {
            Log.d(gdTag, "  ");
            Log.d(gdTag, "Selectcard: ");
        }

        MeldMatchChecker matchChecker;

        // Every branch below reads the top discard, so an empty pile is sent to the fallback at
        // the end.
        if (game.discardedCards.size() > 0) {

            if (soundEnabled)
                Log.d(gdTag, "Selectcard:  OpenDeck    ---->     " + game.discardedCards);

            MeldCardView lastCard = game.discardedCards.get(game.discardedCards.size() - 1);

            int robotCanasta, opponentCanasta, robotCardSize, opponentCardSize, opponent2CardSize;
            int OpenDeckSize = game.deckCards.size();
            int Opendeck = game.discardedCards.size();


            // Setting isDebugMode or deckOpen sends a melded robot to the else branch, and so to
            // matchOpenDeckLastCard.
            if (hasMeld && lastCard.getProperty() == CardType.PureCard && !game.deckOpen && !PlayingCanasta.isDebugMode) {

                if (soundEnabled) {
                    Log.d(gdTag, "Selectcard:   isMelded && lastcard.getProperty() == CardProperty.PureCard && !isPileFrozenWithWild && !PileFrozen");
                }

                // Seat 2 compares its own top hand against the smaller hand of the left and right
                // seats. Its opponent2CardSize is the smaller of the top and bottom hands.
                if (robotSeat == 2) {
                    matchChecker = new MeldMatchChecker(game, robotSeat, robotCards, game.discardedCards, game.ownMelds);

                    robotCanasta = game.completedCanastaCount;
                    opponentCanasta = game.oppCompletedCanastaCount;
                    robotCardSize = game.topHand.size();
                    opponentCardSize = Math.min(game.rightHand.size(), game.leftHand.size());
                    opponent2CardSize = Math.min(game.topHand.size(), game.bottomHand.size());

                } else {
                    matchChecker = new MeldMatchChecker(game, robotSeat, robotCards, game.discardedCards, game.oppMelds);

                    robotCanasta = game.oppCompletedCanastaCount;
                    opponentCanasta = game.completedCanastaCount;

                    robotCardSize = robotSeat == 1 ? game.leftHand.size() : game.rightHand.size();
                    // With two players, the opponent is the bottom hand. With four, it is the
                    // smaller of the top and bottom hands.
                    opponentCardSize = PlayingCanasta.playerCount == 2 ? game.bottomHand.size() : Math.min(game.topHand.size(), game.bottomHand.size());
                    // In a two-player game this just repeats robotCardSize. In a four-player game
                    // it is the smaller of the right and left hands.
                    opponent2CardSize = PlayingCanasta.playerCount == 2 ? robotCardSize : Math.min(game.rightHand.size(), game.leftHand.size());
                }

                // tryCompleteSixMeld is checked first. Success returns at once, without clearing
                // deckOpen and without the fallback.
                if (matchChecker.tryCompleteSixMeld()) {
                    if (soundEnabled)
                        Log.d(gdTag, "Selectcard: Check_Makes_Canasta");
                    return;
                } else if (lastCard.getRank() <= 10 && game.discardedCards.size() < 6 && opponentCardSize >= 3 && matchChecker.hasMeldOfLastRank()) {
                    if (soundEnabled)
                        Log.d(gdTag, "Selectcard:  lastcard.getRank() <= 10 && Opendeck.size() >= 10 && opponentCardSize >= 3 && RemainCard_Throw_canastaMelds()");
                    game.animateCardToSeat(robotSeat, 0);
                    return;

                } else {
                    // The two-player and four-player games have separate rule chains. Each chain
                    // returns on its first success and ends in the fallback animation.
                    if (PlayingCanasta.playerCount == 2) {
                        // This rule tests the size of the passed robotCards list, not the
                        // robotCardSize computed above.
                        if (robotCards.size() <= 3 && matchChecker.checkMeldOptions(0.0F)) {
                            if (soundEnabled)
                                Log.d(gdTag, "Selectcard:  RobotCards.size() <= 3    ----->   0% ");
                            return;
                        }

                        // The rule needs a pile of at least 8 while the opponent side has a
                        // canasta and the robot side has none.
                        if (opponentCanasta > 0 && robotCanasta <= 0 && game.discardedCards.size() >= 8 && matchChecker.checkAllMatches(0.1f)) {
                            if (soundEnabled) {
                                Log.d(gdTag, "Selectcard: opponentCansta > 0 && robotCansta <= 0 && Opendeck.size() >= 10     ----->     10% ");
                            }
                            return;
                        }

                        if (robotCardSize <= 3 && robotCanasta <= 0 && (opponentCardSize >= 3 || game.discardedCards.size() >= 8)) {
                            if (matchChecker.checkAllMatches(0.1F)) {
                                if (soundEnabled) {
                                    Log.d(gdTag, "Selectcard:  robotCardSize <= 3 && robotCansta <= 0 && (opponentCardSize >= 3 || Opendeck.size() >= 10)     ----->     10% ");
                                }
                                return;
                            }
                        }
                        // This rule passes the largest argument in the two-player chain, used when
                        // the opponent is down to 3 cards or fewer and already has a canasta.
                        if (opponentCardSize <= 3 && opponentCanasta > 0) {
                            if (matchChecker.checkAllMatches(0.6f)) {
                                if (soundEnabled) {
                                    Log.d(gdTag, "Selectcard:  opponentCardSize <= 3 && opponentCansta > 0    ----->    50% ");
                                }
                                return;
                            }
                        }

                        // This rule needs a large opponent hand, above 6 cards, against a robot
                        // hand of 5 or fewer, and a pile of more than 1 card.
                        if (opponentCardSize > 6 && robotCardSize <= 5 && game.discardedCards.size() > 1) {
                            if (matchChecker.checkAllMatches(0.0f)) {
                                if (soundEnabled)
                                    Log.d(gdTag, "Selectcard:  opponentCardSize > 6 && robotCardSize <= 5 && Opendeck.size() > 1    ----->   0% ");
                                return;
                            }
                        }
                        // && binds tighter than ||, so the first group is pileSize > 2 ||
                        // (robotCardSize >= 8 && coin flip). The coin is flipped only when the
                        // pile has 2 cards or fewer. For example, a pile of 2 and a 9-card hand
                        // pass on heads. The pile must then also hold at most 5 cards.
                        if ((game.discardedCards.size() > 2 || robotCardSize >= 8 && new Random().nextBoolean()) && game.discardedCards.size() <= 5 && !matchChecker.hasMeldOfLastRank() && matchChecker.checkMeldOptions(0.0F)) {
                            if (soundEnabled)
                                Log.d(gdTag, "Selectcard:  (Opendeck.size() > 1 || robotCardSize >= 8) && Opendeck.size() <= 5 && !RemainCard_Throw_canastaMelds()    ----->   0% ");
                            return;
                        }

                        // The score limit is canastaCountA times 1.5 when canastaCountA is 120,
                        // which gives 180. Otherwise it is doubled, so 50 gives 100. The int
                        // product is compared as a float.
                        if (game.bottomScore <= game.canastaCountA * (game.canastaCountA == 120 ? 1.5f : 2f) && (!matchChecker.hasMeldOfLastRank() || game.discardedCards.size() >= 5) && matchChecker.checkAllMatches(0.0F)) {
                            if (soundEnabled)
                                Log.d(gdTag, "Selectcard:  UserPoint <= UserInitPoint * (UserInitPoint == 120 ? 1.5f : 2f) && (!RemainCard_Throw_canastaMelds() || Opendeck.size() >= 5)    ----->   0% ");
                            return;
                        }

                        // The argument is 0.3 when the opponent has a canasta or fewer than 5
                        // cards, and 0.0 otherwise.
                        if (game.discardedCards.size() >= 5 && matchChecker.checkAllMatches(opponentCanasta > 0 || opponentCardSize < 5 ? 0.3f : 0.0f)) {
                            if (soundEnabled)
                                Log.d(gdTag, "Selectcard:  Opendeck.size() >= 10 && opponentCansta <= 0    ----->   0% ");
                            return;
                        }

                        // No two-player rule succeeded; deckOpen is left as it was.
                        game.animateCardToSeat(robotSeat, 0);

                        if (soundEnabled)
                            Log.d(gdTag, "Selectcard:  DeckToUseranimatoin ");

                    } else {

                        // The four-player chain repeats the first two two-player rules with the
                        // same thresholds.
                        if (robotCards.size() <= 3 && matchChecker.checkMeldOptions(0.0F)) {

                            if (soundEnabled)
                                Log.d(gdTag, "Selectcard:  RobotCards.size() <= 3    ----->   0% ");
                            return;
                        }
                        if (opponentCanasta > 0 && robotCanasta <= 0 && game.discardedCards.size() >= 8 && matchChecker.checkAllMatches(0.1F)) {
                            if (soundEnabled)
                                Log.d(gdTag, "Selectcard: opponentCansta > 0 && robotCansta <= 0 && Opendeck.size() >= 10     ----->     10% ");
                            return;
                        }
                        // While the opponent side has no canasta, tryAddOnMeld is tried first and
                        // then checkAllMatches. Both need a pile of more than 2 cards, except that
                        // a robot hand above 8 cards also passes the second test.
                        if (opponentCanasta <= 0) {
                            if (game.discardedCards.size() > 2 && matchChecker.tryAddOnMeld(0.0f)) {
                                if (soundEnabled)
                                    Log.d(gdTag, "Selectcard:  Opendeck.size() > 2 && opponentCansta <= 0");
                                return;
                            }
                            if ((game.discardedCards.size() > 2 || robotCardSize > 8) && matchChecker.checkAllMatches(0.0F)) {
                                if (soundEnabled)
                                    Log.d(gdTag, "Selectcard:  opponentCansta <= 0");
                                return;
                            }
                        }
                        // For seat 2, opponent2CardSize is the smaller of the top and bottom
                        // hands. For seats 1 and 3, it is the smaller of the right and left hands.
                        if (opponent2CardSize <= 3 && robotCanasta > 0 && matchChecker.checkAllMatches(0.6F)) {
                            if (soundEnabled)
                                Log.d(gdTag, "Selectcard:  robotCardSize <= 3 && robotCansta > 0");
                            return;
                        }
                        if (opponentCardSize <= 3 && opponentCanasta > 0 && matchChecker.checkAllMatches(0.6F)) {
                            if (soundEnabled)
                                Log.d(gdTag, "Selectcard:  (opponentCardSize <= 3) && opponentCansta > 0");
                            return;
                        }
                        // This mirrors the two-player rule at 216 with no coin flip; the hand-size
                        // alternative reads opponent2CardSize instead.
                        if ((game.discardedCards.size() > 2 || opponent2CardSize >= 8) && game.discardedCards.size() <= 5 && !matchChecker.hasMeldOfLastRank() && matchChecker.checkMeldOptions(0.0F)) {
                            if (soundEnabled) {
                                Log.d(gdTag, "Selectcard:  (Opendeck.size() > 1 || robotCardSize >= 8) && Opendeck.size() <= 5 && !RemainCard_Throw_canastaMelds()    ----->   0% ");
                            }
                            return;
                        }

                        if (game.discardedCards.size() >= 5 && matchChecker.checkAllMatches(opponentCanasta > 0 || opponentCardSize < 5 ? 0.3f : 0.0f)) {
                            if (soundEnabled) {
                                Log.d(gdTag, "Selectcard:  Opendeck.size() >= 10 && opponentCansta <= 0    ----->   0% ");
                            }
                            return;
                        }
                        // No four-player rule succeeded.
                        game.animateCardToSeat(robotSeat, 0);

                        if (soundEnabled) {
                            Log.d(gdTag, "Selectcard:  DeckToUseranimatoin_2");
                        }
                    }
                }
            }
            else if (!hasMeld && lastCard.getProperty() == CardType.PureCard)
            {
                // An unmelded robot plans with its seat's own hand: leftHand, topHand or
                // rightHand. It uses canastaCountA for seat 2 and canastaCountB for seats 1 and 3.
                if (soundEnabled)
                    Log.d(gdTag, "Selectcard:   !isMelded && lastcard.getProperty() == CardProperty.PureCard");

                meldPlanner = null;

                if (robotSeat == 1) {
                    meldPlanner = new MeldPlanner(game, robotSeat, game.leftHand, game.canastaCountB, true);
                } else if (robotSeat == 2) {
                    meldPlanner = new MeldPlanner(game, robotSeat, game.topHand, game.canastaCountA, true);
                } else if (robotSeat == 3) {
                    meldPlanner = new MeldPlanner(game, robotSeat, game.rightHand, game.canastaCountB, true);
                }

                // Needs a pile of at least 3 cards. On success, seat 2 sets meldStage to 2 and
                // other seats set rightSortMode to 2. cardToThrow reads these two fields as
                // OpponentMeldStage and initialPlayer, depending on the seat.
                if (game.discardedCards.size() >= 3 && meldPlanner.takeTopDiscard()) {
                    if (soundEnabled)
                        Log.d(gdTag, "Selectcard: MakeInitMeldWithoutWildCard");
                    if (robotSeat == 2) {
                        game.meldStage = 2;
                    } else {
                        game.rightSortMode = 2;
                    }
                    game.deckOpen = false;
                }
                else
                {
                    // The two-player path sets rightSortMode, never meldStage, whatever the seat.
                    if (PlayingCanasta.playerCount == 2 && game.discardedCards.size() >= 3 && meldPlanner.meldDiscardWithPairs())
                    {
                        if (soundEnabled)
                            Log.d(gdTag, "Selectcard: OpendeckCard2player");
                        game.rightSortMode = 2;
                        game.deckOpen = false;
                    }
                    else if (PlayingCanasta.playerCount == 4 && game.discardedCards.size() >= 3 && meldPlanner.meldDiscardWithSets())
                    {
                        // Only playerCount values 2 and 4 reach a meld attempt here. Any other
                        // count, or a failed attempt, falls through to the fallback.
                        if (soundEnabled)
                            Log.d(gdTag, "Selectcard: OpendeckCard");
                        if (robotSeat == 2) {
                            game.meldStage = 2;
                        } else {
                            game.rightSortMode = 2;
                        }
                        game.deckOpen = false;
                    }
                    else
                    {
                        // The robot takes the fallback without melding, and deckOpen is unchanged.
                        game.animateCardToSeat(robotSeat, 0);
                    }
                }
            }
            else
            {
                // Covers a top card that is not a PureCard, and a melded robot whose PureCard
                // branch was blocked by deckOpen or isDebugMode.
                if (soundEnabled)
                    Log.d(gdTag, "Selectcard:   RobotcardmatchWithOpandeckLastcard");
                matchOpenDeckLastCard(robotSeat, robotCards, hasMeld);

            }
        } else {
            // The fallback for an empty discard pile.
            game.animateCardToSeat(robotSeat, 0);
        }
    }

    /**
     * Returns null only for an empty hand. Otherwise it tries a fixed sequence of HandPlanner
     * pickers, and each later picker runs only while no card has been chosen. Two swap rules can
     * then replace the choice with firstThree(). If nothing was chosen, the lowest card after
     * sorting is used.
     */
    public MeldCardView cardToThrow(int robotSeat, ArrayList<MeldCardView> robotCards, ArrayList<CardPileView> allDiscard)
    {
        if (robotCards.size() <= 0)
        {
            return null;
        }

        if (soundEnabled)
        {
            Log.d(gdTag, "   ");
            Log.d(gdTag, "cardtothrow: -----------------  ");
            Log.d(gdTag, "cardtothrow:  RobotAllCards   --->    " + robotCards.toString());
        }

        int OpponentMeldStage, initialPlayer, uSetMelds, oSetMelds, UserPoint, thierPoint, partnerCanastaRank, oppositeCanastaPoints, partnerCardsSize, thierTeamCardSize;
        HandPlanner handPlanner;

        // Seat 2 plans against oppMelds and seats 1 and 3 against ownMelds. The score, canasta and
        // hand-size variables are mirrored so that UserPoint is always the robot side's score and
        // thierPoint the other side's.
        if (robotSeat == 2) {

            handPlanner = new HandPlanner(game, robotSeat, robotCards, game.oppMelds);

            OpponentMeldStage  = game.meldStage;
            initialPlayer      = game.rightSortMode;
            uSetMelds           = game.ownMelds.size();
            oSetMelds           = game.oppMelds.size();
            UserPoint           = game.bottomScore;
            thierPoint          = game.bottomScore2;
            partnerCanastaRank  = game.completedCanastaCount;
            oppositeCanastaPoints= game.oppCompletedCanastaCount;
            partnerCardsSize     = Math.min(game.topHand.size(), game.bottomHand.size());
            thierTeamCardSize   = Math.min(game.rightHand.size(), game.leftHand.size());

        } else {

            handPlanner = new HandPlanner(game, robotSeat, robotCards, game.ownMelds);

            OpponentMeldStage  = game.rightSortMode;
            initialPlayer      = game.meldStage;
            uSetMelds         = game.oppMelds.size();
            oSetMelds           = game.ownMelds.size();
            UserPoint           = game.bottomScore2;
            thierPoint          = game.bottomScore;
            partnerCanastaRank  = game.oppCompletedCanastaCount;
            oppositeCanastaPoints= game.completedCanastaCount;
            // In a two-player game these read only leftHand and bottomHand. In a four-player game
            // each is the smaller hand of a pair of seats.
            partnerCardsSize = PlayingCanasta.playerCount == 2 ? game.leftHand.size() : Math.min(game.rightHand.size(), game.leftHand.size());
            thierTeamCardSize = PlayingCanasta.playerCount == 2 ? game.bottomHand.size() : Math.min(game.topHand.size(), game.bottomHand.size());
        }

        if (soundEnabled) {
            Log.d(gdTag, "cardtothrow:  RobotCards   --->    " + handPlanner.hand.toString());
            Log.d(gdTag, "cardtothrow:  BlackThree   --->    " + handPlanner.threes.toString());
            Log.d(gdTag, "cardtothrow:  Card2andJoker   --->    " + handPlanner.wilds.toString());
            Log.d(gdTag, "cardtothrow:  TwoPaireCards   --->    " + handPlanner.pairs.toString());
            Log.d(gdTag, "      ");
        }

        MeldCardView cardtothrow = null;

        // While deckOpen is set, the three wild-card rules below are skipped entirely.
        boolean throwcard = true;

        if (game.deckOpen) {
            throwcard = false;
        }

        if (throwcard)
        {
            // each later rule overrides the wild card picked by an earlier one
            if (oSetMelds >= 5 && OpponentMeldStage == 2 && thierPoint >= UserPoint * 3 && thierTeamCardSize <= 5 && handPlanner.countMelds() > 2) {
                // For example, 5 opposing melds, OpponentMeldStage 2, thierPoint 900 against
                // UserPoint 300 (900 >= 900), an opposing hand of 4 cards and more than 2 melds
                // counted pick the first wild card.
                cardtothrow = handPlanner.firstWild();
                if (cardtothrow != null && soundEnabled)
                    Log.d(gdTag, "cardtothrow: GetWild_1  (oppMeldSize >= 5 && thierInitMeld == 2 && oppTeamPoint >= thierTeamPoint * 3 && oppTeamCardSize <= 5 && robotCardThrow.totalAvailableMelds() > 2)");
            }
            if (oSetMelds >= 5 && thierTeamCardSize <= 3 && OpponentMeldStage == 1) {
                cardtothrow = handPlanner.firstWild();
                if (cardtothrow != null && soundEnabled) {
                    Log.d(gdTag, "cardtothrow: GetWild_2  (oppMeldSize >= 5 && oppTeamCardSize <= 3 && thierInitMeld == 1)");
                }
            }
            // nextBoolean() is drawn on every call, before the other tests. The hand-size limit is
            // (11 + cardDealt) * 1.5, so a cardDealt of 4 needs at least 22.5, which means 23
            // cards.
            if (new Random().nextBoolean() && oppositeCanastaPoints > 0 && thierTeamCardSize <= 4 && partnerCardsSize >= ((11 + PlayingCanasta.cardDealt) * 1.5f)) {
                cardtothrow = handPlanner.firstWild();
                if (cardtothrow != null && soundEnabled) {
                    Log.d(gdTag, "cardtothrow: GetWild_3  (new Random().nextBoolean() && oppTeamCanasta > 0 && oppTeamCardSize <= 4 && thierTeamCardSize >= ((11 + CardDealt) * 1.5f))");
                }
            }
        }
        // The three-card test runs even when deckOpen is set, but only if no wild card was picked
        // and the pile holds at least 5 cards.
        if (cardtothrow == null && game.discardedCards.size() >= 5 && handPlanner.firstThree() != null) {
            cardtothrow = handPlanner.firstThree();
            if (cardtothrow != null && soundEnabled) {
                Log.d(gdTag, "cardtothrow: Opendeck.size() >= 5 (ThrowBlackThree)   ---->   " + cardtothrow);
            }
        }

        // Integer division means a 7-card hand with 4 or more wild cards triggers this, since 7 /
        // 2 is 3. Within this block, firstThree() is preferred over firstWild().
        if (game.countWildCards(robotCards) > robotCards.size() / 2)
        {
            if (cardtothrow == null) {
                cardtothrow = handPlanner.firstThree();
                if (cardtothrow != null && soundEnabled) {
                    Log.d(gdTag, "cardtothrow: getTotalWildCards(robotCards) > robotCards.size() / 2     ---->    ThrowBlackThree ");
                }
            }
            if (cardtothrow == null) {
                cardtothrow = handPlanner.firstWild();
                if (cardtothrow != null && soundEnabled) {
                    Log.d(gdTag, "cardtothrow: getTotalWildCards(robotCards) > robotCards.size() / 2     ---->    GetWild ");
                }
            }
        }

        if (cardtothrow == null)
        {
            cardtothrow = handPlanner.findMatchingCard();
            if (cardtothrow != null && soundEnabled) {
                Log.d(gdTag, "cardtothrow: ThrowCanastaCard    --->    " + cardtothrow);
            }
        }

        // getCardToThrow is used only while the pile is short, fewer than 3 cards, or deckOpen is
        // set.
        if (cardtothrow == null && (game.discardedCards.size() < 3 || game.deckOpen)) {

            cardtothrow = handPlanner.getCardToThrow();
            if (cardtothrow != null && soundEnabled) {
                Log.d(gdTag, "cardtothrow: (Opendeck.size() < 3 || isPileFrozenWithWild)    --->    " + cardtothrow);
            }
        }

        if (cardtothrow == null) {
            cardtothrow = handPlanner.getFirstFourOfKind();
            if (cardtothrow != null && soundEnabled) {
                Log.d(gdTag, "cardtothrow: isMoreThanThree   ---->   " + cardtothrow);
            }
        }

        // initialPlayer holds rightSortMode for seat 2 and meldStage for seats 1 and 3. It is set
        // to 2 by the meld branches of selectCard.
        if (cardtothrow == null && initialPlayer == 2) {

            if (thierTeamCardSize <= 6 && game.discardedCards.size() >= 8) {
                cardtothrow = handPlanner.findThreePairCard();
                if (cardtothrow != null && soundEnabled) {
                    Log.d(gdTag, "cardtothrow: (opponentIniMeld == 2 && oppTeamCardSize <= 6 && Opendeck.size() >= 8)   ---->   " + cardtothrow);
                }
            }
        }

        // The remaining pickers are tried in this order: getHandHead, firstThree, getFirstCard,
        // getFirstPairCard.
        if (cardtothrow == null) {
            cardtothrow = handPlanner.getHandHead();
            if (cardtothrow != null && soundEnabled) {
                Log.d(gdTag, "cardtothrow: ThrowSingalCard_LowRank   ---->   " + cardtothrow);
            }
        }

        if (cardtothrow == null) {
            cardtothrow = handPlanner.firstThree();
            if (cardtothrow != null && soundEnabled) {
                Log.d(gdTag, "cardtothrow: ThrowBlackThree   ---->   " + cardtothrow);
            }
        }
        if (cardtothrow == null) {
            cardtothrow = handPlanner.getFirstCard();
            if (cardtothrow != null && soundEnabled) {
                Log.d(gdTag, "cardtothrow: ThrowSingleCard   ---->   " + cardtothrow);
            }
        }
        if (cardtothrow == null) {
            cardtothrow = handPlanner.getFirstPairCard();
            if (cardtothrow != null && soundEnabled) {
                Log.d(gdTag, "cardtothrow: ThrowTwoPairCards   ---->   " + cardtothrow);
            }
        }

        // If the chosen card's rank equals getExtraPoints() of any discard pile holding fewer than
        // 7 cards, firstThree() replaces it. The loop stops at the first such pile.
        if (cardtothrow != null && handPlanner.firstThree() != null)
        {
            for (int i = 0; i < allDiscard.size(); i++) {
                if (cardtothrow.getRank() == allDiscard.get(i).getExtraPoints() && allDiscard.get(i).getCards().size() < 7) {
                    cardtothrow = handPlanner.firstThree();
                    break;
                }
            }
        }

        if (cardtothrow != null)
        {
            // A chosen card of rank 14 is also swapped for firstThree() when one exists.
            if (cardtothrow.getRank() == 14 && handPlanner.firstThree() != null) {
                cardtothrow = handPlanner.firstThree();
                if (soundEnabled) {
                    Log.d(gdTag, "cardtothrow: ThrowBlackThree (CardtoReturn.getRank() == 14)   --->   black three");
                }
            }
        }


        // sortByRank reorders the caller's robotCards list in place. Index 0 exists because an
        // empty hand returned null at the start.
        if (cardtothrow == null)
        {
            game.sortByRank(robotCards);
            cardtothrow = robotCards.get(0);
            if (soundEnabled) {
                Log.d(gdTag, "cardtothrow: throw low card from robotcards ");
            }
        }

        if (soundEnabled) {

            Log.d(gdTag, "cardtothrow: " + cardtothrow.toString());
        }


        // The result is non-null here, since the final fallback always assigns a card from the
        // non-empty hand.
        return cardtothrow;
    }
}
