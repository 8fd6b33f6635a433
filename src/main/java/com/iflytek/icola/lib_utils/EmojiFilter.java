/*
 * Drops emoji-like characters from text as an Android input filter. A static initializer fills one
 * shared set with strings of one code point each, built by the two addUnicodeRangeToSet overloads
 * from inclusive ranges or single code points. On each edit, filter first tests the whole inserted
 * slice against that set, which catches one supplementary code point typed as a two-char surrogate
 * pair. Insertions of two or more chars are then rebuilt char by char, dropping chars that are set
 * entries or that isEmoji flags, such as surrogate halves. The set is written only during class
 * initialization and is only read afterwards.
 */
package com.iflytek.icola.lib_utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;

/**
 * Instances hold no state of their own, so every instance reads the same static set and gives the
 * same result for the same inserted text.
 */
public class EmojiFilter implements InputFilter {

    /**
     * Must stay above the static block, since static initializers run in textual order and the
     * block adds to this set. Entries are strings of one code point: one char for values below
     * 0x10000, a two-char surrogate pair above. Overlapping adds, such as 0x1F4EE listed both
     * inside 0x1F4EC to 0x1F4EE... 0x1F4EF and on its own, leave a single entry.
     */
    static private Set<String> filterSet = new HashSet<>();

    static {
        // Each call adds either an inclusive range or one code point. The order of the calls does
        // not matter, because the result is a set.
        addUnicodeRangeToSet(filterSet, 0x1F601, 0x1F606);
        addUnicodeRangeToSet(filterSet, 0x1F609, 0x1F60D);
        addUnicodeRangeToSet(filterSet, 0x1F60F);
        addUnicodeRangeToSet(filterSet, 0x1F612, 0x1F614);
        addUnicodeRangeToSet(filterSet, 0x1F616);
        addUnicodeRangeToSet(filterSet, 0x1F618);
        addUnicodeRangeToSet(filterSet, 0x1F61A);
        addUnicodeRangeToSet(filterSet, 0x1F61C, 0x1F61E);
        addUnicodeRangeToSet(filterSet, 0x1F620, 0x1F625);
        addUnicodeRangeToSet(filterSet, 0x1F628, 0x1F62B);
        addUnicodeRangeToSet(filterSet, 0x1F62D);
        addUnicodeRangeToSet(filterSet, 0x1F630, 0x1F633);
        addUnicodeRangeToSet(filterSet, 0x1F635);
        addUnicodeRangeToSet(filterSet, 0x1F637, 0x1F640);
        addUnicodeRangeToSet(filterSet, 0x1F645, 0x1F64F);
        addUnicodeRangeToSet(filterSet, 0x2702);
        addUnicodeRangeToSet(filterSet, 0x2705);
        addUnicodeRangeToSet(filterSet, 0x2708, 0x270C);
        addUnicodeRangeToSet(filterSet, 0x270F);
        addUnicodeRangeToSet(filterSet, 0x2712);
        addUnicodeRangeToSet(filterSet, 0x2714);
        addUnicodeRangeToSet(filterSet, 0x2716);
        addUnicodeRangeToSet(filterSet, 0x2728);
        addUnicodeRangeToSet(filterSet, 0x2733, 0x2734);
        addUnicodeRangeToSet(filterSet, 0x2744);
        addUnicodeRangeToSet(filterSet, 0x2747);
        addUnicodeRangeToSet(filterSet, 0x274C);
        addUnicodeRangeToSet(filterSet, 0x274E);
        addUnicodeRangeToSet(filterSet, 0x2753, 0x2755);
        addUnicodeRangeToSet(filterSet, 0x2757);
        addUnicodeRangeToSet(filterSet, 0x2764);
        addUnicodeRangeToSet(filterSet, 0x2795, 0x2797);
        addUnicodeRangeToSet(filterSet, 0x27A1);
        addUnicodeRangeToSet(filterSet, 0x27B0);
        addUnicodeRangeToSet(filterSet, 0x1F680);
        addUnicodeRangeToSet(filterSet, 0x1F683, 0x1F685);
        addUnicodeRangeToSet(filterSet, 0x1F687);
        addUnicodeRangeToSet(filterSet, 0x1F689);
        addUnicodeRangeToSet(filterSet, 0x1F68C);
        addUnicodeRangeToSet(filterSet, 0x1F68F);
        addUnicodeRangeToSet(filterSet, 0x1F691, 0x1F693);
        addUnicodeRangeToSet(filterSet, 0x1F695);
        addUnicodeRangeToSet(filterSet, 0x1F697);
        addUnicodeRangeToSet(filterSet, 0x1F699, 0x1F69A);
        addUnicodeRangeToSet(filterSet, 0x1F6A2);
        addUnicodeRangeToSet(filterSet, 0x1F6A4, 0x1F6A5);
        addUnicodeRangeToSet(filterSet, 0x1F6A7, 0x1F6AD);
        addUnicodeRangeToSet(filterSet, 0x1F6B2);
        addUnicodeRangeToSet(filterSet, 0x1F6B6);
        addUnicodeRangeToSet(filterSet, 0x1F6B9, 0x1F6BE);
        addUnicodeRangeToSet(filterSet, 0x1F6C0);
        addUnicodeRangeToSet(filterSet, 0x24C2);
        addUnicodeRangeToSet(filterSet, 0x1F170, 0x1F171);
        addUnicodeRangeToSet(filterSet, 0x1F17E, 0x1F17F);
        addUnicodeRangeToSet(filterSet, 0x1F18E);
        addUnicodeRangeToSet(filterSet, 0x1F191, 0x1F19A);
        addUnicodeRangeToSet(filterSet, 0x1F1E7, 0x1F1EC);
        addUnicodeRangeToSet(filterSet, 0x1F1EE, 0x1F1F0);
        addUnicodeRangeToSet(filterSet, 0x1F1F3);
        addUnicodeRangeToSet(filterSet, 0x1F1F5);
        addUnicodeRangeToSet(filterSet, 0x1F1F7, 0x1F1FA);
        addUnicodeRangeToSet(filterSet, 0x1F201, 0x1F202);
        addUnicodeRangeToSet(filterSet, 0x1F21A);
        addUnicodeRangeToSet(filterSet, 0x1F22F);
        addUnicodeRangeToSet(filterSet, 0x1F232, 0x1F23A);
        addUnicodeRangeToSet(filterSet, 0x1F250, 0x1F251);
        addUnicodeRangeToSet(filterSet, 0x1F600);
        addUnicodeRangeToSet(filterSet, 0x1F607, 0x1F608);
        addUnicodeRangeToSet(filterSet, 0x1F60E);
        addUnicodeRangeToSet(filterSet, 0x1F610, 0x1F611);
        addUnicodeRangeToSet(filterSet, 0x1F615);
        addUnicodeRangeToSet(filterSet, 0x1F617);
        addUnicodeRangeToSet(filterSet, 0x1F619);
        addUnicodeRangeToSet(filterSet, 0x1F61B);
        addUnicodeRangeToSet(filterSet, 0x1F61F);
        addUnicodeRangeToSet(filterSet, 0x1F626, 0x1F627);
        addUnicodeRangeToSet(filterSet, 0x1F62C);
        addUnicodeRangeToSet(filterSet, 0x1F62E, 0x1F62F);
        addUnicodeRangeToSet(filterSet, 0x1F634);
        addUnicodeRangeToSet(filterSet, 0x1F636);
        addUnicodeRangeToSet(filterSet, 0x1F681, 0x1F682);
        addUnicodeRangeToSet(filterSet, 0x1F686);
        addUnicodeRangeToSet(filterSet, 0x1F688);
        addUnicodeRangeToSet(filterSet, 0x1F68A);
        addUnicodeRangeToSet(filterSet, 0x1F68D, 0x1F68E);
        addUnicodeRangeToSet(filterSet, 0x1F690);
        addUnicodeRangeToSet(filterSet, 0x1F694);
        addUnicodeRangeToSet(filterSet, 0x1F696);
        addUnicodeRangeToSet(filterSet, 0x1F698);
        addUnicodeRangeToSet(filterSet, 0x1F69B, 0x1F6A1);
        addUnicodeRangeToSet(filterSet, 0x1F6A3);
        addUnicodeRangeToSet(filterSet, 0x1F6A6);
        addUnicodeRangeToSet(filterSet, 0x1F6AE, 0x1F6B1);
        addUnicodeRangeToSet(filterSet, 0x1F6B3, 0x1F6B5);
        addUnicodeRangeToSet(filterSet, 0x1F6B7, 0x1F6B8);
        addUnicodeRangeToSet(filterSet, 0x1F6BF);
        addUnicodeRangeToSet(filterSet, 0x1F6C1, 0x1F6C5);
        addUnicodeRangeToSet(filterSet, 0x1F30D, 0x1F30E);
        addUnicodeRangeToSet(filterSet, 0x1F310);
        addUnicodeRangeToSet(filterSet, 0x1F312);
        addUnicodeRangeToSet(filterSet, 0x1F316, 0x1F318);
        addUnicodeRangeToSet(filterSet, 0x1F31A);
        addUnicodeRangeToSet(filterSet, 0x1F31C, 0x1F31E);
        addUnicodeRangeToSet(filterSet, 0x1F332, 0x1F333);
        addUnicodeRangeToSet(filterSet, 0x1F34B);
        addUnicodeRangeToSet(filterSet, 0x1F350);
        addUnicodeRangeToSet(filterSet, 0x1F37C);
        addUnicodeRangeToSet(filterSet, 0x1F3C7);
        addUnicodeRangeToSet(filterSet, 0x1F3C9);
        addUnicodeRangeToSet(filterSet, 0x1F3E4);
        addUnicodeRangeToSet(filterSet, 0x1F400, 0x1F40B);
        addUnicodeRangeToSet(filterSet, 0x1F40F, 0x1F410);
        addUnicodeRangeToSet(filterSet, 0x1F413);
        addUnicodeRangeToSet(filterSet, 0x1F415, 0x1F416);
        addUnicodeRangeToSet(filterSet, 0x1F42A);
        addUnicodeRangeToSet(filterSet, 0x1F465);
        addUnicodeRangeToSet(filterSet, 0x1F46C, 0x1F46D);
        addUnicodeRangeToSet(filterSet, 0x1F4AD);
        addUnicodeRangeToSet(filterSet, 0x1F4B6, 0x1F4B7);
        addUnicodeRangeToSet(filterSet, 0x1F4EC, 0x1F4EF);
        addUnicodeRangeToSet(filterSet, 0x1F4F5);
        addUnicodeRangeToSet(filterSet, 0x1F500, 0x1F502);
        addUnicodeRangeToSet(filterSet, 0x1F504, 0x1F507);
        addUnicodeRangeToSet(filterSet, 0x1F509);
        addUnicodeRangeToSet(filterSet, 0x1F515);
        addUnicodeRangeToSet(filterSet, 0x1F52C, 0x1F52D);
        addUnicodeRangeToSet(filterSet, 0x1F55C, 0x1F567);
        // Code points below 0x10000 give one-char entries, so these are the only entries the
        // per-char scan in filter can match on their own.
        addUnicodeRangeToSet(filterSet, 0x00A9);
        addUnicodeRangeToSet(filterSet, 0x00AE);
        addUnicodeRangeToSet(filterSet, 0x203C);
        addUnicodeRangeToSet(filterSet, 0x2049);
        addUnicodeRangeToSet(filterSet, 0x20E3);
        addUnicodeRangeToSet(filterSet, 0x2122);
        addUnicodeRangeToSet(filterSet, 0x2139);
        addUnicodeRangeToSet(filterSet, 0x2194, 0x2199);
        addUnicodeRangeToSet(filterSet, 0x21A9, 0x21AA);
        addUnicodeRangeToSet(filterSet, 0x231A, 0x231B);
        addUnicodeRangeToSet(filterSet, 0x23E9, 0x23EC);
        addUnicodeRangeToSet(filterSet, 0x23F0);
        addUnicodeRangeToSet(filterSet, 0x23F3);
        addUnicodeRangeToSet(filterSet, 0x25AA, 0x25AB);
        addUnicodeRangeToSet(filterSet, 0x25B6);
        addUnicodeRangeToSet(filterSet, 0x25C0);
        addUnicodeRangeToSet(filterSet, 0x25FB, 0x25FE);
        addUnicodeRangeToSet(filterSet, 0x2600, 0x2601);
        addUnicodeRangeToSet(filterSet, 0x260E);
        addUnicodeRangeToSet(filterSet, 0x2611);
        addUnicodeRangeToSet(filterSet, 0x2614, 0x2615);
        addUnicodeRangeToSet(filterSet, 0x261D);
        addUnicodeRangeToSet(filterSet, 0x263A);
        addUnicodeRangeToSet(filterSet, 0x2648, 0x2653);
        addUnicodeRangeToSet(filterSet, 0x2660);
        addUnicodeRangeToSet(filterSet, 0x2663);
        addUnicodeRangeToSet(filterSet, 0x2665, 0x2666);
        addUnicodeRangeToSet(filterSet, 0x2668);
        addUnicodeRangeToSet(filterSet, 0x267B);
        addUnicodeRangeToSet(filterSet, 0x267F);
        addUnicodeRangeToSet(filterSet, 0x2693);
        addUnicodeRangeToSet(filterSet, 0x26A0, 0x26A1);
        addUnicodeRangeToSet(filterSet, 0x26AA, 0x26AB);
        addUnicodeRangeToSet(filterSet, 0x26BD, 0x26BE);
        addUnicodeRangeToSet(filterSet, 0x26C4, 0x26C5);
        addUnicodeRangeToSet(filterSet, 0x26CE);
        addUnicodeRangeToSet(filterSet, 0x26D4);
        addUnicodeRangeToSet(filterSet, 0x26EA);
        addUnicodeRangeToSet(filterSet, 0x26F2, 0x26F3);
        addUnicodeRangeToSet(filterSet, 0x26F5);
        addUnicodeRangeToSet(filterSet, 0x26FA);
        addUnicodeRangeToSet(filterSet, 0x26FD);
        addUnicodeRangeToSet(filterSet, 0x2934, 0x2935);
        addUnicodeRangeToSet(filterSet, 0x2B05, 0x2B07);
        addUnicodeRangeToSet(filterSet, 0x2B1B, 0x2B1C);
        addUnicodeRangeToSet(filterSet, 0x2B50);
        addUnicodeRangeToSet(filterSet, 0x2B55);
        addUnicodeRangeToSet(filterSet, 0x3030);
        addUnicodeRangeToSet(filterSet, 0x303D);
        addUnicodeRangeToSet(filterSet, 0x3297);
        addUnicodeRangeToSet(filterSet, 0x3299);
        addUnicodeRangeToSet(filterSet, 0x1F004);
        addUnicodeRangeToSet(filterSet, 0x1F0CF);
        addUnicodeRangeToSet(filterSet, 0x1F300, 0x1F30C);
        addUnicodeRangeToSet(filterSet, 0x1F30F);
        addUnicodeRangeToSet(filterSet, 0x1F311);
        addUnicodeRangeToSet(filterSet, 0x1F313, 0x1F315);
        addUnicodeRangeToSet(filterSet, 0x1F319);
        addUnicodeRangeToSet(filterSet, 0x1F31B);
        addUnicodeRangeToSet(filterSet, 0x1F31F, 0x1F320);
        addUnicodeRangeToSet(filterSet, 0x1F330, 0x1F331);
        addUnicodeRangeToSet(filterSet, 0x1F334, 0x1F335);
        addUnicodeRangeToSet(filterSet, 0x1F337, 0x1F34A);
        addUnicodeRangeToSet(filterSet, 0x1F34C, 0x1F34F);
        addUnicodeRangeToSet(filterSet, 0x1F351, 0x1F37B);
        addUnicodeRangeToSet(filterSet, 0x1F380, 0x1F393);
        addUnicodeRangeToSet(filterSet, 0x1F3A0, 0x1F3C4);
        addUnicodeRangeToSet(filterSet, 0x1F3C6);
        addUnicodeRangeToSet(filterSet, 0x1F3C8);
        addUnicodeRangeToSet(filterSet, 0x1F3CA);
        addUnicodeRangeToSet(filterSet, 0x1F3E0, 0x1F3E3);
        addUnicodeRangeToSet(filterSet, 0x1F3E5, 0x1F3F0);
        addUnicodeRangeToSet(filterSet, 0x1F40C, 0x1F40E);
        addUnicodeRangeToSet(filterSet, 0x1F411, 0x1F412);
        addUnicodeRangeToSet(filterSet, 0x1F414);
        addUnicodeRangeToSet(filterSet, 0x1F417, 0x1F429);
        addUnicodeRangeToSet(filterSet, 0x1F42B, 0x1F43E);
        addUnicodeRangeToSet(filterSet, 0x1F440);
        addUnicodeRangeToSet(filterSet, 0x1F442, 0x1F464);
        addUnicodeRangeToSet(filterSet, 0x1F466, 0x1F46B);
        addUnicodeRangeToSet(filterSet, 0x1F46E, 0x1F4AC);
        addUnicodeRangeToSet(filterSet, 0x1F4AE, 0x1F4B5);
        addUnicodeRangeToSet(filterSet, 0x1F4B8, 0x1F4EB);
        // Equal start and end adds exactly one code point, the same as the one-argument form.
        addUnicodeRangeToSet(filterSet, 0x1F4EE, 0x1F4EE);
        addUnicodeRangeToSet(filterSet, 0x1F4F0, 0x1F4F4);
        addUnicodeRangeToSet(filterSet, 0x1F4F6, 0x1F4F7);
        addUnicodeRangeToSet(filterSet, 0x1F4F9, 0x1F4FC);
        addUnicodeRangeToSet(filterSet, 0x1F503);
        addUnicodeRangeToSet(filterSet, 0x1F50A, 0x1F514);
        addUnicodeRangeToSet(filterSet, 0x1F516, 0x1F52B);
        addUnicodeRangeToSet(filterSet, 0x1F52E, 0x1F53D);
        addUnicodeRangeToSet(filterSet, 0x1F550, 0x1F55B);
        addUnicodeRangeToSet(filterSet, 0x1F5FB, 0x1F5FF);
    }

    /**
     * Adds every code point from start to end, both inclusive; for example, 0x1F601 to 0x1F606
     * adds six entries. A reversed range adds nothing.
     */
    private static void addUnicodeRangeToSet(Set<String> set, int start, int end) {
        if (set == null)
            return;

        if (start > end)
            return;

        for (int codePoint = start; codePoint <= end; codePoint++) {
            // new String(int[], offset, count) encodes the code point as UTF-16, so 0x1F601
            // becomes a two-char string while 0x2702 stays one char. An invalid code point makes
            // this constructor throw, and a throw here during class initialization stops the class
            // from loading.
            filterSet.add(new String(new int[]{codePoint}, 0, 1));
        }
    }

    /**
     * Single-code-point form; it uses the same encoding as the range form and does no range check.
     */
    private static void addUnicodeRangeToSet(Set<String> set, int codePoint) {
        if (set == null)
            return;

        filterSet.add(new String(new int[]{codePoint}, 0, 1));
    }

    /**
     * The framework calls this before an edit replaces dest[dstart, dend) with source[start, end).
     * Returning null accepts the edit as is, and any returned text replaces the inserted slice.
     * dest, dstart and dend are not read, so the result depends only on the inserted text.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Only source[start, end) is being inserted.
        if (filterSet.contains(source.subSequence(start, end).toString())) {
            // A whole-slice match removes the insertion. One typed supplementary code point
            // arrives as two chars, for example 0x1F601 as a surrogate pair, and matches the
            // two-char entry here. A deletion has an empty slice, which never matches because
            // every entry holds one code point.
            return "";
        }

        // Counted in chars, not code points, so a single supplementary code point gives a length
        // of 2.
        int length = end - start;

        // Only insertions of two or more chars are scanned char by char. A single char that is not
        // itself a set entry falls through to null and is inserted unchanged, even if isEmoji
        // would flag it.
        if (length > 1) {
            // Collects the chars to keep, in their original order.
            StringBuilder builder = new StringBuilder();
            // Indexes run over source from start to end, not from 0, because only that slice is
            // being inserted.
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // A char is kept only if it is not a one-char entry and isEmoji returns false for
                // it. Example: pasting 'a', the pair for 0x1F601, then 'b' (four chars) fails the
                // whole-slice test; the loop keeps 'a', drops both surrogate halves through
                // isEmoji and keeps 'b', giving "ab". Pasting 0x00A9 followed by 'x' gives "x"
                // through the set check.
                if (!filterSet.contains(String.valueOf(c)) && !isEmoji(c)) {
                    builder.append(c);
                }
            }
            // When some chars were kept, they replace the insertion as a plain String, so any
            // spans on source are not carried over.
            if (builder.length() > 0) {
                return builder.toString();
            } else {
                // Every inserted char was dropped, and the empty result tells the framework to
                // insert nothing.
                return "";
            }
        }
        // null keeps the input unchanged
        return null;
    }


    // Any char outside the ordinary text ranges (e.g. surrogate halves) counts as emoji
    public static boolean isEmoji(char codePoint) {
        // Returns true for chars outside the listed ranges: 0x1 to 0x8, 0xB, 0xC, 0xE to 0x1F, the
        // surrogate block 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF. Tab, newline and carriage
        // return are therefore kept, while other control chars such as 0x1B are flagged. Because
        // the argument is a single char, a supplementary code point is caught here only through
        // its surrogate halves, each of which returns true.
        return !(
                (codePoint == 0x0) ||
                        (codePoint == 0x9) ||
                        (codePoint == 0xA) ||
                        (codePoint == 0xD) ||
                        ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                        ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                        ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
