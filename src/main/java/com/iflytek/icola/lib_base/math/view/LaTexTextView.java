/*
 * Shows text whose LaTeX parts sit between $$ marks, rewriting each part as plain characters
 * rather than typesetting it. render cuts the text at the marks and hands every odd piece to
 * latexToText, which flattens fractions, roots and braced powers and then swaps commands for
 * symbols.
 */
package com.iflytek.icola.lib_base.math.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.iflytek.icola.lib_base.math.utils.LaTexUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view for text with LaTeX parts between $$ marks: fractions, roots, powers and the
 * common commands are shown as plain math text. The load listener hears once per text set,
 * after it is shown.
 */
public class LaTexTextView extends AppCompatTextView {
    private static final Pattern FRAC = Pattern.compile("\\\\[dt]?frac\\{([^{}]*)\\}\\{([^{}]*)\\}");
    private static final Pattern SQRT = Pattern.compile("\\\\sqrt\\{([^{}]*)\\}");
    private static final Pattern POWER = Pattern.compile("\\^\\{([^{}]*)\\}");
    private static final String[][] COMMANDS = {
            {"\\times", "×"}, {"\\div", "÷"}, {"\\cdot", "·"}, {"\\pm", "±"}, {"\\approx", "≈"},
            {"\\neq", "≠"}, {"\\leq", "≤"}, {"\\geq", "≥"}, {"\\pi", "π"}, {"\\circ", "°"},
            {"\\backslash", "\\"}, {"\\left", ""}, {"\\right", ""}, {"\\%", "%"}, {"\\#", "#"},
            {"\\&", "&"}, {"\\_", "_"}, {"\\{", "{"}, {"\\}", "}"}, {"\\ ", " "}};

    private OnLoadCompleteListener mLoadCompleteListener;

    public LaTexTextView(Context context) {
        super(context);
    }

    public LaTexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaTexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadCompleteListener(OnLoadCompleteListener listener) {
        mLoadCompleteListener = listener;
    }

    public void setLinketext(String text) {
        setText(render(text));
        // The listener field is read when the posted task runs, not now, so a listener set right
        // after this call still hears it.
        post(() -> {
            if (mLoadCompleteListener != null) {
                mLoadCompleteListener.onLoadComplete();
            }
        });
    }

    /**
     * The text with each LaTeX part written out as plain math text.
     */
    static String render(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Limit -1 keeps empty pieces, so odd indexes are always inside marks: a$$\frac{1}{2}$$b
        // splits into a, \frac{1}{2}, b and becomes a1/2b. After an unpaired mark, the rest of the
        // text is treated as LaTeX.
        String[] parts = text.split(Pattern.quote(LaTexUtil.DELIMITER), -1);
        for (int i = 0; i < parts.length; i++) {
            out.append(i % 2 == 1 ? latexToText(parts[i]) : parts[i]);
        }
        return out.toString();
    }

    private static String latexToText(String latex) {
        String text = latex;
        String previous;
        // The patterns match only brace-free groups, so nesting is undone from the inside, one
        // pass per level: \frac{\sqrt{2}}{3} gives \frac{√2}{3}, then √2/3, and a third pass
        // changes nothing and ends the loop.
        do {
            previous = text;
            text = replaceAll(FRAC, text, "$1/$2");
            text = replaceAll(SQRT, text, "√$1");
            text = replaceAll(POWER, text, "^$1");
        } while (!text.equals(previous));
        for (String[] command : COMMANDS) {
            // The form with a trailing space goes first, so 3\times 4 becomes 3×4 without a gap.
            text = text.replace(command[0] + " ", command[1]).replace(command[0], command[1]);
        }
        // 90^{\circ} arrives here as 90^°, because POWER drops the braces and \circ became °; this
        // step yields 90°.
        return text.replace("^°", "°").trim();
    }

    private static String replaceAll(Pattern pattern, String text, String replacement) {
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceAll(replacement);
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }
}
