/*
 * Turns each player's cards for a round into a point total. The constructor sums card points per
 * player index, doubling each card's points when the round is flagged as doubled, and keeps one
 * PlayerScore per index. Lookups by player index then read those totals or the cards behind them.
 * sumPenalty adds one player's score across every entry of PlayingRummyGold.playerList.
 */
package app.model;

import android.util.Log;

import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;
import java.util.HashMap;

import utility.GameUtils;

/*
 * Data class on players scores and card groups
 * */
public class ScoreTable {

    /*
     * Cards of each player, by player index
     * */
    private HashMap<Integer, ArrayList<Card>> score;
    /*
     * Current round number
     * */
    private int index;
    /*
     * Whether points are doubled
     * */
    private boolean doubled;

    /**
     * Filled in the constructor for indexes 0 up to PlayingRummyGold.players.size() - 1.
     */
    private HashMap<Integer, PlayerScore> scores;

    /**
     * Ends up holding the PlayerScore built last in the constructor's loop.
     */
    private PlayerScore cardsByPlayer;

    public class PlayerScore {
        /*
         * Points for the round
         * */
        int score;
        /*
         * Points counted when the table was built
         * */
        int baseScore;

        /**
         * score and baseScore start equal.
         */
        public PlayerScore(int score){
            this.score = score;
            this.baseScore = score;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * The card map is kept by reference, not copied. It must hold a list for every index below
     * PlayingRummyGold.players.size(), since getUserPoint reads each one.
     */
    public ScoreTable(HashMap<Integer, ArrayList<Card>> cards, int roundIndex, boolean lastRound){
        score = cards;
        this.index = roundIndex;
        this.doubled = lastRound;

        scores = new HashMap<>();
        for(int i = 0; i< PlayingRummyGold.players.size(); i++){
            cardsByPlayer = new PlayerScore(getUserPoint(i));
            scores.put(i, cardsByPlayer);
        }
    }

    /**
     * Sums getPoint over the player's cards. Example: cards worth 10 and 5 give 15, or 30 when
     * doubled.
     */
    private int getUserPoint(int userIndex){
        int point = 0, jokerPoint;

        for (int i = 0; i < score.get(userIndex).size(); i++) {
            if (doubled) {
                jokerPoint = score.get((userIndex)).get(i).getPoint();
                point = point + (jokerPoint * 2);
            } else {
                point = point + score.get(userIndex).get(i).getPoint();
            }
            // The per-card log line is written only when GameUtils.soundEnabled is true.
            if(GameUtils.soundEnabled)
                Log.d("TAG", "getUserPoint: " + score.get(userIndex).get(i) + " " + score.get(userIndex).get(i).getPoint() + " " + userIndex);
        }

        return point;
    }

    public int getScore(int userIndex){
        return scores.get(userIndex).getScore();
    }

    public PlayerScore getPlayerScore(int userIndex){
        return scores.get(userIndex);
    }

    public ArrayList<Card> getCards(int playerIndex){
        return score.get(playerIndex);
    }

    /**
     * Adds getScore(userIndex) from each entry of PlayingRummyGold.playerList. Example: entries
     * scoring 12 and 8 for this player give 20.
     */
    public int sumPenalty(int userIndex) {
        int allPenalty = 0;
        for (int i = 0; i < PlayingRummyGold.playerList.size(); i++) {
            allPenalty = allPenalty + PlayingRummyGold.playerList.get(i).getScore(userIndex);
        }

        return allPenalty;
    }

    /**
     * Leaves both maps null, the round at 0 and doubled false, so score lookups need the other
     * constructor.
     */
    public ScoreTable(){

    }

    public int getRound() {
        return index;
    }

    public boolean isDoubled() {
        return doubled;
    }
}
