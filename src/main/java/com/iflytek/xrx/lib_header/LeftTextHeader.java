/*
 * Header bar using layout_left_text_header that keeps tv_title from init and paints itself white.
 * The left-hand label is not looked up here.
 */
package com.iflytek.xrx.lib_header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;

public class LeftTextHeader extends BaseHeader {
    private TextView mTvTitle;

    public LeftTextHeader(Context context) {
        super(context);
    }

    public LeftTextHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftTextHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int concreteLayout() {
        return R.layout.layout_left_text_header;
    }

    @Override
    protected void init() {
        mTvTitle = findViewById(R.id.tv_title);
        setBackgroundColor(Color.WHITE);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }
    public TextView getTvLeft() {
        // Returns the inherited mLeftTitle view. The cast throws ClassCastException if that view
        // is not a TextView.
        return (TextView) mLeftTitle;
    }
}
