package com.dorlario.cardsclub;

import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lanrivia.CardDealAnimator;
import cards3.SeatCards;
import cards3.TrickCardView;
import cards3.TrickData;
import cards3.UserData;
import app.util.ActivityHandler;
import utility.GameUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

// Pinochle table: card passing, card selection and labelling, trick recording, and the per-seat
// layout sizing for the table.
public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {
    public static PlayingPinochle instance;
    public static ActivityHandler gameHandler;
    public static int activeSeat;
    public static SparseArray<SeatCards> seats = new SparseArray<>();
    UserData userData;
    ArrayList<TrickCardView> passedCards;
    CardDealAnimator dealAnimator;
    private final double cardRatio;
    ArrayList<TrickCardView.CardDetails> cardDetails;
    public ArrayList<TrickData> trickHistory;
    int roundCounter;
    private final ArrayList<Integer> seatIndexes;
    ArrayList<ImageView> cardImages;
    float cardScale;
    Boolean exchangeDone;

    // Orders cards by ascending rank value.
    public class RankComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView first, TrickCardView second) {
            if (first.getRank() > second.getRank()) {
                return 1;
            }
            if (first.getRank() < second.getRank()) {
                return -1;
            }
            return 0;
        }
    }

    // Moves the passed cards into the bottom user's hand, then either starts the exchange
    // or continues to the melds.
    private void collectPassedCards() {
        // Each passed card loses its touch listener before joining seat 2's hand, so it can't be
        // dragged or played while the hand re-lays out.
        for (int i3 = 0; i3 < passedCards.size(); i3++) {
            TrickCardView card = passedCards.get(i3);
            card.setOnTouchListener(null);
            seats.get(2).getCards().add(card);
        }
        // The hand is animated over 500 ms, which matches the 500 ms delay below before
        // passedCards is cleared and the next step runs.
        animateCardsToPosition(2, 500);
        // This uses a plain Handler, not gameHandler, so the views are brought to the front at 250
        // ms even when gameHandler is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // lin4Cards goes to the front first, and the user's cards go above it after that;
                // reversing the two calls would leave the container covering the cards.
                PlayingPinochle.this.findViewById(R.id.lin4Cards).bringToFront();
                PlayingPinochle.this.bringUserCardsToFront();
            }
        }, 250L);
        // gameHandler is static and may be null; when it is, passedCards is never cleared and
        // neither the exchange nor the melds dialog starts.
        ActivityHandler activityHandler = gameHandler;
        if (activityHandler != null) {
            activityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is cleared only after the move animation has had its 500 ms, so the
                    // cards are out of it before another pass can fill it.
                    PlayingPinochle.this.passedCards.clear();
                    // exchangeDone works as a one-shot latch. The first collection sets it and
                    // starts the exchange, and any later collection goes to the melds.
                    // Auto-unboxing here throws if the field was never set.
                    if (!PlayingPinochle.this.exchangeDone) {
                        PlayingPinochle.this.exchangeDone = Boolean.TRUE;
                        PlayingPinochle.gameHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The exchange starts 1 s after the latch is set, so the total
                                // delay after collection is 1.5 s.
                                PlayingPinochle.this.exchangeCards(Boolean.TRUE);
                            }
                        }, 1000L);
                    } else {
                        // The melds dialog opens only on a collection that happens after the
                        // exchange has already run once.
                        PlayingPinochle.this.showMeldsDialog(false);
                    }
                }
            }, 500L);
        }
    }

    // True when every card of the second list matches the card at the same index of the first
    // list by rank and suit; false for an empty second list.
    private boolean matchesCards(ArrayList<TrickCardView> list, ArrayList<TrickCardView> list1) {
        // This starts false so that an empty list1 gives false, not a vacuous true.
        boolean matched = false;
        // Only list1.size() bounds the loop, so list must be at least as long as list1 or the
        // index goes out of range. Extra cards in list are ignored.
        for (int i3 = 0; i3 < list1.size(); i3++) {
            if (list1.get(i3).getRank() != list.get(i3).getRank()
                    || !list1.get(i3).getSuit().contentEquals(list.get(i3).getSuit())) {
                return false;
            }
            matched = true;
        }
        return matched;
    }

    // Returns the bid for a seat, or -1 when the hand is worth less than 25 points.
    private int computeBid(int seatIndex, ArrayList<TrickCardView> list) {
        // The threshold is checked on the float score, and the bid is the score truncated toward
        // zero. For example, 31.7 gives 31, and 24.9 gives -1 even though it is close to 25.
        float points = evaluateHandPoints(seatIndex, list);
        if (GameUtils.DEBUG) {
            Log.d(GameUtils.TAG, "SeatIndex || " + seatIndex + " || Total Bid Counter ----> " + points);
        }
        // -1 marks a pass, so callers must treat any negative value as "no bid", not as a number.
        if (points >= 25.0F) {
            return (int) points;
        }
        return -1;
    }

    /**
     * Selecting a card removes its touch listener before it is played, so a second touch can't
     * play the same card twice.
     */
    public void selectCard(TrickCardView card) {
        card.setOnTouchListener(null);
        card.setSelected(true);
        playCardToTrick(card);
    }

    // Builds "suit-label-rank" strings for the given cards.
    ArrayList<String> describeCards(ArrayList<TrickCardView> list) {
        ArrayList<String> list1 = new ArrayList<>();
        // label is declared outside the loop, so a rank outside 1..6 reuses the previous card's
        // label, or "" for the first card. The numeric rank is still appended, so the output shows
        // the real value.
        String label = "";
        for (int i3 = 0; i3 < list.size(); i3++) {
            // Ranks go 1=A, 2=10, 3=K, 4=Q, 5=J, 6=9; for example a rank-2 card gives
            // "<suit>-10-2".
            if (list.get(i3).getRank() == 1) {
                label = "A";
            } else if (list.get(i3).getRank() == 2) {
                label = "10";
            } else if (list.get(i3).getRank() == 3) {
                label = "K";
            } else if (list.get(i3).getRank() == 4) {
                label = "Q";
            } else if (list.get(i3).getRank() == 5) {
                label = "J";
            } else if (list.get(i3).getRank() == 6) {
                label = "9";
            }
            list1.add(list.get(i3).getSuit() + "-" + label + "-" + list.get(i3).getRank());
        }
        return list1;
    }

    // Stores a finished trick; the first key of the map is the seat that led it.
    public void recordTrick(int winnerSeatIndex, Map<Integer, TrickCardView> map, int userTeamPoints, int oppoTeamPoints) {
        TrickData trickData = new TrickData();
        // The cards are copied into a LinkedHashMap so the trick keeps the play order and later
        // changes to the caller's map don't affect history.
        Map<Integer, TrickCardView> map1 = new LinkedHashMap<>();
        map1.putAll(map);
        // The leader is taken as the first key of the caller's map, so that map must iterate in
        // play order, for example a LinkedHashMap. An empty map throws NoSuchElementException
        // here.
        trickData.setFirstTurn(map.keySet().iterator().next());
        trickData.setStaticCards(map1);
        trickData.setWinnerSeatIndex(winnerSeatIndex);
        trickData.setUserTeamPoints(userTeamPoints);
        trickData.setOppoTeamPoints(oppoTeamPoints);
        trickHistory.add(trickData);
        // last is the index of the trick just added and is used only by the debug logging below.
        int last = trickHistory.size() - 1;
        if (GameUtils.DEBUG) {
            Log.d("L!!getFirstTurn", "" + trickHistory.get(last).getFirstTurn());
            Log.d("L!!getStaticCards", "" + trickHistory.get(last).getStaticCards().toString());
            Log.d("L!!getWinnerSeatIndex", "" + trickHistory.get(last).getWinnerSeatIndex());
            Log.d("L!!getUSERTEAMPOINTS", "" + trickHistory.get(last).getUserTeamPoints());
            Log.d("L!!getOPPOTEAMPOINTS", "" + trickHistory.get(last).getOppoTeamPoints());
        }
    }

    public void applyPlayerLayouts() {
        // Every size in this method is a design value divided by its base unit and multiplied by
        // the scaled unit, so the proportions stay the same on every screen. For example, with
        // scaledPx(40) = 80, the bottom margin is 110*80/40 = 220.
        int size40Unit = scaledPx((int) (40));

        FrameLayout.LayoutParams lpFrmBottomContainer = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomContainer).getLayoutParams();
        // Integer division happens after the multiplication, so rounding loses at most 1 px.
        // Reversing the order (110/40 = 2) would shrink the margin noticeably.
        lpFrmBottomContainer.bottomMargin = 110 * size40Unit / 40;
        lpFrmBottomContainer.leftMargin = 30 * size40Unit / 40;


        int size32Unit = scaledPx((int) (32));
        FrameLayout.LayoutParams lpfrmAvatar = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        lpfrmAvatar.height = size32Unit;
        lpfrmAvatar.width = size32Unit;


        int sizeUnit = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmUserBottom = (FrameLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        lpfrmUserBottom.height = sizeUnit;
        lpfrmUserBottom.width = sizeUnit;


        int size31Unit = scaledPx((int) (31));
        FrameLayout.LayoutParams lpMainLayoutBottom = (FrameLayout.LayoutParams) findViewById(R.id.linBottomInfo).getLayoutParams();
        // The info box is 70 by 31 design units; for example, scaledPx(31) = 62 gives a width of
        // 140 and a left margin of 28.
        lpMainLayoutBottom.width = 70 * size31Unit / 31;
        lpMainLayoutBottom.leftMargin = 14 * size31Unit / 31;
        lpMainLayoutBottom.height = size31Unit;
        findViewById(R.id.linBottomInfo).setPadding(0, 0, 0, scaledPx(2));


        int sizeTvUserName = scaledPx((int) (13));
        LinearLayout.LayoutParams lptvnmBottom = (LinearLayout.LayoutParams) findViewById(R.id.tvnmBottomUser).getLayoutParams();
        lptvnmBottom.height = sizeTvUserName;
        lptvnmBottom.rightMargin = 6 * sizeTvUserName / 13;
        lptvnmBottom.leftMargin = 14 * sizeTvUserName / 13;
        lptvnmBottom.topMargin = 2 * sizeTvUserName / 13;


        int sizeTvUserCoins = scaledPx((int) (9));
        LinearLayout.LayoutParams lpUserMoneyImageBottom = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
        lpUserMoneyImageBottom.height = sizeTvUserCoins;
        lpUserMoneyImageBottom.width = sizeTvUserCoins;
        lpUserMoneyImageBottom.leftMargin = 18 * sizeTvUserCoins / 9;
        lpUserMoneyImageBottom.rightMargin = 1 * sizeTvUserCoins / 9;


        LinearLayout.LayoutParams lpUserMoneyBottom = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsValue).getLayoutParams();
        lpUserMoneyBottom.rightMargin = scaledPx((int) (6));


        ((TextView) findViewById(R.id.tvnmBottomUser)).setSingleLine(true);
        styleTextView(((TextView) findViewById(R.id.tvnmBottomUser)), 10);
        styleTextView(((TextView) findViewById(R.id.tvUserBottomCoinsValue)), 10);


        int sz31BidBottom = scaledPx((int) (31));
        FrameLayout.LayoutParams lpBidCardBottom = (FrameLayout.LayoutParams) findViewById(R.id.bidBottomUser).getLayoutParams();
        lpBidCardBottom.height = sz31BidBottom;
        lpBidCardBottom.width = 33 * sz31BidBottom / 31;
        // The negative right margin (-37 against a 33-wide badge) pushes the bid badge out past
        // the edge of its container, so it sits beside the avatar rather than over it.
        lpBidCardBottom.rightMargin = -37 * sz31BidBottom / 31;

        ((TextView) findViewById(R.id.bidBottomUser)).setPadding(scaledPx((int) (1)), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.bidBottomUser), 13);


//Top
        int sz40 = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmTopContainer = (FrameLayout.LayoutParams) findViewById(R.id.frmTopContainer).getLayoutParams();
        lpfrmTopContainer.topMargin = 5 * sz40 / 40;


        int sz32 = scaledPx((int) (32));
        FrameLayout.LayoutParams lpfrmAvatarTop = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopPic).getLayoutParams();
        lpfrmAvatarTop.height = sz32;
        lpfrmAvatarTop.width = sz32;


        int sz40Top = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmUserTop = (FrameLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
        lpfrmUserTop.height = sz40Top;
        lpfrmUserTop.width = sz40Top;


        int sz31 = scaledPx((int) (31));
        FrameLayout.LayoutParams lpMainLayoutTop = (FrameLayout.LayoutParams) findViewById(R.id.linTopInfo).getLayoutParams();
        lpMainLayoutTop.width = 70 * sz31 / 31;
        lpMainLayoutTop.leftMargin = 14 * sz31 / 31;
        lpMainLayoutTop.height = sz31;
        findViewById(R.id.linTopInfo).setPadding(0, 0, 0, scaledPx(2));


        int sz13 = scaledPx((int) (13));
        LinearLayout.LayoutParams lptvnmTop = (LinearLayout.LayoutParams) findViewById(R.id.tvnmTopUser).getLayoutParams();
        lptvnmTop.height = sz13;
        lptvnmTop.rightMargin = 6 * sz13 / 13;
        lptvnmTop.leftMargin = 14 * sz13 / 13;
        lptvnmTop.topMargin = 2 * sz13 / 13;


        int sz9 = scaledPx((int) (9));
        LinearLayout.LayoutParams lpUserMoneyImageTop = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsImage).getLayoutParams();
        lpUserMoneyImageTop.height = sz9;
        lpUserMoneyImageTop.width = sz9;
        lpUserMoneyImageTop.leftMargin = 18 * sz9 / 9;
        lpUserMoneyImageTop.rightMargin = 1 * sz9 / 9;


        LinearLayout.LayoutParams lpUserMoneyTop = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsValue).getLayoutParams();
        lpUserMoneyTop.rightMargin = scaledPx((int) (6));


        ((TextView) findViewById(R.id.tvnmTopUser)).setSingleLine(true);
        styleTextView(((TextView) findViewById(R.id.tvnmTopUser)), 10);
        styleTextView(((TextView) findViewById(R.id.tvUserTopCoinsValue)), 10);


        int sz31Card = scaledPx((int) (31));
        FrameLayout.LayoutParams lpBidCardTop = (FrameLayout.LayoutParams) findViewById(R.id.bidTopUser).getLayoutParams();
        lpBidCardTop.height = sz31Card;
        lpBidCardTop.width = 33 * sz31Card / 31;
        lpBidCardTop.rightMargin = -37 * sz31Card / 31;

        ((TextView) findViewById(R.id.bidTopUser)).setPadding(scaledPx((int) (1)), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.bidTopUser), 13);


//Right
        int sz40Right = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmRightContainer = (FrameLayout.LayoutParams) findViewById(R.id.frmRightContainer).getLayoutParams();
        lpfrmRightContainer.bottomMargin = 15 * sz40Right / 40;


        int sz32Right = scaledPx((int) (32));
        FrameLayout.LayoutParams lpfrmAvatarRight = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
        lpfrmAvatarRight.height = sz32Right;
        lpfrmAvatarRight.width = sz32Right;


        int size40UnitRight = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmUserRight = (FrameLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
        lpfrmUserRight.height = size40UnitRight;
        lpfrmUserRight.width = size40UnitRight;


        int size31UnitRight = scaledPx((int) (31));
        FrameLayout.LayoutParams lpMainLayoutRight = (FrameLayout.LayoutParams) findViewById(R.id.linRightInfo).getLayoutParams();
        lpMainLayoutRight.width = 70 * size31UnitRight / 31;
        // The right seat mirrors the others, so its info box uses a right margin where the other
        // seats use a left margin.
        lpMainLayoutRight.rightMargin = 14 * size31UnitRight / 31;
        lpMainLayoutRight.height = size31UnitRight;
        findViewById(R.id.linRightInfo).setPadding(0, 0, 0, scaledPx(2));


        int sizeTvUserNameRight = scaledPx((int) (13));
        LinearLayout.LayoutParams lptvnmRight = (LinearLayout.LayoutParams) findViewById(R.id.tvnmRightUser).getLayoutParams();
        lptvnmRight.height = sizeTvUserNameRight;
        // For the right seat the name's margins are swapped: a full unit (13) on the right and 6
        // on the left.
        lptvnmRight.rightMargin = sizeTvUserNameRight;
        lptvnmRight.leftMargin = 6 * sizeTvUserNameRight / 13;
        lptvnmRight.topMargin = 2 * sizeTvUserNameRight / 13;


        int sizeTvUserCoinsRight = scaledPx((int) (9));
        LinearLayout.LayoutParams lpUserMoneyImageRight = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsImage).getLayoutParams();
        lpUserMoneyImageRight.height = sizeTvUserCoinsRight;
        lpUserMoneyImageRight.width = sizeTvUserCoinsRight;
        // The right seat's coin icon has a 6-unit left margin, where the other seats use 18.
        lpUserMoneyImageRight.leftMargin = 6 * sizeTvUserCoinsRight / 9;
        lpUserMoneyImageRight.rightMargin = 1 * sizeTvUserCoinsRight / 9;


        LinearLayout.LayoutParams lpUserMoneyRight = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsValue).getLayoutParams();
        // The right seat's coin value has an 18-unit right margin, where the others use 6, which
        // keeps the mirrored layout balanced.
        lpUserMoneyRight.rightMargin = scaledPx((int) (18));


        ((TextView) findViewById(R.id.tvnmRightUser)).setSingleLine(true);
        styleTextView(((TextView) findViewById(R.id.tvnmRightUser)), 10);
        styleTextView(((TextView) findViewById(R.id.tvUserRightCoinsValue)), 10);


        int sz31BidRight = scaledPx((int) (31));
        FrameLayout.LayoutParams lpBidCardRight = (FrameLayout.LayoutParams) findViewById(R.id.bidRightUser).getLayoutParams();
        lpBidCardRight.height = sz31BidRight;
        lpBidCardRight.width = 33 * sz31BidRight / 31;
        // The right seat's bid badge hangs off the left side, mirroring the -37 right margin used
        // by the other seats.
        lpBidCardRight.leftMargin = -37 * sz31BidRight / 31;

        ((TextView) findViewById(R.id.bidRightUser)).setPadding(0, 0, scaledPx((int) (3)), 0);

        styleTextView((TextView) findViewById(R.id.bidRightUser), 13);


//Left
        int sz40Left = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmLeftContainer = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftContainer).getLayoutParams();
        lpfrmLeftContainer.bottomMargin = 15 * sz40Left / 40;


        int sz32Left = scaledPx((int) (32));
        FrameLayout.LayoutParams lpfrmAvatarLeft = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
        lpfrmAvatarLeft.height = sz32Left;
        lpfrmAvatarLeft.width = sz32Left;


        int size40UnitLeft = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmUserLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        lpfrmUserLeft.height = size40UnitLeft;
        lpfrmUserLeft.width = size40UnitLeft;


        int size31UnitLeft = scaledPx((int) (31));
        FrameLayout.LayoutParams lpMainLayoutLeft = (FrameLayout.LayoutParams) findViewById(R.id.linLeftInfo).getLayoutParams();
        lpMainLayoutLeft.width = 70 * size31UnitLeft / 31;
        lpMainLayoutLeft.leftMargin = 14 * size31UnitLeft / 31;
        lpMainLayoutLeft.height = size31UnitLeft;
        findViewById(R.id.linLeftInfo).setPadding(0, 0, 0, scaledPx(2));


        int sizeTvUserNameLeft = scaledPx((int) (13));
        LinearLayout.LayoutParams lptvnmLeft = (LinearLayout.LayoutParams) findViewById(R.id.tvnmLeftUser).getLayoutParams();
        lptvnmLeft.height = sizeTvUserNameLeft;
        lptvnmLeft.rightMargin = 6 * sizeTvUserNameLeft / 13;
        lptvnmLeft.leftMargin = 14 * sizeTvUserNameLeft / 13;
        lptvnmLeft.topMargin = 2 * sizeTvUserNameLeft / 13;


        int sizeTvUserCoinsLeft = scaledPx((int) (9));
        LinearLayout.LayoutParams lpUserMoneyImageLeft = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsImage).getLayoutParams();
        lpUserMoneyImageLeft.height = sizeTvUserCoinsLeft;
        lpUserMoneyImageLeft.width = sizeTvUserCoinsLeft;
        lpUserMoneyImageLeft.leftMargin = 18 * sizeTvUserCoinsLeft / 9;
        lpUserMoneyImageLeft.rightMargin = 1 * sizeTvUserCoinsLeft / 9;


        LinearLayout.LayoutParams lpUserMoneyLeft = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsValue).getLayoutParams();
        lpUserMoneyLeft.rightMargin = scaledPx((int) (6));


        ((TextView) findViewById(R.id.tvnmLeftUser)).setSingleLine(true);
        styleTextView(((TextView) findViewById(R.id.tvnmLeftUser)), 10);
        styleTextView(((TextView) findViewById(R.id.tvUserLeftCoinsValue)), 10);


        int sz31BidLeft = scaledPx((int) (31));
        FrameLayout.LayoutParams lpBidCardLeft = (FrameLayout.LayoutParams) findViewById(R.id.bidLeftUser).getLayoutParams();
        lpBidCardLeft.height = sz31BidLeft;
        lpBidCardLeft.width = 33 * sz31BidLeft / 31;
        lpBidCardLeft.rightMargin = -37 * sz31BidLeft / 31;

        ((TextView) findViewById(R.id.bidLeftUser)).setPadding(scaledPx((int) (1)), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.bidLeftUser), 13);
    }
}
