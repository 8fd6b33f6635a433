/*
 * Robolectric tests, drawn with native graphics, for the math question parser, the views that show
 * parsed questions with or without answers, two custom drawing views, and two small text helpers.
 * Questions are built from one content item with `text` and parsed by
 * `MathContentsParse.parseMathContents`. They are then flattened to a string by `shape`, or
 * rendered by `MathPreviewView`, `RenderUtil` or `FractionBlankPreviewView`. Rendered output is
 * read back by joining the text of every `TextView` in the order `Views.all` returns them. Drawing
 * views are measured, laid out and drawn into a bitmap, whose pixels are then inspected.
 */
package com.iflytek.icola.lib_base.math;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.icola.lib_base.R;
import com.iflytek.icola.lib_base.helpers.TimeHelper;
import com.iflytek.icola.lib_base.math.parse.FractionBlank;
import com.iflytek.icola.lib_base.math.parse.IMathAnswer;
import com.iflytek.icola.lib_base.math.parse.IMathContent;
import com.iflytek.icola.lib_base.math.parse.MathConstants;
import com.iflytek.icola.lib_base.math.parse.MathContentBase;
import com.iflytek.icola.lib_base.math.parse.MathContentsParse;
import com.iflytek.icola.lib_base.math.utils.RenderUtil;
import com.iflytek.icola.lib_base.math.view.FractionBlankPreviewView;
import com.iflytek.icola.lib_base.math.view.MathPreviewView;
import com.iflytek.icola.lib_base.views.ArcProgressBar2;
import com.iflytek.icola.lib_base.views.CirClePageIndicator;
import com.iflytek.icola.lib_utils.EmojiFilter;
import com.iflytek.testsupport.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MathRenderingTest {
    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * activity. `setup()` takes the activity through its lifecycle so that views set as its
     * content are attached to a window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a content item with a fixed text and LaTeX flag. Every other `IMathContent` method,
     * such as `isMathBlank`, comes from `MathContentBase`.
     */
    private static IMathContent text(final String content, final boolean latex) {
        return new MathContentBase() {
            @Override
            public String content() {
                return content;
            }

            @Override
            public boolean isLaTex() {
                return latex;
            }
        };
    }

    /**
     * Answers built here are never LaTeX. `right` alone decides whether the view treats the answer
     * as correct or wrong.
     */
    private static IMathAnswer answer(final String content, final boolean right) {
        return new IMathAnswer() {
            @Override
            public String content() {
                return content;
            }

            @Override
            public boolean isLaTex() {
                return false;
            }

            @Override
            public boolean isCorrectly() {
                return right;
            }
        };
    }

    /**
     * Flattens a parsed question so a single assertion can check the split. A `FractionBlank`
     * becomes `[numerator/denominator]` with `_` for a blank part. Any other blank becomes `[_]`,
     * and text keeps its content. For example, `\frac{()}{3}` becomes `[_/3]`.
     */
    private static String shape(MathQuestion question) {
        StringBuilder sb = new StringBuilder();
        for (IMathContent c : question.getContents()) {
            if (c instanceof FractionBlank) {
                FractionBlank f = (FractionBlank) c;
                sb.append("[").append(f.isNumeratorBlank() ? "_" : f.numeratorContent()).append("/")
                        .append(f.isDenominatorBlank() ? "_" : f.denominatorContent()).append("]");
            } else {
                sb.append(c.isMathBlank() ? "[_]" : c.content());
            }
        }
        return sb.toString();
    }

    @Test
    public void questionsSplitIntoTextAndBlanks() {
        // Both the half-width `( )` and the full-width `（）` count as blanks. The full-width comma
        // between the two sums stays in the text, giving 2 blanks.
        MathQuestion plain = MathContentsParse.parseMathContents(
                Collections.singletonList(text("3+( )=5，8-（）=1", false)), MathConstants.TYPE_FILL_BLANK);
        assertEquals(2, plain.getBlankCount());
        assertEquals("3+[_]=5，8-[_]=1", shape(plain));

        // A blank inside a LaTeX `\frac` becomes a `FractionBlank`: `{()}` in the numerator gives
        // `[_/3]`, and in the denominator gives `[1/_]`.
        MathQuestion latex = MathContentsParse.parseMathContents(
                Collections.singletonList(text("\\frac{()}{3}+\\frac{1}{()}=1", true)), MathConstants.TYPE_FILL_BLANK);
        assertEquals("[_/3]+[1/_]=1", shape(latex));
        // A `=` after the last blank stays as text and adds no further blank, so `2+()=` has only
        // the one written blank.
        MathQuestion lastSign = MathContentsParse.parseMathContents(
                Collections.singletonList(text("2+()=", true)), MathConstants.TYPE_FILL_BLANK);
        assertEquals("2+[_]=", shape(lastSign));

        // A question that ends in `=` with no written blank gets one appended: `12+7=` parses to
        // `12+7=[_]`.
        MathQuestion open = MathContentsParse.parseMathContents(
                Collections.singletonList(text("12+7=", false)), MathConstants.TYPE_FILL_BLANK);
        assertEquals("12+7=[_]", shape(open));
        // Text with neither a bracket blank nor a trailing sign parses to zero blanks.
        MathQuestion none = MathContentsParse.parseMathContents(
                Collections.singletonList(text("读一读", false)), MathConstants.TYPE_FILL_BLANK);
        assertEquals(0, none.getBlankCount());
    }

    @Test
    public void answersShowInTheirRightOrWrongColours() {
        // The right-answer and wrong-answer colours arrive as attributes. A six-digit colour
        // string is read as opaque, so `#00AA00` is expected back as `0xFF00AA00`.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.answerTextColor, "#00AA00")
                .addAttribute(R.attr.answerTextErrorColor, "#DD0000").build();
        MathPreviewView preview = new MathPreviewView(activity, attrs);
        activity.setContentView(preview);
        MathQuestion question = MathContentsParse.parseMathContents(
                Collections.singletonList(text("3+( )=5，8-( )=1", false)), MathConstants.TYPE_FILL_BLANK);
        // Answers are matched to the blanks in order: `2` (right) goes into the first blank and
        // `6` (wrong) into the second.
        preview.previewQuestion(question.getContents(), Arrays.asList(answer("2", true), answer("6", false)));
        // Runs any work the view posted to the main looper, so the rendered children exist before
        // they are read.
        shadowOf(activity.getMainLooper()).idle();
        List<TextView> shown = Views.all(preview, TextView.class);
        StringBuilder sb = new StringBuilder();
        for (TextView t : shown) {
            sb.append(t.getText());
        }
        assertEquals("3+2=5，8-6=1", sb.toString());
        // The colour checks expect the answers at index 1 and 3, that is, each answer in its own
        // `TextView` between the text pieces.
        assertEquals(0xFF00AA00, shown.get(1).getCurrentTextColor());
        assertEquals(0xFFDD0000, shown.get(3).getCurrentTextColor());
    }

    /**
     * Joins, with no separator, the text of every `TextView` under `view` in the order `Views.all`
     * yields them.
     */
    private static String shown(View view) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : Views.all(view, TextView.class)) {
            sb.append(t.getText());
        }
        return sb.toString();
    }

    @Test
    public void aQuestionWithMoreBlanksThanAnswersLeftShowsTheRestOpen() {
        LinearLayout sheet = new LinearLayout(activity);
        activity.setContentView(sheet);
        MathQuestion question = MathContentsParse.parseMathContents(
                Collections.singletonList(text("3+( )=5，8-( )=1", false)), MathConstants.TYPE_FILL_BLANK);
        // The answer list is nested three deep, with one entry per question at the outer level.
        // Here it holds one answer for a question that has two blanks.
        RenderUtil.renderQuestionAndAnswer(sheet, Collections.singletonList(question),
                Collections.singletonList(Collections.singletonList(Collections.singletonList(answer("2", true)))),
                30, Color.BLACK, Color.GREEN);
        shadowOf(activity.getMainLooper()).idle();
        // The blank with no answer left shows as `?`, while the first blank shows the supplied
        // `2`.
        assertEquals("3+2=5，8-?=1", shown(sheet));
    }

    @Test
    public void aPreviewBuiltInCodeShowsItsBlanksInTheDefaultLook() {
        // Built from a context alone, so no attribute set is involved and the view falls back to
        // its default look.
        MathPreviewView preview = new MathPreviewView(activity);
        activity.setContentView(preview);
        // Passing `null` answers leaves every blank open, so the appended blank renders as `?`.
        preview.previewQuestion(MathContentsParse.parseMathContents(Collections.singletonList(text("12+7=", false)),
                MathConstants.TYPE_FILL_BLANK).getContents(), null);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("12+7=?", shown(preview));
        // The first `TextView` must have a text size of exactly 15, with zero tolerance.
        assertEquals(15f, Views.all(preview, TextView.class).get(0).getTextSize(), 0f);
    }

    @Test
    public void latexInAQuestionShowsAsMathAndSignsStay() {
        MathPreviewView preview = new MathPreviewView(activity, null);
        activity.setContentView(preview);
        // The same preview renders a LaTeX question and then a plain one. `matches` checks the
        // whole string, so the second pass passes only if the first question's views were replaced
        // rather than added to.
        for (IMathContent question : Arrays.asList(text("\\frac{()}{9}+\\frac{2}{9}=\\frac{7}{9}", true), text("8×9=", false))) {
            preview.previewQuestion(MathContentsParse.parseMathContents(Collections.singletonList(question),
                    MathConstants.TYPE_FILL_BLANK).getContents(), null);
            shadowOf(activity.getMainLooper()).idle();
            StringBuilder sb = new StringBuilder();
            for (TextView t : Views.all(preview, TextView.class)) {
                sb.append(t.getText()).append(' ');
            }
            // Texts are joined with a space after each. In the LaTeX case, the blank numerator `?`
            // and the denominator `9` come out as separate texts, and the rest comes out as
            // `+2/9=7/9`. The plain case gives `8×9=` and then the appended blank `?`.
            assertTrue(sb.toString(), sb.toString().matches(question.isLaTex() ? "\\? 9 \\+2/9=7/9 " : "8×9= \\? "));
        }
    }

    @Test
    public void aFractionShowsItsBlankNumeratorOverTheDenominator() {
        // The assertions show three children: the numerator, a separator that is not a `TextView`,
        // and the denominator. The blank numerator shows `?` because no answer is passed.
        FractionBlankPreviewView fraction = new FractionBlankPreviewView(activity);
        fraction.setBlank(new FractionBlank(true, "3"), null);
        assertEquals(3, fraction.getChildCount());
        assertEquals("?", ((TextView) fraction.getChildAt(0)).getText().toString());
        assertFalse(fraction.getChildAt(1) instanceof TextView);
        assertEquals("3", ((TextView) fraction.getChildAt(2)).getText().toString());
    }

    @Test
    public void progressAndPageViewsTakeTheirAttributesAndDraw() {
        // Radius and border widths are given in dp and colours as strings, so the view must
        // convert them from the attribute set.
        ArcProgressBar2 arc = new ArcProgressBar2(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arcRadius, "40dp").addAttribute(R.attr.arcBorderWidth, "6dp")
                .addAttribute(R.attr.arcProgressColor, "#FF8A00").addAttribute(R.attr.arcDegree, "90").build());
        arc.setProgress(40);
        CirClePageIndicator pages = new CirClePageIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.page_count, "4").addAttribute(R.attr.circle_radius, "4dp")
                .addAttribute(R.attr.circle_color, "#CCCCCC").addAttribute(R.attr.circle_selected_color, "#3FA9F5").build());
        pages.setCurrentPage(2);
        // Both views are measured with `UNSPECIFIED`, so their size must come from their own
        // attributes and be positive. Each is then drawn into a bitmap of exactly its laid-out
        // size.
        for (View view : new View[]{arc, pages}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertTrue(view.getClass().getSimpleName(), view.getMeasuredWidth() > 0);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // A blank canvas would mean the view drew nothing despite its progress or page
            // settings.
            assertTrue(view.getClass().getSimpleName() + " drew nothing", drewSomething(bitmap));
        }
    }

    @Test
    public void theProgressGradientTurnsAroundTheRingsCentre() {
        // Only radius and border are set, so the default progress colours are used.
        ArcProgressBar2 arc = new ArcProgressBar2(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arcRadius, "40dp").addAttribute(R.attr.arcBorderWidth, "6dp").build());
        arc.setProgress(100);
        arc.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        arc.layout(0, 0, arc.getMeasuredWidth(), arc.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(arc.getWidth(), arc.getHeight(), Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(bitmap));
        // The sampling assumes the ring's centre lies `radius + border` from the top-left corner.
        // It reads pixels at `radius + border/2`, the middle of the stroke. At density 1, `centre`
        // is 46 and `ring` is 43, so 180° samples pixel (3, 46) and 270° samples (46, 3).
        float density = activity.getResources().getDisplayMetrics().density;
        float border = 6 * density;
        float centre = 40 * density + border;
        float ring = 40 * density + border / 2;
        // clockwise from 3 o'clock the gradient runs from light blue to deep blue: left, top, then just above 3 o'clock
        int[] reds = new int[3];
        // Screen y grows downward, so 270° has sin −1 and lands at the top of the ring. 345° lands
        // slightly above the 3 o'clock point.
        double[] angles = {180, 270, 345};
        for (int i = 0; i < angles.length; i++) {
            double a = Math.toRadians(angles[i]);
            // The cast to `int` truncates the sample point toward zero.
            reds[i] = Color.red(bitmap.getPixel((int) (centre + ring * Math.cos(a)), (int) (centre + ring * Math.sin(a))));
        }
        // The red channel must fall strictly at each step: left, then top, then near 3 o'clock.
        assertTrue(Arrays.toString(reds), reds[0] > reds[1] && reds[1] > reds[2]);
    }

    /**
     * Scans column by column and returns at the first pixel whose ARGB value is not 0. A value of
     * 0 is fully transparent black, the state of a newly created bitmap.
     */
    private static boolean drewSomething(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void friendlyTimesAndEmojiFiltering() {
        // The times are one full day before and after now. The assertions check only the Chinese
        // prefix for today, yesterday and tomorrow.
        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;
        assertTrue(TimeHelper.getFriendlyTime(now).startsWith("今天"));
        assertTrue(TimeHelper.getFriendlyTime(now - day).startsWith("昨天"));
        assertTrue(TimeHelper.getFriendlyTime(now + day).startsWith("明天"));

        // The source has four UTF-16 units: one character, a surrogate pair, then another
        // character, so `end` 4 covers all of them. The filter's returned text must drop the pair
        // and keep both characters.
        CharSequence filtered = new EmojiFilter().filter("好\uD83D\uDE00棒", 0, 4, new SpannableStringBuilder(), 0, 0);
        assertEquals("好棒", filtered.toString());
    }
}
