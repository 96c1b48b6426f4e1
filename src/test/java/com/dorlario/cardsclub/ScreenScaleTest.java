package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ScreenScaleTest {

    /**
     * ScreenScale holds static state, so each test puts the unmeasured screen back for the next.
     */
    @After
    public void designScreen() {
        ScreenScale.setScreen(0, 0, false);
    }

    @Test
    public void landscapeSizesFitTheNarrowerFactor() {
        // 2340 x 1080: width grows 1.828x, height 1.5x; a size that must fit both ways takes 1.5.
        ScreenScale.setScreen(2340, 1080, false);
        assertEquals(150, ScreenScale.scaledSize(100));
        // 100 x 2340/1280 = 182.8, rounded to 183.
        assertEquals(183, ScreenScale.scaleByWidth(100));
        assertEquals(150, ScreenScale.scaleByHeight(100));
        // 5.8 x 1.5 = 8.7, rounded to 9.
        assertEquals(9, ScreenScale.scaledSize(5.8f));
    }

    @Test
    public void portraitSwapsTheDesignSides() {
        // Stored larger side first; in portrait the width is the 720-wide side.
        ScreenScale.setScreen(2560, 1440, true);
        // Portrait 1440 wide over 720 and 2560 high over 1280: both factors are 2.
        assertEquals(200, ScreenScale.scaleByWidth(100));
        assertEquals(200, ScreenScale.scaleByHeight(100));
        // The sides may come in either order; the result is the same.
        ScreenScale.setScreen(1440, 2560, true);
        assertEquals(200, ScreenScale.scaleByWidth(100));
    }

    @Test
    public void anUnmeasuredScreenKeepsTheDesignSize() {
        // 0 x 0 counts as unmeasured: a factor of 1, with negative sizes kept as they are.
        ScreenScale.setScreen(0, 0, false);
        assertEquals(49, ScreenScale.scaledSize(49));
        assertEquals(-25, ScreenScale.scaledSize(-25));
    }

    @Test
    public void attributeGroupsAreInAscendingIdOrder() {
        // obtainStyledAttributes only finds XML values when the ids ascend; the views read the
        // attributes at these indices.
        for (int[] group : new int[][]{AttributeIds.attrGroup108, AttributeIds.attrGroup146})
            for (int i = 1; i < group.length; i++)
                assertTrue(group[i - 1] < group[i]);
        // The views read fixed indices, so these two attributes must stay at 5 and 9.
        assertEquals(R.attr.textOutlineSize, AttributeIds.attrGroup146[5]);
        assertEquals(R.attr.titleStrokeWidth, AttributeIds.attrGroup108[9]);
    }
}
