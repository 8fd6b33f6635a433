/*
 * Holds app-wide constants on top of CommonAppConst: the app name, plus a nested holder with the
 * codes for the question types in rapid-calculation competitions.
 */
package com.iflytek.edu.zzy.const_p;

import com.iflytek.icola.lib_common.const_p.CommonAppConst;

/**
 * 程序常量类
 */
public class AppConst extends CommonAppConst {

    public static final String APP_NAME = "stu_susuan";

    /**
     * The constructor throws, so the class is only a holder of static constants and any attempt to
     * create one fails at runtime.
     */
    private AppConst() {
        throw new UnsupportedOperationException("you cannot new AppConst!");
    }

    /**
     * 口算比赛类型
     */
    public static final class RapidCalcCompetitionQuesType {
        /**
         * 口算比赛填空题题型
         */
        public static final String OPERATOR_WRITE_10201 = "10201";

        /**
         * 口算比赛竖式题题型
         */
        public static final String OPERATOR_COMPARE_10202 = "10202";

        /**
         * 口算比赛比大小题型
         */
        public static final String OPERATOR_COMPARE_10211 = "10211";


        /**
         * The type codes are strings such as "10201", so compare them with equals rather than ==.
         */
        private RapidCalcCompetitionQuesType() {
            throw new UnsupportedOperationException("you cannot new RapidCalcCompetitionQuesType!");
        }
    }
}
