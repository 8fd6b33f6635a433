/*
 * Holds the app-wide codes for homework work types, subjects, question types, article and resource
 * types, tip types and open types, plus two membership checks over them. isKnowWorkType tests an
 * int against the six WorkType codes, and isWordQuestion tests a string against seven English
 * question codes. The holder classes with private constructors throw on instantiation, and the
 * IntDef annotations, kept at source retention, let lint flag int arguments outside their listed
 * values.
 */
package com.iflytek.icola.lib_common.const_p;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonAppConst {

    /**
     * Returns true only for the six WorkType constants, so 0, negatives or any unlisted code give
     * false; a new work type must be added here and to the IntDef on WorkType.Type.
     */
    public static boolean isKnowWorkType(int workType) {
        return workType == WorkType.MATH_SU_SUAN_ZUO_YE ||
                workType == WorkType.MATH_SU_SUAN_BI_SAI ||
                workType == WorkType.ENGLISH_KE_QIAN_YU_XI ||
                workType == WorkType.ENGLISH_TING_SHUO_ZHUAN_LIAN ||
                workType == WorkType.CHINESE_READING_HOME_WORK ||
                workType == WorkType.COLORFUL_HOME_WORK;
    }

    /**
     * The codes group by subject: 1xx math, 2xx English and 3xx Chinese, while the extracurricular
     * homework uses 99, outside these ranges.
     */
    public static final class WorkType {
        public static final int MATH_SU_SUAN_ZUO_YE = 101;  // 数学速算作业
        public static final int MATH_SU_SUAN_BI_SAI = 102;  // 数学速算比赛

        public static final int ENGLISH_KE_QIAN_YU_XI = 201;  // 英语随堂课前预习
        public static final int ENGLISH_TING_SHUO_ZHUAN_LIAN = 202;  // 英语听说专练

        public static final int CHINESE_READING_HOME_WORK = 301;  // 语文朗读作业

        public static final int COLORFUL_HOME_WORK = 99;  // 精品课外作业

        /**
         * Throwing from the constructor also stops instantiation through reflection, not only
         * through ordinary calls.
         */
        private WorkType() {
            throw new UnsupportedOperationException("you cannot new WorkType!");
        }

        /**
         * Source retention means this check exists only for lint and the compiler and is gone at
         * runtime, so incoming ints still need isKnowWorkType.
         */
        @IntDef({MATH_SU_SUAN_ZUO_YE, MATH_SU_SUAN_BI_SAI, ENGLISH_KE_QIAN_YU_XI, ENGLISH_TING_SHUO_ZHUAN_LIAN, CHINESE_READING_HOME_WORK,COLORFUL_HOME_WORK})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }

    /**
     * Subject codes are two-character strings with a leading zero and should be compared as
     * strings, as "01", not as numbers.
     */
    public static final class SubjectCode {
        public static final String CHINESE = "01";  // 语文
        public static final String MATH = "02";  // 数学
        public static final String ENGLISH = "03";  // 英语

        private SubjectCode() {
            throw new UnsupportedOperationException("you cannot new SubjectCode!");
        }
    }

    public static final class QuestionType {
        public static final String WORD_READ = "20101";  // 单词跟读
        public static final String PRONUNCIATION_EVALUATION = "20102";  // 朗读单词、短文
        public static final String LISTENING_COMPREHENSION = "20103";  // 听力理解
        public static final String PICTURE_SELECTION = "20104";  // 图文选择
        public static final String ENGLISH_TO_CHINESE = "20105";  // 英译中
        public static final String CHINESE_TO_ENGLISH = "20106";  // 中译英
        public static final String WORD_COMPETION = "20107";  // 单词填空

        public static final String ARTICLE_READ = "20111";  // 课文段落朗读
        public static final String ARTICLE_READ_ALOUD = "20112";  // 课文整体朗读
        public static final String SITUATIONAL_DIALOGUE = "20113";  // 情景对话

        private QuestionType() {
            throw new UnsupportedOperationException("you cannot new QuestionType!");
        }

        /**
         * TextUtils.equals returns false when only one side is null, so a null questionType
         * returns false without throwing; only 20101 through 20107 match, so article codes such as
         * 20112 and the Chinese codes return false.
         */
        public static boolean isWordQuestion(String questionType) {
            if (TextUtils.equals(questionType, WORD_READ)
                    || TextUtils.equals(questionType, PRONUNCIATION_EVALUATION)
                    || TextUtils.equals(questionType, LISTENING_COMPREHENSION)
                    || TextUtils.equals(questionType, PICTURE_SELECTION)
                    || TextUtils.equals(questionType, ENGLISH_TO_CHINESE)
                    || TextUtils.equals(questionType, CHINESE_TO_ENGLISH)
                    || TextUtils.equals(questionType, WORD_COMPETION)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * These Chinese question codes start with 301 and are never matched by isWordQuestion.
         */
        public static final class Chinese {
            public static final String READ_WORD = "30101";  // 朗读生词
            public static final String READ_WORDS = "30102";  // 朗读多个词语
            public static final String READ_ARTICLE = "30103";  // 朗读文章
        }
    }

    public static final class ArticleType {
        public static final String TYPE_NORMAL_ARTICLE = "38";  // 普通文章
        public static final String TYPE_SITUATIONAL_DIALOGUE = "39";  // 情景对话

        private ArticleType() {
            throw new UnsupportedOperationException("you cannot new ArticleType!");
        }
    }

    public static final class ArticleResType {
        public static final String RES_TYPE_TITLE = "title";  // 标题
        public static final String RES_TYPE_PARAGRAPH = "paragraph";  // 段落
        public static final String RES_TYPE_ROLE = "role";  // 角色

        private ArticleResType() {
            throw new UnsupportedOperationException("you cannot new ArticleResType!");
        }

        /**
         * Categories are single Chinese characters, so matching must compare the exact string.
         */
        public static final class Chinese {
            public static final String ARTICLE_CATEGORY_ARTICLE = "文";  // 文章
            public static final String ARTICLE_CATEGORY_POETRY = "诗";  // 诗歌
            public static final String ARTICLE_CATEGORY_CI = "词";  // 词

            private Chinese() {
                throw new UnsupportedOperationException("you cannot new Chinese!");
            }
        }
    }

    public static final class ResType {

        private ResType() {
            throw new UnsupportedOperationException("you cannot new ResType!");
        }

        public static final class Chinese {
            public static final int READ_ALOUD_WORD = 5;  // 朗读生词
            public static final int READ_ALOUD_TERM = 6;  // 朗读词语
            public static final int READ_ALOUD_ARTICLE = 7;  // 朗读课文
        }

        public static final int ENGLISH_KE_QIAN_YU_XI_WORD = 3;  // 随堂课前预习单词
        public static final int ENGLISH_KE_QIAN_YU_XI_ARTICLE = 4;  // 随堂课前预习文章

        /**
         * Both English work types share 3 for words and 4 for articles, so a resource type value
         * alone does not tell which work type it belongs to; read it together with the work type.
         */
        public static final int ENGLISH_TING_SHUO_ZHUAN_LIAN_WORD = 3;//听说专练单词
        public static final int ENGLISH_TING_SHUO_ZHUAN_LIAN_ARTICLE = 4;//听说专练文章

    }

    /**
     * Being abstract, the class cannot be created, so it needs no throwing constructor; its Type
     * IntDef limits tip types to 0, 1 and 2.
     */
    public abstract static class TipType {
        public static final int TEXT = 0;
        public static final int AUDIO = 1;
        public static final int PICTURE = 2;

        @IntDef(value = {TEXT, AUDIO, PICTURE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }

    /**
     * Open levels run 0 for none, 1 for open and 2 for open and marked excellent, checked by the
     * OpenType IntDef.
     */
    public abstract static class ColorfulHomeworkOpenType {
        public static final int NONE = 0;
        public static final int YES = 1;
        public static final int YES_EXCELLENT = 2;

        @IntDef({NONE, YES, YES_EXCELLENT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface OpenType {
        }
    }

}
