/*
 * A serializable holder that pairs a CardView with two strings, value and label. Both strings
 * start empty, and there are no setters, so after construction they are only read back through the
 * getters.
 */
package app.replay;

import java.io.Serializable;

public class CardSnapshot implements Serializable {
    private CardView card;
    private String value = "";

    private String label = "";

    public CardSnapshot() {
    }

    public String getLabel() {
        return label;
    }

    public CardView getCard() {
        return card;
    }

    public String getValue() {
        return value;
    }

    public CardSnapshot(CardView cardViewRef, String value, String label) {
        this.card = cardViewRef;
        this.label = value;
        this.value = label;
    }
}
