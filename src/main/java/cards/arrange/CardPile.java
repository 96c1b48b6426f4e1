/*
 * Keeps one row of cards with a rank signature, an integer meld type and a score, and clears a
 * linked text view on reset. addCard and addCards extend the list and the signature together;
 * assign rebuilds the signature from the new list, while restore takes every value as given.
 */
package cards.arrange;

import android.widget.TextView;

import app.cards.MeldCardView;

import java.util.ArrayList;

public class CardPile {

    private ArrayList<MeldCardView> li;

    private String signature;

    private transient TextView tv;

    private int type;

    private int score;

    public CardPile(TextView tv) {
        li = new ArrayList<MeldCardView>();
        signature = "";
        type = 0;
        score = 0;
        this.tv = tv;
    }

    public void clear() {
        li.clear();
        signature = "";
        type = 0;
        score = 0;
        tv.setBackground(null);
        tv.setText("");
    }

    /**
     * Takes the caller's list reference itself rather than a copy, and leaves the text view
     * untouched.
     */
    public void restore(String signature,ArrayList<MeldCardView> li, int type, int score) {
        this.signature  =signature;
        this.li  = li;
        this.type = type;
        this.score = score;
    }

    public void addCard(MeldCardView card) {
        li.add(card);
        signature += card.getRank() + "-";
    }

    public void addCards(ArrayList<MeldCardView> cards) {
        signature += buildSignature(cards);
        li.addAll(cards);
    }

    public void assign(ArrayList<MeldCardView> li, int type) {
        this.li = li;
        this.type = type;
        this.signature = buildSignature(li);
    }

    public ArrayList<MeldCardView> getCards() {
        return li;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    public String getSignature() {
        return signature;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes each rank followed by a dash, so ranks 14, 14, 3 give "14-14-3-"; split("-") later
     * drops the trailing empty field.
     */
    String buildSignature(ArrayList<MeldCardView> li) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < li.size(); i++) {
            sb.append(li.get(i).getRank());
            sb.append("-");
        }
        return sb.toString();
    }
}
