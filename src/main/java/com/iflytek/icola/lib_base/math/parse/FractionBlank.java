package com.iflytek.icola.lib_base.math.parse;

/**
 * A fraction with a blank numerator, a blank denominator, or both.
 */
public class FractionBlank extends MathBlank {
    private final boolean mNumeratorBlank;
    private final boolean mDenominatorBlank;
    private final String mOtherPart;

    /** Both parts blank. */
    public FractionBlank() {
        super(MathConstants.TYPE_FILL_BLANK);
        mNumeratorBlank = true;
        mDenominatorBlank = true;
        mOtherPart = null;
    }

    /**
     * One part blank; otherPart is the part that is given.
     */
    public FractionBlank(boolean numeratorIsBlank, String otherPart) {
        super(MathConstants.TYPE_FILL_BLANK);
        mNumeratorBlank = numeratorIsBlank;
        mDenominatorBlank = !numeratorIsBlank;
        mOtherPart = otherPart;
    }

    @Override
    public boolean isLaTex() {
        return true;
    }

    public boolean isNumeratorBlank() {
        return mNumeratorBlank;
    }

    public boolean isDenominatorBlank() {
        return mDenominatorBlank;
    }

    /** The given numerator, or null when it is the blank. */
    public String numeratorContent() {
        return mNumeratorBlank ? null : mOtherPart;
    }

    /** The given denominator, or null when it is the blank. */
    public String denominatorContent() {
        return mDenominatorBlank ? null : mOtherPart;
    }
}
