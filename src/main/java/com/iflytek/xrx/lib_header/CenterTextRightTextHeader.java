/*
 * Header bar that uses layout_center_text_right_text_header as its layout, keeps tv_title from
 * init and paints itself white. The right-hand text is not looked up here: getTvRight returns the
 * inherited mRightTitle view.
 */
package com.iflytek.xrx.lib_header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;

public class CenterTextRightTextHeader extends BaseHeader {
    private TextView mTvTitle;

    public CenterTextRightTextHeader(Context context) {
        super(context);
    }

    public CenterTextRightTextHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextRightTextHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int concreteLayout() {
        return R.layout.layout_center_text_right_text_header;
    }

    @Override
    protected void init() {
        mTvTitle = findViewById(R.id.tv_title);
        setBackgroundColor(Color.WHITE);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }
    public TextView getTvRight(){
        // The cast throws ClassCastException if mRightTitle is not a TextView.
        return (TextView) mRightTitle;
    }
}
