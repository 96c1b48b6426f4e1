/*
 * Pairs solitaire card views with a title and subtitle, in one of two forms: a single main card,
 * or two side cards. The slot that is not used is left null.
 */
package app.solitaire;

import java.io.Serializable;

public class MeldPair implements Serializable {
    private SolitaireCardView main,sideA,sideB;
    private String title = "", subtitle = "";


    /**
     * Single-card form: sideA and sideB stay null, so a caller can tell the form from getMain.
     */
    public MeldPair(SolitaireCardView main, String title, String subtitle) {
        this.main = main;
        this.sideA = null;
        this.sideB = null;
        this.title = title;
        this.subtitle = subtitle;
    }

    public MeldPair(SolitaireCardView sideA, SolitaireCardView sideB, String title, String subtitle) {
        this.sideA = sideA;
        this.sideB = sideB;
        this.main = null;
        this.title = title;
        this.subtitle = subtitle;
    }

    public SolitaireCardView getSideA() {
        return sideA;
    }

    public String getTitle() {
        return title;
    }

    public SolitaireCardView getSideB() {
        return sideB;
    }

    public SolitaireCardView getMain() {
        return main;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
