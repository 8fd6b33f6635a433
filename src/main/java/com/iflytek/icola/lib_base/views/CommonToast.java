/*
 * Builds one Toast around the common toast layout from the Builder's context, gravity, offsets and
 * duration. The text and icon can then be changed on that same toast before each show().
 */
package com.iflytek.icola.lib_base.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.icola.lib_base.R;

/**
 * A toast with a text and an icon by type: 1 plain, 2 success.
 */
public class CommonToast {
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_SUCCESS = 2;
    private final Toast mToast;
    private final TextView mTextView;
    private final ImageView mIconView;

    private CommonToast(Builder builder) {
        View view = LayoutInflater.from(builder.mContext).inflate(R.layout.layout_common_toast, null);
        mTextView = view.findViewById(R.id.tv_content);
        mIconView = view.findViewById(R.id.iv_icon);
        mToast = new Toast(builder.mContext);
        mToast.setView(view);
        // Unless setGravity was called, gravity and both offsets are 0 here.
        mToast.setGravity(builder.mGravity, builder.mXOffset, builder.mYOffset);
        mToast.setDuration(builder.mDuration);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setType(int type) {
        // Only TYPE_SUCCESS shows the icon; TYPE_DEFAULT and any other number hide it, so
        // setType(3) hides it too.
        mIconView.setVisibility(type == TYPE_SUCCESS ? View.VISIBLE : View.GONE);
    }

    public void show() {
        mToast.show();
    }

    /**
     * FeedBackToast reads these package-private fields directly, so renaming them affects it as
     * well.
     */
    public static class Builder {
        final Context mContext;
        int mGravity;
        int mXOffset;
        int mYOffset;
        /**
         * Duration defaults to the short toast length; gravity and offsets default to 0.
         */
        int mDuration = Toast.LENGTH_SHORT;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setGravity(int gravity, int xOffset, int yOffset) {
            mGravity = gravity;
            mXOffset = xOffset;
            mYOffset = yOffset;
            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public CommonToast build() {
            return new CommonToast(this);
        }
    }
}
