/*
 * Lays out a math fill-in question as a wrapping row of child views. Plain content becomes LaTeX
 * text views, and blanks become answer views with an underline or fraction views, each fed the
 * next unused answer from a shared list. previewQuestion rebuilds everything and starts a
 * background wait on a latch sized to the content count. Blanks count the latch down at once, and
 * text views count it down when their LaTeX finishes loading. When it reaches zero,
 * setContentMinHeight runs on the main thread and raises views holding only a comma to the height
 * of the tallest text view; text size and colors must be set before previewQuestion, since they
 * are read while children are built.
 */
package com.iflytek.icola.lib_base.math.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.icola.lib_base.R;
import com.iflytek.icola.lib_base.math.parse.FractionBlank;
import com.iflytek.icola.lib_base.math.parse.IMathAnswer;
import com.iflytek.icola.lib_base.math.parse.IMathContent;
import com.iflytek.icola.lib_base.math.parse.MathBlank;
import com.iflytek.icola.lib_base.math.utils.LaTexUtil;
import com.iflytek.icola.lib_utils.CommonUtils;
import com.iflytek.icola.lib_utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 根据{@link IMathContent}渲染数学填空内容
 */
public class MathPreviewView extends FlowLayout {

  /**
   * Default text size in pixels, used when the layout gives no android:textSize; it is applied
   * with COMPLEX_UNIT_PX, not sp.
   */
  private static final int DEFAULT_TEXT_SIZE = 15;
  private ColorStateList mTextColor;
  private ColorStateList mAnswerTextColor;
  /**
   * Stays null unless set by attribute or by the two-argument setter; while null, answers get the
   * same color whether right or wrong.
   */
  private ColorStateList mAnswerTextErrorColor;
  private int mTextSize;

  /**
   * Latch of the latest previewQuestion call; addContentView reads it, so it must be assigned
   * before any child is added.
   */
  private CountDownLatch mContentResizeLatch;
  /**
   * All text views of the current question; their tallest height is the target used in
   * setContentMinHeight.
   */
  private List<View> mContentViews = new ArrayList<>();
  /**
   * Text views whose whole content is a single ASCII or full-width comma; only these receive a
   * minimum height.
   */
  private List<View> mMinHeightContentViews = new ArrayList<>();

  public MathPreviewView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MathPreviewView(final Context context) {
    this(context, null);
  }

  public MathPreviewView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  /**
   * 渲染试题内容
   *
   * @param contents 内容
   * @param answers 答案
   * @param <T> 支持填空或者普通内容
   * @param <A> 普通内容或者比较后的答案。
   *           如果填空内容没有答案或者有多空的某个空没有答案，用NULL占位
   */
  public <T extends IMathContent, A extends IMathAnswer> void previewQuestion(final List<T> contents,
      final List<A> answers) {
    // Clearing both lists along with the views keeps setContentMinHeight from measuring views of
    // an earlier question.
    removeAllViews();
    mContentViews.clear();
    mMinHeightContentViews.clear();
    if (CommonUtils.isEmpty(contents)) {
      return;
    }

    // Each call waits on its own latch, so views of an earlier call still loading count down theirs.
    final CountDownLatch latch = mContentResizeLatch = new CountDownLatch(contents.size());
    // The blocking await runs on a computation thread, so the UI thread stays free to load the
    // LaTeX views that count the latch down.
    Observable.create(emitter -> {
      latch.await();
      emitter.onNext(true);
    }).subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> setContentMinHeight());

    // Index of the next unused answer; it advances only when a blank actually took one, so with
    // answers [a, b] and three blanks the third blank gets no answer and shows "?".
    int i = 0;
    for (final T content : contents) {
      if (content.isMathBlank()) {
        if (content instanceof MathBlank) {
          // A blank needs no loading, so its share of the latch is released immediately.
          mContentResizeLatch.countDown();
          i += addAnswerView((MathBlank) content, i, answers);
        }
      } else {
        addContentView(content.content());
      }
    }
  }

  /**
   * The value is in pixels and takes effect only for views built by later previewQuestion calls.
   */
  public void setTextSize(final int px) {
    mTextSize = px;
  }

  public void setTextColor(@ColorInt final int color) {
    mTextColor = ColorStateList.valueOf(color);
  }

  public void setAnswerTextColor(@ColorInt final int color) {
    mAnswerTextColor = ColorStateList.valueOf(color);
  }

  public void setAnswerTextColor(@ColorInt final int color, @ColorInt final int errorColor) {
    mAnswerTextColor = ColorStateList.valueOf(color);
    mAnswerTextErrorColor = ColorStateList.valueOf(errorColor);
  }

  private void init(final Context context, @Nullable final AttributeSet attrs,
      final int defStyleAttr) {
    setGravity(Gravity.CENTER_VERTICAL);
    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.MathPreviewView, defStyleAttr, 0);
    // Only attributes actually present in the layout are iterated, so unset ones keep the defaults
    // below.
    final int N = a.getIndexCount();

    int defaultTextSize = DEFAULT_TEXT_SIZE;
    ColorStateList defaultTextColor = null;
    ColorStateList defaultAnswerTextColor = null;
    ColorStateList defaultAnswerTextErrorColor = null;
    for (int i = 0; i < N; ++i) {
      final int attr = a.getIndex(i);
      if (attr == R.styleable.MathPreviewView_android_textSize) {
        defaultTextSize = a.getDimensionPixelSize(attr, DEFAULT_TEXT_SIZE);
      } else if (attr == R.styleable.MathPreviewView_android_textColor) {
        defaultTextColor = a.getColorStateList(attr);
      } else if (attr == R.styleable.MathPreviewView_answerTextColor) {
        defaultAnswerTextColor = a.getColorStateList(attr);
      } else if (attr == R.styleable.MathPreviewView_answerTextErrorColor) {
        defaultAnswerTextErrorColor = a.getColorStateList(attr);
      }
    }
    a.recycle();

    mTextSize = defaultTextSize;
    mTextColor = defaultTextColor != null ? defaultTextColor : ColorStateList.valueOf(Color.BLACK);
    // Answer color falls back to the text color, which itself falls back to black.
    mAnswerTextColor = defaultAnswerTextColor != null ? defaultAnswerTextColor : mTextColor;
    if (defaultAnswerTextErrorColor != null) {
      mAnswerTextErrorColor = defaultAnswerTextErrorColor;
    }
  }

  private <T extends IMathAnswer> int addAnswerView(MathBlank blank, int answerIndex,
      List<T> answers) {
    // A null answer list counts as empty, so every blank gets a null answer.
    final int count = answers != null ? answers.size() : 0;
    int used = 0;
    if (blank instanceof FractionBlank) {
      final FractionBlank fractionBlank = (FractionBlank) blank;
      T answer = null;
      if (answers != null && answerIndex < count) {
        answer = answers.get(answerIndex);
        used++;
      }

      // A fraction with both parts blank is shown as one plain text blank rather than as a
      // fraction layout.
      if (fractionBlank.isNumeratorBlank() && fractionBlank.isDenominatorBlank()) {
        addTextAnswerView(answer);
      } else {
        addFractionAnswerView(fractionBlank, answer);
      }
    } else {
      T answer = null;
      if (answers != null && answerIndex < count) {
        answer = answers.get(answerIndex);
        used++;
      }
      addTextAnswerView(answer);
    }
    // Returns 1 when an answer was taken from the list and 0 otherwise; the caller adds this to
    // its answer index.
    return used;
  }

  private void addTextAnswerView(@Nullable IMathAnswer answer) {
    final View answerView = LayoutInflater.from(getContext()).inflate(R.layout.view_answer_blank, null);
    answerView.setLayoutParams(childLayoutParams());
    addView(answerView);

    final LaTexTextView contentTextView = answerView.findViewById(R.id.tv_content);
    contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

    // Stays false when there is no answer, so a missing answer takes the error color whenever one
    // is set.
    boolean isCorrect = false;

    final View underline = answerView.findViewById(R.id.underline);
    if (answer != null) {
      // With an answer, the underline stays hidden until the LaTeX text finishes loading and is
      // then shown.
      underline.setVisibility(View.INVISIBLE);
      isCorrect = answer.isCorrectly();
      contentTextView.setLoadCompleteListener(() -> underline.setVisibility(View.VISIBLE));
      String answerStr = answer.content();
      // Null, empty or whitespace-only answers are displayed as "?".
      if (answerStr == null || TextUtils.isEmpty(answerStr.trim())) {
        answerStr = "?";
      }
      contentTextView.setLinketext(convertToLaTexText(answerStr));
    } else {
      underline.setVisibility(View.VISIBLE);
      contentTextView.setLinketext(convertToLaTexText("?"));
    }

    // 答案文字颜色
    ColorStateList textColor =
        mAnswerTextErrorColor != null ? (isCorrect ? mAnswerTextColor : mAnswerTextErrorColor)
            : mAnswerTextColor;
    contentTextView.setTextColor(textColor);

    // 答案横线颜色
    int lineColor = textColor.getDefaultColor();
    // The underline takes the default color of the chosen state list, so it matches the answer
    // text.
    underline.setBackgroundColor(lineColor);
  }

  private void addFractionAnswerView(final FractionBlank blank,
      final IMathAnswer answer) {
    final FractionBlankPreviewView fractionBlankPreviewView =
        new FractionBlankPreviewView(getContext());
    fractionBlankPreviewView.setLayoutParams(childLayoutParams());
    addView(fractionBlankPreviewView);
    // The fraction view gets the same size and colors as this view; the error color passed on may
    // be null.
    fractionBlankPreviewView.setTextSize(mTextSize);
    fractionBlankPreviewView.setTextColor(mTextColor);
    fractionBlankPreviewView.setAnswerTextColor(mAnswerTextColor, mAnswerTextErrorColor);
    fractionBlankPreviewView.setBlank(blank, answer);
  }

  private void addContentView(final String content) {
    LaTexTextView textView = new LaTexTextView(getContext());
    textView.setLayoutParams(childLayoutParams());
    addView(textView);

    mContentViews.add(textView);
    // matches() tests the whole string, so "," or "，" qualify but "a," does not; these views are
    // bottom-aligned within their raised height.
    Pattern pattern = Pattern.compile("[,，]");
    Matcher matcher = pattern.matcher(content);
    if (matcher.matches()) {
      mMinHeightContentViews.add(textView);
      textView.setGravity(Gravity.BOTTOM);
    }

    // Reading the field here, while the building loop runs, binds the listener to this call's
    // latch.
    final CountDownLatch latch = mContentResizeLatch;
    textView.setLoadCompleteListener(() -> latch.countDown());
    textView.setTextColor(mTextColor);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    textView.setLinketext(convertToLaTexText(content));
  }

  private void setContentMinHeight() {
    // With no comma-only views there is nothing to adjust, so no heights are measured.
    if (mMinHeightContentViews.isEmpty()) {
      return;
    }

    int maxHeight = 0;
    for (View view : mContentViews) {
      // Tallest of all text views, comma views included; for example, heights 40, 64 and 30 give
      // 64 for every comma view.
      maxHeight = Math.max(maxHeight, ViewUtils.getHeight(view));
    }

    for (View view : mMinHeightContentViews) {
      view.setMinimumHeight(maxHeight);
    }
  }

  private String convertToLaTexText(final String text) {
    // Special characters are replaced before the LaTeX conversion; both content and answer text
    // pass through here.
    return LaTexUtil.convertToLaTexText(LaTexUtil.replaceSpecialCharacter(text));
  }

  private FlowLayout.LayoutParams childLayoutParams() {
    final FlowLayout.LayoutParams params =
        new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    // Children are centered vertically within their row.
    params.setGravity(Gravity.CENTER_VERTICAL);
    return params;
  }
}
