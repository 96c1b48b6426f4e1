package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CardView;
import app.core.PlayerData;
import core.board.CribBoard;
import app.core.rules.DotImageView;
import app.core.rules.EndSetData;
import app.core.rules.HandAnalyzer;
import app.core.rules.KukariImageView;
import app.core.rules.ScoreType;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;
import utility.ToastHelper;
import utility.TurnAnimationController;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener
{
    public static int humanSeat;
    public static int topPlayer=1;

    public RectF discardRect;
    HandAnalyzer animationHelper;
    ActivityHandler delayedRunner;

    long animDelay=100;
    boolean animationsEnabled=true;

    HashMap<Integer,PlayerData> players=new HashMap<>();
    CardView selectedCard;
    ArrayList<CardView> handCards=new ArrayList<>();
    ArrayList<CardView> cutCards=new ArrayList<>();
    ImageView cardArrangeImage;

    private int pendingCount;

    int playerCount=0;
    static String logTag="PlayingActivity__";

    private void dealCards() {

        // Two players are dealt 6 cards each and more players 5; the final-card check in the deal
        // listener depends on this same 6/5 split.
        int numCardsToDeal = (playerCount == 2) ? 6 : 5;

        // Seats are looked up by key 0..players.size()-1, so the map keys must be contiguous from
        // 0 or get() returns null.
        for (int index1 = 0; index1 < players.size(); index1++) {
            players.get(index1).getCards().clear();
            int index2 = numCardsToDeal - 1;

            // Cards come off the end of handCards, so the last element of the list is treated as
            // the top of the deck; each dealt card is removed, so handCards shrinks by
            // numCardsToDeal per seat.
            for (int i = index2; i >= 0; i--) {
                players.get(index1).addCard((handCards.get(handCards.size() - 1)));
                handCards.remove(handCards.size() - 1);
            }
            if (GameUtils.soundEnabled) {
                Log.d(logTag, "CardDealingAnim: " + index1 + " " + players.get(index1).getCards().toString());
            }
        }

        setMainViewsVisibility(View.VISIBLE);

        findViewById(R.id.bg_Crib).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtCrib1)).setText(cribOwner==humanSeat?"YOUR":(players.get(cribOwner).getUserName()));

        findViewById(R.id.FrmUserCell).bringToFront();

        playSound(SoundManager.cardDistributeNewSound);

        for (int seatIndex = 0; seatIndex < playerCount; seatIndex++)
        {
            final int currentSeat = seatIndex;

            int[] location = new int[2];
            players.get(seatIndex).getArrangeView().getLocationInWindow(location);

            float scale;

            if (seatIndex == humanSeat) {
                // The human hand is laid out at full size along the row of ivMyCard0; other seats
                // are scaled down to bounceBase and fanned along their own arrange views.
                cardXPositions = layoutCenterCards(players.get(humanSeat).getCards().size(), true, (int) (cardWidth * (0.7f)), (ImageView) findViewById(R.id.ivMyCard0));
                cardYPosition = findViewById(R.id.ivMyCard0).getY();
                scale = 1f;
            } else {
                cardXPositions = layoutSideCards(players.get(seatIndex).getCards().size(), true, (int) (cardWidth * (0.15f)), players.get(seatIndex).getArrangeView(), bounceBase, GamePreferences.getScreenWidth(), 13);
                float arrangeY = players.get(seatIndex).getArrangeView().getY();
                scale = bounceBase;
                // Scaling shrinks a view about its centre, so the top edge is lifted by part of
                // the height lost to scaling; with bounceBase 0.30 and a card 100 high that is
                // (100 - 30) / 2.3, about 30.4 pixels.
                cardYPosition = arrangeY - (cardHeight - (cardHeight * scale)) / 2.3f;
            }

            for (int index = 0; index < players.get(seatIndex).getCards().size(); index++) {
                final CardView card = (CardView) players.get(seatIndex).getCards().get(index);

                card.prepareForDeal();

                // Each card spins a full turn while it travels, and its rotationX is brought back
                // to 0 so it ends lying flat.
                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(card, View.ROTATION, -360f, 0f);

                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X, cardXPositions[index]);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(card, View.ALPHA, 1f);

                ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0.0f);

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(card, View.SCALE_X, scale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(card, View.SCALE_Y, scale);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alphaAnimator, xAnimator, yAnimator, rotationAnimator, flipAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.setDuration(500);
                // A 45 ms start delay per index makes the cards of one seat leave the deck one
                // after another; all seats start at the same moment.
                animatorSet.setStartDelay(index * 45);
                animatorSet.setInterpolator(new LinearInterpolator());

                final int finalIndex = index;
                final int finalSeatIndex = seatIndex;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        lastPlayedIndex = cardsPerHand;

                        if (currentSeat != humanSeat) {
                            findViewById(R.id.FrmUserCell).bringToFront();
                        }
                        // the last card of the last seat starts the next step
                        if (finalSeatIndex == playerCount - 1 && finalIndex == (playerCount == 2 ? 5 : 4)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    flipPlayerCards();

                                }
                            }, 300);
                        }

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        int[] location = new int[2];
                        findViewById(R.id.bg_deck).getLocationInWindow(location);

                        // The start position is set when the animation begins rather than when it
                        // is built, so every card takes off from the deck's current on-screen X
                        // even after its start delay.
                        card.setX(location[0] + cardWidth * (0.01f));
                        card.setY(card.getY());

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The deal sound is cut 500 ms after each card starts, which
                                // matches the 500 ms flight time.
                                SoundManager.getInstance(PlayingCribbage.this).stopSound();

                            }
                        }, 500);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Bringing the card to the front a third of the way through its
                                // flight lets it pass over the deck before it lands on top of
                                // cards already dealt.
                                card.bringToFront();
                            }
                        }, 333);
                    }
                });
                animatorSet.start();
            }
        }
    }

    int cardWidth,cardHeight;
    int boardWidth,boardHeight;
    int cribStartX,cribStartY;

    int cardPoints=0;

    float[] cardXPositions;
    float cardYPosition;

    boolean awaitingCardSelection=false;
    boolean dealerChosen=false;
    boolean dealDone=false;

    HashMap<Integer, Integer> cardPositions =new HashMap<>();

    ArrayList<String> cardNames=new ArrayList<String>(Arrays.asList(CardView.CARD_NAMES));

    float baseScale=1.29f;
    float bounceBase=0.30f;

    int cribOwner=-1;
    int lastPlayedIndex=-1;
    int firstPlayerId=1;
    int dealerChosenState=2;
    int cardsPerHand=3;

    HashMap<Integer, ArrayList<ArrayList<CardView>>> meldsByPlayer=new HashMap<>();
    ArrayList<EndSetData> animationQueue=new ArrayList<>();
    ArrayList<ArrayList<CardView>> cardSequences=new ArrayList<>();
    int meldOffset;

    private void showLeaveDialog()
    {

        settingsDialog=new MessagePopup(PlayingCribbage.this)
                .setTitle("alert")
                .setMessage(getResources().getString(R.string.txt_leave_desc))
                .setOkButton("Keep playing",new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                    }

                })
                .setCancelButton("exit", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        GamePreferences.saveMagicCoinTime(MagicCoinPopup.remainingSeconds);
                        HomeScreen.returnedFromGame =true;

                        exitGame();
                    }
                })
        ;

    }

    TableMenuDialog gameOverDialog2;

    /**
     * Fills meldsByPlayer and animationQueue for one hand or crib together with the cut card,
     * selectedCard, then plays the scoring animations and ends in callback. This mutates cards by
     * adding selectedCard to it.
     */
    final void computePoints(ArrayList<CardView> cards, int player, final GameEventCallbacks callback, final Boolean showCrib)
    {
        // Both collections are replaced on every call so that scores from an earlier hand are
        // never replayed.
        meldsByPlayer =new HashMap<Integer, ArrayList<ArrayList<CardView>>>();
        animationQueue =new ArrayList<EndSetData>();

        ArrayList<CardView> temp=new ArrayList<>();
        temp.addAll(cards);
        // temp holds the four cards plus the cut card and is used for the five-card flush check
        // and for the pair search; the pair search removes cards from temp.
        temp.add(selectedCard);

        ArrayList<ArrayList<CardView>> gg1=new ArrayList<ArrayList<CardView>>();

        ArrayList<CardView> cardsFlash;

        // A five-card flush is checked before the four-card case, so a hand never scores both
        // flush entries.
        if(animationHelper.isSameSuit(5, temp))
        {
            if (!showCrib)
            {
                meldsByPlayer.put(ScoreType.FiveFlush.getPos(),gg1);
                animationQueue.add(new EndSetData(ScoreType.FiveFlush.getPos(),ScoreType.FiveFlush.getPoint(), "2 POINTS FOR FLUSH 5 IN HAND",cards));
            }

            else
            {

                gg1.add(cards);
                meldsByPlayer.put(ScoreType.FourFlush.getPos(),gg1);
                animationQueue.add(new EndSetData(ScoreType.FourFlush.getPos(),ScoreType.FiveFlush.getPoint(), "2 POINTS FOR FLUSH 5 IN CRIB",cards));

            }
        }

        else if(animationHelper.isSameSuit(4,cards) && !showCrib)
        {
            if(!showCrib)
            {
                gg1.add(cards);
                meldsByPlayer.put(ScoreType.FourFlush.getPos(),gg1);
                animationQueue.add(new EndSetData(ScoreType.FourFlush.getPos(),ScoreType.FourFlush.getPoint(),"2 POINTS FOR FLUSH 4 IN HAND",cards));
            }
            else
            {
                gg1.add(cards);
                meldsByPlayer.put(ScoreType.FourFlush.getPos(),gg1);
                animationQueue.add(new EndSetData(ScoreType.FourFlush.getPos(), 0, "0 POINTS FOR FLUSH 4 IN CRIB",cards));

            }

        }

        // The nob check is run before selectedCard is added to cards, so it compares the hand
        // against the cut card alone.
        cardsFlash=animationHelper.findJackOfSuit(cards,selectedCard);

        ArrayList<ArrayList<CardView>> gg11=new ArrayList<ArrayList<CardView>>();
        if(cardsFlash!=null)
        {
            gg11.add(cardsFlash);
            meldsByPlayer.put(ScoreType.Stater_Same_Jack.getPos(),gg11);
            animationQueue.add(new EndSetData(ScoreType.Stater_Same_Jack.getPos(),ScoreType.Stater_Same_Jack.getPoint(),"1 POINT FOR NOB",cardsFlash));
        }

        // From this point on, cards includes the cut card, so straights and fifteens are counted
        // over all five cards.
        cards.add(selectedCard);

        ArrayList<ArrayList<CardView>> sets=animationHelper.findAllSequences(cards,player);
        if(sets!=null) {
            meldsByPlayer.put(ScoreType.Straights.getPos(),sets);
            for(int k=0;k<sets.size();k++) {
                animationQueue.add(new EndSetData(ScoreType.Straights.getPos(),sets.get(k).size(),sets.get(k).size()+" POINTS FOR STRAIGHTS",sets.get(k)));
            }
        }


        if(GameUtils.soundEnabled) {
            Log.d(logTag, "StartAnimationForPoints: 1" + temp.toString());
            Log.d(logTag, "StartAnimationForPoints: 2" + cards.toString());
        }


        ArrayList<ArrayList<CardView>> list=new ArrayList<ArrayList<CardView>>();

        ArrayList<CardView> ll=animationHelper.findFirstSet(temp);

        // findFirstSet is called again and again on the cards that remain, and each group it finds
        // is removed from temp. This way every rank is counted once, and the loop stops when no
        // group is left.
        while (ll!=null) {

            list.add(ll);
            if(ll.size()==2) {
                // The points for a group come from countCombinations; for example, three of a kind
                // scores the number of pairs among its cards.
                animationQueue.add(new EndSetData(ScoreType.SetOfTwo.getPos(),countCombinations(ll),countCombinations(ll)+" POINTS FOR PAIR",ll));
            }
            else if(ll.size()==3) {
                animationQueue.add(new EndSetData(ScoreType.SetOfTwo.getPos(),countCombinations(ll),countCombinations(ll)+" POINTS FOR 3 of a kind",ll));
            }
            else if(ll.size()==4) {
                animationQueue.add(new EndSetData(ScoreType.SetOfTwo.getPos(),countCombinations(ll),countCombinations(ll)+" POINTS FOR 4 of a kind",ll));
            }

            temp.removeAll(ll);
            ll=animationHelper.findFirstSet(temp);
        }


        if(GameUtils.soundEnabled) {
            Log.d(logTag, "StartAnimationForPoints: 3" + temp.toString());
            Log.d(logTag, "StartAnimationForPoints: 4" + cards.toString());
        }

        if(list.size()>0) {
            meldsByPlayer.put(ScoreType.SetOfTwo.getPos(),list);
        }

        // Every subset of the five cards that sums to 15 is its own entry and scores 2 points.
        list=findSumCombinations(cards, 15);

        if(list.size()>0)
        {
            meldsByPlayer.put(ScoreType.Fifteen.getPos(),list);
            for(int i = 0; i < list.size(); i++)
            {
                animationQueue.add(new EndSetData(ScoreType.Fifteen.getPos(),ScoreType.Fifteen.getPoint(),"2 POINTS FOR 15's",list.get(i)));
            }
        }


        if(GameUtils.soundEnabled) {
            Log.d(logTag, "StartAnimationForPoints: 8" + animationQueue.toString());
            Log.d(logTag, "StartAnimationForPoints: 5" + meldsByPlayer.toString());
        }

        // HashMap values come back in no fixed order, so cardSequences is only used to tell
        // whether anything scored, while animationQueue keeps the order in which scores are shown.
        ArrayList<ArrayList<ArrayList<CardView>>> list1=new ArrayList<>(meldsByPlayer.values());

        cardSequences =new ArrayList<ArrayList<CardView>>();
        for(int i = 0; i< list1.size(); i++)
        {

            for(int j=0;j<list1.get(i).size();j++)
            {
                cardSequences.add(list1.get(i).get(j));

                if(GameUtils.soundEnabled) {
                    Log.d(logTag, "StartAnimationForPoints: 6" + i + " " + j + " - " + list1.get(i).get(j));
                }


            }
        }


        if(GameUtils.soundEnabled) {
            Log.d(logTag, "StartAnimationForPoints: list1 7" + cardSequences.toString());
        }

        meldOffset=0;

        if(cardSequences.size()>0)
        {

            if(GameUtils.soundEnabled) {
                Log.d("ShowMeldAnim__", "ShowMeldAnim1189: ");
            }

            // When there is something to show, DelayedStep carries the callback and runs it after
            // the meld animations finish.
            animateMeldShow(showCrib,player,meldOffset, animationQueue,new DelayedStep(PlayingCribbage.this,player,showCrib,callback));
        }
        else if(delayedRunner != null)
        {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    showPointsLabel(player, -1, "0 POINTS FOR THE "+(showCrib?"CRIB":"HAND"), "", new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            callback.onStart();

                            if(GameUtils.soundEnabled) {
                                Log.d(logTag, "onEnd:o POINTS ON END");
                            }
                        }
                    });
                }
            },700);
        }

    }

    /**
     * Picks the crib owner from the cut cards: the lowest card wins, a tie cuts again.
     */
    final void chooseDealer()
    {
        if(GameUtils.soundEnabled) {
            Log.d(logTag, "ChooseDealer: " + cardPositions.toString());
        }

        // Entries are copied into a list so they can be sorted by the value of each seat's cut
        // card, lowest first.
        ArrayList<Map.Entry<Integer, Integer>> entries=new ArrayList<>();
        for(Map.Entry<Integer, Integer> entry : cardPositions.entrySet()) {
            entries.add(entry);
        }

        // The comparator sets the flag whenever two values compare equal during the sort, so isTie
        // is true when any two seats cut the same value, not only when the lowest cards tie.
        final boolean[] isTie={false};
        Collections.sort(entries, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> entry1, Map.Entry<Integer, Integer> entry2) {
                if(entry1.getValue().intValue() > entry2.getValue().intValue()) {
                    return 1;
                }
                if(entry1.getValue() == entry2.getValue()) {
                    isTie[0]=true;
                    return 0;
                }
                return -1;
            }
        });

        if(GameUtils.soundEnabled) {
            Log.d(logTag, "ChooseDealer: " + cardPositions.toString());
            Log.d(logTag, "ChooseDealer: " + entries.toString());
            Log.d(logTag, "ChooseDealer: " + entries.get(0) + " " + isTie[0]);
            Log.d(logTag, "ChooseDealer: " + entries.get(0).getKey());
        }

        // The seat with the lowest cut card becomes the crib owner; after a tie this value is
        // overwritten by the next cut.
        cribOwner=entries.get(0).getKey();

        if(isTie[0])
        {
            // Passing FALSE reopens the cut prompt so the players cut again.
            showSelectCardPrompt(Boolean.FALSE);
        }
        else
        {
            dealerChosen=true;
            ((TextView)findViewById(R.id.txtSelectCard)).setText(new StringBuilder()
                    .append(cribOwner==humanSeat?"YOU WIN ":players.get(cribOwner).getUserName()+" WON ")
                    .append(getLocalizedText(R.string._textCRIB)).toString());
            ((TextView)findViewById(R.id.txtSelectCard1)).setText("");

            if(delayedRunner != null)
            {
                delayedRunner.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView)findViewById(R.id.txtSelectCard)).setText("");
                        // The cut cards go back into the deck before it is dealt again;
                        // lastPlayedIndex is set to dealerChosenState to mark this stage.
                        handCards.addAll(cutCards);
                        hideCards(cutCards);
                        lastPlayedIndex=dealerChosenState;
                        animateDeckToHands();
                    }
                },1000);
            }
        }
    }

    private void collectPlayedCards(final boolean isCrib) {

        playSound(SoundManager.singleCardDistributeSound);

        // The cards are gathered into one row in the vertical centre of the screen; this layout is
        // shared with arrangeDeckInstantly.
        final float y2=(GamePreferences.getScreenHeight()-cardHeight)/2;
        final float[] xy2=layoutCenterCards(handCards.size(), true, 40, (ImageView) findViewById(R.id.ivCardCenter));

        int delayStep=1;
        // The loop runs from the last card down, so delayStep grows from 1 and the top card moves
        // first, 6 ms apart and 40 ms each.
        for (int j=handCards.size()-1;j>=0;j--, delayStep++) {
            ObjectAnimator xA,yA;

            xA = ObjectAnimator.ofFloat(handCards.get(j),View.X,xy2[j]);
            yA = ObjectAnimator.ofFloat(handCards.get(j),View.Y,y2);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xA,yA);

            set.setInterpolator(new LinearInterpolator());
            set.setDuration(40);
            set.setStartDelay(delayStep*6);
            final int finalJ = j;
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // Index 1 is the second-to-last card to finish, so the sound is stopped just
                    // before collecting completes.
                    if(finalJ ==1) {
                        SoundManager.getInstance(PlayingCribbage.this).stopSound();
                    }
                    // Index 0 is the last card to move; only when collecting for the crib does it
                    // open the cut prompt.
                    if(finalJ ==0 && isCrib) {
                        showSelectCardPrompt(true);
                    }

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if(finalJ ==handCards.size()-1) {
                        // The first card to start moving is the highest index, and its start sets
                        // lastPlayedIndex to firstPlayerId.
                        lastPlayedIndex =firstPlayerId;
                    }
                }
            });
            set.start();
        }
    }

    private HelpDialog helpDialog;

    /**
     * Shows the menu with options
     */
    private void showMenuDialog()
    {
        // Returns early while the menu is open, so tapping again never stacks two menus.
        if(gameOverDialog2 != null && gameOverDialog2.isShowing()) {
            return;
        }

        gameOverDialog2 = new TableMenuDialog(PlayingCribbage.this)
                .setCloseAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }
                })
                .setHelpAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        helpDialog = new HelpDialog(PlayingCribbage.this, GameUtils.cribbageTitle,false)
                                .setCloseListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();

                                    }
                                });
                    }
                })
                .setRedistributeOnlyAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                })
                .setLeaveTableAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLeaveDialog();
                    }
                })
                .setTableChangeAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        setBoardBackground();
                    }
                })
        ;
    }

    TurnAnimationController bottomBarView;


    private void positionMeldGroups() {

        // Both the peg positions and the board origin are given as fractions of the board size,
        // measured from the screen centre offset by half the crib start size.
        float x=GamePreferences.getScreenWidth()/2f-cribStartX/2f;
        float y=GamePreferences.getScreenHeight()/2f-cribStartY/2f;



        for(int i=0;i<players.size();i++)
        {
            for(int j=0;j<players.get(i).getKukaris().size();j++) {

                ((KukariImageView) players.get(i).getKukaris().get(j)).reset();

                ((KukariImageView) players.get(i).getKukaris().get(j)).setX(x-boardWidth*(players.get(i).getKukariX()[j]));
                ((KukariImageView) players.get(i).getKukaris().get(j)).setY(y-boardHeight*(players.get(i).getKukariY()[j])-(cribStartY*0.5f));

            }

            for(int j=0;j<players.get(i).getDots().size();j++) {

                ((DotImageView) players.get(i).getDots().get(j)).reset();
            }

        }
        // Pegs are raised in a second pass after every seat is reset, so no peg ends up under
        // another seat's dots.
        for(int i=0;i<players.size();i++)
        {
            for(int j=0;j<players.get(i).getKukaris().size();j++) {
                ((KukariImageView) players.get(i).getKukaris().get(j)).bringToFront();

            }
        }
    }

    /**
     * Places the deck cards in the center at once, without animation time.
     */
    private void arrangeDeckInstantly()
    {
        final float y2=(GamePreferences.getScreenHeight()-cardHeight)/2;
        final float[] xy2=layoutCenterCards(handCards.size(), true, 40, (ImageView) findViewById(R.id.ivCardCenter));

        for (int j=handCards.size()-1;j>=0;j--) {
            ObjectAnimator xA,yA;

            xA = ObjectAnimator.ofFloat(handCards.get(j),View.X,xy2[j]);
            yA = ObjectAnimator.ofFloat(handCards.get(j),View.Y,y2);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xA,yA);

            set.setInterpolator(new LinearInterpolator());
            // Using a zero-length animator places the cards at once while going through the same
            // property path as the animated version.
            set.setDuration(0);
            set.start();
        }
    }

    MessagePopup settingsDialog;

    CribBoard gameOverDialog;
    MagicCoinPopup gameController;

    private void checkAndStartGame()
    {
        // The score board opens only after the human player has at least one score card; otherwise
        // a toast is shown instead.
        if(players!=null && players!=null && players.get(humanSeat).getScoreCards().size()>0) {

            // 121 is passed to the board as the target score.
            gameOverDialog = new CribBoard(PlayingCribbage.this, players, 121)
                    .setCloseAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                        }
                    })
                    .show()
                    .setMagicCoinAction(new GameEventCallbacks() {
                        @Override
                        public void onStart()
                        {
                            super.onStart();

                            gameController
                                    .setCloseListener(new BaseListener() {
                                        @Override
                                        public void onUpdate() {
                                            GamePreferences.saveMagicCoinTime(MagicCoinPopup.remainingSeconds);
                                        }
                                    })
                                    .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                        @Override
                                        public void onClaim(int coins, boolean isX2) {
                                            playSound(SoundManager.coinSound);

                                            showPointsPopup(humanSeat,coins,false,true,true,null);

                                            // The magic coin index cycles through 0..3 and goes
                                            // back to 0 after 3.
                                            if(GamePreferences.getMagicCoinIndex() ==3) {
                                                GamePreferences.setMagicCoinIndex(0);
                                            }
                                            else {
                                                GamePreferences.setMagicCoinIndex(GamePreferences.getMagicCoinIndex() +1);
                                            }
                                        }
                                    })
                                    .showImmersive();
                        }
                    });
            return;
        }

        new ToastHelper(this, new ArrayList<String>() {{
            add(getString(R.string._TextNotGeneratedSc));
        }}, null);
    }

}
