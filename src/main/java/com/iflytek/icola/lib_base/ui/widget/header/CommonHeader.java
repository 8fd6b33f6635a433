/*
 * A BaseHeader that supplies R.layout.layout_common_header as its layout and does no extra setup
 * in init. All three constructors pass straight through to the matching BaseHeader constructors.
 */
package com.iflytek.icola.lib_base.ui.widget.header;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.icola.lib_base.R;

public class CommonHeader extends BaseHeader {


    public CommonHeader(Context context) {
        super(context);
    }

    public CommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int concreteLayout() {
        return R.layout.layout_common_header;
    }

    @Override
    protected void init() {

    }
}
