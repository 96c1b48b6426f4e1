/*
 * Holds the three rows of one arrangement as CardPiles, each built around its own TextView, at
 * indexes 0 to 2 for front, middle and back. It also stores the mis-set flags and the bonus that
 * other classes compute and write through the setters. Accessors hand out the shared state
 * directly, so changes made through getRows act on this set.
 */
package cards.arrange;

import android.widget.TextView;

import java.util.Arrays;

public class CardSet {
    boolean misSet = false;
    boolean misSetFront = false;
    boolean misSetMiddle = false;
    boolean misSetBack = false;
    SpecialHandType naturalBonus = null;


    CardPile[] rows;

    public CardSet(TextView front, TextView middle, TextView back) {
        rows = new CardPile[]{new CardPile(front), new CardPile(middle), new CardPile(back),};
    }

    /**
     * Empties every pile and returns every flag and the bonus to its initial value, so the same
     * set can hold a new hand.
     */
    public void reset() {
        for (int i = 0; i < rows.length; i++) {
            rows[i].clear();
        }
        misSet = false;
        misSetFront = false;
        misSetMiddle = false;
        misSetBack = false;
        naturalBonus = null;
    }


    public SpecialHandType getNaturalBonus() {
        return naturalBonus;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public CardPile[] getRows() {
        return rows;
    }

    public boolean isMisSetBack() {
        return misSetBack;
    }

    public boolean isMisSetFront() {
        return misSetFront;
    }

    public boolean isMisSetMiddle() {
        return misSetMiddle;
    }

    public void setMisSet(boolean misSet) {
        this.misSet = misSet;
    }

    public void setMisSetBack(boolean misSetBack) {
        this.misSetBack = misSetBack;
    }

    public void setMisSetFront(boolean misSetFront) {
        this.misSetFront = misSetFront;
    }

    public void setMisSetMiddle(boolean misSetMiddle) {
        this.misSetMiddle = misSetMiddle;
    }

    public void setNaturalBonus(SpecialHandType naturalBonus) {
        this.naturalBonus = naturalBonus;
    }



    @Override
    public String toString() {
        return "SetofCards{" +
                "SetArry=" + Arrays.asList(rows).toString() +
                ", Mis_set=" + misSet +
                ", Mis_set_Front=" + misSetFront +
                ", Mis_set_Middle=" + misSetMiddle +
                ", Mis_set_Back=" + misSetBack +
                ", NaturalBounasStr=" + naturalBonus +
                '}';
    }
}
