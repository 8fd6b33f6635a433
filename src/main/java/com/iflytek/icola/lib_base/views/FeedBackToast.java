/*
 * Builds a toast from the feedback layout, with title and message set through their own setters
 * before show(). Its Builder stores context, gravity, offsets and duration in a
 * CommonToast.Builder, so the same defaults apply.
 */
package com.iflytek.icola.lib_base.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.icola.lib_base.R;

/**
 * A toast with a title line above a message.
 */
public class FeedBackToast {
    private final Toast mToast;
    private final TextView mTitleView;
    private final TextView mMsgView;

    private FeedBackToast(Builder builder) {
        View view = LayoutInflater.from(builder.mSpec.mContext).inflate(R.layout.layout_feedback_toast, null);
        mTitleView = view.findViewById(R.id.tv_title);
        mMsgView = view.findViewById(R.id.tv_content);
        mToast = new Toast(builder.mSpec.mContext);
        mToast.setView(view);
        mToast.setGravity(builder.mSpec.mGravity, builder.mSpec.mXOffset, builder.mSpec.mYOffset);
        mToast.setDuration(builder.mSpec.mDuration);
    }

    /**
     * Both setters write to the one toast made in the constructor, so they can be called again
     * before a later show().
     */
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setMsg(CharSequence msg) {
        mMsgView.setText(msg);
    }

    public void show() {
        mToast.show();
    }

    public static class Builder {
        /**
         * Serves only to hold settings; its own build() is never called here, only its fields are
         * read.
         */
        private final CommonToast.Builder mSpec;

        public Builder(Context context) {
            mSpec = new CommonToast.Builder(context);
        }

        public Builder setGravity(int gravity, int xOffset, int yOffset) {
            mSpec.setGravity(gravity, xOffset, yOffset);
            return this;
        }

        public Builder setDuration(int duration) {
            mSpec.setDuration(duration);
            return this;
        }

        public FeedBackToast build() {
            return new FeedBackToast(this);
        }
    }
}
