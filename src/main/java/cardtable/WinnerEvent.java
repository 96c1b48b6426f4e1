/*
 * Names how a round was won and converts between the enum and int codes 0, 1 and 2, with NULL_TYPE
 * standing for any other code.
 */
package cardtable;

import java.io.Serializable;

public enum WinnerEvent implements Serializable {
    ZERO_CARDS_OF_USER,
    ZERO_CARD_ON_STACK,
    DRAW_AND_FIGHT,
    NULL_TYPE;

    /**
     * Each constant is a single shared instance, so these seats are shared by everyone holding
     * that constant; Java enum serialization writes only the constant's name, not these fields.
     */
    int WinnerSeat = -1;
    int DealerSeat = -1;

    /**
     * Codes 0 to 2 map to the first three constants; any other int gives NULL_TYPE.
     */
    public static WinnerEvent WinnerEventIntToEvent(int i) {
        switch (i) {

            case 0:
                return ZERO_CARDS_OF_USER;
            case 1:
                return ZERO_CARD_ON_STACK;
            case 2:
                return DRAW_AND_FIGHT;
        }
        return NULL_TYPE;
    }

    /**
     * Inverse of WinnerEventIntToEvent, so NULL_TYPE gives -1; a null argument throws
     * NullPointerException from the switch.
     */
    public static int WinnerEventToInt(WinnerEvent event) {
        switch (event) {

            case ZERO_CARDS_OF_USER:
                return 0;
            case ZERO_CARD_ON_STACK:
                return 1;
            case DRAW_AND_FIGHT:
                return 2;
            default:
                return -1;
        }
    }

    public int getDealerSeat() {
        return DealerSeat;
    }

    public int getWinnerSeat() {
        return WinnerSeat;
    }

    public void setDealerSeat(int dealer) {
        this.DealerSeat = dealer;

    }

    public void setWinnerSeat(int winner) {
        this.WinnerSeat = winner;
    }
}
