/*
 * Holds one scored group: an int set type, its points as a number and as display text, and the
 * cards that earned them.
 */
package app.core.rules;

import java.util.ArrayList;

import app.core.CardView;

public class EndSetData {
    int setType;
    int points;
    ArrayList<CardView> cards = new ArrayList<>();
    String pointsStr;

    public EndSetData(int setType, int points, String pointsStr, ArrayList<CardView> cards) {
        this.setType = setType;
        this.points = points;
        this.pointsStr = pointsStr;
        // Keeps the caller's list itself, replacing the empty list from the field initializer, so
        // a null argument leaves cards null.
        this.cards = cards;


    }

    public ArrayList<CardView> getCards() {
        return cards;
    }

    public String getSetPointsStr() {
        return pointsStr;
    }

    public int getSetPoints() {
        return points;
    }

    @Override
    public String toString() {
        return "EndSetData{" +
                "SetType=" + setType +
                ", SetPoints=" + points +
                ", SetPoinyStr='" + pointsStr + '\'' +
                ", cards=" + cards +
                '}';
    }
}
