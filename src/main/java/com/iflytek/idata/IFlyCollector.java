/*
 * Static entry point of a data collector that stores settings in CollectorConfig and forwards
 * recorded events to the EventDispatcher singleton. Every recording method returns silently unless
 * collection is enabled and init has finished. init wires up the dispatcher, the ANR and
 * native-crash handlers chosen by flags set beforehand, and activity lifecycle callbacks that
 * count started activities and report when none remain. User login state lives in CollectorConfig
 * and is changed only through bindUser and unBindUser.
 */
package com.iflytek.idata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.handler.AnrChecker;
import com.iflytek.idata.handler.ProcessKillHandler;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.nativecrash.NativeCrashHandler;
import com.iflytek.idata.util.AppContextHelper;
import com.iflytek.idata.util.Logger;
import com.iflytek.idata.util.StringSizeUtil;

import java.util.Map;

import org.json.JSONObject;

public class IFlyCollector {

    /**
     * Set true as the last step of init; it gates every recording method and makes later init
     * calls return early.
     */
    private volatile static boolean sInitialized;

    /**
     * The flag goes to three places: Logger output, CollectorConfig.debugMode (which flush
     * requires) and Collector.
     */
    public static void setDebugMode(boolean debugEnable) {
        Logger.setDebug(debugEnable);
        CollectorConfig.debugMode = debugEnable;

        Collector.enableDebugMode(debugEnable);
    }


    /**
     * 开关函数，此接口可动态配置数据统计开关
     * @param enable Boolean 是否进行统计。
     */
    public static void setEnabled(boolean enable) {
        // Every gate checks this, so false turns all recording methods into no-ops without
        // clearing any state.
        CollectorConfig.enabled = enable;

    }


    /**
     * 设置两次连续页面浏览时间间隔阀值，
     * 在此时间间隔内的两次页面浏览被视为同一个session
     * @param millis 两次连续页面浏览时间阀值间隔，only 可以大于0。
     */
    public static void setSessionContinueMillis(long millis) {
        // Zero or negative values are rejected and the previous threshold is kept.
        if (millis <= 0) {
            Logger.e("Collector", "input millis is not valid ");
            return;
        }
        CollectorConfig.sessionContinueMillis = millis;
    }

    /**
     * 设置发送日志的时间间隔，可选范围1分钟到30分钟
     * <p>
     * 单位毫秒
     */
    public static void setSendInterval(long interval) {
        // The bounds are inclusive: 60000 (1 minute) and 1800000 (30 minutes) are accepted, 30000
        // is rejected and the old interval stays.
        if (interval < 60000L || interval > 1800000L) {
            Logger.e("Collector", " send interval in invalid");
            return;
        }
        CollectorConfig.sendInterval = interval;
    }

    /**
     * 是否捕获全局的未捕获异常
     * @param capture
     */
    public static void setCaptureUncaughtException(Boolean capture) {
        CollectorConfig.captureUncaughtException = capture;
    }

    /**
     * 是否捕获ANR异常.此方法需在init之前调用。
     * @param catchAnr
     */
    public static void setCatchAnr(Boolean catchAnr) {
        // init reads this once to decide whether to start AnrChecker.
        CollectorConfig.catchAnr = catchAnr;
    }

    /**
     * 是否捕获native的crash.此方法需在init之前调用。
     * @param catchNativeCrash
     */
    public static void setCatchNativeCrash(Boolean catchNativeCrash) {
        // init reads this once to decide whether to start NativeCrashHandler.
        CollectorConfig.catchNativeCrash = catchNativeCrash;
    }


    /**
     * 统计单个页面覆盖率和页面访问路径，在页面中配对调用，参数必须为页面所在的activity名称或者页面名称。
     * @param pageName String 页面名称。
     */
    public static void onPageStart(String pageName) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }

        // A null or empty name is ignored silently; a name that is too long is logged and dropped,
        // not truncated.
        if (!TextUtils.isEmpty(pageName)) {
            if (!StringSizeUtil.isLengthWithin(pageName, CollectorConfig.maxPageNameLength)) {
                Logger.w("Collector", "pageName is large than " + CollectorConfig.maxPageNameLength);
                return;
            }
            EventDispatcher.getInstance().onPageStart(pageName);
        }
    }

    /**
     * 统计单个页面覆盖率和页面访问路径，在页面中配对调用，参数必须为页面所在的activity名称或者页面名称。
     * @param pageName String 页面名称。
     */
    public static void onPageEnd(String pageName) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }
        // The same checks as onPageStart, so any given name passes or fails both calls of a pair
        // alike.
        if (!TextUtils.isEmpty(pageName)) {
            if (!StringSizeUtil.isLengthWithin(pageName, CollectorConfig.maxPageNameLength)) {
                Logger.w("Collector", "pageName is large than " + CollectorConfig.maxPageNameLength);
                return;
            }
            EventDispatcher.getInstance().onPageEnd( pageName);
        }
    }

    /**
     * 自定义异常日志记录接口
     * @param errorName  错误名称
     * @param errorMessage  错误详细信息
     */
    public static void onError(String errorName, String errorMessage) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }
        // Neither argument is checked here; both go to the dispatcher as given.
        EventDispatcher.getInstance().onError(errorName, errorMessage);
    }

    /**
     * 手动触发统计数据处理，只能在调试模式下使用
     */
    public static void flush() {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }

        // Even when enabled and initialized, flush does nothing outside debug mode.
        if (!CollectorConfig.debugMode) {
            Logger.e("Collector", " method flush must use in debug mode!");
            return;
        }

        EventDispatcher.getInstance().flush();
    }

    /**
     * 自定义事件接口，方便开发者统计在app内发生的业务特定事件和问题
     * @param eventId 事件id
     */
    public static void onEvent(String eventId) {
        // The shorter overloads fill the missing arguments with 0 or null and all end in the
        // six-argument form.
        onEvent(eventId, 0, null, null, null, null);
    }

    public static void onEvent(String eventId, long duration) {
        onEvent(eventId, duration, null, null, null, null);
    }

    public static void onEvent(String eventId, long duration, Map<String, String> attributes) {
        onEvent(eventId, duration, attributes, null, null, null);
    }

    public static void onEvent(String eventId, long duration, Map<String, String> attributes, String pageName) {
        onEvent(eventId, duration, attributes, pageName, null, null);
    }

    public static void onEvent(String eventId, long duration, Map<String, String> attributes, String pageName, String calculateType, String invokeMethodTag) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }
        // A duration of 0, which the shorter overloads pass, is accepted; only negative values are
        // rejected. The event is tagged "custom", while bindUser and unBindUser use "account".
        if (duration < 0) {
            Logger.w("Collector", "event duration is invalid");
            return;
        }
        EventDispatcher.getInstance().onEvent(eventId, duration, attributes, pageName, calculateType, invokeMethodTag, "custom");
    }

    public static void onEventBegin(String eventId) {
        onEventBegin(eventId, null, null, null, null);
    }

    public static void onEventBegin(String eventId, Map<String, String> attributes) {
        onEventBegin(eventId, attributes, null, null, null);
    }

    public static void onEventBegin(String eventId, Map<String, String> attributes, String pageName) {
        onEventBegin(eventId, attributes, pageName, null, null);
    }

    public static void onEventBegin(String eventId, Map<String, String> attributes, String pageName, String calculateType, String invokeMethodTag) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }

        // Unlike onEvent, nothing is validated before forwarding.
        EventDispatcher.getInstance().onEventBegin(eventId, attributes, pageName, calculateType, invokeMethodTag);

    }

    public static void onEventEnd(String eventId) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }
        EventDispatcher.getInstance().onEventEnd(eventId);
    }

    /**
     * 自定义log日志接口
     *
     * @param jsonObject
     * @param needFlush
     */
    public static void freeLog(JSONObject jsonObject, boolean needFlush) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }

        // The JSON object and the flush flag are passed on unchanged.
        EventDispatcher.getInstance().freeLog(jsonObject, needFlush);
    }

    /**
     * 获取远程配置接口
     *
     * @param context  app的context
     * @param key     参数key
     * @return 对应参数key的配置内容，如果没有，则返回空字符串
     */
    public static String getCustomConfig(Context context, String key) {
        // Every failure path returns "", the same as a key stored with an empty value, so callers
        // cannot tell the two apart.
        if (!CollectorConfig.enabled || !sInitialized) {
            return "";
        }
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, "");
        }
        return "";
    }

    /**
     * 更新远程调优参数。
     * @param listener 远程配置更新回调
     */
    public static void updateCustomConfig(OnlineConfigListener listener) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }
        // When disabled or not initialized, the listener is never passed on, so it gets no
        // callback from this call.
        EventDispatcher.getInstance().updateCustomConfig(listener);
    }


    /**
     * 结束进程前调用
     */
    public static void onKillProcess(Context context) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }
        (new ProcessKillHandler(context.getApplicationContext())).handle();
    }

    /**
     * 绑定用户，记录用户登录事件
     * @param uid 用户登录id
     * @param attributes 用户自定义的一些属性
     */
    public static void bindUser(@NonNull String uid, Map<String, String> attributes) {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }
        // A second bind is refused while a non-empty uid is bound, whatever uid is passed;
        // unBindUser must run first.
        if (CollectorConfig.isUserBound && !TextUtils.isEmpty(CollectorConfig.boundUid)) {
            Logger.e("Collector", "already bind, unbind first");
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            Logger.e("Collector", "uid cannot empty!");
            return;
        }

        // The bound state is set before the login event is dispatched with duration 0 and the
        // "account" tag.
        CollectorConfig.boundUid = uid;
        CollectorConfig.isUserBound = true;
        EventDispatcher.getInstance().onEvent("user_login", 0L, attributes, null, null, null, "account");

    }

    /**
     * 解绑用户，记录用户登出事件
     */
    public static void unBindUser() {
        if (!CollectorConfig.enabled || !sInitialized) {
            return;
        }
        if (CollectorConfig.isUserBound) {
            // The logout event is dispatched before boundUid and isUserBound are cleared.
            EventDispatcher.getInstance().onEvent("user_logout", 0L, null, null, null, null, "account");
            CollectorConfig.isUserBound = false;
            CollectorConfig.boundUid = null;
        } else {
            Logger.e("Collector", "no user bind,cannot unbind");
        }
    }


    /**
     * All convenience overloads route to the five-argument init; this one passes no custom
     * version.
     */
    public static void init(@NonNull Application context, String appKey, String channel, boolean productionMode) {
        init(context, appKey, channel, productionMode, null);
    }

    /**
     * 初始化方法
     * @param context
     * @param appKey          appkey
     * @param channel         app的distribution channel
     * @param productionMode  是否是生产环境
     * @param customVersion   自定义版本号
     */
    public static void init(@NonNull Application context, String appKey, String channel, boolean productionMode, String customVersion) {
        //如果已经初始化完毕，则返回
        if (!CollectorConfig.enabled || sInitialized) {
            // Also returns when collection is disabled, so a later setEnabled(true) alone does not
            // initialize; init must be called again.
            return;
        }

        // The dispatcher is initialized before appKey, channel and productionMode are stored.
        EventDispatcher.getInstance().init(context.getApplicationContext());

        //公共信息管理
        CollectorConfig.appKey = appKey;
        CollectorConfig.channel = channel;
        CollectorConfig.productionMode = productionMode;
        // A null or empty customVersion leaves the value already in CollectorConfig.
        if (!TextUtils.isEmpty(customVersion)){
            CollectorConfig.customVersion = customVersion;
        }

        AppContextHelper.init(context.getApplicationContext());


        //ANR 抓取
        if (CollectorConfig.catchAnr) {
            Logger.i("Collector", "check anr task");
            (new AnrChecker(context.getApplicationContext())).check();
        }

        //native crash 抓取
        if (CollectorConfig.catchNativeCrash) {
            // A failure here is logged and init goes on to register the lifecycle callbacks and
            // set sInitialized.
            try {
                Logger.i("Collector", "check native crash");
                new NativeCrashHandler(context.getApplicationContext()).start();
            } catch (Exception e) {
                Logger.e("Collector", "check native crash error : " + e);
            }
        }

        // The guard in init means these callbacks are registered at most once per successful init.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // activityCount tracks started but not yet stopped activities. For example, A
                // starts (1), B starts (2), A stops (1), B stops (0), and only that last stop
                // reports that all activities have stopped.
                CollectorConfig.activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                EventDispatcher.getInstance().onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                EventDispatcher.getInstance().onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                CollectorConfig.activityCount--;
                if (CollectorConfig.activityCount == 0) {
                    EventDispatcher.getInstance().onAllActivitiesStopped(activity.getApplicationContext());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Set last, so recording calls stay no-ops until all the setup above has run.
        sInitialized = true;
    }

    /**
     * @param context        application的context
     * @param productionMode 是否是生产环境
     */
    public static void init(@NonNull Application context, boolean productionMode) {
        // appKey, channel and customVersion are left null.
        init(context, null, null, productionMode, null);
    }

    /**
     * 以生产环境初始化
     *
     * @param context application的context
     */
    public static void init(@NonNull Application context) {
        // Same as the two-argument init with productionMode true.
        init(context, null, null, true, null);
    }


    /**
     * 自定义请求头参数
     * @param headerParams
     */
    public static void setHeaderParams(Map<String, String> headerParams) {
        // A null or empty map is ignored and the previous header parameters stay in place.
        if (headerParams != null && !headerParams.isEmpty()) {
            CollectorConfig.headerParams = headerParams;
        }
    }

    /**
     * 自定义日志上报地址
     * @param uploadUrl
     */
    public static void setLogDestination(String uploadUrl) {
        // An empty or null address is ignored; the address format is not checked.
        if (!TextUtils.isEmpty(uploadUrl)) {
            CollectorConfig.logDestination = uploadUrl;
        }
    }

    /**
     * 自定义远程配置获取地址
     * @param configurationUrl
     */
    public static void setConfigDestination(String configurationUrl) {
        // An empty or null address is ignored and the previous one stays in place.
        if (!TextUtils.isEmpty(configurationUrl)) {
            CollectorConfig.configDestination = configurationUrl;
        }
    }


    /**
     * 获取当前会话的唯一标识
     */
    public static String getCurrentSessionId() {
        // Not gated by enabled or init like the recording methods; it returns whatever
        // CollectorConfig currently holds.
        return CollectorConfig.currentSessionId;
    }
}
