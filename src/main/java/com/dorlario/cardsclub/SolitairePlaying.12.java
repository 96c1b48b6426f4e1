package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import cards4.PlayingCardView;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.SoundManager;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {
    public static int cardWidth = BaseGameActivity.getScaledSize(49);
    /**
     * Card height keeps a 49:76 aspect to the scaled width; with a scaled width of 49 the height
     * is 76, and with 98 it is 152. Integer division truncates, so odd widths round down.
     */
    public static int cardHeight = (cardWidth * 76) / 49;
    boolean gameStarted = false;
    private boolean isDealing = false;
    long startTime = 0;
    ImageView stockView, wasteSlot2;
    ArrayList<FrameLayout> columnFrames;
    LinearLayout topRow;
    int cardCount2;
    int moveCount;
    ImageView foundationOne;
    private int animationDelay3;
    int animationDelay2;
    boolean canUndo;
    ArrayList<AnimatorSet> animationSets;
    Path animPath;
    private boolean autoCompleting2;
    ArrayList<CardGroup> hintData = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    ArrayList<PlayingCardView> deckCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean isBusy = false;

    public static enum Column {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN
    }

    public static enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    public class CardGroup {
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private boolean faceUp = false;
        private ImageView image;

        public CardGroup(PlayingCardView card2, ArrayList<PlayingCardView> cards2, boolean faceUp2, ImageView image2) {
            this.card = card2;
            this.cards = cards2;
            this.faceUp = faceUp2;
            this.image = image2;
        }

        public PlayingCardView getCard2() {
            return this.card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return this.cards;
        }

        public boolean isFaceUp() {
            return this.faceUp;
        }

        public ImageView getImage() {
            return this.image;
        }
    }

    /**
     * Flips in two halves: the card first scales to zero width and then back to full width. Each
     * half takes half of i milliseconds, so i = 300 gives 150 ms per half. Each flip also adds 5
     * points to the score.
     */
    private void animateFlip(final PlayingCardView playingCardView, final boolean z, int i, final GameEventCallbacks gameEventCallbacks) {
        float x = playingCardView.getX();
        float y = playingCardView.getY();
        final ObjectAnimator duration = ObjectAnimator.ofFloat(playingCardView, View.SCALE_X, new float[]{0.0f}).setDuration((long) (((float) i) / 2.0f));
        final ObjectAnimator duration2 = ObjectAnimator.ofFloat(playingCardView, View.SCALE_X, new float[]{1.0f}).setDuration((long) (((float) i) / 2.0f));
        addScore(5);
        // The view is prepared before the shrink starts, so the face change happens while the card
        // is edge-on.
        playingCardView.prepareFlip();
        duration.start();
        // the listener runs the second half of the flip once the card is scaled down
        duration.addListener(new FlipAnimListener(this, z, playingCardView, duration2, gameEventCallbacks));
    }

    private void showAlertDialog(String str, String str2, String str3) {
        AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog)).setTitle(str).setCancelable(false).setMessage(str2).setIcon(R.drawable.iv_alert_icon).setPositiveButton(str3, null).create();
        // Showing a dialog after the activity begins finishing would fail, so the check is made
        // first.
        if (!isFinishing() && !create.isShowing()) {
            // Flag 8 is FLAG_NOT_FOCUSABLE. While it is set, showing the dialog does not take
            // focus, and the activity's system UI visibility (such as immersive mode) is copied
            // onto the dialog. The flag is cleared afterwards so the button can be pressed.
            create.getWindow().setFlags(8, 8);
            create.show();
            create.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            create.getWindow().clearFlags(8);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }

    private void buildArcPath() {
        // The drawable area is reduced by one card width and half a card height, so a card moving
        // along the path stays inside the view.
        int width = this.findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = this.findViewById(R.id.frmPathAnimView).getHeight() - (cardHeight / 2);
        // Orientation 2 is landscape. There the path is offset by the view's position in the
        // window. In portrait it is instead pushed down by 2.2 card heights, below the top row.
        if (this.getResources().getConfiguration().orientation == 2) {
            int[] iArr = new int[2];
            this.findViewById(R.id.frmPathAnimView).getLocationInWindow(iArr);
            this.animPath.reset();
            float f2 = ((float) height) / 4.0f;
            // The arc runs from -180 to 0 degrees, the upper half of an ellipse spanning the full
            // width. Its top sits a quarter of the height down.
            this.animPath.addArc(new RectF(0.0f + (float) iArr[0], f2 + (float) iArr[1], ((float) (width + iArr[0])), ((float) (height + iArr[1])) + f2), -180.0f, 180.0f);
            this.animPath.close();
            return;
        }
        float f = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        float f3 = (float) height;
        float f4 = f3 / 4.0f;
        this.animPath.addArc(new RectF(0.0f, f4 + f, (float) width, f3 + f + f4), -180.0f, 180.0f);
        this.animPath.close();
    }

    private void buildCrossPath() {
        int width = this.findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = this.findViewById(R.id.frmPathAnimView).getHeight() - (cardHeight / 2);
        if (this.getResources().getConfiguration().orientation == 2) {
            int[] iArr = new int[2];
            this.findViewById(R.id.frmPathAnimView).getLocationInWindow(iArr);
            this.animPath.reset();
            float f = ((float) width) / 2.0f;
            float f2 = ((float) height) / 2.0f;
            float f3 = ((float) width) / 4.0f;
            // Builds a plus-sign outline of twelve corners around the centre. The arm half-width
            // is a quarter of the width, so a 400-pixel-wide area gives arms 100 pixels from the
            // centre and ends 200 pixels out.
            this.animPath.moveTo((f - f3) + ((float) iArr[0]), (f2 - (f3 * 2.0f)) + ((float) iArr[1]));
            this.animPath.lineTo((f + f3) + ((float) iArr[0]), (f2 - (f3 * 2.0f)) + ((float) iArr[1]));
            this.animPath.lineTo((f + f3) + ((float) iArr[0]), (f2 - f3) + ((float) iArr[1]));
            this.animPath.lineTo((f + (f3 * 2.0f)) + ((float) iArr[0]), (f2 - f3) + ((float) iArr[1]));
            this.animPath.lineTo((f + (f3 * 2.0f)) + ((float) iArr[0]), (f2 + f3) + ((float) iArr[1]));
            this.animPath.lineTo((f + f3) + ((float) iArr[0]), (f2 + f3) + ((float) iArr[1]));
            this.animPath.lineTo((f + f3) + ((float) iArr[0]), (f2 + (f3 * 2.0f)) + ((float) iArr[1]));
            this.animPath.lineTo((f - f3) + ((float) iArr[0]), (f2 + (f3 * 2.0f)) + ((float) iArr[1]));
            this.animPath.lineTo((f - f3) + ((float) iArr[0]), (f2 + f3) + ((float) iArr[1]));
            this.animPath.lineTo((f - (f3 * 2.0f)) + ((float) iArr[0]), (f2 + f3) + ((float) iArr[1]));
            this.animPath.lineTo((f - (f3 * 2.0f)) + ((float) iArr[0]), (f2 - f3) + ((float) iArr[1]));
            this.animPath.lineTo((f - f3) + ((float) iArr[0]), (f2 - f3) + ((float) iArr[1]));
            this.animPath.close();
            return;
        }
        float f4 = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        float f5 = ((float) width) / 2.0f;
        float f6 = ((float) height) / 2.0f;
        float f7 = ((float) width) / 4.0f;
        this.animPath.moveTo(f5 - f7, (f6 - (f7 * 2.0f)) + f4);
        this.animPath.lineTo(f5 + f7, (f6 - (f7 * 2.0f)) + f4);
        this.animPath.lineTo(f5 + f7, (f6 - f7) + f4);
        this.animPath.lineTo(f5 + (f7 * 2.0f), (f6 - f7) + f4);
        this.animPath.lineTo(f5 + (f7 * 2.0f), f6 + f7 + f4);
        this.animPath.lineTo(f5 + f7, f6 + f7 + f4);
        this.animPath.lineTo(f5 + f7, (f7 * 2.0f) + f6 + f4);
        this.animPath.lineTo(f5 - f7, (f7 * 2.0f) + f6 + f4);
        this.animPath.lineTo(f5 - f7, f6 + f7 + f4);
        this.animPath.lineTo(f5 - (f7 * 2.0f), f6 + f7 + f4);
        this.animPath.lineTo(f5 - (f7 * 2.0f), (f6 - f7) + f4);
        this.animPath.lineTo(f5 - f7, (f6 - f7) + f4);
        this.animPath.close();
    }

    private void buildPentagonPath() {
        int width = this.findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = this.findViewById(R.id.frmPathAnimView).getHeight() - (cardHeight / 2);
        if (this.getResources().getConfiguration().orientation == 2) {
            int[] iArr = new int[2];
            this.findViewById(R.id.frmPathAnimView).getLocationInWindow(iArr);
            this.animPath.reset();
            float f = ((float) width) / 2.0f;
            float f2 = ((float) height) / 2.0f;
            int i4 = 0;
            while (i4 < 5) {
                // Places five vertices 72 degrees apart on a circle whose radius is half the
                // width, centred horizontally. Because the radius depends on width, a tall view
                // can cause the shape to extend past the height.
                double radians = Math.toRadians((double) (i4 * 72));
                double d = (double) f;
                double cos = Math.cos(radians);
                float f3 = (float) ((cos * d) + d);
                float f4 = (float) (Math.sin(radians) * d + (double) f2);
                if (i4 == 0) {
                    this.animPath.moveTo(f3 + ((float) iArr[0]), f4 + ((float) iArr[1]));
                } else {
                    this.animPath.lineTo(f3 + ((float) iArr[0]), f4 + ((float) iArr[1]));
                }
                i4++;
            }
            this.animPath.close();
            return;
        }
        float f5 = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        float f6 = ((float) width) / 2.0f;
        float f7 = ((float) height) / 2.0f;
        int i5 = 0;
        while (i5 < 5) {
            double radians2 = Math.toRadians((double) (i5 * 72));
            double d3 = (double) f6;
            double cos2 = Math.cos(radians2);
            double sin2 = Math.sin(radians2);
            float f8 = (float) ((cos2 * d3) + d3);
            float f9 = (float) (((double) f7) + (d3 * sin2));
            if (i5 == 0) {
                this.animPath.moveTo(f8, f9 + f5);
            } else {
                this.animPath.lineTo(f8, f9 + f5);
            }
            i5++;
        }
        this.animPath.close();
    }

    private void findHints() {
        // aces on top of a tableau pile
        for (Column column : Arrays.asList(Column.values())) {
            if (this.tableauPiles.get(column) != null && this.tableauPiles.get(column).size() > 0 && this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1).getRank() == 1) {
                this.hintData.add(new CardGroup((PlayingCardView) null, this.tableauPiles.get(column), true, (ImageView) null));
            }
        }
        int i = 0;
        while (i < this.stockCards.size()) {
            // Only the top stock card is checked. Once an ace hint is added, the index is pushed
            // past the end, so at most one hint comes from this loop.
            if (this.stockCards.get(this.stockCards.size() - 1).getRank() == 1) {
                this.hintData.add(new CardGroup((PlayingCardView) null, this.stockCards, true, (ImageView) null));
                i = this.stockCards.size();
            }
            i++;
        }
        Iterator it2 = Arrays.asList(Column.values()).iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            Column column2 = (Column) it2.next();
            // Only the first tableau pile whose top card fits a foundation is added. The break
            // then stops the scan of the remaining columns.
            if (this.tableauPiles.get(column2) != null && this.tableauPiles.get(column2).size() > 0 && canMoveToFoundation(this.tableauPiles.get(column2).get(this.tableauPiles.get(column2).size() - 1))) {
                this.hintData.add(new CardGroup((PlayingCardView) null, this.tableauPiles.get(column2), false, (ImageView) null));
                break;
            }
        }
        if (this.stockCards.size() > 0 && canMoveToFoundation(this.stockCards.get(this.stockCards.size() - 1))) {
            this.hintData.add(new CardGroup((PlayingCardView) null, this.stockCards, false, (ImageView) null));
        }
        // open tableau cards that can be moved onto another pile
        for (Column column3 : Arrays.asList(Column.values())) {
            if (this.tableauPiles.get(column3) != null) {
                for (int i2 = 0; i2 < this.tableauPiles.get(column3).size(); i2++) {
                    PlayingCardView playingCardView = this.tableauPiles.get(column3).get(i2);
                    PlayingCardView playingCardView2 = null;
                    // When the card below is open, this card is only hinted if that lower card
                    // could go to a foundation. Otherwise the move would just shift a run between
                    // open cards.
                    if (i2 > 0 && this.tableauPiles.get(column3).get(i2 - 1).getisOpen()) {
                        playingCardView2 = this.tableauPiles.get(column3).get(i2 - 1);
                    }
                    if (playingCardView2 != null) {
                        if (findFoundationAcceptingCard(playingCardView2) != null) {
                            for (Column column4 : Arrays.asList(Column.values())) {
                                if (this.tableauPiles.get(column4) != null) {
                                    for (int i3 = 0; i3 < this.tableauPiles.get(column4).size(); i3++) {
                                        // The i3 != i2 test compares a position in another pile
                                        // with a position in this pile. It does not exclude the
                                        // source pile, and the break only ends the i3 loop, so one
                                        // card can add several hints, one for each column that
                                        // accepts it.
                                        if (i3 != i2 && this.tableauPiles.get(column4).size() > 0 && canPlaceOnPile(this.tableauPiles.get(column4), playingCardView)) {
                                            this.hintData.add(new CardGroup(playingCardView, this.tableauPiles.get(column4), false, (ImageView) null));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (playingCardView.getisOpen()) {
                        for (Column column5 : Arrays.asList(Column.values())) {
                            if (this.tableauPiles.get(column5) != null) {
                                for (int i4 = 0; i4 < this.tableauPiles.get(column5).size(); i4++) {
                                    if (i4 != i2 && this.tableauPiles.get(column5).size() > 0 && canPlaceOnPile(this.tableauPiles.get(column5), playingCardView)) {
                                        this.hintData.add(new CardGroup(playingCardView, this.tableauPiles.get(column5), false, (ImageView) null));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        for (Column column6 : Arrays.asList(Column.values())) {
            if (this.tableauPiles.get(column6) != null && this.tableauPiles.get(column6).size() > 0) {
                for (int i10 = 0; i10 < this.stockCards.size(); i10++) {
                    // Each pass reads the same top stock card. The inner loop therefore adds at
                    // most one hint per column, and does so only when the stock is not empty.
                    PlayingCardView playingCardView3 = this.stockCards.get(this.stockCards.size() - 1);
                    if (playingCardView3.getisOpen() && canPlaceOnPile(this.tableauPiles.get(column6), playingCardView3)) {
                        this.hintData.add(new CardGroup(playingCardView3, this.tableauPiles.get(column6), false, (ImageView) null));
                        break;
                    }
                }
            }
        }
        // kings that are not at the bottom of their pile, when an empty column exists
        if (findEmptyTableau() != null) {
            for (Column column7 : Arrays.asList(Column.values())) {
                ArrayList arrayList = new ArrayList();
                if (this.tableauPiles.get(column7) != null && this.tableauPiles.get(column7).size() > 0) {
                    for (int i5 = 0; i5 < this.tableauPiles.get(column7).size(); i5++) {
                        // Once an open king above index 0 is found, every card after it is
                        // collected, so the hint moves the king together with the run on top of
                        // it. A king already at index 0 is never picked, since moving it to an
                        // empty column gains nothing.
                        if (arrayList.size() > 0 && i5 > 0) {
                            arrayList.add(this.tableauPiles.get(column7).get(i5));
                        } else if (this.tableauPiles.get(column7).get(i5).getRank() == 13 && this.tableauPiles.get(column7).get(i5).getisOpen() && i5 > 0) {
                            arrayList.add(this.tableauPiles.get(column7).get(i5));
                        }
                    }
                }
                if (arrayList.size() > 0) {
                    this.hintData.add(new CardGroup((PlayingCardView) null, arrayList, false, findColumnContaining(arrayList)));
                }
            }
        }
        if (this.stockCards.size() > 0 && this.stockCards.get(this.stockCards.size() - 1).getRank() == 13) {
            Iterator it3 = Arrays.asList(Column.values()).iterator();
            while (true) {
                if (!it3.hasNext()) {
                    break;
                }
                Column column8 = (Column) it3.next();
                // A king on top of the stock is suggested for the first empty column. The column
                // image is passed so the animation knows its target.
                if (this.tableauPiles.get(column8) != null && this.tableauPiles.get(column8).size() == 0) {
                    this.hintData.add(new CardGroup(this.stockCards.get(this.stockCards.size() - 1), this.tableauPiles.get(column8), false, getColumnView(column8)));
                    break;
                }
            }
        }
        // in draw-three mode only every third card and the last one are reachable
        boolean z;
        int i6 = 0;
        while (true) {
            if (i6 >= this.stockCards.size()) {
                z = false;
                break;
            }
            PlayingCardView playingCardView4 = this.stockCards.get(i6);
            // In draw-three mode a stock index counts only when (i + 1) is a multiple of three or
            // it is the last card. With seven cards, indexes 2, 5 and 6 are tested. In draw-one
            // mode every card is tested.
            if (GamePreferences.isDrawThree() ? (i6 + 1) % 3 == 0 || i6 == this.stockCards.size() - 1 : true) {
                if (isPlayable(playingCardView4)) {
                    z = true;
                    break;
                }
            }
            i6++;
        }
        if (!z) {
            int i7 = 0;
            while (true) {
                if (i7 >= this.wasteCards.size()) {
                    break;
                }
                PlayingCardView playingCardView5 = this.wasteCards.get(i7);
                if (GamePreferences.isDrawThree() ? (i7 + 1) % 3 == 0 || i7 == this.wasteCards.size() - 1 : true) {
                    if (isPlayable(playingCardView5)) {
                        z = true;
                        break;
                    }
                }
                i7++;
            }
        }
        if (!z) {
            // The outer loop has no label, so a break in the inner column loop ends only that
            // loop. Later stock cards are still scanned after z is set, although the result stays
            // true.
            for (int i8 = 0; i8 < this.stockCards.size(); i8++) {
                PlayingCardView playingCardView6 = this.stockCards.get(i8);
                if (GamePreferences.isDrawThree() ? (i8 + 1) % 3 == 0 || i8 == this.stockCards.size() - 1 : true) {
                    for (Column column9 : Arrays.asList(Column.values())) {
                        if (this.tableauPiles.get(column9) != null && canPlaceOnPile(this.tableauPiles.get(column9), playingCardView6)) {
                            z = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!z) {
            int i9 = 0;
            while (true) {
                if (i9 >= this.wasteCards.size()) {
                    break;
                }
                PlayingCardView playingCardView7 = this.wasteCards.get(i9);
                if (GamePreferences.isDrawThree() ? (i9 + 1) % 3 == 0 || i9 == this.wasteCards.size() - 1 : true) {
                    for (Column column10 : Arrays.asList(Column.values())) {
                        if (this.tableauPiles.get(column10) != null && canPlaceOnPile(this.tableauPiles.get(column10), playingCardView7)) {
                            z = true;
                            break;
                        }
                    }
                }
                i9++;
            }
        }
        // no other move: suggest taking a card back from a foundation
        if (!z) {
            for (FoundationPile foundationPile : Arrays.asList(FoundationPile.values())) {
                if (this.foundations.get(foundationPile) != null && this.foundations.get(foundationPile).size() > 0) {
                    PlayingCardView playingCardView8 = this.foundations.get(foundationPile).get(this.foundations.get(foundationPile).size() - 1);
                    if (canMoveToTableau(playingCardView8) && playingCardView8.getRank() != 1) {
                        Column findTableauPile = findTableauPile(playingCardView8);
                        ArrayList arrayList2 = new ArrayList();
                        if (playingCardView8.getSuit().equals("h") || playingCardView8.getSuit().equals("d")) {
                            arrayList2.add("c");
                            arrayList2.add("s");
                        } else {
                            arrayList2.add("h");
                            arrayList2.add("d");
                        }
                        // The label lets the first matching column end the whole search for this
                        // foundation card, so each foundation adds at most one hint.
                        columnSearch:
                        for (Column column11 : Arrays.asList(Column.values())) {
                            // The pile that would receive the foundation card is skipped, so the
                            // lower-ranked card must come from a different column.
                            if (!(column11 == findTableauPile || this.tableauPiles.get(column11) == null || this.tableauPiles.get(column11).size() <= 0)) {
                                for (int size2 = this.tableauPiles.get(column11).size() - 1; size2 >= 0; size2--) {
                                    if (this.tableauPiles.get(column11).get(size2).getisOpen() && arrayList2.contains(this.tableauPiles.get(column11).get(size2).getSuit()) && this.tableauPiles.get(column11).get(size2).getRank() == playingCardView8.getRank() - 1) {
                                        // A match at index 0 or directly above a face-down card
                                        // counts. A match sitting on another open card does not
                                        // produce a hint from this column.
                                        if (size2 != 0) {
                                            if (!this.tableauPiles.get(column11).get(size2 - 1).getisOpen()) {
                                                this.hintData.add(new CardGroup(playingCardView8, this.tableauPiles.get(findTableauPile), false, getColumnView(findTableauPile)));
                                                break columnSearch;
                                            }
                                        } else {
                                            this.hintData.add(new CardGroup(playingCardView8, this.tableauPiles.get(findTableauPile), false, getColumnView(findTableauPile)));
                                            break columnSearch;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void showHint(CardGroup cardGroup, int i) {
        // This handles the demo hint. When undo is allowed, the notification is hidden and running
        // animations are cleared instead of showing a hint.
        if (!this.canUndo) {
            this.gameStarted = true;
            SoundManager.getInstance(this).playSound(SoundManager.msg1Sound);
            SpannableString spannableString = new SpannableString("Move " + i + "");
            // Spans start after "Move " (5 characters) and " of " (4 characters), so only the
            // numbers are coloured. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.score_yellow)), 5, spannableString.length(), 33);
            SpannableString spannableString2 = new SpannableString(" of " + this.animationDelay2 + "");
            spannableString2.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.score_yellow)), 4, spannableString2.length(), 33);
            ((TextView) this.findViewById(R.id.tvNotification)).setText((CharSequence) TextUtils.concat(new CharSequence[]{spannableString, spannableString2}), TextView.BufferType.SPANNABLE);
            this.findViewById(R.id.tvNotification).setVisibility(0);
            this.findViewById(R.id.tvNotification).setAlpha(1.0f);
            // A hint without a single card moves a whole group to its target. A hint with a card
            // moves that card's sequence onto the given pile, using the image as the destination.
            if (cardGroup.getCard2() == null) {
                if (GameUtils.soundEnabled) {
                    Log.d("DEMO_HINT", "Hint");
                }
                this.animateCardsToTarget(cardGroup.getCards(), cardGroup.isFaceUp());
            } else {
                if (GameUtils.soundEnabled) {
                    Log.d("DEMO_HINT", "Hint1");
                }
                this.animateSequenceToPile(cardGroup.getCards(), cardGroup.getCard2(), cardGroup.getImage());
            }
        } else {
            this.gameStarted = false;
            this.findViewById(R.id.tvNotification).setVisibility(4);
            this.clearAnimations();
        }
    }
}
