/*
 * Checks BidiReshaper on its own: which base direction it picks, its logical-to-visual and
 * visual-to-logical index tables, empty input, and how caret offsets map between logical and
 * visual positions at and beyond the edges.
 */
package dev.bribefen.bidi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BidiReshaperTest {
    private static final String WELCOME = "مرحبا";

    @Test
    void arabicOnlyTextHasRtlBaseAndMirroredTables() {
        assertTrue(BidiReshaper.containsArabic(WELCOME));
        BidiReshaper.Shaped s = BidiReshaper.process(WELCOME);
        assertTrue(s.rtlBase());
        // The five letters all run right to left, so index i maps to 4 - i, and that table is its
        // own inverse.
        assertArrayEquals(new int[] {4, 3, 2, 1, 0}, s.logicalToVisual());
        assertArrayEquals(new int[] {4, 3, 2, 1, 0}, s.visualToLogical());
    }

    @Test
    void latinFirstMixedTextKeepsLtrBaseAndTablesInvertEachOther() {
        BidiReshaper.Shaped s = BidiReshaper.process("ab " + WELCOME);
        assertFalse(s.rtlBase());
        // The prefix "ab " keeps positions 0 to 2, and the five Arabic letters at 3 to 7 are
        // reversed within visual 3 to 7, so logical 3 lands at 7.
        assertArrayEquals(new int[] {0, 1, 2, 7, 6, 5, 4, 3}, s.logicalToVisual());
        for (int log = 0; log < s.len(); log++) {
            assertEquals(log, s.visualToLogical()[s.logicalToVisual()[log]]);
        }
    }

    @Test
    void emptyInputGivesEmptyTablesAndCaretZero() {
        BidiReshaper.Shaped s = BidiReshaper.process("");
        assertEquals("", s.visual());
        assertFalse(s.rtlBase());
        assertEquals(0, BidiReshaper.logicalCaretToVisualX(s, 3));
        assertEquals(0, BidiReshaper.visualXToLogicalCaret(s, 3));
    }

    @Test
    void caretMappingClampsToTheEdgesOfTheBaseDirection() {
        BidiReshaper.Shaped rtl = BidiReshaper.process(WELCOME);
        // Out-of-range carets are clamped: in right-to-left text caret -1 goes to the right edge,
        // x 5, and caret 9 goes to the left edge, x 0; caret 2 lands at 5 - 2 = 3.
        assertEquals(5, BidiReshaper.logicalCaretToVisualX(rtl, -1));
        assertEquals(0, BidiReshaper.logicalCaretToVisualX(rtl, 9));
        assertEquals(5, BidiReshaper.visualXToLogicalCaret(rtl, 0));
        assertEquals(0, BidiReshaper.visualXToLogicalCaret(rtl, 5));
        assertEquals(3, BidiReshaper.logicalCaretToVisualX(rtl, 2));
        assertEquals(2, BidiReshaper.visualXToLogicalCaret(rtl, 3));

        BidiReshaper.Shaped ltr = BidiReshaper.process("Hello");
        assertEquals(0, BidiReshaper.logicalCaretToVisualX(ltr, 0));
        // In left-to-right text, an x of 7, past the five letters, gives caret 5.
        assertEquals(5, BidiReshaper.visualXToLogicalCaret(ltr, 7));
    }
}
