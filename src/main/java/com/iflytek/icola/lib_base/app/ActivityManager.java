/*
 * Keeps a stack of live activities, pushed in onActivityCreated and removed in
 * onActivityDestroyed, and records the most recently resumed one as current. BaseActivity
 * instances are registered with EventBus on creation, and activities are unregistered on
 * destruction. Each saved instance state carries the process id, so an activity restored into a
 * new process is detected and the tracked activities are finished. The single shared instance
 * hands out its stack directly, so callers see and can change the same list the callbacks update.
 */
package com.iflytek.icola.lib_base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.icola.lib_base.ui.activity.BaseActivity;
import com.iflytek.icola.lib_utils.MyLogUtil;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class ActivityManager implements Application.ActivityLifecycleCallbacks {
  /**
   * Created eagerly; the constructor is private, so getActivityManager returns only this instance.
   */
  private static ActivityManager    sActivityManager = new ActivityManager();
  /**
   * Holds activities in creation order; cleared by finishAllActivity as well as trimmed on
   * destruction.
   */
  private        Stack<Activity>    mActivityStack;
  /**
   * Cleared only when this same activity is destroyed, so it can still point at a paused or
   * stopped activity.
   */
  private        Activity           currActivity;

  private ActivityManager() {
    mActivityStack = new Stack<>();
  }

  public static ActivityManager getActivityManager() {
    return sActivityManager;
  }

  public Activity getCurrActivity() {
    return currActivity;
  }

  public Stack<Activity> getActivityStack() {
    return mActivityStack;
  }

  /**
   * Any exception from finishing or killing the process is caught and dropped.
   */
  public void appExit(Context context) {
    try {
      finishAllActivity();
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
    } catch (Exception e) {
    }
  }

  /**
   * 关闭所有activity
   */
  public void finishAllActivity() {
    // finish() does not remove an entry here; entries leave through onActivityDestroyed, so
    // indexing over the starting size stays in bounds.
    for (int i = 0, size = mActivityStack.size(); i < size; i++) {
      if (null != mActivityStack.get(i)) {
        mActivityStack.get(i).finish();
      }
    }
    // Empties the stack at once instead of waiting for the destroy callbacks; their later remove
    // calls then find nothing.
    mActivityStack.clear();
  }

  /**
   * Compares fully qualified class names, so a subclass does not match, while all instances of
   * that exact class are finished; their entries stay until destroyed.
   */
  public void finishSpecifiedActivity(Class<? extends Activity> activity) {
    for (int i = 0, size = mActivityStack.size(); i < size; i++) {
      if (mActivityStack.get(i) != null && mActivityStack.get(i).getClass().getName()
          .equals(activity.getName())) {
        mActivityStack.get(i).finish();
      }
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // A restored activity reads back the pid stored in onActivitySaveInstanceState. A different
    // pid means the process was recreated. A bundle without the key yields 0, which also differs.
    // Every activity that goes on living, restored or not, is added to the stack and registered
    // with EventBus.
    if (null != savedInstanceState) {
      int pid = savedInstanceState.getInt("pid");
      int currPid = android.os.Process.myPid();
      MyLogUtil.d("AppManager", "pid: " + pid);
      MyLogUtil.d("AppManager", "currPid:" + currPid);
      if (pid != currPid) {
        finishAllActivity();
        restartApp();
      }
    }
    if (activity instanceof BaseActivity) {
      EventBus.getDefault().register(activity);
    }
    mActivityStack.add(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {
    currActivity = activity;
  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // Every saved activity carries the pid, also one saved behind the current one.
    outState.putInt("pid", android.os.Process.myPid());
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    EventBus.getDefault().unregister(activity);
    // Removes by identity, since Activity does not override equals.
    mActivityStack.remove(activity);
    if (currActivity == activity) {
      currActivity = null;
    }
  }

  /**
   * Only logs whether a current activity is known.
   */
  public void restartApp() {
    MyLogUtil.e("AppManager", (null == currActivity) + "");
  }
}
