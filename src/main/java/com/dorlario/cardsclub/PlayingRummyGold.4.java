package com.dorlario.cardsclub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.Card;
import app.rummy.meld.MeldFinder;
import app.model.ScoreTable;
import app.model.PlayerSeat;
import app.model.Meld;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;

import EvdaNex.AdCallback;
import EvdaNex.NativeAdLoader;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.TurnAnimationController;

/*
 * The Class PlayingRummyGold.
 *
 */
public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {

	android.widget.FrameLayout overlayLayout;

	public ArrayList<Card> deckCards;

	/** Players by seat. */
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, PlayerSeat> players;

	/**
	 * These fields are static, so they are shared by every instance of this screen.
	 */
	public static int modeSolo = 2, minPlayers = 3, playerCount;
	public static boolean isDealing, forceJokerSwap;
	NativeAdLoader adManager;
	private ImageView discardPileView;
	private HelpDialog helpDialog;
	TurnAnimationController turnAnimationController;
	public static ActivityHandler gameEvents;
	public ActivityHandler gameHandler;
	private boolean busy = false;
	public int currentPlayer;
	public int currentTurnIndex;
	public ArrayList<Card> discardedCards;
	public boolean hasDrawnCard;
	String currentText;
	boolean isRunning;
	public static ArrayList<ScoreTable> activeNativeAds;
	MagicCoinPopup exitDialog;

	@SuppressLint("HandlerLeak")
	private void initGameEvents() {
		gameEvents = new ActivityHandler(PlayingRummyGold.this, "playingHandler") {

			@Override
			public void handleMessage(Message msg) {
				// Message 2 carries JSON whose "si" field is the seat whose turn starts. Seat 0 is
				// the local user, and seats 1 to 3 are robots.
				if (msg.what == 2) {//USer Turn
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						final int seat = json.getInt("si");

						logGameState("USER TURN " + seat);
						// On the user's turn, clicks are enabled, the panel is hidden, the device
						// vibrates if allowed, and the round state is reset once the profile pulse
						// starts.
						if (seat == 0) {// Current User Turn
							setClickState(1);
							hidePanel(0);
							if (GamePreferences.isVibrationOn()) {
								((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
							}
							pulseProfile(seat, new GameEventCallbacks() {
								@Override
								public void onStart() {
									super.onStart();
									resetRound();
								}
							});
						} else  if (seat == 1) {
							// A robot turn raises that seat's score by one and clears
							// hasDrawnCard. The robot's throw is then delayed by getFloatScore()
							// times 600 ms, so 1.5 gives 900 ms.
							currentPlayer = 1;
							currentTurnIndex = 1;
							hidePanel(1);
							hasDrawnCard = false;
							players.get(1).setScore(players.get(1).getScore() + 1);
							// Without gameHandler the robot's move is never scheduled.
							if (gameHandler != null){
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										robotThrowCards(seat);
									}
								}, (long) (GamePreferences.getFloatScore() * 600));}
							
						} else if (seat == 2) {
							currentPlayer = 2;
							currentTurnIndex = 1;
							hidePanel(2);
							players.get(2).setScore(players.get(2).getScore() + 1);
							hasDrawnCard = false;
							if (gameHandler != null){
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										robotThrowCards(seat);
									}
								}, (long) (GamePreferences.getFloatScore() * 600));}

						} else if (seat == 3) {
							currentPlayer = 3;
							currentTurnIndex = 1;
							hidePanel(3);
							players.get(3).setScore(players.get(3).getScore() + 1);
							hasDrawnCard = false;
							if (gameHandler != null){
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										robotThrowCards(seat);
									}
								}, (long) (GamePreferences.getFloatScore() * 600));}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 3) {
					// Message 3 clears the shared ad list, asks HomeScreen to refresh, and closes
					// this screen.
					activeNativeAds.clear();
					HomeScreen.refreshOnReturn = true;
					finish();
				} else if (msg.what == 14) {
					// Message 14 closes this screen like message 3, but also flags HomeScreen for
					// a restart.
					HomeScreen.restartRequested = true;
					HomeScreen.refreshOnReturn = true;
					finish();
				}else if (msg.what == 4) {
					// Message 4 clears busy and waits for the native ad request to report back. It
					// then restarts and deals on the handler, and 50 ms later hides the ad frame
					// and starts the next round.
					busy = false;
					NativeAdLoader loadAdData = BaseGameActivity.getNativeAdLoader(PlayingRummyGold.this);
					loadAdData.requestNativeAd(new AdCallback() {
						@Override
						public void onAdLoaded(boolean isLoaded) {
							super.onAdLoaded(isLoaded);
							if (gameHandler != null)
								gameHandler.postDelayedOrQueue(new Runnable() {
								@Override
								public void run() {
									if (gameHandler != null)
									gameHandler.post(new Runnable() {
										@Override
										public void run() {
											findViewById(R.id.btnsort).setEnabled(false);
											restartGame();
											createDeck();
										}
									});
									// This is posted after the restart runnable and delayed 50 ms,
									// so the deck exists before startNextRound runs.
									if (gameHandler != null)
									gameHandler.postDelayedOrQueue(new Runnable() {
										@Override
										public void run() {
											isRunning = true;
											hideNativeAdFrame();
											startNextRound();
										}
									}, 50);
								}
							}, 1);
						}
					});
				}else if (msg.what == 5) {
					// Message 5 clears busy, resets every seat to not ready, hides the avatars,
					// counts the play, renames the robots and restarts. 200 ms later it hides the
					// ad frame and refreshes the table.
					busy = false;
					if (gameHandler != null)
						gameHandler.postOrQueue(new Runnable() {
						@Override
						public void run() {
							// Seats are looked up by index from 0 to size minus 1, so the players
							// map must use those keys.
							for (int it = 0; it < players.size(); it++) {
								players.get(it).setReady(false);
								if (players.get(it).getAvatarImage() != null) {
									players.get(it).getAvatarImage().setVisibility(View.GONE);
								}
							}							incrementPlayCount();
							findViewById(R.id.btnsort).setEnabled(false);
							randomizeRobotNames();
							restartGame();
							if (gameHandler != null)
							gameHandler.postDelayedOrQueue(new Runnable() {
								@Override
								public void run() {
									isRunning = true;
									hideNativeAdFrame();
									refreshTable();
								}
							}, 200);
						}
					});
				} else if (msg.what == 6) {
					// Message 6 calls onResume directly rather than through the activity
					// lifecycle.
					onResume();
				}

			}
		};
	}

	/**
	 * This does nothing when no ad loader is set. Otherwise it refreshes the ad, empties and hides
	 * the ad frame, and drops the overlay reference.
	 */
	final void clearNativeAd() {
		if (adManager != null) {
			adManager.refreshNativeAd();
			findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
			((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
			overlayLayout = null;
		}
	}

	/**
	 * Tries to add the dropped card to a run that MeldFinder accepts by temp rank. On success the
	 * card is put into the meld and into player 0's hand, and the method returns true.
	 */
	private boolean tryAttachToTempRun(Meld meld, Card droppedCard, boolean atStart) {
		// Rank 20 is the joker. While dealing, jokers cannot be laid unless player 0 is already
		// the winner.
		if (droppedCard.getRank() == 20 && isDealing && !players.get(0).isWinner())//Joker & when in deal
			return false;
		// With forceJokerSwap set, a meld that already holds a joker takes no second one.
		if (forceJokerSwap && droppedCard.getRank() == 20 && Card.findJokers(meld.getCards()).size() > 0) {
			return false;
		}
		// A joker is refused unless natural cards outnumber jokers. A meld with 1 natural and 1
		// joker refuses another joker; one with 2 naturals and 1 joker accepts it.
		if (droppedCard.getRank() == 20 && Card.findNaturalCards(meld.getCards()).size() <= Card.findJokers(meld.getCards()).size()) {
			return false;
		}
		// This works on a copy, so meldCards.size() stays the pre-insert length even after
		// meld.insertCard changes the meld.
		ArrayList<Card> meldCards = new ArrayList<>();
		meldCards.addAll(meld.getCards());

		if(MeldFinder.isRunByTempRank(meld)) {
			Card meldStart = meldCards.get(0);
			Card meldEnd = meldCards.get(meldCards.size() - 1);
			if (atStart) {
				if (meldStart.getRank() != 20) {
					if (meldStart.getTempRank() == droppedCard.getTempRank() + 1 && meldStart.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(0, droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						// A joker placed before the first card gets its point from that card. A
						// high start card gives 10; otherwise it is the start point minus 1, so a
						// start point of 6 gives 5.
						if (meldStart.getTempRank() > 10) {
							droppedCard.setPoint(10);
						} else {
							droppedCard.setPoint(meldStart.getPoint() - 1);
						}
						meld.insertCard(0, droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					}
				} else if (droppedCard.getRank() != 20) {
					// The first card is a joker, so the match is made against the second card two
					// steps up. For [Joker, 5], a 3 of the same suit fits.
					if (meldCards.size() > 1) {
						Card meldStart2 = meldCards.get(1);
						if (meldStart2.getTempRank() == droppedCard.getTempRank() + 2 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldStart2 = meldCards.get(0);
						if (meldStart2.getRank() == droppedCard.getRank() + 1 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}

				if (meldEnd.getRank() != 20) {
					if (meldEnd.getTempRank() == droppedCard.getTempRank() - 1 && meldEnd.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						// A joker is not appended after a rank 1 card at the end of the run.
						if (meldEnd.getRank() != 1) {//king A
							meld.insertCard(meldCards.size(), droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldEndSecond = meldCards.get(meldCards.size() - 2);
						if (meldEndSecond.getTempRank() == droppedCard.getTempRank() - 2 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(meldCards.size(), droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldEndSecond = meldCards.get(meldCards.size() - 1);
						if (meldEndSecond.getRank() == droppedCard.getRank() + 1 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(meldCards.size(), droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}
			} else {
				if (meldEnd.getRank() != 20) {
					if (meldEnd.getTempRank() == droppedCard.getTempRank() - 1 && meldEnd.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldEnd.getRank() != 1) {//king A
							meld.insertCard(meldCards.size(), droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldEndSecond = meldCards.get(meldCards.size() - 2);
						if (meldEndSecond.getTempRank() == droppedCard.getTempRank() - 2 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(meldCards.size(), droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldEndSecond = meldCards.get(meldCards.size() - 1);
						if (meldEndSecond.getRank() == droppedCard.getRank() + 1 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(meldCards.size(), droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}

				if (meldStart.getRank() != 20) {
					if (meldStart.getTempRank() == droppedCard.getTempRank() + 1 && meldStart.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(0, droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldStart.getTempRank() > 10) {
							droppedCard.setPoint(10);
						} else {
							droppedCard.setPoint(meldStart.getPoint() - 1);
						}
						meld.insertCard(0, droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldStart2 = meldCards.get(1);
						if (meldStart2.getTempRank() == droppedCard.getTempRank() + 2 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldStart2 = meldCards.get(0);
						if (meldStart2.getRank() == droppedCard.getRank() + 1 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean tryAttachToRun(Meld meld, Card droppedCard, boolean atStart) {
		if (droppedCard.getRank() == 20 && isDealing && !players.get(0).isWinner())//Joker & when in deal
			return false;
		if (forceJokerSwap && droppedCard.getRank() == 20 && Card.findJokers(meld.getCards()).size() > 0) {
			return false;
		}
		// The same rule as the temp-rank variant: natural cards must outnumber jokers before a
		// joker is accepted.
		if (droppedCard.getRank() == 20 && Card.findNaturalCards(meld.getCards()).size() <= Card.findJokers(meld.getCards()).size()) {
			return false;
		}
		ArrayList<Card> meldCards = new ArrayList<>();
		meldCards.addAll(meld.getCards());

		// This is the same placement logic as the temp-rank variant, but it compares plain ranks
		// through MeldFinder.isRunByRank.
		if(MeldFinder.isRunByRank(meld)) {
			Card meldStart = meldCards.get(0);
			Card meldEnd = meldCards.get(meldCards.size() - 1);
			if (atStart) {
				if (meldStart.getRank() != 20) {
					if (meldStart.getRank() == droppedCard.getRank() + 1 && meldStart.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(0, droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldStart.getRank() != 1) {//king A
							// A joker placed before a rank 2 card takes point 11. A high start
							// card gives 10; otherwise the start point minus 1, so a start point
							// of 4 gives 3.
							if (meldStart.getRank() > 10) {
								droppedCard.setPoint(10);
							} else if (meldStart.getRank() == 2) {
								droppedCard.setPoint(11);
							} else {
								droppedCard.setPoint(meldStart.getPoint() - 1);
							}
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldStart2 = meldCards.get(1);
						if (meldStart2.getRank() == droppedCard.getRank() + 2 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldStart2 = meldCards.get(0);
						if (meldStart2.getRank() == droppedCard.getRank() + 1 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}
				if (meldEnd.getRank() != 20) {
					if (meldEnd.getRank() == droppedCard.getRank() - 1 && meldEnd.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						// A joker appended at the end is scored from the start card. A high run
						// ending on 13 gives 11, any other high run gives 10, and a low run gives
						// the start point plus 1.
						if (meldStart.getRank() > 10) {
							if (meldEnd.getRank() == 13) {
								droppedCard.setPoint(11);
							} else {
								droppedCard.setPoint(10);
							}
						} else {
							droppedCard.setPoint(meldStart.getPoint() + 1);
						}
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					}
				} else if (droppedCard.getRank() != 20) {
					// When the last card is a joker and the meld has at most one card, the dropped
					// card is appended with no rank or suit check.
					if (meldCards.size() <= 1) {
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					}
					// The end joker stands for the rank after the second-to-last card. A 7 before
					// the joker lets a 9 of the same suit follow.
					Card meldEndSecond = meldCards.get(meldCards.size() - 2);
					if (meldEndSecond.getRank() == droppedCard.getRank() - 2 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					}
				}
			} else {
				if (meldEnd.getRank() != 20) {
					if (meldEnd.getRank() == droppedCard.getRank() - 1 && meldEnd.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldStart.getRank() > 10) {
							if (meldEnd.getRank() == 13) {
								droppedCard.setPoint(11);
							} else {
								droppedCard.setPoint(10);
							}
						} else {
							droppedCard.setPoint(meldStart.getPoint() + 1);
						}
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() <= 1) {
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					}
					Card meldEndSecond = meldCards.get(meldCards.size() - 2);
					if (meldEndSecond.getRank() == droppedCard.getRank() - 2 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					}
				}
				if (meldStart.getRank() != 20) {
					if (meldStart.getRank() == droppedCard.getRank() + 1 && meldStart.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(0, droppedCard);
						addCardToHand(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldStart.getRank() != 1 && meldCards.indexOf(meldStart) != (0)) {//king A
							if (meldStart.getRank() > 10) {
								droppedCard.setPoint(10);
							} else if (meldStart.getRank() == 2) {
								droppedCard.setPoint(11);
							} else {
								droppedCard.setPoint(meldStart.getPoint() - 1);
							}
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldStart2 = meldCards.get(1);
						if (meldStart2.getRank() == droppedCard.getRank() + 2 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldStart2 = meldCards.get(meldCards.size() - 1);
						if (meldStart2.getRank() == droppedCard.getRank() + 1 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							addCardToHand(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private void hideNativeAdFrame() {
		findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
	}

	/**
	 * Try attach to trio.
	 * 
	 * @param meld
	 *            the meld
	 * @param droppedCard
	 *            the dropped card
	 * @return true, if successful
	 */
	private boolean tryAttachToTrio(Meld meld, Card droppedCard) {
		if (droppedCard.getRank() == 20 && isDealing && !players.get(0).isWinner())//Joker & when in deal
			return false;
		if (forceJokerSwap && droppedCard.getRank() == 20 && Card.findJokers(meld.getCards()).size() > 0) {
			return false;
		}
		// A joker is accepted only while natural cards outnumber jokers in the group.
		if (droppedCard.getRank() == 20 && Card.findNaturalCards(meld.getCards()).size() <= Card.findJokers(meld.getCards()).size()) {
			return false;
		}
		ArrayList<Card> meldCards = new ArrayList<>();
		meldCards.addAll(meld.getCards());
		boolean isSameRank = MeldFinder.isSameRankGroup(meld);
		// Groups hold at most 4 cards. Any joker can join a same-rank group below that size, with
		// no further check.
		if (meldCards.size() < 4 && isSameRank) {
			if (droppedCard.getRank() == 20) {
				meld.appendCard(droppedCard);
				addCardToHand(droppedCard, players.get(0).getCards());
				return true;
			}
			// Jokers are dropped from the copy so that only natural cards are compared with the
			// dropped card.
			for(int i=0;i<meldCards.size();i++){
				if (meldCards.get(i).getRank()==20){
					meldCards.remove(i);
				}
			}
			for (int i = 0; i < meldCards.size(); i++) {
				Card meldCard = meldCards.get(i);
				// Every natural card must share the dropped card's rank and differ from it in
				// suit. Any clash rejects the card.
				if (meldCard.getRank() != droppedCard.getRank() || meldCard.getSuit().equals(droppedCard.getSuit())) {
					return false;
				}
				// The card is appended only after the last natural card passes, so every card has
				// been checked first.
				if (i == (meldCards.size()) - 1 && droppedCard.getRank() == meldCards.get(i).getRank()) {
					meld.appendCard(droppedCard);
					addCardToHand(droppedCard, players.get(0).getCards());

					// Call method to set all point of suffle trio
					Card.setpointsOfTrio(meld.getCards());

					return true;
				}
			}
		}
		return false;
	}

}
