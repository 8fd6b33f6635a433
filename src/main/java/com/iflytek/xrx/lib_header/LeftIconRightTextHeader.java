/*
 * Header bar built from layout_left_icon_right_text_header that paints itself white. In init it
 * looks up both the title and a right-hand text view, and the two getters return those stored
 * references.
 */
package com.iflytek.xrx.lib_header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;

public class LeftIconRightTextHeader extends BaseHeader {
    private TextView mTvTitle;
    private TextView mTvRight;

    public LeftIconRightTextHeader(Context context) {
        super(context);
    }

    public LeftIconRightTextHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftIconRightTextHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int concreteLayout() {
        return R.layout.layout_left_icon_right_text_header;
    }

    @Override
    protected void init() {
        mTvTitle = findViewById(R.id.tv_title);
        // The right text is found by the id v_right. findViewById returns null if the layout has
        // no such id, and getTvRight would then return null.
        mTvRight = findViewById(R.id.v_right);
        setBackgroundColor(Color.WHITE);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvRight() {
        return mTvRight;
    }
}
