/*
 * Header bar that uses layout_left_icon_header as its layout, looks up the tv_title TextView in
 * init and paints its background white. getTvTitle gives callers that view for setting the title.
 * It is null until init has run.
 */
package com.iflytek.xrx.lib_header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;

public class LeftIconHeader extends BaseHeader {
    private TextView mTvTitle;

    public LeftIconHeader(Context context) {
        super(context);
    }

    public LeftIconHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftIconHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int concreteLayout() {
        return R.layout.layout_left_icon_header;
    }

    @Override
    protected void init() {
        mTvTitle = findViewById(R.id.tv_title);
        setBackgroundColor(Color.WHITE);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }
}
