/*
 * Prefixes every paragraph with two placeholder characters colored transparent, so they take up
 * space but cannot be seen, and each first line looks indented. getIndentText builds the spanned
 * result, and setTextIndent writes it back to the wrapped TextView.
 */
package com.iflytek.icola.lib_utils.views.wrapper;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于TextView段间缩进，每段前插入两个透明的占位字符
 */

public class TextIndentTextViewWrapper {

    private final static String INDENT_STR = "\u3025\u3025";

    private TextView mTextView;

    public TextIndentTextViewWrapper(TextView textView) {
        mTextView = textView;
    }

    /**
     * 设置TextView段间缩进
     */
    public void setTextIndent() {
        mTextView.setText(getIndentText(mTextView.getText()));
    }

    public static CharSequence getIndentText(CharSequence content) {
        // Null or empty text comes back unchanged, with no indent added.
        if (TextUtils.isEmpty(content)) return content;

        String text = content.toString();
        if (text.startsWith(INDENT_STR)) return content;//防止多次调用

        Pattern pattern = Pattern.compile("(\\r\\n|\\r|\\n|\\n\\r)");
        Matcher matcher = pattern.matcher(content);
        // With no line break the whole text is a single paragraph, so only a leading indent is
        // needed.
        if (!matcher.find()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(INDENT_STR).append(content);
            ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, INDENT_STR.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(INDENT_STR);
        ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, INDENT_STR.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //注意matcher的使用
        matcher.reset();
        int pos = 0;
        // This loop depends on the reset above, because the find() check already used up the first
        // match.
        while (matcher.find()) {
            // Each chunk runs from the previous break through the end of this one, so the indent
            // lands at the next line's start. For example, "ab\ncd" becomes indent + "ab\n" +
            // indent + "cd".
            CharSequence group = content.subSequence(pos, matcher.start() + matcher.group().length());
            ssb.append(group).append(INDENT_STR);
            ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),
                        ssb.length() - INDENT_STR.length(),
                        ssb.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            pos += group.length();
        }

        int textLength = content.length();
        // Text after the last break is appended with no indent after it.
        if (pos < textLength) {
            CharSequence remain = content.subSequence(pos, textLength);
            ssb.append(remain);
        }

        return ssb;
    }
}
