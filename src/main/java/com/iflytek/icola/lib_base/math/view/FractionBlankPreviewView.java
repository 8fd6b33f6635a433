/*
 * Draws a fraction as a vertical stack of numerator, horizontal rule and denominator, where either
 * number may be a blank showing the user's answer. Styling comes from XML attributes read once in
 * init or from the setters. It is applied only when setBlank rebuilds the children, so setters
 * take effect on the next setBlank call. Fixed parts and answers both pass through LaTexUtil and
 * are shown in LaTexTextView children. A missing part or missing answer is shown as "?".
 */
package com.iflytek.icola.lib_base.math.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.icola.lib_base.R;
import com.iflytek.icola.lib_base.math.parse.FractionBlank;
import com.iflytek.icola.lib_base.math.parse.IMathAnswer;
import com.iflytek.icola.lib_base.math.utils.LaTexUtil;

/**
 * 显示分数的分式填空（填空位可能是分子或分母）
 */
public class FractionBlankPreviewView extends LinearLayout {
    /**
     * Used as a pixel size, since text sizes are applied with COMPLEX_UNIT_PX.
     */
    private static final int DEFAULT_TEXT_SIZE = 15;
    /** 文字的默认颜色 */
    @NonNull
    private ColorStateList mTextColor;
    /** 文字大小 */
    private int mTextSize;
    /** 填空项的字体颜色 */
    @NonNull
    private ColorStateList mAnswerTextColor;
    /**
     * Null unless given by attribute or setter; while null, answers are drawn in mAnswerTextColor
     * whether correct or not.
     */
    private ColorStateList mAnswerTextErrorColor;
    /** 分子分母之间的横线高度 */
    private int mMiddleHeight;
    /** 分子分母之间的横线margin值 */
    private int mMiddleLineMargin;

    public FractionBlankPreviewView(Context context) {
        this(context, null);
    }

    public FractionBlankPreviewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes defStyleRes 0, so only defStyleAttr can supply a default style here.
     */
    public FractionBlankPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FractionBlankPreviewView(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Like the other setters, this only stores the value, and existing children keep their style
     * until setBlank runs again. The default color of this list also colors the fraction rule.
     */
    public void setTextColor(ColorStateList textColor) {
        this.mTextColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public void setAnswerTextColor(ColorStateList answerTextColor) {
        this.mAnswerTextColor = answerTextColor;
    }

    public void setAnswerTextColor(ColorStateList answerTextColor, ColorStateList answerTextErrorColor) {
        this.mAnswerTextColor = answerTextColor;
        this.mAnswerTextErrorColor = answerTextErrorColor;
    }

    /**
     * 设置分式
     * @param blank     分式源
     * @param answer 已填空的用户答案
     */
    public void setBlank(FractionBlank blank, IMathAnswer answer) {
        // Clears previous children so repeated calls replace the fraction; a null blank therefore
        // leaves the view empty.
        removeAllViews();

        if (blank == null) {
            return;
        }
        // 渲染分子
        if (blank.isNumeratorBlank()) {
            // If both numerator and denominator are blanks, the same answer is shown in both
            // places.
            addAnswerView(answer);
        } else {
            addContentView(blank.numeratorContent());
        }

        // 分子分母之间的中线
        addMiddleLine();

        // 渲染分母
        if (blank.isDenominatorBlank()) {
            addAnswerView(answer);
        } else {
            addContentView(blank.denominatorContent());
        }
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                      @StyleRes int defStyleRes) {
        // Vertical orientation stacks the three children, and horizontal centering lines up the
        // numerator and denominator over the rule.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FractionBlankPreviewView, defStyleAttr, defStyleRes);


        int middleLineMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_6);
        int middleHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_1);

        // getIndexCount covers only attributes actually set, so anything not given keeps the
        // default chosen above.
        int n = a.getIndexCount();
        int textSize = DEFAULT_TEXT_SIZE;
        ColorStateList textColor = null;
        ColorStateList answerTextColor = null;
        ColorStateList answerTextErrorColor = null;
        for (int i = 0; i < n; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.FractionBlankPreviewView_android_textSize) {
                textSize = a.getDimensionPixelSize(index, DEFAULT_TEXT_SIZE);

            } else if (index == R.styleable.FractionBlankPreviewView_android_textColor) {
                textColor = a.getColorStateList(index);

            } else if (index == R.styleable.FractionBlankPreviewView_f_answerTextColor) {
                answerTextColor = a.getColorStateList(index);
            } else if (index == R.styleable.FractionBlankPreviewView_f_answerTextErrorColor) {
                answerTextErrorColor = a.getColorStateList(index);

            } else if (index == R.styleable.FractionBlankPreviewView_middleLineMargin) {
                middleLineMargin = a.getDimensionPixelSize(index, middleLineMargin);

            } else if (index == R.styleable.FractionBlankPreviewView_middleLineHeight) {
                middleHeight = a.getDimensionPixelSize(index, middleHeight);

            }
        }
        // The TypedArray goes back for reuse and must not be read after this.
        a.recycle();

        this.mTextSize = textSize;
        // Defaults are black text and an answer color equal to the text color; the error color
        // stays null on a fresh view unless the attribute was given.
        this.mTextColor = textColor == null ? ColorStateList.valueOf(Color.BLACK) : textColor;
        this.mAnswerTextColor = answerTextColor == null ? this.mTextColor : answerTextColor;
        if (answerTextErrorColor != null) {
            this.mAnswerTextErrorColor = answerTextErrorColor;
        }
        this.mMiddleHeight = middleHeight;
        this.mMiddleLineMargin = middleLineMargin;
    }

    /**
     * 添加分子或分母已有内容的TextView
     * @param content 分子或分母的内容
     */
    private void addContentView(String content) {
        LaTexTextView laTexTextView = new LaTexTextView(getContext());
        laTexTextView.setLayoutParams(childLayoutParams());
        addView(laTexTextView);
        // 字体样式
        laTexTextView.setTextColor(mTextColor);
        laTexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        // Null or whitespace-only content, for example "  ", is shown as "?".
        if (content == null || TextUtils.isEmpty(content.trim())) {
            content = "?";
        }
        content = convertToLaTexText(content);
        laTexTextView.setLinketext(content);

    }

    private String convertToLaTexText(String laTex) {
        // Special characters are replaced before the LaTeX conversion; fixed content and answers
        // both go through these same two steps.
        laTex = LaTexUtil.replaceSpecialCharacter(laTex);
        return LaTexUtil.convertToLaTexText(laTex);
    }

    /**
     * 添加待填的答案TextView
     * @param answer 用户的答案
     */
    private void addAnswerView(@Nullable IMathAnswer answer) {
        // A null answer shows "?" and counts as incorrect, so it takes the error color when one is
        // set. A non-null answer's text is used as returned, without the blank check applied to
        // fixed content.
        String ans = "?";
        boolean isCorrect = false;
        if (answer != null) {
            isCorrect = answer.isCorrectly();
            ans = answer.content();
        }

        LaTexTextView laTexTextView = new LaTexTextView(getContext());
        laTexTextView.setLayoutParams(childLayoutParams());
        addView(laTexTextView);

        // 字体样式
        ColorStateList answerColor;
        if(mAnswerTextErrorColor != null){
            answerColor = isCorrect ? mAnswerTextColor : mAnswerTextErrorColor;
        }else{
            answerColor = mAnswerTextColor;
        }

        laTexTextView.setTextColor(
                answerColor);
        laTexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        ans = convertToLaTexText(ans);
        laTexTextView.setLinketext(ans);
    }

    /**
     * 添加分子分母之间的横线
     */
    private void addMiddleLine() {
        // MATCH_PARENT lets the rule span the layout's full width; in a wrap_content layout that
        // is the width of the wider number. Its height is mMiddleHeight, with equal margins above
        // and below.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mMiddleHeight);
        layoutParams.topMargin = mMiddleLineMargin;
        layoutParams.bottomMargin = mMiddleLineMargin;
        View view = new View(getContext());
        view.setLayoutParams(layoutParams);
        // Only the default color of the state list is used, so the rule's color does not change
        // with the view's state.
        view.setBackgroundColor(mTextColor.getDefaultColor());
        addView(view);
    }

    /**
     * Each number wraps its own text and is centered by the layout's horizontal gravity.
     */
    private LayoutParams childLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
