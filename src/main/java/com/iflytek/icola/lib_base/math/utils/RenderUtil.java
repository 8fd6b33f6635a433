/*
 * Builds one MathPreviewView per question inside a LinearLayout and pairs each question's blanks
 * with groups of user answers taken from the first element of the outer answer list. Answer groups
 * are used in order through a running index. A question with more blanks than its group also takes
 * the groups that follow. A group with more answers than blanks is collapsed into a single
 * IMathAnswerSimpleIml that joins their text. The two public overloads differ only in the color
 * given to wrong answers.
 */
package com.iflytek.icola.lib_base.math.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.widget.LinearLayout;

import com.iflytek.icola.lib_base.R;
import com.iflytek.icola.lib_base.math.MathQuestion;
import com.iflytek.icola.lib_base.math.parse.IMathAnswer;
import com.iflytek.icola.lib_base.math.view.MathPreviewView;
import com.iflytek.icola.lib_utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RenderUtil {

    /**
     * Throws so the class cannot be instantiated, even through reflection; it only offers static
     * methods.
     */
    private RenderUtil() {
        throw new RuntimeException("you cannot new RenderUtil!!!");
    }

    /**
     * Passes answerTextColor as the error color too, so the preview view receives one color for
     * both right and wrong answers.
     */
    public static<T extends IMathAnswer> void renderQuestionAndAnswer(LinearLayout parent, List<MathQuestion> questions,
                                                                             List<List<List<T>>> answers, int textSize,
                                                                             @ColorInt int textColor,
                                                                             @ColorInt int answerTextColor) {
        renderQuestionAndAnswer(parent, questions, answers, textSize, textColor,
                answerTextColor, answerTextColor);
    }


    /**
     * Removes earlier children of parent first, so calling it again replaces the rendering instead
     * of adding to it. Only answers.get(0) is read. An empty answers list gives an empty group
     * list, and every question is then previewed with a null answer.
     */
    public static<T extends IMathAnswer> void renderQuestionAndAnswer(LinearLayout parent, List<MathQuestion> questions,
                                                                             List<List<List<T>>> answers, int textSize,
                                                                             @ColorInt int textColor,
                                                                             @ColorInt int answerTextColor,
                                                                      @ColorInt int answerTextErrorColor) {

        parent.removeAllViews();
        List<List<T>> answerList = null;
        if(!CommonUtils.isEmpty(answers)){
            answerList = answers.get(0);
        }else{
            answerList = new ArrayList<>();
        }
        final int questionNum = questions.size();
        // Counts only questions that produced a view, so the first visible view gets no top margin
        // even when earlier questions had no contents.
        int contentCount = 0;
        final int answerNum = answerList.size();
        // Index of the next unused answer group. It can move by more than one per question and may
        // end past answerNum, after which later questions get a null answer.
        int answerIndex = 0;
        final Context context = parent.getContext();
        for (int i = 0; i < questionNum; i++){
            final MathQuestion mq = questions.get(i);
            final List contents = mq.getContents();
            final List<T> answer;
            final int currentBlankCount = mq.getBlankCount();
            List<T> answerNeedDeal = null;
            if(answerIndex < answerNum){
                // Copied so that appending the following groups does not change the caller's list.
                answer = new ArrayList<>(answerList.get(answerIndex));
                final int contentBlankCount = answer.size();
                final int absBlankSize = currentBlankCount - contentBlankCount;
                if (absBlankSize > 0) {
                    // 空位多于本组答案时，依次合并后续答案组
                    final int start = answerIndex + 1;
                    // For example, 3 blanks and a group of 1 answer give absBlankSize 2, so groups
                    // answerIndex+1 and answerIndex+2 are appended, as far as there are groups left.
                    final int end = Math.min(start + absBlankSize, answerNum);
                    for (int j = start; j < end; j++) {
                        answer.addAll(answerList.get(j));
                    }
                }else if (absBlankSize < 0){
                    // 答案多于空位时，合并为一个答案
                    answerNeedDeal = new ArrayList<T>();
                    // For example, one blank with the group "1", "+", "2" yields the single answer
                    // "1+2". It is marked LaTeX if any part is LaTeX, and correct only if every
                    // part is correct.
                    StringBuilder sb = new StringBuilder();
                    boolean isAllCorrect = true;
                    boolean isContainLaTex = false;
                    for (int k = 0; k < contentBlankCount; k++) {
                        T ans = answer.get(k);
                        String content = ans.content();
                        sb.append(content);
                        if(ans.isLaTex() && !isContainLaTex){
                            isContainLaTex = true;
                        }
                        if(!ans.isCorrectly() && isAllCorrect){
                            isAllCorrect = false;
                        }
                    }
                    answerNeedDeal.add((T) new IMathAnswerSimpleIml(sb.toString(), isContainLaTex, isAllCorrect));

                }
                //空位别最终设置正确的index
                final int fillBlank = absBlankSize <= 0 ? 0 : absBlankSize;
                // For 3 blanks and a group of 1, the index moves by 3, past the two groups merged
                // above. When answers outnumber blanks, it moves by 1.
                answerIndex += 1 + fillBlank;
            }else{
                answer = null;
            }

            // Checked after the index has moved, so a question without contents still uses up its
            // answer groups and later questions stay aligned with theirs.
            if(CommonUtils.isEmpty(contents)){
                continue;
            }
            LinearLayout.LayoutParams questionLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (contentCount > 0) {
                questionLp.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_3);
            }
            contentCount++;

            MathPreviewView mathPreviewView = new MathPreviewView(context);
            mathPreviewView.setLayoutParams(questionLp);
            mathPreviewView.setTextSize(textSize);
            mathPreviewView.setTextColor(textColor);
            mathPreviewView.setAnswerTextColor(answerTextColor, answerTextErrorColor);
            // answerNeedDeal is non-empty only in the collapsed case, where its single merged
            // answer replaces the original group.
            if (CommonUtils.isEmpty(answerNeedDeal)) {
                mathPreviewView.previewQuestion(contents, answer);
            }else {
                mathPreviewView.previewQuestion(contents, answerNeedDeal);
            }

            parent.addView(mathPreviewView);
        }
    }

    /**
     * Minimal IMathAnswer holding the joined text, LaTeX flag and overall correctness built in the
     * collapsed case.
     */
    static  class  IMathAnswerSimpleIml implements IMathAnswer {

        private String content;
        private boolean isLatex;
        private boolean isCorrectly;

        public IMathAnswerSimpleIml(String content, boolean isLatex, boolean isCorrectly) {
            this.content = content;
            this.isLatex = isLatex;
            this.isCorrectly = isCorrectly;
        }

        @Override
        public String content() {
            return content;
        }

        @Override
        public boolean isLaTex() {
            return isLatex;
        }

        @Override
        public boolean isCorrectly() {
            return isCorrectly;
        }
    }

}
