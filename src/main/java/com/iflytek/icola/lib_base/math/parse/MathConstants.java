package com.iflytek.icola.lib_base.math.parse;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kinds of math questions.
 */
public final class MathConstants {
    /** A blank filled with a number. */
    public static final int TYPE_FILL_BLANK = 1;
    /** A blank filled with a comparison sign (&gt; &lt; =). */
    public static final int TYPE_COMPARE = 2;

    @IntDef({TYPE_FILL_BLANK, TYPE_COMPARE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MathType {
    }

    private MathConstants() {
    }
}
