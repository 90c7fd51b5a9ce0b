package dev.bribefen.bidi;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;
import com.ibm.icu.text.Bidi;

import java.util.Arrays;

/**
 * Arabic glyph shaping and BiDi reordering.
 *
 * Given a logical-order string containing Arabic or mixed text, this
 * class returns the *visual* string that the Minecraft font engine will
 * draw left-to-right, plus two parallel index tables that let a caller keep
 * the in-screen caret aligned with the user's mental model.
 *
 * Why this is necessary:
 *
 *   The vanilla font engine draws strings in logical order, ignoring Arabic's
 *   joining and its right-to-left direction. Without intervention, Arabic chars
 *   look like isolated forms and appear in source order rather than reading
 *   right-to-left.
 *
 * Solution: pre-shape and reorder the String each render tick so the rendered
 * glyphs match what a user expects on screen.
 */
public final class BidiReshaper {

    private BidiReshaper() {
        // utility class
    }

    /**
     * @param visual          the reshaped + reordered string the font engine should draw.
     * @param visualToLogical visualToLogical[v] = the LOGICAL char index that lands at visual position v.
     * @param logicalToVisual logicalToVisual[l] = the VISUAL position of logical char l.
     * @param rtlBase         true if the paragraph's primary direction is right-to-left.
     */
    public record Shaped(String visual, int[] visualToLogical, int[] logicalToVisual, boolean rtlBase) {
        /** Number of displayed characters (also == visual.length()). */
        public int len() {
            // Counted from the index table, which has one slot per shaped char.
            return visualToLogical.length;
        }
    }

    /** Detects whether {@code s} contains any Arabic codepoint. */
    public static boolean containsArabic(String s) {
        // Scans UTF-16 code units, so only these BMP ranges can match, and surrogate pairs never
        // do; an empty string returns false.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Arabic block, Arabic supplement, Arabic extended-A,
            // Arabic presentation forms-A/B.
            if ((c >= 0x0600 && c <= 0x06FF)
                    || (c >= 0x0750 && c <= 0x077F)
                    || (c >= 0x08A0 && c <= 0x08FF)
                    || (c >= 0xFB50 && c <= 0xFDFF)
                    || (c >= 0xFE70 && c <= 0xFEFF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shape and reorder a logical-order string for rendering.
     *
     * Always returns a Shaped where {@code visual.length() == visualToLogical.length}.
     */
    public static Shaped process(String logical) {
        // An empty input gets empty tables and an LTR base, so both caret helpers take their n ==
        // 0 path.
        if (logical.isEmpty()) {
            return new Shaped("", new int[0], new int[0], false);
        }

        // 1) Arabic shape: replaces each base letter with the right
        //    initial/medial/final/isolated form, keeping the output length
        //    equal to the input length.
        String shaped;
        try {
            shaped = new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_FIXED_SPACES_NEAR)
                    .shape(logical);
        } catch (ArabicShapingException e) {
            // If shaping throws, the unshaped text is still reordered, so reading direction stays
            // right even without joined letter forms.
            shaped = logical;
        }

        // 2) Sanity-check shaping didn't change the length. If the lengths differ we
        //    fall back to the logical text so caret arithmetic in step 3
        //    stays valid (one caret slot per source char).
        if (shaped.length() != logical.length()) {
            shaped = logical;
        }

        // 3) BiDi reorder + build the maps:
        //    - bidi.getVisualIndex(log) -> logicalToVisual[log] = visual position of log
        //    - inverted                 -> visualToLogical[v]   = log
        Bidi bidi = new Bidi(shaped.length(), 0);
        // The base direction comes from the first strong char, falling back to LTR when there is
        // none, as with a digits-only string.
        bidi.setPara(shaped, Bidi.LEVEL_DEFAULT_LTR, null);
        String visual = bidi.writeReordered(Bidi.DO_MIRRORING);

        int[] visualToLogical = new int[shaped.length()];
        int[] logicalToVisual = new int[shaped.length()];
        // -1 marks a visual slot that no logical char landed in; the caret helpers check for it.
        Arrays.fill(visualToLogical, -1);
        for (int log = 0; log < shaped.length(); log++) {
            int v = bidi.getVisualIndex(log);
            logicalToVisual[log] = v;
            // An index outside the table leaves that slot at -1 instead of throwing.
            if (v >= 0 && v < visualToLogical.length) {
                visualToLogical[v] = log;
            }
        }

        // Odd paragraph levels are RTL: Arabic-first text gives level 1, Latin-first text gives
        // level 0.
        boolean rtlBase = (bidi.getParaLevel() & 1) == 1;
        return new Shaped(visual, visualToLogical, logicalToVisual, rtlBase);
    }

    /**
     * Given a caret position in LOGICAL space (0..n), return the VISUAL X
     * the caret should be drawn at.
     */
    public static int logicalCaretToVisualX(Shaped s, int logicalCaret) {
        int n = s.len();
        if (n == 0) {
            return 0;
        }
        // Carets at or beyond either end are clamped to the edge that matches the base direction.
        if (logicalCaret <= 0) {
            // logical position 0 = the "end" of an RTL paragraph, "start" of LTR
            return s.rtlBase() ? n : 0;
        }
        if (logicalCaret >= n) {
            return s.rtlBase() ? 0 : n;
        }

        // The caret sits between source chars (logicalCaret - 1) and (logicalCaret).
        // Map it to a visual position relative to the previous char's glyph.
        int vPrev = s.logicalToVisual()[logicalCaret - 1];
        if (vPrev < 0) {
            // With no mapping for the previous char, the logical index is used as the visual X.
            return logicalCaret;
        }

        // Check whether the next logical char maps to a visual position to the
        // LEFT of vPrev (true in RTL contexts; false in LTR/mixed).
        int vNext = s.logicalToVisual()[logicalCaret];
        // Example: in three RTL chars, logical i sits at visual 2-i; for caret 1, vPrev=2 and
        // vNext=1, so the caret is drawn at X=2.
        if (vNext >= 0 && vNext < vPrev) {
            // RTL context: draw caret at the left edge of the prev char.
            return vPrev;
        }
        // LTR context: draw caret to the right of vPrev (just past the char).
        return vPrev + 1;
    }

    /**
     * Given a click X in VISUAL position (0..n), return the LOGICAL caret
     * position (0..n) the user intended to click on.
     */
    public static int visualXToLogicalCaret(Shaped s, int visualX) {
        int n = s.len();
        if (n == 0) {
            return 0;
        }
        if (visualX <= 0) {
            return s.rtlBase() ? n : 0;
        }
        if (visualX >= n) {
            return s.rtlBase() ? 0 : n;
        }

        // The click lies between the char at visualX and the char to its left
        // (visualX - 1); pick the larger of their logical indices. If either
        // has no mapping, fall back to the visual position.
        int logAtVisual = s.visualToLogical()[visualX];
        int logBefore  = s.visualToLogical()[visualX - 1];
        if (logAtVisual < 0 || logBefore < 0) {
            return visualX;
        }
        // Example: in the same three RTL chars, a click at X=1 sees logAtVisual=1 and logBefore=2,
        // giving caret 2, which maps back to X=1.
        return Math.max(logBefore, logAtVisual);
    }
}
