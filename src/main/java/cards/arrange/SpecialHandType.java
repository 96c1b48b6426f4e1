/*
 * Lists the bonus arrangements, each with its point value, a string resource id and a distinct
 * index from 0 to 6.
 */
package cards.arrange;

import com.dorlario.cardsclub.R;

public enum SpecialHandType {
    ThreeStraight(4,R.string.help417,0), ThreeFlush(3,R.string.help415,1), SixPair(3,R.string.help413,2), NoFaceCard(3,R.string.help411,3), RedBlack12(8,R.string.help49,4),Uniqe13(13,R.string.help47,5), Uniqe13Samesuit(26,R.string.help47,6);


    int Point,resourceID,index;

    SpecialHandType(int point, int resourceID, int index){
        this.Point = point;
        this.resourceID = resourceID;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getPoint() {
        return Point;
    }

    /**
     * Returns the string resource id, not the point value or the index.
     */
    public int getType() {
        return resourceID;
    }
}
