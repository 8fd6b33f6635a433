package com.iflytek.edu.zzy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 用于微信平台接入回调
 */
public class WXEntryActivity extends WXCallbackActivity {


}
