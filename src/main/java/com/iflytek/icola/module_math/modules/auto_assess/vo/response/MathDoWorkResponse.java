/*
 * Reply shape for a homework's details. It has getters only, so its values come solely from the
 * parsed reply.
 */
package com.iflytek.icola.module_math.modules.auto_assess.vo.response;

import com.iflytek.icola.lib_base.net.BaseResponse;

import java.util.List;

/**
 * A homework's title and its tips (text, or an audio file and its length in seconds).
 */
public class MathDoWorkResponse extends BaseResponse {
    /**
     * Stays null when the parsed reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /**
         * Null when the reply has no tips list, so check it before iterating.
         */
        private List<TipsBean> tips;

        public String getTitle() {
            return title;
        }

        public List<TipsBean> getTips() {
            return tips;
        }

        public static class TipsBean {
            /** 0 text, 1 audio */
            private int resType;
            private String content;
            private int timelength;

            public int getResType() {
                return resType;
            }

            public String getContent() {
                return content;
            }

            public int getTimelength() {
                return timelength;
            }
        }
    }
}
