/*
 * Defines one method that supplies the Fragment which displays a question type.
 */
package com.iflytek.icola.lib_interaction;

import android.support.v4.app.Fragment;

public interface ITestInteraction {
    /**
     * 获取题型
     *
     * @return fragment
     */
    Fragment getTestFragment();
}
