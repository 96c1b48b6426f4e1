/*
 * Holds one snapshot of a solitaire game as a Serializable object: score, move count, card views,
 * name, game id, undo and win flags, selected index and last move. Values are set only through the
 * full constructor and read back through getters. The no-argument constructor leaves cards null
 * and both strings empty.
 */
package cards4;

import com.dorlario.cardsclub.SolitairePlaying;

import java.io.Serializable;
import java.util.ArrayList;

public class GameState implements Serializable {
	private int score;
	private int moves;
	private ArrayList<PlayingCardView> cards;
	private String name = "";
	private String gameId = "";
	private boolean canUndo = false;
	private boolean won = false;
	/**
	 * Package-private and -1 by default, so other cards4 classes can read or change it directly.
	 */
	int selectedIndex = -1;
	SolitairePlaying.Column lastMove = null;

	public GameState() {
	}

	public SolitairePlaying.Column getLastMove() {
		return lastMove;
	}

	public ArrayList<PlayingCardView> getCards() {
		return cards;
	}

	public String getName() {
		return name;
	}

	public int getMoves() {
		return moves;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getScore() {
		return score;
	}

	public String getGameId() {
		return gameId;
	}

	public boolean getCanUndo() {
		return canUndo;
	}

	public boolean getWon() {
		return won;
	}

	public GameState(int score, ArrayList<PlayingCardView> cards, String name,
					 String gameId, boolean canUndo, int moves, boolean won,
					 int selectedIndex, SolitairePlaying.Column lastMove) {
		this.score = score;
		this.moves = moves;
		// Stores the caller's list itself, so later changes to that list show up in this snapshot.
		this.cards = cards;
		this.name = name;
		this.gameId = gameId;
		this.canUndo = canUndo;
		this.won = won;
		this.selectedIndex = selectedIndex;
		this.lastMove = lastMove;
	}
}
