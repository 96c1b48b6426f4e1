package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.CardView;
import app.core.PlayerData;
import core.crib.CribBoard;
import app.core.rules.GameConstants;
import app.core.rules.HandAnalyzer;
import app.core.rules.KukariImageView;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.SoundManager;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";
    public static int humanSeat=0, opponentSeat=1, layoutVariant =2;
    HashMap<Integer, PlayerData> players=new HashMap<>();
    int playerCount =0;
    ImageView cardArrangeImage;
    ArrayList<CardView> handCards =new ArrayList<>();
    ArrayList<CardView> playedCards =new ArrayList<>();
    ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(CardView.cardNames));

    private boolean busy =false;
    long animDelay =100;
    int cardWidth, cardHeight, boardWidth, boardHeight;
    float cardScale=0.8f;
    private final int cribSize;
    float[] cardXPositions;
    float cardYPosition;
    int currentPlayer;
    int[] cardLocation=new int[2];
    boolean dealDone=false;
    int cribOwner=-1, dragOffsetX;
    private HelpDialog gameEngine;
    CribBoard gameOverDialog;
    HandAnalyzer animationHelper;
    MagicCoinPopup gameController;
    private int pendingCount;
    int cribStartX,cribStartY;
    final Path dragPath;

    public ImageView[] cardImages;

    private void startNewRound(){
        incrementStatCounter();
        playSound(SoundManager.coinSound);
        HomeScreen.userCoins -= animDelay;

        for (int i = 1; i >=0; i--) {
            showPointsPopup(i, -animDelay,humanSeat==i, false, false,null);
        }
    }


    final void animateProgress(int playerIndex, ProgressBar progressBar) {

        ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), players.get(playerIndex).getTotal());
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                progressBar.setProgress(animatedValue);
            }
        });
        animator.start();
        // The start value is parsed back from the label's text, so that label must always hold a
        // plain integer; the "%02d" format below keeps it that way, e.g. 7 is shown as "07" and
        // parses back to 7.
        ValueAnimator animatorPoints = ValueAnimator.ofInt(Integer.parseInt(players.get(playerIndex).getTvUserPoint().getText().toString()), players.get(playerIndex).getTotal());
        animatorPoints.setDuration(600);
        animatorPoints.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                players.get(playerIndex).getTvUserPoint().setText(String.format("%02d",animatedValue));
            }
        });
        animatorPoints.start();
    }


    /**
     * Splits a player's hand by keeping cards that form sequences, sets or fifteens and returns
     * the cards that are left over for the crib, removing them from the player's hand.
     */
    final ArrayList<CardView> getCribList(int playerIndex) {
        ArrayList<CardView> cribList = new ArrayList<>();
// Clone the current hand
        ArrayList<CardView> tempHand = new ArrayList<>(players.get(playerIndex).getCards());

// Step 1: Detect sequences
        ArrayList<CardView> seq = animationHelper.findFirstSequence(tempHand);
        // Takes sequences out one at a time until none is left; each pass works on what is still
        // in tempHand, so a card never ends up in two sequences.
        while (seq != null) {
            tempHand.removeAll(seq);
            cribList.addAll(seq);

// For each kept card, move one card of the same rank over from the rest of the hand
            for (int i = 0; i < cribList.size(); i++) {
                int rankInCrib = cribList.get(i).getRank();
                for (int j = 0; j < tempHand.size(); j++) {
                    if (tempHand.get(j).getRank() == rankInCrib) {
                        cribList.add(tempHand.get(j));
                        tempHand.remove(tempHand.get(j));
                        break;
                    }
                }
            }

            seq = animationHelper.findFirstSequence(tempHand);
        }

// Step 2: Detect sets if cribList < 4 cards
        if (cribList.size() < 4) {
            tempHand = new ArrayList<>(players.get(playerIndex).getCards());
            ArrayList<CardView> set = animationHelper.findFirstSet(tempHand);
            while (set != null) {
                tempHand.removeAll(set);
                cribList.addAll(set);
                set = animationHelper.findFirstSet(tempHand);
            }

// Step 3: Combinations summing to 15 if cribList is still < 4
            if (cribList.size() < 4) {
                ArrayList<CardView> originalHand = new ArrayList<>(players.get(playerIndex).getCards());
                ArrayList<ArrayList<CardView>> comblist = findSumCombinations(originalHand,15);
                // Orders the combinations by size, smallest first; the comparator never returns 0,
                // which only matters for the order of combinations of equal size.
                Collections.sort(comblist, new Comparator<ArrayList>() {
                    @Override
                    public int compare(ArrayList o1, ArrayList o2) {
                        return o1.size()>o2.size()?1:-1;
                    }
                });
// Step 4: Add combinations that share a card with cribList
                for (int i = 0; i < comblist.size(); i++) {
                    for (int j = 0; j < cribList.size(); j++) {
                        if(comblist.get(i).contains(cribList.get(j))){
                            cribList.addAll(comblist.get(i));
                            break;
                        }
                    }
                }
                // With nothing kept yet, any two fifteens that together use at most four distinct
                // cards are kept; c counts the cards in their union, e.g. sizes 2 and 3 sharing
                // one card give 2 + 3 - 1 = 4.
                if(cribList.size()==0) {
                    for (int i = 0; i < comblist.size(); i++) {
                        for (int j = i + 1; j < comblist.size(); j++) {
                            ArrayList<CardView> combList1 = new ArrayList<>(comblist.get(i));
                            if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList"+combList1);

                            combList1.retainAll(comblist.get(j));
                            if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList"+combList1);
                            int c = comblist.get(i).size() + comblist.get(j).size() - combList1.size();
                            if(c<=4) {
                                cribList.addAll(comblist.get(i));
                                cribList.addAll(comblist.get(j));
                                if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList"+cribList);

                            }
                        }
                    }
                }
                else {
                    if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList "+comblist.toString());
// Still fewer than 4 cards: add every combination
                    if (cribList.size() < 4) {
                        for (int i = 0; i < comblist.size(); i++) {
                            cribList.addAll(comblist.get(i));
                        }
                    }

                }

                if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList BEFORE"+cribList.toString());
                // Removes duplicate cards while keeping the first-seen order, because step 5
                // depends on that order.
                cribList = new ArrayList<>(new LinkedHashSet<>(cribList));
                if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList AFTER"+cribList.toString());

            }

        }


        // Step 5: the first 4 cards of cribList stay in the hand, the others go to the crib


        ArrayList<CardView> remainingCards = new ArrayList<>(players.get(playerIndex).getCards());
        // Takes out of the copied hand the first four kept cards, at most; when fewer than four
        // were kept, more cards are left over.
        for (int i = 0; i < 4 && i < cribList.size(); i++) {
            remainingCards.remove(cribList.get(i));
        }
// Only the last two cards go to the crib
        while (remainingCards.size() > 2) {
            remainingCards.remove(0);
        }

        // The returned cards are also removed from the player's own hand.
        players.get(playerIndex).getCards().removeAll(remainingCards);
        if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: "+remainingCards.toString());
        return remainingCards;
    }

    /**
     * Builds one CardView per card name in shuffled order and stacks them on the deck image; each
     * card sits a little higher than the one before it, so the pile shows some depth.
     */
    private void createCardViews() {
        int[] deckLocation = new int[2];
        Collections.shuffle(cardNames);
        findViewById(R.id.bg_deck).getLocationInWindow(deckLocation);

        for (int i = 0; i < cardNames.size(); i++) {
            CardView c = new CardView(this);
            c.setCard(cardNames.get(i), cardHeight, cardWidth);
            ((FrameLayout) findViewById(R.id.FramCards)).addView(c);
            c.initView();
            c.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            c.setX(deckLocation[0] + cardWidth * 0.01f);
            c.setY( cardHeight*0.08f + deckLocation[1] - i * cardHeight * 0.0015f);
            c.bringToFront();
            c.setOnTouchListener(cardTouchListener);
            // Cards start disabled, so touches do nothing until the game enables them.
            c.setEnabled(false);
            handCards.add(c);
        }
    }

    /**
     * Shows the end-of-game board; the continue version has a "New Game" button and a home action,
     * while the other version only offers play. Both open the coin popup from the free-coins
     * action.
     */
    private void showNewGameDialog(boolean isOpenedAsContinue) {
            if (isOpenedAsContinue) {
                gameOverDialog = new CribBoard(PlayingCribbage.this, players, 121).setOnFreeCoins(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        gameController.setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                GamePreferences.setMagicTimerSeconds(MagicCoinPopup.remainingSeconds);
                            }
                        }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                    @Override
                                    public void onClaim(int coins, boolean canClaim) {
                                        playSound(SoundManager.coinSound);
                                        showPointsPopup(humanSeat, coins, false, true, true,null);
                                        // Keeps the claim counter cycling through 0 to 3 and
                                        // resets it to 0 after the value 3.
                                        if (GamePreferences.getMagicClaimCount() == 3) {
                                            GamePreferences.setMagicClaimCount(0);
                                        } else {
                                            GamePreferences.setMagicClaimCount((GamePreferences.getMagicClaimCount() + 1));
                                        }
                                    }
                                }).
                                showImmersive();
                    }
                }).
                        setPlayButton("New Game", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        BaseGameActivity.getAdHelper(PlayingCribbage.this).showAd(new EvdaNex.AdCallback() {
                                    @Override
                                    public void onComplete(boolean isAlreadyAdLoaded) {
                                        super.onComplete(isAlreadyAdLoaded);
                                        // Clears the busy flag only once the ad callback has
                                        // finished, so input stays blocked while the ad is
                                        // showing.
                                        busy =false;
                                        updateCoinDisplay();
                                        showNextPhase();
                                    }
                                }
                        );
                    }
                }).

                        setOnHome(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                HomeScreen.backFromGame = true;
                                exitGame();
                            }
                        }).

                        show().setContinueMode(isOpenedAsContinue);
            } else {
                gameOverDialog = new CribBoard(PlayingCribbage.this, players, 121).setOnFreeCoins(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        gameController.setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                GamePreferences.setMagicTimerSeconds(MagicCoinPopup.remainingSeconds);
                            }
                        }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                    @Override
                                    public void onClaim(int coins, boolean canClaim) {
                                        playSound(SoundManager.coinSound);
                                        showPointsPopup(humanSeat, coins, false, true, true,null);
                                        if (GamePreferences.getMagicClaimCount() == 3) {
                                            GamePreferences.setMagicClaimCount(0);
                                        } else {
                                            GamePreferences.setMagicClaimCount((GamePreferences.getMagicClaimCount() + 1));
                                        }
                                    }
                                }).
                                showImmersive();
                    }
                }).

                        setOnPlay(
                                new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        BaseGameActivity.getAdHelper(PlayingCribbage.this).showAd(new EvdaNex.AdCallback() {
                                                    @Override
                                                    public void onComplete(boolean isAlreadyAdLoaded) {
                                                        super.onComplete(isAlreadyAdLoaded);
                                                        busy =false;
                                                        updateCoinDisplay();
                                                        showNextPhase();
                                                    }
                                                }
                                        );
                                    }
                                }
                        ).show();

            }


        }


    private int getPairPoints(){
        if(GameUtils.soundEnabled)  Log.d(logTag, "getIsPair: "+playedCards.toString());
        return animationHelper.getSetLength(playedCards);
    }
    /**
     * Builds dragPath so a peg moves from its current spot, or from its start spot when its index
     * is -1, along the board dots up to index count - 1, bending up towards the middle dot and
     * back down after it.
     */
    private void buildZigzagPath(KukariImageView iv, int player, int count, int index) {
        float xPos1 = GamePreferences.getWidth1280() / 2f -cribStartX/2f;
        float yPos1 = GamePreferences.getWidth720() / 2f-cribStartY/2f;
        float x3=0,y3=0;
        if(iv.getKukariIndex()==-1){
            x3=xPos1 - boardWidth * players.get(player).getKukariX()[index];
            y3=yPos1 - boardHeight * players.get(player).getKukariY()[index]-cribStartY*0.5f;
        }else {
            x3=xPos1 - boardWidth * players.get(player).getDotsX()[iv.getKukariIndex()];
            y3=yPos1 - boardHeight * players.get(player).getDotsY()[iv.getKukariIndex()]-cribStartY*0.49f;
        }
        dragPath.reset();
        dragPath.moveTo(x3,y3);
        int bendAmount = BaseGameActivity.getScaledSize(20);
        // Both lengths use getKukariIndex() as it is, so at -1 they come out one larger than the
        // number of dots between kukariIndex and count.
        int mainLength = count - iv.getKukariIndex();
        int halfLength = (int) ((count - iv.getKukariIndex()) / 2);
        int step = 0;
        int kukariIndex=0;
        if(iv.getKukariIndex()==-1){

        }else {
            kukariIndex=iv.getKukariIndex();
        }
        // The path rises towards the middle dot and falls back after it
        int midIndex=kukariIndex+ halfLength;
        // Integer division: with bendAmount 20 and halfLength 3, each step is 6 px, so the rise
        // does not reach the full 20 px bend used at the middle dot. A halfLength of 0, for
        // example when count - index is 1, makes this division throw.
        int yDecrement=bendAmount/ halfLength;
        for (int i = kukariIndex; i < count; i++) {
            if (GameUtils.soundEnabled) {
                Log.d(PlayingCribbage.logTag, "DataForAnimationZShape: " + i + " - " + mainLength + " " + count + " " + halfLength + " -- " + yDecrement + " --- " + midIndex);
            }
            float x2 = xPos1 - boardWidth * players.get(player).getDotsX()[i];
            float y2 = yPos1 - boardHeight * players.get(player).getDotsY()[i]-cribStartY*0.49f;

            // The start and end dots stay on the board line itself, so the path begins and ends
            // exactly on a dot.
            if(i==iv.getKukariIndex() || i==count-1){
                dragPath.lineTo(x2, y2);
            }
            else if (i == midIndex) {
                float bentY = y2 - bendAmount;
                dragPath.lineTo(x2, bentY);
                if (GameUtils.soundEnabled) {
                    Log.d(PlayingCribbage.logTag, "DataForAnimationZShape: " + (y2 - bentY) + " " + step);
                }
            } else if (i< midIndex) {
                step++;
                dragPath.lineTo(x2, y2 - yDecrement*step);
                if (GameUtils.soundEnabled) {
                    Log.d(PlayingCribbage.logTag, "DataForAnimationZShape: " + (y2 - yDecrement*i) + " " + step);
                }
            }else if (i > midIndex) {
                dragPath.lineTo(x2, y2 -yDecrement*step);
                if (GameUtils.soundEnabled) {
                    Log.d(PlayingCribbage.logTag, "DataForAnimationZShape: " + (y2 - yDecrement*step) + " " + step);
                }
                step--;
            }
        }

    }

    /**
     * Moves the human player's card at selectedInd to slot iPosNew along the hand row over 200 ms.
     */
    private void moveCardToSlot(int iPosNew, int selectedInd) {
        FrameLayout card=players.get(humanSeat).getCards().get(selectedInd);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, cardXPositions[iPosNew]);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();

    }

    private int getHandScore(CardView cardView){
        return animationHelper.getSequenceLength(playedCards);
    }


    /**
     * Seat 0 uses the bottom views and seat 1 the top views; each player takes two consecutive
     * entries from seatPositions and seatOffsets, so ind moves forward by 2 for each player.
     * playerCount must not be above 2, the length of these view arrays.
     */
    private void createPlayers() {

        players=new HashMap<>(playerCount);
        MyImageView[] ivUserPic=new MyImageView[]{findViewById(R.id.ivBottomImg),findViewById(R.id.ivTopImg)};
        TextView[] txtUserCoins=new TextView[]{findViewById(R.id.txt_Bottom_Coin),findViewById(R.id.txt_Top_Coin) };
        TextView[] txtUserName=new TextView[]{findViewById(R.id.txt_Bottom_Name),findViewById(R.id.txt_Top_Name) };
        TextView[] txtUserPoint=new TextView[]{findViewById(R.id.txt_Bottom_Points),findViewById(R.id.txt_Top_Points) };
        ImageView[] cardArrangeImages=new ImageView[]{findViewById(R.id.ivMyCard0), findViewById(R.id.c1Arrange)};
        int ind=0;
        for (int i = 0; i < playerCount; i++) {
            players.put(i,new PlayerData(PlayingCribbage.this,i,ivUserPic[i],txtUserName[i],txtUserCoins[i],txtUserPoint[i],  cardArrangeImages[i],GameConstants.seatPositions.get(ind), GameConstants.seatPositions.get((ind + 1)), GameConstants.seatOffsets.get(ind), GameConstants.seatOffsets.get((ind + 1)),GameConstants.boardPositions.get(0)));
            ind+=2;

        }
    }

    /**
     * Shows the title and message for a turn on the bottom or top banner. When n is not -1, it
     * adds n points, animates the score and then hands the callback to dealToPlayer; otherwise it
     * calls the callback right away.
     */
    final void showTurnText(int id,int n,String title,String message, GameEventCallbacks gameCallbacks){
        FrameLayout fl;
        TextView txtTitle,txtMSG;
        if(id==humanSeat) {
            fl=findViewById(R.id.frmTextBottom);
            txtTitle=findViewById(R.id.txtAnimBottom1);
            txtMSG=findViewById(R.id.txtAnimBottom2);
        }
        else {
            fl=findViewById(R.id.frmTextTop);
            txtTitle=findViewById(R.id.txtAnimTop1);
            txtMSG=findViewById(R.id.txtAnimTop2);
        }
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        txtMSG.setText(message);
        // An empty message hides the second line, so the banner shows only the title.
        if(message.equals("")){
            txtMSG.setVisibility(View.GONE);
        }else {
            txtMSG.setVisibility(View.VISIBLE);
        }
        fl.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(txtTitle, View.SCALE_X, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(txtTitle, View.SCALE_Y, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(txtTitle, View.ALPHA, 0.5f, 1f);

        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(txtMSG, View.SCALE_X, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(txtMSG, View.SCALE_Y, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(txtMSG, View.ALPHA, 0.5f, 1f);

        // Runs forever until it is stopped somewhere else; calling this again starts another
        // infinite animator on the same glow view.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(findViewById(R.id.glowBottom), View.ROTATION, 0f, 360f);
        rotationAnimator.setDuration(800);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha,scaleX1, scaleY1, alpha1);
        animatorSet.setInterpolator(new LinearInterpolator());  // Set the interpolator
        animatorSet.setDuration(500);  // Set the duration
        animatorSet.start();

        TextView finalTxtTitle = txtTitle;
        TextView finalTxtMSG = txtMSG;
        playTextAnimation(id,new GameEventCallbacks(){
            @Override
            public void onStart() {
                super.onStart();
                ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(finalTxtTitle, View.SCALE_X, 1f, 0f);
                ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(finalTxtTitle, View.SCALE_Y, 1f, 0f);
                ObjectAnimator alpha2 = ObjectAnimator.ofFloat(finalTxtTitle, View.ALPHA, 1f, 0f);
                scaleX2.setDuration(150);
                scaleY2.setDuration(150);
                alpha2.setDuration(150);
                scaleX2.start();
                scaleY2.start();
                alpha2.start();

                ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(finalTxtMSG, View.SCALE_X, 1f, 0f);
                ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(finalTxtMSG, View.SCALE_Y, 1f, 0f);
                ObjectAnimator alpha3 = ObjectAnimator.ofFloat(finalTxtMSG, View.ALPHA, 1f, 0f);
                scaleX3.setDuration(150);
                scaleY3.setDuration(150);
                alpha3.setDuration(150);
                scaleX3.start();
                scaleY3.start();
                alpha3.start();
                if(n!=-1){
                    if(GameUtils.soundEnabled)  Log.d(logTag, "USER_TURN_START: "+"MOVE1");
                    players.get(id).addPoints(n);
                    animateProgress(id,(ProgressBar) findViewById(id==opponentSeat?R.id.mProgressBar2:R.id.mProgressBar1));
                    dealToPlayer(n,id,gameCallbacks);
                }
                else {
                    gameCallbacks.onStart();
                }
                if(GameUtils.soundEnabled)  Log.d(logTag, "run: ON END12");
            }
        });
    }

    /**
     * Returns x offsets centred on 0, one per card, in order from left to right. An even count
     * puts cards at plus and minus half steps, e.g. 4 cards with a step of 10 give -15, -5, 5, 15.
     * An odd count puts one card at 0 and the rest at whole steps, e.g. 3 cards give -10, 0, 10.
     */
    private ArrayList<Float> getCardOffsets(int cardCount,int cardPadding,int tableWidth,int maxGap) {

        ArrayList<Float> cardOffsets=new ArrayList<>();
        float maxTableCoverage=tableWidth*0.75f;
        float avgPadding=0f;
        if(cardCount%2==0){
            // Below maxGap cards the fixed padding is used; from maxGap up the cards share 75% of
            // the table width, e.g. a width of 800 with 6 cards gives 600 / 6 = 100 each.
            if(cardCount< maxGap){
                avgPadding=cardPadding;
            }else {
                avgPadding=maxTableCoverage/(cardCount);
            }
            for (int i = 0; i < (cardCount/2); i++) {
                float xPos = i*avgPadding+avgPadding/2;
                cardOffsets.add((float) (xPos));
                cardOffsets.add(0,(float) (-xPos));
            }
            return cardOffsets;


        }else {
            if(cardCount< maxGap){
                avgPadding=cardPadding;
            }else {
                // An odd count divides by count + 1, so the outer cards, at ±(count/2) steps, stay
                // inside the 75% span.
                avgPadding=maxTableCoverage/(cardCount+1);
            }
            cardOffsets.add(0f);
            for (int i = 0; i < (cardCount /2); i++) {
                float xPos = (i+1)*avgPadding;
                cardOffsets.add((float) (xPos));
                cardOffsets.add(0,(float) (-xPos));

            }
        }

        return cardOffsets;
    }

}
