package com.iflytek.icola.lib_router;

/**
 * <b>描述</b> app 路由跳转 url 指定
 **/
public class RouterUrls {

    /***
     * 学生主界面
     */
    public static final String HOME_STUDENT = "app_student://student_main";

    /***
     * 静默登录
     */
    public static final String STATIC_LOGIN_SUCCESS = "app_student://static_login_success";

    /***
     * 生成口算作业
     */
    public static final String SUBMIT_MATH_HOMEWORK = "app_student://submit_math_rapid_homework";

    /***
     * 更新口算作业
     */
    public static final String UPDATE_MATH_HOMEWORK = "app_student://update_math_rapid_homework";

    /***
     * 口算作业提交
     */
    public static final String MATH_TRAINING_DOWORK_COMMIT = "app_student://math_training_dowork_commit";

    /***
     * 扫描作业提交错误处理界面
     */
    public static final String DOWORK_ERROR = "app_student://dowork_error";

    /***
     * 扫描作业提交从相册获取图片
     */
    public static final String DOWORK_ALBUM = "app_student://dowork_album";

    /***
     * 扫描作业提交重拍
     */
    public static final String DOWORK_RECAPTURE = "app_student://dowork_recapture";

}
