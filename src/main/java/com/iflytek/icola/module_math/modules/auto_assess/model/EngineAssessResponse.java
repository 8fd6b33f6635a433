/*
 * Plain data holder shaped for Gson, mirroring a JSON result tree through getter and setter pairs;
 * each Java field is named exactly as its key, since no field is renamed. The root holds a logId
 * and one ITRResultBean. That bean carries a category, an attr_exception code, a MultiLineInfoBean
 * with per-line entries and their rectangles, and a list of RecogResultBean entries with
 * word-level data. Only finalWord has logic: its getter turns null into an empty string. Any field
 * may stay null or 0 when its key is absent from the input.
 */
package com.iflytek.icola.module_math.modules.auto_assess.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EngineAssessResponse {
    @Expose(serialize = false)
    private String logId;
    /**
     * The field name is the JSON key as written, so renaming it to Java style would make Gson
     * leave it null after parsing.
     */
    private ITRResultBean ITRResult;

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public ITRResultBean getITRResult() {
        return ITRResult;
    }

    public void setITRResult(ITRResultBean ITRResult) {
        this.ITRResult = ITRResult;
    }

    /**
     * Static nesting lets each inner bean be created on its own, without an enclosing instance.
     */
    public static class ITRResultBean {

        /**
         * Stays 0 when the key is absent, so a missing value and an explicit 0 look the same to
         * callers.
         */
        private int attr_exception;
        private String category;
        private MultiLineInfoBean multi_line_info;
        private List<RecogResultBean> recog_result;

        public int getAttr_exception() {
            return attr_exception;
        }

        public void setAttr_exception(int attr_exception) {
            this.attr_exception = attr_exception;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public MultiLineInfoBean getMulti_line_info() {
            return multi_line_info;
        }

        public void setMulti_line_info(MultiLineInfoBean multi_line_info) {
            this.multi_line_info = multi_line_info;
        }

        public List<RecogResultBean> getRecog_result() {
            return recog_result;
        }

        public void setRecog_result(List<RecogResultBean> recog_result) {
            this.recog_result = recog_result;
        }

        public static class MultiLineInfoBean {
            /**
             * Null rather than empty when the input has no imp_line_info array.
             */
            private List<ImpLineInfoBean> imp_line_info;

            public List<ImpLineInfoBean> getImp_line_info() {
                return imp_line_info;
            }

            public void setImp_line_info(List<ImpLineInfoBean> imp_line_info) {
                this.imp_line_info = imp_line_info;
            }

            public static class ImpLineInfoBean {

                /**
                 * Bounding box of this line, given as two corner points in its nested bean.
                 */
                private ImpLineRectBean imp_line_rect;
                private int rec_rejection;
                private int strict_score;
                private int total_score;

                public ImpLineRectBean getImp_line_rect() {
                    return imp_line_rect;
                }

                public void setImp_line_rect(ImpLineRectBean imp_line_rect) {
                    this.imp_line_rect = imp_line_rect;
                }

                public int getRec_rejection() {
                    return rec_rejection;
                }

                public void setRec_rejection(int rec_rejection) {
                    this.rec_rejection = rec_rejection;
                }

                public int getStrict_score() {
                    return strict_score;
                }

                public void setStrict_score(int strict_score) {
                    this.strict_score = strict_score;
                }

                public int getTotal_score() {
                    return total_score;
                }

                public void setTotal_score(int total_score) {
                    this.total_score = total_score;
                }

                /**
                 * Holds the rectangle as two corner points, upper-left and lower-right, each split
                 * into separate x and y ints that default to 0 when absent.
                 */
                public static class ImpLineRectBean {

                    private int left_up_point_x;
                    private int left_up_point_y;
                    private int right_down_point_x;
                    private int right_down_point_y;

                    public int getLeft_up_point_x() {
                        return left_up_point_x;
                    }

                    public void setLeft_up_point_x(int left_up_point_x) {
                        this.left_up_point_x = left_up_point_x;
                    }

                    public int getLeft_up_point_y() {
                        return left_up_point_y;
                    }

                    public void setLeft_up_point_y(int left_up_point_y) {
                        this.left_up_point_y = left_up_point_y;
                    }

                    public int getRight_down_point_x() {
                        return right_down_point_x;
                    }

                    public void setRight_down_point_x(int right_down_point_x) {
                        this.right_down_point_x = right_down_point_x;
                    }

                    public int getRight_down_point_y() {
                        return right_down_point_y;
                    }

                    public void setRight_down_point_y(int right_down_point_y) {
                        this.right_down_point_y = right_down_point_y;
                    }
                }
            }
        }

        public static class RecogResultBean {
            /**
             * One list of word-level entries per recognition result; null when the key is missing.
             */
            private List<LineWordResultBean> line_word_result;

            public List<LineWordResultBean> getLine_word_result() {
                return line_word_result;
            }

            public void setLine_word_result(List<LineWordResultBean> line_word_result) {
                this.line_word_result = line_word_result;
            }

            public static class LineWordResultBean {

                private List<Integer> beg_pos;
                private List<Integer> end_pos;
                private List<String> word_content;
                private List<Double> word_gwpp;
                /**
                 * Unlike its sibling fields, finalWord has no underscore-style key, so it is
                 * filled only when the input carries a finalWord key or when code calls
                 * setFinalWord.
                 */
                private String finalWord;

                public List<Integer> getBeg_pos() {
                    return beg_pos;
                }

                public void setBeg_pos(List<Integer> beg_pos) {
                    this.beg_pos = beg_pos;
                }

                public List<Integer> getEnd_pos() {
                    return end_pos;
                }

                public void setEnd_pos(List<Integer> end_pos) {
                    this.end_pos = end_pos;
                }

                public List<String> getWord_content() {
                    return word_content;
                }

                public void setWord_content(List<String> word_content) {
                    this.word_content = word_content;
                }

                public List<Double> getWord_gwpp() {
                    return word_gwpp;
                }

                public void setWord_gwpp(List<Double> word_gwpp) {
                    this.word_gwpp = word_gwpp;
                }

                public String getFinalWord() {
                    // Null becomes an empty string, so callers can append or compare the word
                    // without a null check; setFinalWord still stores null as given.
                    if (finalWord == null) return "";
                    return finalWord;
                }

                public void setFinalWord(String finalWord) {
                    this.finalWord = finalWord;
                }
            }
        }
    }
}
