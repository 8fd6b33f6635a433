package com.iflytek.testsupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The host's part between tests: Robolectric builds a new application per test, while the app's
 * singletons live as long as the JVM; this clears the ones that hold a context or a database.
 */
public final class Singletons {
    private Singletons() {
    }

    public static void reset(String... classNames) {
        for (String name : classNames) {
            try {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Everything of the app that outlives one Robolectric application. */
    public static void resetApp() {
        resetDatabase();
        reset("com.iflytek.icola.lib_base.helpers.ToastHelper",
                "com.iflytek.icola.update.UpdateApiServiceManager",
                "com.iflytek.icola.module_math.net.NetManager",
                "com.iflytek.icola.module_math.FeedBackServiceManager",
                "com.iflytek.icola.module_math.modules.auto_assess.MathDoWorkServiceManager",
                "com.mining.app.zxing.camera.CameraManager",
                "com.iflytek.icola.module_math.utils.SPHelper");
        try {
            // each test's clock starts alike, so an earlier test's tap would count as a double tap
            Field lastClick = Class.forName("com.iflytek.icola.lib_utils.CommonUtils").getDeclaredField("sLastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
            // the support FileProvider caches each authority's roots, which are per-test folders here
            Field roots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void resetDatabase() {
        reset("com.iflytek.icola.module_user_student.db.manager.DbManager",
                "com.iflytek.icola.module_user_student.db.table_manager.UserInfoStudentManager",
                "com.iflytek.icola.module_user_student.db.table_manager.ChineseSpeechHomeWorkManager",
                "com.iflytek.icola.module_user_student.db.table_manager.EnglishIntensiveTrainingHomeWorkManager",
                "com.iflytek.icola.module_user_student.db.table_manager.EnglishPreViewHomeWorkManager",
                "com.iflytek.icola.module_user_student.db.table_manager.RapidCalcCompetitionHomeWorkManager",
                "com.iflytek.icola.module_user_student.db.table_manager.RapidCalcHomeworkManager");
    }
}
