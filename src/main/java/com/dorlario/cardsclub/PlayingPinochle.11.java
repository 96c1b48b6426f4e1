package com.dorlario.cardsclub;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import app.util.ActivityHandler;
import cards3.TrickCardView;
import cards3.UserData;
import java.util.Comparator;
import utility.GameUtils;
import utility.MyTitleTextView;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    /**
     * Table of bid amounts offered to the bottom player. bidIndex points into it, and the entry
     * shown on tvBid is what bottomBid takes when that player bids.
     */
    int[] bidValues;

    private final double ratio;
    public static ActivityHandler uiHandler;
    String trumpSuit;


    /**
     * Orders cards by ascending getRank() value. Equal ranks compare as 0, so a stable sort keeps
     * their existing order.
     */
    public class RankComparator implements Comparator<TrickCardView> {

        @Override
        public int compare(TrickCardView c, TrickCardView c1) {

            if (c.getRank() > c1.getRank()) {
                return 1;
            }
            if (c.getRank() < c1.getRank()) {
                return -1;
            }
            return 0;
        }


    }

    /**
     * Hands keyed by seat number, 0 to 3. The bidding reads entries 1, 2 and 3 through get(), and
     * the end of bidding may read any seat, so each must be filled before bidding starts.
     */
    public static SparseArray<UserData> playerHands = new SparseArray<>();

    float[] cardOffsets;

    /**
     * Per-seat bid state: meldCountA is the right seat, declaredSeat1 the top seat, leftBid the
     * left seat and bottomBid the bottom seat. In each, -1 means passed, 0 means not yet bid
     * (shown as "-") and a positive value is the current bid. meldPoints0, bidCounter and
     * leftDeclared keep the first value getWinningBid returned for right, top and left, and later
     * bids from those seats never go above it.
     */
    int bidCounter, meldPoints0, declaredSeat1, meldCountA, leftBid, leftDeclared, bottomBid, currentBidSeat;
    int currentMinBid, bidIndex, bidLevel;
    private int dealerIndex;
    int blindFlags, animDuration;
    /**
     * canBidU, canPass and canMeld mark the first turn of the right, top and left seats.
     * isPassedU, hasMelded and isMeldDone mark that right, top and left have passed for good.
     * hasMeldO, hasMeldU, hasBidU and bidPlaced record that right, top, left and bottom have
     * acted, and the end-of-bidding test needs them.
     */
    boolean hasMeldO, hasBidU, isPassedU, isMeldDone, canPass, isFirstTrick, canMeld, canBidU, bottomFirstTurn, hasMelded, hasMeldU, bidPlaced, awaitingOwnBid;

    // Seats: 0 = bottom (the user), 1 = left, 2 = top, 3 = right.
    private void continueBidding(final int fromSeat, final int nextActivityId) {
        // These logs, like the others in this method, are gated on GameUtils.soundEnabled, so they
        // appear only while that flag is on.
        if (GameUtils.soundEnabled)
            Log.d("LOGBID", "BottomUserDeclaredBid====" + this.bottomBid);
        if (GameUtils.soundEnabled)
            Log.d("LOGBID", "RightUserDeclaredBid===" + this.meldCountA);
        if (GameUtils.soundEnabled)
            Log.d("LOGBID", "TopUserDeclaredBid===" + this.declaredSeat1);
        if (GameUtils.soundEnabled)
            Log.d("LOGBID", "LeftUserDeclaredBid===" + this.leftBid);

        // The small bid labels are made visible again on every turn. The end of bidding hides
        // them, and the next auction needs them back.
        findViewById(R.id.bidBottomUser).setVisibility(View.VISIBLE);
        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);

        // Any bubble left open from the previous turn is closed on all four seats before new text
        // is written into them. The check keeps the close animation from being started when none
        // of the bubbles is showing.
        if (findViewById(R.id.tvUserBottomBidDetails).getVisibility() == View.VISIBLE ||
                findViewById(R.id.tvUserLeftBidDetails).getVisibility() == View.VISIBLE ||
                findViewById(R.id.tvUserTopBidDetails).getVisibility() == View.VISIBLE ||
                findViewById(R.id.tvUserRightBidDetails).getVisibility() == View.VISIBLE
        ) {
            animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), View.GONE, 0);
            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.GONE, 1);
            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.GONE, 2);
            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.GONE, 3);
        }


        // The first call of an auction clears every seat to 0, the "not yet bid" value, so that
        // bids from the last hand cannot satisfy the outbid or end tests. isFirstTrick is then
        // cleared, so this happens only once per auction.
        if (isFirstTrick) {
            meldCountA = 0;
            declaredSeat1 = 0;
            leftBid = 0;
            bottomBid = 0;
            ((TextView) findViewById(R.id.bidBottomUser)).setText("-");
            ((TextView) findViewById(R.id.bidTopUser)).setText("-");
            ((TextView) findViewById(R.id.bidRightUser)).setText("-");
            ((TextView) findViewById(R.id.bidLeftUser)).setText("-");

            isFirstTrick = false;
        } else {

            // Later calls redraw all four seats from the fields. -1 is drawn as pass, a positive
            // value as the number, and 0 as "-".
            if (meldCountA == -1) {
                ((TextView) findViewById(R.id.bidRightUser)).setText("pass");

                ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
            } else if (meldCountA > 0) {
                ((TextView) findViewById(R.id.bidRightUser)).setText("" + meldCountA);

                ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("" + meldCountA);
            } else {
                ((TextView) findViewById(R.id.bidRightUser)).setText("-");

                ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("-");
            }

            if (declaredSeat1 == -1) {
                ((TextView) findViewById(R.id.bidTopUser)).setText("pass");

                ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
            } else if (declaredSeat1 > 0) {
                ((TextView) findViewById(R.id.bidTopUser)).setText("" + declaredSeat1);

                ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("" + declaredSeat1);
            } else {
                ((TextView) findViewById(R.id.bidTopUser)).setText("-");

                ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("-");
            }

            if (leftBid == -1) {
                ((TextView) findViewById(R.id.bidLeftUser)).setText("pass");

                ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
            } else if (leftBid > 0) {
                ((TextView) findViewById(R.id.bidLeftUser)).setText("" + leftBid);

                ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("" + leftBid);
            } else {
                ((TextView) findViewById(R.id.bidLeftUser)).setText("-");

                ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("-");
            }

            if (bottomBid == -1) {
                ((TextView) findViewById(R.id.bidBottomUser)).setText("pass");

                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText("Pass");
            } else if (bottomBid > 0) {
                ((TextView) findViewById(R.id.bidBottomUser)).setText("" + bottomBid);

                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText("" + bottomBid);
            } else {
                ((TextView) findViewById(R.id.bidBottomUser)).setText("-");

                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText("-");
            }


        }


        // Bidding goes on until three seats have passed and the remaining one has bid.
        if (!((meldCountA == -1 &&
                declaredSeat1 == -1 &&
                leftBid == -1 && bidPlaced) ||
                (declaredSeat1 == -1 &&
                        leftBid == -1 &&
                        bottomBid == -1 && hasMeldO) ||
                (leftBid == -1 &&
                        bottomBid == -1 &&
                        meldCountA == -1 && hasMeldU) ||
                (bottomBid == -1 &&
                        meldCountA == -1 &&
                        declaredSeat1 == -1 && hasBidU))) {

            // Moving on from the bottom seat. Here fromSeat names the seat that acts next, not the
            // seat that just acted.
            if (fromSeat == 0) {
                // When bottomFirstTurn is set, the bottom player is recorded as passed without
                // being asked, and the turn skips straight to the next seat that has not passed.
                if (bottomFirstTurn) {
                    bottomBid = -1;
                    // These calls are synchronous. A passed seat shows no bubble, so no animation
                    // delay is needed before moving on.
                    if (this.leftBid == -1 && this.declaredSeat1 == -1) {
                        if (GameUtils.soundEnabled)
                            Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                        continueBidding(3, 1);
                    } else if (this.leftBid == -1) {
                        if (GameUtils.soundEnabled)
                            Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                        continueBidding(2, 1);
                    } else {
                        if (GameUtils.soundEnabled)
                            Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");
                        continueBidding(1, 1);
                    }
                } else {
                    // With the dealer at index 3, awaitingOwnBid makes the bottom player bid the
                    // current bidValues entry at once. Pass is hidden, so this turn cannot end in
                    // a pass.
                    if (awaitingOwnBid && this.dealerIndex
                            == 3) {
                        awaitingOwnBid = false;
                        findViewById(R.id.btnPass).setVisibility(View.INVISIBLE);
                        bidPlaced = true;
                        // bidIndex still holds the value chosen on an earlier turn, and this bid
                        // takes that entry as it stands.
                        bottomBid = bidValues[bidIndex];
                        findViewById(R.id.frmBidContainer).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.bidBottomUser)).setText(bottomBid + "");
                        ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText(bottomBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), View.VISIBLE, 0);
                        // The posted call waits animDuration so the bubble shows before the next
                        // seat's turn begins.
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (leftBid == -1 && declaredSeat1 == -1) {
                                    continueBidding(3, 1);
                                } else if (leftBid == -1) {
                                    continueBidding(2, 1);
                                } else {
                                    continueBidding(1, 1);
                                }
                            }
                        }, animDuration);

                    } else {
                        // Normal turn for the bottom player. The bid panel opens with Pass
                        // available, and the choice itself is made outside this method, from the
                        // panel.
                        findViewById(R.id.btnPass).setVisibility(View.VISIBLE);
                        // currentMinBid becomes the highest value on the table. Passed seats hold
                        // -1 and unbid seats hold 0, so neither raises it. With bids 0, 26, -1 and
                        // 0 the minimum is 26.
                        currentMinBid = meldCountA;
                        if (currentMinBid < leftBid)
                            currentMinBid = leftBid;
                        if (currentMinBid < declaredSeat1)
                            currentMinBid = declaredSeat1;
                        if (currentMinBid < bottomBid)
                            currentMinBid = bottomBid;
                        // Picks the first entry strictly above the highest bid. If bidValues were
                        // {25, 30, 35} and the high bid 27, bidIndex would be 1, which shows 30.
                        // If no entry is larger, bidIndex keeps its previous value.
                        for (int i = 0; i < bidValues.length; i++) {
                            if (currentMinBid < bidValues[i]) {
                                bidIndex = i;
                                break;
                            }
                        }

                        ((MyTitleTextView) findViewById(R.id.tvBid)).setText(bidValues[bidIndex] + "");
                        awaitingOwnBid = false;
                        findViewById(R.id.frmBidContainer).setVisibility(View.VISIBLE);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                }
            }
            // Turn for the right seat (3).
            if (fromSeat == 3) {
                // First turn for this seat. getWinningBid sets both the opening value and the
                // ceiling, meldPoints0, that later bids are capped at.
                if (canBidU) {
                    canBidU = false;
                    meldPoints0 = meldCountA = getWinningBid(3, playerHands.get(3).getCards());
                    if (GameUtils.soundEnabled)
                        Log.d("LOGBID1", "RiBIDfirstTime RightUserDeclaredBid= " + meldCountA);

                    if (GameUtils.soundEnabled)
                        Log.d("LOG", "RightUserDeclaredBid ==  " + meldCountA);

                    // The hand gives no bid. Only when dealerIndex is 2 does this seat still open
                    // at 25 rather than pass.
                    if (meldCountA == -1) {
                        if (this.dealerIndex == 2) {
                            meldCountA = 25;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");

                                    // After the forced 25 the turn moves to the bottom seat, and
                                    // bottomFirstTurn decides there whether bottom is asked or
                                    // skipped.
                                    continueBidding(0, 1);
                                }
                            }, animDuration);

                        } else {
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            // isPassedU makes later visits to this seat skip it without asking
                            // again.
                            isPassedU = true;
                            meldCountA = -1;
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {

                                    continueBidding(0, 1);
                                }
                            }, animDuration);

                        }
                    } else if (!canClaimMeld(3) && this.meldPoints0 >= this.declaredSeat1 && this.declaredSeat1 != -1 && hasMeldU) {
                        this.meldCountA = this.declaredSeat1;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(0, 0);

                            }
                        }, animDuration);
                    } else if (!canClaimMeld(3) && this.declaredSeat1 == -1 && this.meldPoints0 >= this.leftBid && this.leftBid != -1 && hasBidU) {
                        this.meldCountA = this.leftBid;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(0, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(3) && this.declaredSeat1 == -1 && this.leftBid == -1 && this.meldPoints0 >= this.bottomBid && this.bottomBid != -1 && bidPlaced) {
                        this.meldCountA = this.bottomBid;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(0, 0);
                            }
                        }, animDuration);
                    } else {
                        // Fallback when no outbid is possible. A seat whose canClaimMeld is true
                        // passes, and so does a seat whose ceiling does not exceed the bid it
                        // would have to beat. Otherwise, with nothing to beat, it opens at 25.
                        if (canClaimMeld(3)) {
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            meldCountA = -1;
                            isPassedU = true;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        } else if (this.meldPoints0 <= this.declaredSeat1 && hasMeldU) {
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            meldCountA = -1;
                            isPassedU = true;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        } else if (this.declaredSeat1 == -1 && this.meldPoints0 <= this.leftBid && this.hasBidU) {
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            meldCountA = -1;
                            isPassedU = true;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        } else if (this.declaredSeat1 == -1 && this.leftBid == -1 && this.meldPoints0 <= this.bottomBid && this.bidPlaced) {
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            meldCountA = -1;
                            isPassedU = true;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        } else {
                            meldCountA = 25;
                            ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        }
                        // Every outcome of the fallback hands on to the bottom seat after the
                        // animation.
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID30", "rightseatindex--> topSeatIndex");

                                continueBidding(0, 1);
                            }
                        }, animDuration);
                    }

                } else {
                    // A seat that has passed stays passed. The turn moves straight on to the next
                    // seat still in, checking bottom and left for -1 to decide how far to skip.
                    if (isPassedU) {
                        meldCountA = -1;
                        if (this.bottomBid == -1 && this.leftBid == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                            continueBidding(2, 1);
                        } else if (this.bottomBid == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                            continueBidding(1, 1);
                        } else {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");

                            continueBidding(0, 1);
                        }
                    } else if (!canClaimMeld(3) && this.meldPoints0 >= this.declaredSeat1 && this.declaredSeat1 != -1 && hasMeldU && meldCountA <= this.meldPoints0) {
                        this.meldCountA = this.declaredSeat1;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {

                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID4", "rightSeatIndex--> topseatindex");
                                continueBidding(0, 1);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(3) && this.declaredSeat1 == -1 && this.meldPoints0 >= this.leftBid && this.leftBid != -1 && hasBidU && meldCountA <= this.meldPoints0) {
                        this.meldCountA = this.leftBid;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                continueBidding(0, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(3) && this.declaredSeat1 == -1 && this.leftBid == -1 && this.meldPoints0 >= this.bottomBid && this.bottomBid != -1 && bidPlaced && meldCountA <= this.meldPoints0) {
                        this.meldCountA = this.bottomBid;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(0, 0);
                            }
                        }, animDuration);
                    } else {
                        ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        meldCountA = -1;
                        isPassedU = true;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (bottomBid == -1 && leftBid == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                                    continueBidding(2, 1);
                                } else if (bottomBid == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                                    continueBidding(1, 1);
                                } else {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");
                                    continueBidding(0, 1);
                                }
                            }
                        }, animDuration);
                    }
                }

                // Redraws this seat's label from its final value for the turn. Some branches above
                // only write the label text after a delay, or not at all.
                if (meldCountA == -1) {
                    ((TextView) findViewById(R.id.bidRightUser)).setText("pass");

                    ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                } else if (meldCountA > 0) {
                    ((TextView) findViewById(R.id.bidRightUser)).setText("" + meldCountA);

                    ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("" + meldCountA);
                } else {
                    ((TextView) findViewById(R.id.bidRightUser)).setText("-");

                    ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("-");
                }
                // Marks that the right seat has acted, which lets it win the auction and makes its
                // bid count in the other seats' outbid tests.
                hasMeldO = true;
            }

            // Turn for the top seat (2). It mirrors the right seat, with bidCounter as the
            // ceiling, hasMelded as the passed-for-good flag, and the outbid order left, then
            // bottom, then right.
            if (fromSeat == 2) {
                if (canPass) {
                    canPass = false;
                    bidCounter = declaredSeat1 = getWinningBid(2, playerHands.get(2).getCards());
                    if (GameUtils.soundEnabled)
                        Log.d("LOGBID1", "ToBIDfirstTime TopUserDeclaredBid= " + declaredSeat1);

                    if (GameUtils.soundEnabled)
                        Log.d("LOG", "TopUserDeclaredBid ==  " + declaredSeat1);
                    if (declaredSeat1 == -1) {
                        // Only when dealerIndex is 1 does this seat open at 25 instead of passing
                        // on an empty hand.
                        if (this.dealerIndex == 1) {
                            declaredSeat1 = 25;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");

                                    continueBidding(3, 1);
                                }
                            }, animDuration);
                        } else {
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            hasMelded = true;
                            declaredSeat1 = -1;
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    continueBidding(3, 1);
                                }
                            }, animDuration);
                        }
                    } else if (!canClaimMeld(2) && this.bidCounter >= this.leftBid && this.leftBid != -1 && hasBidU) {
                        this.declaredSeat1 = this.leftBid;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(3, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(2) && this.leftBid == -1 && this.bidCounter >= this.bottomBid && this.bottomBid != -1 && bidPlaced) {
                        this.declaredSeat1 = this.bottomBid;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(3, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(2) && this.leftBid == -1 && this.bottomBid == -1 && this.bidCounter >= this.meldCountA && this.meldCountA != -1 && hasMeldO) {
                        this.declaredSeat1 = this.meldCountA;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(3, 0);
                            }
                        }, animDuration);
                    } else {
                        // Same fallback as the right seat: pass when canClaimMeld is true or when
                        // the bid to beat is not below the ceiling, otherwise open at 25.
                        if (canClaimMeld(2)) {
                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            declaredSeat1 = -1;
                            hasMelded = true;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        } else if (this.bidCounter <= this.leftBid && hasBidU) {
                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            declaredSeat1 = -1;
                            hasMelded = true;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        } else if (this.leftBid == -1 && this.bidCounter <= this.bottomBid && this.bidPlaced) {
                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            declaredSeat1 = -1;
                            hasMelded = true;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        } else if (this.bottomBid == -1 && this.leftBid == -1 && this.bidCounter <= this.meldCountA && this.hasMeldO) {

                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            declaredSeat1 = -1;
                            hasMelded = true;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        } else {
                            declaredSeat1 = 25;
                            ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        }
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {

                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID30", "rightseatindex--> topSeatIndex");

                                continueBidding(3, 1);
                            }
                        }, animDuration);
                    }
                } else {
                    // A top seat that has already passed skips forward, checking the right and
                    // bottom seats for -1 to find the next seat still in.
                    if (hasMelded) {
                        declaredSeat1 = -1;
                        if (this.bottomBid == -1 && this.meldCountA == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                            continueBidding(1, 1);
                        } else if (this.meldCountA == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                            continueBidding(0, 1);
                        } else {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");

                            continueBidding(3, 1);
                        }
                    } else if (!canClaimMeld(2) && this.bidCounter >= this.leftBid && this.leftBid != -1 && hasBidU && declaredSeat1 <= this.bidCounter) {
                        this.declaredSeat1 = this.leftBid;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID4", "rightSeatIndex--> topseatindex");
                                continueBidding(3, 1);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(2) && this.leftBid == -1 && this.bidCounter >= this.bottomBid && this.bottomBid != -1 && bidPlaced && declaredSeat1 <= this.bidCounter) {
                        this.declaredSeat1 = this.bottomBid;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                continueBidding(3, 0);
                            }
                        }, animDuration);

                    } else if (!canClaimMeld(2) && this.bottomBid == -1 && this.leftBid == -1 && this.bidCounter >= this.meldCountA && this.meldCountA != -1 && hasMeldO && declaredSeat1 <= this.bidCounter) {
                        this.declaredSeat1 = this.meldCountA;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(3, 0);
                            }
                        }, animDuration);
                    } else {
                        ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        declaredSeat1 = -1;
                        hasMelded = true;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (meldCountA == -1 && bottomBid == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");
                                    continueBidding(1, 1);
                                } else if (meldCountA == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                                    continueBidding(0, 1);
                                } else {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");

                                    continueBidding(3, 1);
                                }
                            }
                        }, animDuration);
                    }
                }

                if (declaredSeat1 == -1) {
                    ((TextView) findViewById(R.id.bidTopUser)).setText("pass");

                    ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                } else if (declaredSeat1 > 0) {
                    ((TextView) findViewById(R.id.bidTopUser)).setText("" + declaredSeat1);

                    ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("" + declaredSeat1);
                } else {
                    ((TextView) findViewById(R.id.bidTopUser)).setText("-");

                    ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("-");
                }
                // Marks that the top seat has acted. The end test and the other seats' outbid
                // tests read this flag.
                hasMeldU = true;
            }

            // Turn for the left seat (1), with leftDeclared as the ceiling, isMeldDone as the
            // passed-for-good flag, and the outbid order bottom, then right, then top.
            if (fromSeat == 1) {
                if (canMeld) {
                    canMeld = false;
                    leftDeclared = leftBid = getWinningBid(1, playerHands.get(1).getCards());
                    if (GameUtils.soundEnabled)
                        Log.d("LOGBID1", "LeBIDfirstTime LeftUserDeclaredBid= " + leftBid);

                    if (GameUtils.soundEnabled)
                        Log.d("LOG", "LeftUserDeclaredBid ==  " + leftBid);
                    if (leftBid == -1) {
                        // Only when dealerIndex is 0 does this seat open at 25 instead of passing
                        // on an empty hand.
                        if (this.dealerIndex == 0) {
                            leftBid = 25;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");

                                    continueBidding(2, 1);
                                }
                            }, animDuration);
                        } else {
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            isMeldDone = true;
                            leftBid = -1;
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {

                                    continueBidding(2, 1);
                                }
                            }, animDuration);
                        }
                    } else if (!canClaimMeld(1) && this.leftDeclared >= this.bottomBid && this.bottomBid != -1 && bidPlaced) {
                        this.leftBid = this.bottomBid;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(1) && (this.bottomBid == -1) && (this.leftDeclared >= this.meldCountA) && (this.meldCountA != -1) && (this.hasMeldO)) {
                        this.leftBid = this.meldCountA;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(1) && this.bottomBid == -1 && this.meldCountA == -1 && (this.leftDeclared >= this.declaredSeat1) && (this.declaredSeat1 != -1) && (this.hasMeldU)) {
                        this.leftBid = this.declaredSeat1;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else {
                        // Same fallback pattern: pass when canClaimMeld is true or when the
                        // ceiling does not exceed the bid to beat, otherwise open at 25.
                        if (canClaimMeld(1)) {
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            leftBid = -1;
                            isMeldDone = true;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        } else if (this.leftDeclared <= this.bottomBid && this.bidPlaced) {
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            leftBid = -1;
                            isMeldDone = true;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        } else if (this.bottomBid == -1 && this.leftDeclared <= this.meldCountA && this.hasMeldO) {
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            leftBid = -1;
                            isMeldDone = true;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        } else if (this.bottomBid == -1 && this.meldCountA == -1 && this.leftDeclared <= this.declaredSeat1 && this.hasMeldU) {
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            leftBid = -1;
                            isMeldDone = true;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        } else {
                            leftBid = 25;
                            ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        }
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID30", "rightseatindex--> topSeatIndex");

                                continueBidding(2, 1);
                            }
                        }, animDuration);
                    }
                } else {
                    // A left seat that has already passed skips forward, checking the bottom and
                    // right seats for -1 to decide where the turn goes.
                    if (isMeldDone) {
                        leftBid = -1;
                        if (this.bottomBid == -1 && this.meldCountA == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");
                            continueBidding(2, 1);
                        } else if (this.bottomBid == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                            continueBidding(3, 1);
                        } else {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");
                            continueBidding(0, 1);
                        }
                    } else if (!canClaimMeld(1) && this.leftDeclared >= this.bottomBid && this.bottomBid != -1 && bidPlaced && leftBid <= this.leftDeclared) {
                        this.leftBid = this.bottomBid;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {

                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID4", "rightSeatIndex--> topseatindex");
                                continueBidding(2, 1);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(1) && this.bottomBid == -1 && (this.leftDeclared >= this.meldCountA) && (this.meldCountA != -1) && (this.hasMeldO) && (leftBid <= this.leftDeclared)) {
                        this.leftBid = this.meldCountA;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(1) && this.meldCountA == -1 && this.bottomBid == -1 && (this.leftDeclared >= this.declaredSeat1) && (this.declaredSeat1 != -1) && (this.hasMeldU) && (leftBid <= this.leftDeclared)) {
                        this.leftBid = this.declaredSeat1;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else {
                        ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        leftBid = -1;
                        isMeldDone = true;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        // After passing, the turn moves on once the animation ends. The checks on
                        // the top and right seats for -1 choose the next seat still in.
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (declaredSeat1 == -1 && meldCountA == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                                    continueBidding(0, 1);
                                } else if (declaredSeat1 == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                                    continueBidding(3, 1);
                                } else {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");

                                    continueBidding(2, 1);
                                }
                            }
                        }, animDuration);

                    }
                }

                if (leftBid == -1) {
                    ((TextView) findViewById(R.id.bidLeftUser)).setText("pass");

                    ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                } else if (leftBid > 0) {
                    ((TextView) findViewById(R.id.bidLeftUser)).setText("" + leftBid);

                    ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("" + leftBid);
                } else {
                    ((TextView) findViewById(R.id.bidLeftUser)).setText("-");

                    ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("-");
                }
                // Marks that the left seat has acted. The end test and the other seats' outbid
                // tests read this flag.
                hasBidU = true;
            }
            // A turn has been scheduled or recursed into, so the end-of-bidding code below must
            // not run on this call.
            return;
        }

        // The auction is over, and the one seat not at -1 is the winner. bidLevel and
        // currentBidSeat record that seat's bid and number.
        if (bottomBid == -1 && meldCountA == -1 && declaredSeat1 == -1) {

            ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
            bidLevel = leftBid;
            currentBidSeat = 1;
            // The left and right seats write their bid into txtBidO and clear txtBidU. The bottom
            // and top seats do the reverse, so each label holds the bid of one pair of opposite
            // seats.
            trumpSuit = chooseMeldSuit(1);
            ((TextView) findViewById(R.id.txtBidO)).setText(String.valueOf(bidLevel));
            ((TextView) findViewById(R.id.txtBidU)).setText("-");


        } else if (meldCountA == -1 && declaredSeat1 == -1 && leftBid == -1) {

            ((TextView) findViewById(R.id.bidBottomUser)).setText(bottomBid + "");
            ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText(bottomBid + "");
            findViewById(R.id.bidBottomUser).setVisibility(View.VISIBLE);
            bidLevel = bottomBid;
            currentBidSeat = 0;
            ((TextView) findViewById(R.id.txtBidU)).setText(String.valueOf(bidLevel));
            ((TextView) findViewById(R.id.txtBidO)).setText("-");
            // When the bottom seat wins, that player picks trump through the UI, so no suit is
            // chosen here and the delayed trump step below is skipped.
            showTrumpSelection();
        } else if (declaredSeat1 == -1 && leftBid == -1 && bottomBid == -1) {
            ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
            bidLevel = meldCountA;
            currentBidSeat = 3;
            trumpSuit = chooseMeldSuit(3);
            ((TextView) findViewById(R.id.txtBidO)).setText(String.valueOf(bidLevel));
            ((TextView) findViewById(R.id.txtBidU)).setText("-");


        } else if (leftBid == -1 && bottomBid == -1 && meldCountA == -1) {
            ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
            bidLevel = declaredSeat1;
            currentBidSeat = 2;
            ((TextView) findViewById(R.id.txtBidU)).setText(String.valueOf(bidLevel));
            ((TextView) findViewById(R.id.txtBidO)).setText("-");

            trumpSuit = chooseMeldSuit(2);

        }

        // An AI winner's trump image is refreshed after 1500 ms. If chooseMeldSuit gave null, the
        // suit of the first card in that seat's hand is used, so the hand must not be empty.
        if (currentBidSeat != 0) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (trumpSuit == null)
                        trumpSuit = playerHands.get(currentBidSeat).getCards().get(0).getSuit();
                    refreshTrumpImage();
                }
            }, 1500);
        }
        // Once the auction ends, all bid labels and bubbles are hidden. The next call of this
        // method shows them again.
        findViewById(R.id.bidBottomUser).setVisibility(View.INVISIBLE);
        findViewById(R.id.bidTopUser).setVisibility(View.INVISIBLE);
        findViewById(R.id.bidRightUser).setVisibility(View.INVISIBLE);
        findViewById(R.id.bidLeftUser).setVisibility(View.INVISIBLE);

        animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), View.GONE, 0);
        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.GONE, 1);
        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.GONE, 2);
        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.GONE, 3);
    }



}
