package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Card faces a player can read: a court card's rank and suit over its picture, and no picture on a face-down card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CardFacesTest {

    @Test
    public void courtCardsShowRankAndSuitAndFaceDownCardsHideThePicture() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();

        // A Hearts king: its picture shows, with the rank drawn after it (above it) in the same face.
        cards2.TrickCardView king = new cards2.TrickCardView(home);
        king.setCard("l-13", 100, 70);
        king.showCardFace();
        // The picture and the rank are read from the king's own views.
        View face = king.getTrick_ivFaceCard();
        View rank = king.getTrick_tvCardSuite();
        assertEquals(View.VISIBLE, face.getVisibility());
        assertEquals("K", king.getTrick_tvCardSuite().getText().toString());
        ViewGroup simple = (ViewGroup) face.getParent();
        assertSame(simple, rank.getParent());
        // A ViewGroup draws its children in index order, so a later index puts the rank over the
        // picture.
        assertTrue(simple.indexOfChild(rank) > simple.indexOfChild(face));

        // A Solitaire queen dealt face down: hiding the simple face hides its picture too.
        cards4.PlayingCardView queen = new cards4.PlayingCardView(home);
        queen.bindCode("c_12", 100, 70);
        queen.showFront();
        // The face is shown first, so the picture has been made visible before the card turns
        // down.
        queen.showBack();
        View picture = queen.getSolitaire_ivFaceCard();
        // The picture itself stays VISIBLE; only an ancestor of it may be hidden.
        assertEquals(View.VISIBLE, picture.getVisibility());
        boolean hidden = false;
        // This walks up from the picture to the card, not including the card. It assumes the
        // picture lies inside queen; otherwise the walk reaches a null parent.
        for (View v = picture; v != queen; v = (View) v.getParent()) {
            hidden |= v.getVisibility() != View.VISIBLE;
        }
        assertTrue("the court picture shows on a face-down card", hidden);
    }
}
