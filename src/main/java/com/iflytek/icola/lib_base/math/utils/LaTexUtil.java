package com.iflytek.icola.lib_base.math.utils;

/**
 * Turns recognised or typed math text into the LaTeX that LaTexTextView shows.
 */
public class LaTexUtil {
    /** Opens and closes a LaTeX part inside a text. */
    public static final String DELIMITER = "$$";

    private static final String[][] SPECIAL = {
            {"×", "\\times "}, {"÷", "\\div "}, {"%", "\\%"}, {"#", "\\#"},
            {"&", "\\&"}, {"_", "\\_"}, {"≈", "\\approx "}, {"≠", "\\neq "},
            {"≤", "\\leq "}, {"≥", "\\geq "}, {"π", "\\pi "}, {"°", "^{\\circ}"}};

    /**
     * Escapes the characters that mean something in LaTeX and writes math signs as commands;
     * backslashes and braces stay, so LaTeX commands in the text reach LaTexTextView intact.
     */
    public static String replaceSpecialCharacter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            String replacement = c;
            for (String[] pair : SPECIAL) {
                if (pair[0].equals(c)) {
                    replacement = pair[1];
                    break;
                }
            }
            out.append(replacement);
        }
        return out.toString();
    }

    /**
     * Marks the whole text as one LaTeX part; text that already holds LaTeX parts stays as it is.
     */
    public static String convertToLaTexText(String text) {
        if (text == null || text.contains(DELIMITER)) {
            return text;
        }
        return DELIMITER + text + DELIMITER;
    }
}
