/*
 * Header bar that uses layout_center_text_header as its layout, looks up the tv_title TextView in
 * init and paints its own background white. getTvTitle hands that view to callers so they can set
 * the title text. It returns null until init has stored the view.
 */
package com.iflytek.xrx.lib_header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;

public class CenterTextHeader extends BaseHeader {
    private TextView mTvLeft;
    private TextView mTvTitle;

    public CenterTextHeader(Context context) {
        super(context);
    }

    public CenterTextHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int concreteLayout() {
        return R.layout.layout_center_text_header;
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
