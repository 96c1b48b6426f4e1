/*
 * Keeps one seat's game state next to the views that show it: name, coin and point labels, avatar
 * image, hand, crib and held-card lists, dot and kukari views, score-card rounds, and five float
 * arrays passed in for the seat. Every coin change ends in setCoins, which redraws the coin label
 * and, only for PlayingCribbage.humanSeat, writes the amount to GamePreferences. Point, hand and
 * crib counters grow through their add methods, where 0 resets, and getTotal adds them to the sum
 * of the stored ScoreCardData rounds. Getters return the live lists and arrays, so changes made
 * through them change this object.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.cardsclub.PlayingCribbage;

import app.core.rules.DotImageView;
import app.core.rules.KukariImageView;
import app.core.rules.ScoreCardData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class PlayerData {
    /**
     * Only toString reads this field; getImageString builds its string from image instead.
     */
    private String imageString;
    /**
     * Drawable resource id set by setImage and used as the source for every encodeImage call.
     */
    private int image;
    Activity activity;
    /**
     * Cards the seat currently holds; setCards replaces the list object itself, so it is shared
     * with whoever passed it in.
     */
    private ArrayList<CardView> cards;
    private ArrayList<DotImageView> dots;
    private ArrayList<KukariImageView> kukaris;
    private ArrayList<ScoreCardData> scoreCards;
    private final MyImageView userImage;
    private final TextView tvUserName, tvUserCoin, tvUserPoint;
    private String userName = "";
    private long coins;
    private int seat;
    private int point, handPoint, cribPoint;
    private ImageView arrangeView;
    /**
     * Crib cards for this seat; addCribCard appends and setCribList swaps in the caller's list
     * without copying.
     */
    ArrayList<CardView> cribList;
    ArrayList<CardView> handCardList;
    /**
     * The position arrays are kept exactly as passed to the constructor and returned as the same
     * array objects by their getters.
     */
    private float dotsX[];
    private float dotsY[];
    private float kukariX[];
    private float kukariY[];
    private float rotationX[];

    public int getHandPoint() {
        return handPoint;
    }

    public String getImageString() {
        // Decodes and re-encodes the image resource on every call, so repeated calls repeat the
        // bitmap and JPEG work.
        return encodeImage(image);
    }

    public MyImageView getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public int getPoint() {
        return point;
    }

    public void setCards(ArrayList<CardView> cards) {
        this.cards = cards;
    }

    public void setCoins(long coins) {
        this.coins = coins;
        // The label always reflects the stored amount, including the clamped value that
        // deductCoins passes in.
        tvUserCoin.setText(GameUtils.formatAmount(coins, false));
        // Only the human seat's balance is written to GamePreferences; other seats change in
        // memory and on screen only.
        if (seat == PlayingCribbage.humanSeat)
            GamePreferences.setChips(this.coins);
    }

    public void setCribList(ArrayList<CardView> cribList) {
        this.cribList = cribList;
    }

    public void addDot(DotImageView d) {
        this.dots.add(d);
    }

    public void setHandCardList(ArrayList<CardView> cardList) {
        // Copies the given list so later changes to the caller's list do not reach handCardList,
        // unlike setCribList and setCards.
        this.handCardList = new ArrayList<>(cardList);

    }

    public void reset() {
    }

    public void setImage(int imageId) {
        this.image = imageId;
        // The view receives the Base64 JPEG string built by encodeImage rather than the resource
        // id.
        userImage.loadImage(encodeImage(image), activity);

    }

    public void addKukari(KukariImageView k) {
        this.kukaris.add(k);
    }

    public void addScoreCard(ScoreCardData k) {
        this.scoreCards.add(k);
    }

    public void addCribPoint(int point) {
        // Passing 0 clears the crib counter instead of adding nothing; the same rule holds in
        // addHandPoint and addPoint.
        if (point == 0) {
            this.cribPoint = 0;
            return;
        }
        this.cribPoint += point;
    }

    public void addHandPoint(int point) {
        if (point == 0) {
            this.handPoint = 0;
            return;
        }
        this.handPoint += point;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        tvUserName.setText(userName);

    }

    /**
     * For example with point 5, addPoint(3) gives 8, then addPoint(0) gives 0. Negative values are
     * added as they are.
     */
    public void addPoint(int point) {
        if (point == 0) {
            this.point = 0;
            return;
        }
        this.point += point;
    }

    public void clearScoreCards() {
        // The old list is emptied before a new one is assigned, so anyone still holding the list
        // from getScoreCards sees it empty and does not see cards added afterwards.
        scoreCards.clear();
        scoreCards = new ArrayList<>();
    }

    /**
     * All lists start empty and the counters at zero; coins and image keep their defaults of 0
     * until setCoins or setImage is called, and nothing is drawn here.
     */
    public PlayerData(Activity activity, int seat, MyImageView userImage, TextView tvUserName, TextView tvUserCoin, TextView tvUserPoint, ImageView arrangeView,
                      float[] dotsX, float[] dotsY, float[] kukariX, float[] kukariY, float[] rotationX) {

        this.seat = seat;
        this.point = 0;
        this.handPoint = 0;
        this.cribPoint = 0;
        this.cards = new ArrayList<>();
        this.dots = new ArrayList<>();
        this.kukaris = new ArrayList<>();
        this.tvUserName = tvUserName;
        this.tvUserCoin = tvUserCoin;
        this.userImage = userImage;
        this.tvUserPoint = tvUserPoint;
        this.arrangeView = arrangeView;
        this.cribList = new ArrayList<>();
        this.scoreCards = new ArrayList<>();
        this.handCardList = new ArrayList<>();
        this.activity = activity;
        this.dotsX = dotsX;
        this.dotsY = dotsY;
        this.kukariX = kukariX;
        this.kukariY = kukariY;
        this.rotationX = rotationX;
    }

    public void removeCard(CardView card) {
        // Removes the first element equal to card; a card not in the list leaves it unchanged.
        if (cards.contains(card))
            cards.remove(card);
    }

    public void addCard(CardView card) {
        cards.add(card);
    }

    public void addCoins(long amount) {
        // Routes through setCoins so the label and stored preference follow the new sum.
        this.coins += amount;
        setCoins(this.coins);
    }

    public void addCribCard(CardView card) {
        cribList.add(card);
    }

    public void deductCoins(long amount) {
        // Floors the balance at zero, for example 50 minus 80 leaves 0, not -30, before setCoins
        // stores and shows it.
        this.coins -= amount;
        if (this.coins < 0)
            this.coins = 0;
        setCoins(this.coins);

    }

    public ImageView getArrangeView() {
        return arrangeView;
    }

    public ArrayList<CardView> getCards() {
        return cards;
    }

    public ArrayList<CardView> getCribList() {
        return cribList;
    }

    public ArrayList<DotImageView> getDots() {
        return dots;
    }

    public float[] getDotsX() {
        return dotsX;
    }

    public float[] getDotsY() {
        return dotsY;
    }

    public ArrayList<CardView> getHandCardList() {
        return handCardList;
    }

    String encodeImage(int iamgeResId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Reads the drawable through the activity's resources, so activity must be set and the id
        // must refer to a decodable image.
        Bitmap myBitmap = BitmapFactory.decodeResource(activity.getResources(), iamgeResId);
        // Quality 100 is the least lossy JPEG setting; any transparency in the source is dropped,
        // as JPEG has no alpha channel.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, so the string spans several lines for
        // any sizable image.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public float[] getKukariX() {
        return kukariX;
    }


    public float[] getKukariY() {
        return kukariY;
    }

    public ArrayList<KukariImageView> getKukaris() {
        return kukaris;
    }

    public float[] getRotationX() {
        return rotationX;
    }

    public ArrayList<ScoreCardData> getScoreCards() {
        return scoreCards;
    }

    public ScoreCardData getLastScoreCard() {
        // Returns the most recently added round; on an empty list get(-1) throws
        // IndexOutOfBoundsException.
        return scoreCards.get(scoreCards.size() - 1);
    }

    @Override
    public String toString() {
        return "UserData{" +
                "tvUserName=" + tvUserName +
                ", tvUserCoin=" + tvUserCoin +
                ", tvUserPonit=" + tvUserPoint +
                ", UserImage=" + userImage +
                ", UserName='" + userName + '\'' +
                ", Coins=" + coins +
                ", Image=" + image +
                ", Seat=" + seat +
                ", UserPoint=" + point +
                ", UserHandPoint=" + handPoint +
                ", UserCribPoint=" + cribPoint +
                ", UserImageString='" + imageString + '\'' +
                ", ArrangeView=" + arrangeView +
                ", CribList=" + cribList +
                ", HandCardList=" + handCardList +
                ", mActivity=" + activity +
                ", Cards=" + cards +
                ", Dots=" + dots +
                ", Kukaris=" + kukaris +
                ", scoreCardData=" + scoreCards +
                ", dotsX=" + Arrays.toString(dotsX) +
                ", dotsY=" + Arrays.toString(dotsY) +
                ", kukariX=" + Arrays.toString(kukariX) +
                ", kukariY=" + Arrays.toString(kukariY) +
                ", RotationX=" + Arrays.toString(rotationX) +
                '}';
    }

    public int getTotal() {
        // Combines recorded rounds with the live counters, e.g. score cards summing 10 and 5 plus
        // point 6, hand 0 and crib 0 give 21.
        return getScoreCardTotal() + (getPoint() + getHandPoint() + getCribPoint());
    }

    public int getScoreCardTotal() {

        int total = 0;
        for (int i = 0; i < scoreCards.size(); i++) {

            // Each round counts crib, play and hand points; the card's stored roundTotal and
            // totalPoint are not used.
            total += ((scoreCards.get(i).getCribPoint() + scoreCards.get(i).getPlayPoint()) + scoreCards.get(i).getHandPoint());
        }
        return total;
    }


    public TextView getTvUserName() {
        return tvUserName;
    }

    public TextView getTvUserPoint() {
        return tvUserPoint;
    }


    public long getCoins() {

        return coins;
    }

    public int getCribPoint() {
        return cribPoint;
    }


}
