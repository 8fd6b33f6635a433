package com.iflytek.icola.lib_base.math.parse;

/**
 * A blank of a question, of one of the MathConstants kinds (no view reads the kind yet).
 */
public class MathBlank implements IMathContent {

    public MathBlank(@MathConstants.MathType int type) {
    }

    @Override
    public String content() {
        return null;
    }

    @Override
    public boolean isLaTex() {
        return false;
    }

    @Override
    public boolean isMathBlank() {
        return true;
    }
}
