package com.iflytek.icola.lib_base.math.parse;

/**
 * One piece of a question: text (plain or LaTeX) or a blank to fill.
 */
public interface IMathContent {
    String content();

    boolean isLaTex();

    boolean isMathBlank();
}
