/*
 * Builds a header during construction by inflating the subclass's layout into itself. It hooks the
 * optional v_left and v_right views to a listener that can be set later, and finally calls the
 * subclass's init().
 */
package com.iflytek.icola.lib_base.ui.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.icola.lib_base.R;

/**
 * A screen header: inflates the concrete layout into itself, wires the left and right views
 * (ids v_left and v_right) to the click listener, then lets the subclass bind the rest in init().
 */
public abstract class BaseHeader extends FrameLayout {
    protected View mLeftTitle;
    protected View mRightTitle;
    /**
     * Read at click time, so it can be set or replaced after construction; while it is null, taps
     * on either side do nothing.
     */
    private OnTitleClickListener mOnTitleClickListener;

    public BaseHeader(Context context) {
        this(context, null);
    }

    public BaseHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(concreteLayout(), this, true);
        mLeftTitle = findViewById(R.id.v_left);
        mRightTitle = findViewById(R.id.v_right);
        // A layout may lack either view; findViewById then returned null and that side gets no
        // click handler.
        if (mLeftTitle != null) {
            mLeftTitle.setOnClickListener(v -> {
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onLeftClick(v);
                }
            });
        }
        if (mRightTitle != null) {
            mRightTitle.setOnClickListener(v -> {
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onRightClick(v);
                }
            });
        }
        // Runs inside the super constructor, before the subclass's own field initializers, so
        // init() and concreteLayout() must not rely on those fields.
        init();
    }

    protected abstract int concreteLayout();

    protected abstract void init();

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mOnTitleClickListener = listener;
    }

    public interface OnTitleClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }
}
