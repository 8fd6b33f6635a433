/*
 * Header bar built from layout_left_icon_center_text_icon_header that paints itself white. In init
 * it looks up three views: the title text, a switch icon and a container. It exposes each through
 * its own getter so callers can set the text and icon or attach listeners. Every getter returns
 * null until init has run, or if the layout lacks that id.
 */
package com.iflytek.xrx.lib_header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.icola.lib_base.ui.widget.header.BaseHeader;

public class LeftIconAndCenterTextIconHeader extends BaseHeader {
    private TextView mTvTitle;
    private ImageView mIvSwitch;
    private View mContainer;

    public LeftIconAndCenterTextIconHeader(Context context) {
        super(context);
    }

    public LeftIconAndCenterTextIconHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftIconAndCenterTextIconHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int concreteLayout() {
        return R.layout.layout_left_icon_center_text_icon_header;
    }

    @Override
    protected void init() {
        mTvTitle = findViewById(R.id.tv_title);
        mIvSwitch = findViewById(R.id.iv_switch);
        // ll_container is kept as a plain View, so callers get no layout-specific API from
        // getmContainer.
        mContainer = findViewById(R.id.ll_container);
        setBackgroundColor(Color.WHITE);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public ImageView getmIvSwitch() {
        return mIvSwitch;
    }

    public View getmContainer() {
        return mContainer;
    }
}
