/*
 * Pins GameUtils' formatting of coin amounts, the glyph tables that draw them, and its stored
 * countdown times.
 */
package utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameUtilsTest {

    @Test
    public void fullAmountsAreGrouped() {
        assertEquals("1,234,567", GameUtils.formatAmount(1234567L, true));
        assertEquals("999", GameUtils.formatAmount(999L, true));
        // The minus sign stays ahead of the grouped digits.
        assertEquals("-12,000", GameUtils.formatAmount(-12000L, true));
    }

    @Test
    public void shortAmountsCutToTwoDecimals() {
        assertEquals("999", GameUtils.formatAmount(999L, false));
        // Whole multiples drop the decimals, and trailing zeros go, as 1500 gives 1.5K.
        assertEquals("1K", GameUtils.formatCompact(1000L));
        assertEquals("1.5K", GameUtils.formatCompact(1500L));
        // An inner zero is kept: 1050 is 1.05 thousand.
        assertEquals("1.05K", GameUtils.formatCompact(1050L));
        // Cut, not rounded: a total is never shown larger than it is.
        assertEquals("1.99K", GameUtils.formatCompact(1999L));
        // 12345678 is 12.345678 million, cut after two decimals.
        assertEquals("12.34M", GameUtils.formatCompact(12345678L));
        assertEquals("2.5B", GameUtils.formatCompact(2500000000L));
        // Below a thousand no suffix is added and the sign is kept.
        assertEquals("-250", GameUtils.formatCompact(-250L));
    }

    @Test
    public void everyCharacterOfAnAmountHasAGlyph() {
        String glyphs = new String(GameUtils.digitGlyphChars);
        // Sign prefixes and a clock text are added so every character an amount or timer can show
        // must have a glyph.
        for (String text : new String[]{"+" + GameUtils.formatCompact(987654321L), "-" + GameUtils.formatAmount(1234567L, true), "05:00"})
            for (char c : text.toCharArray())
                assertEquals(text, true, glyphs.indexOf(c) >= 0);
        // The glyph id tables run parallel to digitGlyphChars, index for index.
        assertEquals(GameUtils.digitGlyphChars.length, GameUtils.glyphIdsGreen.length);
        assertEquals(GameUtils.digitGlyphChars.length, GameUtils.glyphIdsRed.length);
    }

    @Test
    public void storedWaitsCountDownAndEmptyOnesAreOver() {
        // The stored time is read back as milliseconds left, a little under 300000 once the calls
        // have taken their time.
        long left = GameUtils.getTimeDifference(GameUtils.getFutureTimeSeconds(300));
        assertEquals(true, left > 299000L && left <= 300000L);
        // A time already past and an empty stored value both count as zero left.
        assertEquals(0L, GameUtils.getTimeDifference(GameUtils.getFutureTimeSeconds(-5)));
        assertEquals(0L, GameUtils.getTimeDifference(""));
    }

    @Test
    public void theRoomKeysAreTheTitles() {
        assertEquals(GameUtils.speedTitle, GameUtils.SPEED);
        assertEquals(GameUtils.rummyTitle, GameUtils.RUMMY_GOLD);
        // Player names and card images are parallel tables.
        assertEquals(GameUtils.playerNames.length, GameUtils.cardImageIds.length);
    }
}
