package com.dorlario.cardsclub;
import android.animation.AnimatorSet;
import android.content.res.Configuration;
import android.graphics.Path;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import cards4.ChangeListener;
import cards4.GameState;
import cards4.PlayingCardView;

import utility.GameUtils;
import utility.GamePreferences;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {


  public static ActivityHandler gameHandler;
    public static int cardHeight;
    public static int cardWidth;

    public static int score = 0;
    int cardCount2;
    Path animPath;
    AnimatorSet glowAnimatorSet;
    private final int animationDelay;
    private boolean autoCompleting2;
    int undoCount, animationDelay2;
    boolean autoCompleteStarted;
    private boolean hasStarted = false;
    ArrayList<AnimatorSet> animationSets;
    ImageView baseSlot, foundationTwo, foundationThree, blindCard4;
    LinearLayout bottomRow;
    ArrayList<PlayingCardView> highlightedCards;

    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
  public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    HashMap<PileType, ArrayList<PlayingCardView>> foundations = new HashMap<>();

    public enum Column { ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN; }

    ArrayList<GameState> moveHistory = new ArrayList<>();
    ArrayList<HintData> hintData = new ArrayList<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    ArrayList<Long> moveTimes;
  ArrayList<FrameLayout> columnFrames;

    static {
        cardWidth = BaseGameActivity.getScaledSize(49);
        // Height keeps a 49:76 width-to-height ratio using integer math, e.g. a scaled width of 98
        // gives 98 * 76 / 49 = 152.
        cardHeight = cardWidth * 76 / 49;
    }

    /**
     * Shows one hint. When findHints yields nothing, it falls back to checking whether the stock
     * or waste can still produce a playable card. If nothing is found anywhere, the hint glow is
     * cleared instead.
     */
    private void showAutoHint() {
        clearAnimations();
        columnFrames = new ArrayList<>();
        animationSets = new ArrayList<>();
        highlightedCards = new ArrayList<>();
        findHints();
        // Both counters are reset before each hint pass. animationDelay2 ends up holding the
        // number of hints found.
        this.undoCount = 0;
        this.animationDelay2 = 0;
        int hintSize = this.hintData.size();
        this.animationDelay2 = hintSize;
        // With no direct move available, the search goes in a fixed order: stock cards playable to
        // a foundation, then waste cards to a foundation, then stock cards onto a tableau pile,
        // then waste cards onto a tableau pile. Each later pass runs only while playableCard is
        // still -1.
        if (hintSize <= 0) {
            int playableCard = -1;
            // In draw-three mode only every third card and the last one are checked
            for (int i = 0; i < this.stockCards.size(); i++) {
                PlayingCardView cards = this.stockCards.get(i);
                boolean canCheck = false;
                if (GamePreferences.isDrawThree()) {
                    // Indices 2, 5, 8… are the cards that reach the top of a three-card draw. For
                    // a stock of 7, indices 2, 5 and 6 are checked.
                    if ((i + 1) % 3 == 0) {
                        canCheck = true;
                    }
                    // The last card is always reachable, even when the pile size is not a multiple
                    // of three.
                    if (i == this.stockCards.size() - 1) {
                        canCheck = true;
                    }
                } else {
                    canCheck = true;
                }
                if (canCheck && isPlayable(cards)) {
                    playableCard = i;
                    break;
                }
            }
            if (playableCard == -1) {
                for (int i = 0; i < this.wasteCards.size(); i++) {
                    PlayingCardView cards = this.wasteCards.get(i);
                    boolean canCheck = false;
                    if (GamePreferences.isDrawThree()) {
                        if ((i + 1) % 3 == 0) {
                            canCheck = true;
                        }
                        if (i == this.wasteCards.size() - 1) {
                            canCheck = true;
                        }
                    } else {
                        canCheck = true;
                    }
                    if (canCheck && isPlayable(cards)) {
                        playableCard = i;
                        break;
                    }
                }
            }
            if (playableCard == -1) {
                for (int j2 = 0; j2 < this.stockCards.size(); j2++) {
                    PlayingCardView cards2 = this.stockCards.get(j2);
                    boolean canCheck2 = false;
                    if (GamePreferences.isDrawThree()) {
                        if ((j2 + 1) % 3 == 0) {
                            canCheck2 = true;
                        }
                        if (j2 == this.stockCards.size() - 1) {
                            canCheck2 = true;
                        }
                    } else {
                        canCheck2 = true;
                    }
                    if (canCheck2) {
                        for (Column piles : Column.values()) {
                            if (this.tableauPiles.get(piles) != null && canPlaceOn(this.tableauPiles.get(piles), cards2)) {
                                playableCard = j2;
                                // This break leaves only the column loop. The outer loop keeps
                                // scanning, so playableCard ends up as the last matching index,
                                // not the first.
                                break;
                            }
                        }
                        continue;
                    }
                }
            }
            if (playableCard == -1) {
                for (int j3 = 0; j3 < this.wasteCards.size(); j3++) {
                    PlayingCardView cards3 = this.wasteCards.get(j3);
                    boolean canCheck3 = false;
                    if (GamePreferences.isDrawThree()) {
                        if ((j3 + 1) % 3 == 0) {
                            canCheck3 = true;
                        }
                        if (j3 == this.wasteCards.size() - 1) {
                            canCheck3 = true;
                        }
                    } else {
                        canCheck3 = true;
                    }
                    if (canCheck3) {
                        for (Column piles2 : Column.values()) {
                            if (this.tableauPiles.get(piles2) != null && canPlaceOn(this.tableauPiles.get(piles2), cards3)) {
                                playableCard = j3;
                                break;
                            }
                        }
                        continue;
                    }
                }
            }
            // The hint does not point at the found card itself. If the waste has cards, the player
            // is told to draw a new card and waste index 0 glows; otherwise the recycle message is
            // shown.
            if (playableCard != -1) {
                if (GameUtils.soundEnabled) {
                    Log.d("getAutoHint", "getAutoHint: " + this.wasteCards);
                }
                if (this.wasteCards.size() > 0) {
                    showHint(this.wasteCards.get(0));
                    this.wasteCards.get(0).startGlow();
                    this.highlightedCards.add(this.wasteCards.get(0));
                    ((TextView) findViewById(R.id.tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.draw_new_card)));
                } else {
                    showHintGlow();
                    ((TextView) findViewById(R.id.tvNotification)).setText(getResources().getString(R.string.recycle_cards));
                }
                showNotification();
                return;
            }
            // No move exists anywhere: the notification is hidden and the pulse highlight is
            // started with true.
            findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
            clearAnimations();
            startHighlightPulse(true);
            return;
        } else if (GamePreferences.isHintEnabled()) {
            if (GameUtils.soundEnabled) Log.d("getAutoHint", "HintDataSize > 0");
            this.undoCount++;
            // A null getCard2 means the hint names only a list of cards. Its last card is the one
            // moved and is described as going to the foundation or the tableau.
            if (this.hintData.get(0).getCard2() == null) {
                if (GameUtils.soundEnabled) {
                    Log.d("getAutoHint", "HintData.get(0).getCard() == null");
                    Log.d("getAutoHint", "getCardArray() -- " + this.hintData.get(0).getCards().toString());
                    Log.d("getAutoHint", "getIsCardOfAce() -- " + this.hintData.get(0).isFaceUp());
                }
                PlayingCardView lastCard = this.hintData.get(0).getCards().get(this.hintData.get(0).getCards().size() - 1);
                showHint(lastCard);
                lastCard.startGlow();
                this.highlightedCards.add(lastCard);
                String text = getResources().getString(R.string.move_the) + " ";
                String text2 = text + rankName(this.hintData.get(0).getCards().get(this.hintData.get(0).getCards().size() - 1));
                String text3 = " " + getResources().getString(R.string.to_the) + " ";
                // Because of && precedence, the target reads "foundation" when isFaceUp is true or
                // the last card's rank is not 13. Only a non-face-up hint whose last card has rank
                // 13 reads "tableau".
                String text4 = text3 + (this.hintData.get(0).isFaceUp() || this.hintData.get(0).getCards() != null && this.hintData.get(0).getCards().size() > 0 && this.hintData.get(0).getCards().get(this.hintData.get(0).getCards().size() - 1).getRank() != 13 ? getResources().getString(R.string.foundation) : getResources().getString(R.string.tableau));
                Spannable spannable = new SpannableString(text2);
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE (1 | 32 priority bit). Only the rank name,
                // after the leading "move the " text, is coloured.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), text.length(), text2.length(), 33);

                Spannable spannable3 = new SpannableString(text4);
                // The colour starts after text3, so only the destination word is highlighted and
                // the " to the " connector is not.
                spannable3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), text3.length(), text4.length(), 33);

                ((TextView) findViewById(R.id.tvNotification)).setText(TextUtils.concat(spannable, spannable3), TextView.BufferType.SPANNABLE);
                showNotification();
            } else {
                if (GameUtils.soundEnabled) {
                    Log.d("getAutoHint", "HintData.get(0).getCard() != null");
                    Log.d("getAutoHint", "getCard() -- " + this.hintData.get(0).getCard2().toString());
                    Log.d("getAutoHint", "getCardArray() -- " + this.hintData.get(0).getCards().toString());
                }
                // A non-null getCard2 is the card being moved. Its source pile is scanned so that
                // it and every open card stacked after it glow together as one run.
                PlayingCardView selectedCard = this.hintData.get(0).getCard2();
                ArrayList<PlayingCardView> sourcePile = findPileContaining(selectedCard, true);
                ArrayList<PlayingCardView> SourceArrayFinal = new ArrayList<>();
                if (sourcePile != null) {
                    for (int i2 = 0; i2 < sourcePile.size(); i2++) {
                        if (sourcePile.get(i2).getisOpen()) {
                            if (SourceArrayFinal.size() == 0) {
                                // Collection starts only at the open card whose code matches the
                                // hinted card. Open cards before it in the pile are skipped.
                                if (sourcePile.get(i2).toCode().equals(selectedCard.toCode())) {
                                    SourceArrayFinal.add(sourcePile.get(i2));
                                }
                            } else {
                                SourceArrayFinal.add(sourcePile.get(i2));
                            }
                        }
                    }
                }
                if (SourceArrayFinal.size() > 0) {
                    if (GameUtils.soundEnabled) Log.d("getAutoHint", "SourceArrayFinal: " + SourceArrayFinal.toString());
                    for (int i3 = 0; i3 < SourceArrayFinal.size(); i3++) {
                        // Only the last card of the run gets showHint, but every card in the run
                        // glows and is tracked in highlightedCards for clearing.
                        if (i3 == SourceArrayFinal.size() - 1) {
                            showHint(SourceArrayFinal.get(i3));
                        }
                        SourceArrayFinal.get(i3).startGlow();
                        this.highlightedCards.add(SourceArrayFinal.get(i3));
                    }
                }
                String text5 = getResources().getString(R.string.move_the) + " ";
                String text6 = text5 + rankName(this.hintData.get(0).getCard2());
                String text7 = " " + getResources().getString(R.string.to_the) + " ";
                // An empty or null target list means an empty tableau column, so the word
                // "tableau" is shown instead of a target card's rank.
                String text8 = text7 + (this.hintData.get(0).getCards() == null || this.hintData.get(0).getCards().size() <= 0 ? getResources().getString(R.string.tableau) : rankName(this.hintData.get(0).getCards().get(this.hintData.get(0).getCards().size() - 1)));
                Spannable spannable4 = new SpannableString(text6);
                spannable4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), text5.length(), text6.length(), 33);

                Spannable spannable6 = new SpannableString(text8);
                spannable6.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), text7.length(), text8.length(), 33);

                ((TextView) findViewById(R.id.tvNotification)).setText(TextUtils.concat(spannable4, spannable6), TextView.BufferType.SPANNABLE);
                showNotification();
            }
        }
    }

    /**
     * Builds three closed loops on animPath, laid out in fractions of the free area. The area is
     * the animation frame minus one card width and half a card height, so a card following the
     * path stays inside the frame.
     */
    private void buildStarPath() {
        int PathHeight;
        int PathWidth = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        PathHeight = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;
        // In landscape the path uses window coordinates and is offset by the frame's window
        // location. In portrait it uses local coordinates shifted down by 2.2 card heights.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            // reset is needed before drawing because animPath is reused between animations.
            // Without it, new loops would pile onto the old ones.
            this.animPath.reset();
            this.animPath.moveTo((((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) * 0.9f) + ((float) location[1]));
            this.animPath.lineTo((((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 5.0f) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 7.0f) / 8.0f) + ((float) location[1]), (((float) PathWidth) / 6.0f) + ((float) location[0]), ((((float) PathHeight) * 7.0f) / 8.0f) + ((float) location[1]), (((float) PathWidth) / 6.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 6.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 5.0f) / 6.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 5.0f) / 6.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]));
            this.animPath.cubicTo(((((float) PathWidth) * 5.0f) / 6.0f) + ((float) location[0]), ((((float) PathHeight) * 7.0f) / 8.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 7.0f) / 8.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 5.0f) / 8.0f) + ((float) location[1]));
            this.animPath.close();
            this.animPath.moveTo((((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 5.0f) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 4.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 4.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 4.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 3.0f) / 4.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 3.0f) / 4.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo(((((float) PathWidth) * 3.0f) / 4.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 5.0f) / 8.0f) + ((float) location[1]));
            this.animPath.close();
            this.animPath.moveTo((((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 4.0f) + ((float) location[1]));
            this.animPath.cubicTo(((((float) PathWidth) * 3.0f) / 4.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 7.0f) / 8.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 8.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 4.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 4.0f) + ((float) location[1]));
            this.animPath.close();
            return;
        }
        // The 2.2 × cardHeight offset moves the figure below the top card rows. For example,
        // cardHeight 152 gives an offset of 334.4.
        float extraHeight = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        this.animPath.moveTo(((float) PathWidth) / 2.0f, (((float) PathHeight) * 0.9f) + extraHeight);
        this.animPath.lineTo(((float) PathWidth) / 2.0f, ((((float) PathHeight) * 5.0f) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 2.0f, ((((float) PathHeight) * 7.0f) / 8.0f) + extraHeight, ((float) PathWidth) / 6.0f, ((((float) PathHeight) * 7.0f) / 8.0f) + extraHeight, ((float) PathWidth) / 6.0f, (((float) PathHeight) / 2.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 6.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 2.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((((float) PathWidth) * 5.0f) / 6.0f) + 0.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((((float) PathWidth) * 5.0f) / 6.0f) + 0.0f, (((float) PathHeight) / 2.0f) + extraHeight);
        this.animPath.cubicTo(((((float) PathWidth) * 5.0f) / 6.0f) + 0.0f, ((((float) PathHeight) * 7.0f) / 8.0f) + extraHeight, ((float) PathWidth) / 2.0f, ((((float) PathHeight) * 7.0f) / 8.0f) + extraHeight, ((float) PathWidth) / 2.0f, ((((float) PathHeight) * 5.0f) / 8.0f) + extraHeight);
        this.animPath.close();
        this.animPath.moveTo(((float) PathWidth) / 2.0f, ((((float) PathHeight) * 5.0f) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 2.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 4.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 4.0f, ((((float) PathHeight) * 3.0f) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 4.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 2.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((((float) PathWidth) * 3.0f) / 4.0f) + 0.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((((float) PathWidth) * 3.0f) / 4.0f) + 0.0f, ((((float) PathHeight) * 3.0f) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((((float) PathWidth) * 3.0f) / 4.0f) + 0.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 2.0f, ((((float) PathHeight) * 5.0f) / 8.0f) + extraHeight);
        this.animPath.close();
        this.animPath.moveTo(((float) PathWidth) / 2.0f, ((((float) PathHeight) * 3.0f) / 4.0f) + extraHeight);
        this.animPath.cubicTo(((((float) PathWidth) * 3.0f) / 4.0f) + 0.0f, ((((float) PathHeight) * 3.0f) / 4.0f) + extraHeight, ((((float) PathWidth) * 7.0f) / 8.0f) + 0.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 2.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 8.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 4.0f, ((((float) PathHeight) * 3.0f) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, ((((float) PathHeight) * 3.0f) / 4.0f) + extraHeight);
        this.animPath.close();
    }

    private void startAutoComplete2() {
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        // The guard makes finishGame run only once even if auto-complete is triggered again. The
        // button is hidden on every call.
        if (!this.autoCompleteStarted) {
            autoCompleteStarted = true;
            finishGame();
        }
    }

    /**
     * Draws a five-pointed star as ten points, alternating between an outer radius of centerX and
     * an inner radius of centerX / 2. The outer points sit at 36°, 108°, 180°, 252° and 324°.
     */
    private void buildPentagonPath2() {
        int PathHeight;
        int PathWidth = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        PathHeight = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            this.animPath.reset();
            float centerX2 = ((float) PathWidth) / 2.0f;
            float centerY2 = ((float) PathHeight) / 2.0f;
            float innerRadius2 = centerX2 / 2.0f;
            for (int i3 = 0; i3 < 5; i3++) {
                double angle = Math.toRadians((i3 * 72) + 36);
                double d2 = (double) centerX2;
                double cos = Math.cos(angle);
                Double.isNaN(d2);
                Double.isNaN(d2);
                // The outer y also uses centerX (d2) as the radius, so the star stays regular
                // rather than stretching to the frame's height.
                float x2 = (float) (d2 + (cos * d2));
                double d3 = (double) centerY2;
                double sin = Math.sin(angle);
                Double.isNaN(d2);
                Double.isNaN(d3);
                float y2 = (float) (d3 + (sin * d2));
                double d22 = (double) innerRadius2;
                // 0.6283185307179586 rad is 36°, which places each inner point halfway between two
                // neighbouring outer points.
                double d3_2 = 0.6283185307179586d + angle;
                double cos2 = Math.cos(d3_2);
                Double.isNaN(d22);
                Double.isNaN(d2);
                float innerX = (float) (d2 + (cos2 * d22));
                double d5 = (double) innerRadius2;
                double sin2 = Math.sin(d3_2);
                Double.isNaN(d5);
                Double.isNaN(d3);
                float innerY = (float) (d3 + (d5 * sin2));
                // The first outer point starts the subpath. Every later point is joined with
                // lineTo, and close() connects the last inner point back to the start.
                if (i3 == 0) {
                    this.animPath.moveTo(((float) location[0]) + x2, ((float) location[1]) + y2);
                } else {
                    this.animPath.lineTo(((float) location[0]) + x2, ((float) location[1]) + y2);
                }
                this.animPath.lineTo(((float) location[0]) + innerX, ((float) location[1]) + innerY);
            }
            this.animPath.close();
            return;
        }
        float extraHeight2 = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        float centerX = ((float) PathWidth) / 2.0f;
        float centerY = ((float) PathHeight) / 2.0f;
        float innerRadius = centerX / 2.0f;
        for (int i2 = 0; i2 < 5; i2++) {
            double angle2 = Math.toRadians((i2 * 72) + 36);
            double d6 = (double) centerX;
            double cos3 = Math.cos(angle2);
            Double.isNaN(d6);
            Double.isNaN(d6);
            float x3 = (float) (d6 + (cos3 * d6));
            double d7 = (double) centerY;
            double sin3 = Math.sin(angle2);
            Double.isNaN(d6);
            Double.isNaN(d7);
            float y3 = (float) (d7 + (sin3 * d6));
            double d8 = (double) innerRadius;
            double d9 = 0.6283185307179586d + angle2;
            double cos4 = Math.cos(d9);
            Double.isNaN(d8);
            Double.isNaN(d6);
            float innerX2 = (float) (d6 + (cos4 * d8));
            double d11 = (double) innerRadius;
            double sin4 = Math.sin(d9);
            Double.isNaN(d11);
            Double.isNaN(d7);
            float innerY2 = (float) (d7 + (d11 * sin4));
            if (i2 == 0) {
                this.animPath.moveTo(x3 + 0.0f, y3 + extraHeight2);
            } else {
                this.animPath.lineTo(x3 + 0.0f, y3 + extraHeight2);
            }
            this.animPath.lineTo(innerX2 + 0.0f, innerY2 + extraHeight2);
        }
        this.animPath.close();
    }

    /**
     * Reverses the latest recorded move back into the tableau column named by getMoves, where 1 to
     * 7 stand for ONE to SEVEN. The history entry is only read here, not removed.
     */
    private void undoMove(ChangeListener cardAnim) {
        ArrayList<PlayingCardView> moveCards = this.moveHistory.get(this.moveHistory.size() - 1).getCards();
        ArrayList<PlayingCardView> pileCardList = new ArrayList<>();
        int i = 0;
        // Matching tableau cards are collected in the order of the recorded cards, so the moved
        // run is put back in its original order.
        while (i < moveCards.size()) {
            for (Column piles : Column.values()) {
                if (!(this.tableauPiles.get(piles) == null || this.tableauPiles.get(piles).size() <= 0)) {
                    int j = 0;
                    while (j < this.tableauPiles.get(piles).size()) {
                        if (PlayingCardView.isSameCard(this.tableauPiles.get(piles).get(j), moveCards.get(i))) {
                            pileCardList.add(this.tableauPiles.get(piles).get(j));
                        }
                        j++;
                    }
                }
            }
            i++;
        }
        for (int i2 = 0; i2 < pileCardList.size(); i2++) {
            Column column = null;
            if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 1) {
                column = Column.ONE;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 2) {
                column = Column.TWO;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 3) {
                column = Column.THREE;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 4) {
                column = Column.FOUR;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 5) {
                column = Column.FIVE;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 6) {
                column = Column.SIX;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 7) {
                column = Column.SEVEN;
            }
            removeFromTableau(findTableauFor(null, pileCardList.get(i2)), pileCardList.get(i2), null);
            // Only for the first card, and only when the target column has cards and getCanUndo is
            // false: the column's top card is turned face down again. The 7-point reveal bonus is
            // then taken back, with the score floored at 0.
            if (!(i2 != 0 || this.tableauPiles.get(column) == null || this.tableauPiles.get(column).size() <= 0 || this.moveHistory.get(this.moveHistory.size() - 1).getCanUndo())) {
                this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1).showBack();
                this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1).setIsOpen(false);
                score -= 7;
                if (score < 0) {
                    score = 0;
                }
                ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
            }
            // The card is removed from wherever it currently sits before being appended to the
            // column. Otherwise the same view would belong to two piles at once.
            addToColumn(column, pileCardList.get(i2), null);
            animateCardsToView(this.tableauPiles.get(column), getColumnView(column), true, cardAnim);
        }
    }
}
