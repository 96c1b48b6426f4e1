/*
 * Holds one player's seat at the table: the avatar and chip text views, the chip balance and total
 * winnings, the hand of card views, a 4×3 grid of card indexes, up to three melds and a CardSet.
 * addChips and setChips update the on-screen balance and also store chips in GamePreferences when
 * the given player index is the user's seat. reset empties the hand, grid and melds and resets the
 * CardSet, ready for a new deal.
 */
package app.cards;

import android.app.Activity;
import android.widget.TextView;

import com.dorlario.cardsclub.PlayingChinesePoker;

import cards.arrange.CardSet;

import java.lang.reflect.Array;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class PlayerSeat {
    protected int position;
    protected MyImageView avatar;
    protected TextView chipsView;
    protected TextView balanceView;
    protected CardSet table;
    protected int index = -1;
    protected String name = "";
    protected String tag = "";
    protected long chips;
    protected long winnings;
    protected ArrayList<MeldCardView> cards;
    protected int[][] meldGrid;
    protected int meldCount;
    protected ArrayList<ArrayList<MeldCardView>> melds = new ArrayList<>();

    public PlayerSeat(int position, MyImageView avatar, TextView chipsView, TextView balanceView, CardSet table) {
        this.position = position;
        this.avatar = avatar;
        this.chipsView = chipsView;
        this.balanceView = balanceView;
        this.table = table;
        setName("");
        // This replaces the empty-string initializer, so tag starts as null.
        this.tag = null;
        this.chips = 0L;
        this.winnings = 0L;
        this.cards = new ArrayList<>();
        // Same as new int[4][3]: four regions of three cells, all 0 at first.
        this.meldGrid = (int[][]) Array.newInstance(int.class, 4, 3);
        this.meldCount = 0;
        this.melds = new ArrayList<>();
    }

    public void removeCard(MeldCardView card) {
        // ArrayList.remove works through equals, which MeldCardView does not override here, so
        // only this exact view instance is removed.
        if (cards.contains(card))
            cards.remove(card);
    }

    public void addCard(MeldCardView card) {
        cards.add(card);
    }

    /**
     * amount may be negative. The shown text is clamped at 0, but chips itself is not. When the
     * chips view has a tag, the stored balance changes by amount; without a tag, it is replaced by
     * the seat's chips. For example, with 500 stored, a seat balance of 300 and amount 100, the
     * stored value becomes 600 with a tag and 400 without one.
     */
    public void addChips(long amount, int activePlayer) {
        chips += amount;
        winnings += amount;
        chipsView.setText(GameUtils.formatCompact(Math.max(0L, chips)));
        if (activePlayer == PlayingChinesePoker.getInstance().userSeatIndex) {
            if (chipsView.getTag() != null) {
                GamePreferences.setChips(Math.max(0L, GamePreferences.getChips() + amount));
            } else {
                GamePreferences.setChips(Math.max(0L, chips));
            }
        }
    }

    /**
     * The grid and meld list are replaced with new objects, so lists that getMelds returned
     * earlier keep their old contents. The hand is cleared in place, so earlier references from
     * getCards become empty.
     */
    public void reset() {
        meldGrid = (int[][]) Array.newInstance(int.class, 4, 3);
        meldCount = 0;
        melds = new ArrayList<>();
        cards.clear();
        table.reset();
    }

    public ArrayList<MeldCardView> getCards() {
        return cards;
    }

    public long getChips() {
        return chips;
    }

    public ArrayList<ArrayList<MeldCardView>> getMelds() {
        return melds;
    }

    public String getName() {
        return name;
    }

    /**
     * region must be 0–3 and position 0–2, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getMeldCell(int region, int position) {
        return meldGrid[region][position];
    }

    public int getMeldCount() {
        return meldCount;
    }

    public CardSet getCardSet() {
        return table;
    }

    public TextView getBalanceView() {
        return balanceView;
    }

    public MyImageView getAvatar() {
        return avatar;
    }

    public TextView getChipsView() {
        return chipsView;
    }

    public int getIndex() {
        return index;
    }

    public void setChips(long chips, int activePlayer) {
        this.chips = chips;
        chipsView.setText(GameUtils.formatCompact(Math.max(0L, chips)));
        if (activePlayer == PlayingChinesePoker.getInstance().userSeatIndex) {
            GamePreferences.setChips(Math.max(0L, this.chips));
        }
    }

    // At most three melds are kept
    public void setMeld(int position, ArrayList<MeldCardView> meld) {
        // position must be between 0 and the current meld count, or add throws
        // IndexOutOfBoundsException. A shallow copy is stored, so later changes to the passed list
        // do not affect the seat.
        if (melds != null && melds.size() >= 3)
            return;
        melds.add(position, new ArrayList<>(meld));
    }

    /**
     * The index is stored even for the user's seat. That seat loads the saved profile picture, and
     * every other seat uses avatarIndex as a drawable resource id.
     */
    public void setAvatarImage(Activity activity, int avatarIndex) {
        index = avatarIndex;
        if (position == PlayingChinesePoker.getInstance().userSeatIndex) {
            avatar.loadImage(GamePreferences.getProfilePicture(), activity);
        } else {
            avatar.setImageResource(avatarIndex);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMeldCell(int region, int position, int cardIndex) {
        meldGrid[region][position] = cardIndex;
    }

    public void setMeldCount(int count) {
        meldCount = count;
    }

}
