/*
 * Shows three kinds of toast, each backed by one static instance built lazily from the application
 * context on first use and reused afterwards. Each show call rewrites the text, type or title on
 * that shared instance, so a second call replaces the content of a toast still on screen. The
 * icon-less and string-resource overloads of showCommonToast all funnel into the CharSequence and
 * type variant.
 */
package com.iflytek.icola.lib_base.helpers;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.icola.lib_base.R;
import com.iflytek.icola.lib_base.views.CommonToast;
import com.iflytek.icola.lib_base.views.FeedBackToast;

public class ToastHelper {

  private static Toast         sToast;
  private static CommonToast   sCommonToast;
  private static FeedBackToast feedBackToast;

  private static Toast getToast(Context context) {
    if (null == sToast) {
      // Built from the application context, so the cached toast does not keep the first caller's
      // activity alive.
      context = context.getApplicationContext();
      sToast = new Toast(context);
      sToast.setDuration(Toast.LENGTH_SHORT);
      // Inflated with no parent; showToast relies on this layout holding tv_content.
      sToast.setView(LayoutInflater.from(context).inflate(R.layout.layout_toast, null));
    }
    return sToast;
  }

  public static void showToast(Context context, String text) {
    Toast toast = getToast(context);
    View view = toast.getView();
    TextView contentTv = view.findViewById(R.id.tv_content);
    contentTv.setText(text);
    toast.show();
  }

  private static CommonToast getCommonToast(Context context) {
    if (null == sCommonToast) {
      context = context.getApplicationContext();
      CommonToast.Builder builder = new CommonToast.Builder(context);
      builder.setGravity(Gravity.CENTER, 0, 0)
          .setDuration(Toast.LENGTH_SHORT);
      sCommonToast = builder.build();
    }
    return sCommonToast;
  }

  public static void showCommonToast(Context context, @StringRes int stringId) {
    // Both overloads without an icon pass TYPE_DEFAULT.
    showCommonToast(context, stringId, CommonToast.TYPE_DEFAULT);
  }

  public static void showCommonToast(Context context, CharSequence text) {
    showCommonToast(context, text, CommonToast.TYPE_DEFAULT);
  }

  /**
   * The resource is resolved with the caller's context, not the application context, before
   * delegating.
   */
  public static void showCommonToast(Context context, @StringRes int stringId, int iconType) {
    showCommonToast(context, context.getString(stringId), iconType);
  }

  /**
   * Text and icon type are set on the shared toast before show; the type value is passed through
   * unchecked.
   */
  public static void showCommonToast(Context context, CharSequence text, int iconType) {
    CommonToast commonToast = getCommonToast(context);
    commonToast.setText(text);
    commonToast.setType(iconType);
    commonToast.show();
  }

  private static FeedBackToast getFeedBackToast(Context context) {
    if (null == feedBackToast) {
      context = context.getApplicationContext();
      FeedBackToast.Builder builder = new FeedBackToast.Builder(context);
      builder.setGravity(Gravity.CENTER, 0, 0)
          .setDuration(Toast.LENGTH_SHORT);
      feedBackToast = builder.build();
    }
    return feedBackToast;
  }

  /**
   * Title and message overwrite whatever the shared feedback toast showed last.
   */
  public static void showFeedbackToast(Context context, CharSequence title, CharSequence msg) {
    FeedBackToast feedBackToast = getFeedBackToast(context);
    feedBackToast.setTitle(title);
    feedBackToast.setMsg(msg);
    feedBackToast.show();
  }
}
