/*
 * Bottom dialog that shows a picture and offers four share targets plus a cancel button. Before
 * showing it, the host supplies the bitmap, the share params, the result callback and the choice
 * listener. initView puts the bitmap on screen and wires all five buttons. A tap dismisses the
 * dialog, maps the view to a ShareType and, when a target was chosen, runs beforeChoice, the share
 * itself, then afterChoice. Sharing goes through the UmengShareHelpler singleton, which is asked
 * first whether the target is available.
 */
package com.iflytek.icola.module_math.views;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.ui.fragment.BaseMvpFragment;
import com.iflytek.icola.module_math.R;
import com.iflytek.share.OnChoiceListener;
import com.iflytek.share.ShareParams;
import com.iflytek.share.UmengShareHelpler;
import com.iflytek.share.UmengShareHelpler.ShareType;

public class ShareDialogFragment extends BaseMvpFragment implements View.OnClickListener {

    LinearLayout shareWeChat;
    LinearLayout shareFriends;
    LinearLayout shareSina;
    LinearLayout shareQQ;
    TextView tvCancle;
    private ImageView ivPic;

    //分享参数
    private ShareParams mShareParams;
    //选择分享平台的监听
    private OnChoiceListener mChoiceListener;
    private UmengShareHelpler.ShareCallBack mCallBack;

    private Bitmap bitmap;

    public ShareDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        // ColorDrawable(0) gives the window a fully transparent background, so only the layout's
        // own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume: the window is aligned to the bottom and stretched to the
        // full width and height.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //调整底部布局和全屏
        window.setGravity(Gravity.BOTTOM);
        //修改底部dialog的宽
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //修改底部dialog的高
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public int layoutId() {
        return R.layout.math_share_dialog;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        shareWeChat = $(R.id.ll_share_wechat);
        shareQQ = $(R.id.ll_share_qq);
        shareFriends = $(R.id.ll_share_friends);
        shareSina = $(R.id.ll_share_sina);
        tvCancle = $(R.id.tv_cancle);
        ivPic = $(R.id.iv_share_pic);
        // The bitmap is read only here, so setBitmap must be called before the view is built;
        // later calls do not update the image.
        ivPic.setImageBitmap(bitmap);

        shareWeChat.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareFriends.setOnClickListener(this);
        shareSina.setOnClickListener(this);
        tvCancle.setOnClickListener(this);

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {

        // Cancel and any other view leave this null, so the dialog closes without sharing.
        ShareType shareType = null;
        if (v.getId() == R.id.ll_share_wechat) {
            shareType = ShareType.WX;
        } else if (v.getId() == R.id.ll_share_qq) {
            shareType = ShareType.QQ;
        } else if (v.getId() == R.id.ll_share_friends) {
            shareType = ShareType.WXCIRCLE;
        } else if (v.getId() == R.id.ll_share_sina) {
            shareType = ShareType.SINA;
        }

        // The dialog is dismissed before the listener and the share run, whichever button was
        // tapped.
        dismiss();
        if (null != shareType) {
            if (null != mChoiceListener) {
                mChoiceListener.beforeChoice(shareType, mShareParams);
            }
            share(shareType);
            if (null != mChoiceListener) {
                mChoiceListener.afterChoice(shareType, mShareParams);
            }
        }
    }

    private void share(ShareType shareType) {

        // When the target is unavailable, WX and WXCIRCLE share one message, QQ gets its own, and
        // SINA shows nothing.
        if (UmengShareHelpler.getInstance().isShareAvaiable(mActivity, shareType)) {
            UmengShareHelpler.getInstance().share(mActivity, shareType, mCallBack, mShareParams);
        } else {
            switch (shareType) {
                case SINA:
                    break;
                case WX:
                case WXCIRCLE:
                    ToastHelper.showToast(mActivity,"您还未安装微信哦~");
                    break;
                case QQ:
                    ToastHelper.showToast(mActivity,"您还未安装QQ哦~");
                    break;
            }
        }

    }

    //分享结果回调
    public void setShareCallBack(UmengShareHelpler.ShareCallBack callBack) {
        mCallBack = callBack;
    }

    //设置分享内容
    public void setShareContent(ShareParams shareParams) {
        mShareParams = shareParams;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addOnChoiceListener(OnChoiceListener choice) {
        mChoiceListener = choice;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
