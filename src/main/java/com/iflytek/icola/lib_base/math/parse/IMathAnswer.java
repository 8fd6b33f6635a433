package com.iflytek.icola.lib_base.math.parse;

/**
 * A pupil's answer to one blank, and whether it is right.
 */
public interface IMathAnswer {
    String content();

    boolean isLaTex();

    boolean isCorrectly();
}
