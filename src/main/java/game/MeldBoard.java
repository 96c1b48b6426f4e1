/*
 * Treats the melds of several MeldArea rows as one set. It adds cards to a chosen meld and, for
 * most actions, takes them out of the game's hand and discard lists. It also marks which melds can
 * take given cards. getAllMelds builds a fresh combined list on each call, so removals from it
 * leave the areas untouched.
 */
package game;

import com.dorlario.cardsclub.PlayingRummy500;

import java.util.ArrayList;
import java.util.Iterator;

public class MeldBoard {

    private ArrayList<MeldArea> lines;

    public MeldBoard(ArrayList<MeldArea> lines) {
        this.lines = lines;
    }

    /**
     * Does nothing for an empty list or for a meld not found by equals. Actions 2 and 3 add the
     * cards but skip removal from hand and discards and skip the relayout.
     */
    public synchronized void applyCardsToMeld(ArrayList<MeldCardView> cards, int action, Meld targetMeld, int location) {
        ArrayList<Meld> melds = getAllMelds();

        if(cards.size() > 0) {
            Meld sameMeld = null;
            for(Meld meld : melds) {
                if(meld.equals(targetMeld)) {
                    sameMeld = meld;
                    targetMeld.getMeldOfCards().addCardsToMeld(meld, action, cards, location);
                    if(action != 2 && action != 3) {
                        for (int i = 0; i < cards.size(); i++) {
                            PlayingRummy500.getInstance().handCards.remove(cards.get(i));
                            PlayingRummy500.getInstance().discardedCards.remove(cards.get(i));
                        }
                    }
                    break;
                }
            }
            if(action != 2 && action != 3) {
                if (sameMeld != null) {
                    sameMeld.relayout(null);
                }
            }
        }
    }

    public ArrayList<Meld> getAllMelds() {
        ArrayList<Meld> melds = new ArrayList<>();
        for(int i = 0; i < lines.size(); i++) {
            melds.addAll(lines.get(i).getMelds());
        }
        return melds;
    }

    /**
     * Clears each hint first; melds that cannot take the cards (-1) are dropped from the combined
     * list only, and the result says whether any meld got a hint location.
     */
    public synchronized boolean updateHints(ArrayList<MeldCardView> cards, int playerPosition) {
        boolean hasHints = false;
        for(Iterator<Meld> iterator = getAllMelds().iterator(); iterator.hasNext(); ) {
            Meld meld = iterator.next();
            meld.setHintIndex(-1);
            int hintLocation = meld.getMeldOfCards().checkAddCards(cards, playerPosition);

            if (hintLocation == -1) {
                iterator.remove();
            } else {
                hasHints = true;
                meld.setHintIndex(hintLocation);
            }
        }
        return hasHints;
    }
}
