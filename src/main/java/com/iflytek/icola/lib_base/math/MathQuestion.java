/*
 * Holds the parsed pieces of a math question in its own list, and counts the pieces whose
 * isMathBlank is true once, at construction. getContents returns that internal list, so items
 * added later are not reflected in getBlankCount.
 */
package com.iflytek.icola.lib_base.math;

import android.support.annotation.NonNull;

import com.iflytek.icola.lib_base.math.parse.IMathContent;
import com.iflytek.icola.lib_utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新数学题
 */
public final class MathQuestion {

  private List<IMathContent> mContents = new ArrayList<>();
  private int mBlankCount;

  public <T extends IMathContent> MathQuestion(@NonNull List<T> contents) {
    if (!CommonUtils.isEmpty(contents)) {
      this.mContents.addAll(contents);
    }
    this.mBlankCount = 0;
    if (!CommonUtils.isEmpty(mContents)) {
      for (IMathContent mathContent : mContents) {
        if (mathContent.isMathBlank()) {
          mBlankCount++;
        }
      }
    }
  }

  public List<IMathContent> getContents() {
    return mContents;
  }

  public int getBlankCount() {
    return mBlankCount;
  }
}
