package com.iflytek.icola.lib_base.math.parse;

/**
 * A piece of a question that is text, not a blank.
 */
public abstract class MathContentBase implements IMathContent {

    public MathContentBase() {
    }

    @Override
    public boolean isMathBlank() {
        return false;
    }
}
