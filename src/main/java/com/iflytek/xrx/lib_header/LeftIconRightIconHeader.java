/*
 * Header bar built from layout_left_icon_right_icon_header that keeps tv_title from init and
 * paints itself white. getTvRight's counterpart here, getIvRight, returns the inherited
 * mRightTitle view as an ImageView.
 */
package com.iflytek.xrx.lib_header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;

public class LeftIconRightIconHeader extends BaseHeader {
    private TextView mTvTitle;

    public LeftIconRightIconHeader(Context context) {
        super(context);
    }

    public LeftIconRightIconHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftIconRightIconHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int concreteLayout() {
        return R.layout.layout_left_icon_right_icon_header;
    }

    @Override
    protected void init() {
        mTvTitle = findViewById(R.id.tv_title);
        setBackgroundColor(Color.WHITE);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }
    public ImageView getIvRight(){
        // The cast throws ClassCastException if mRightTitle is not an ImageView.
        return (ImageView) mRightTitle;
    }
}
