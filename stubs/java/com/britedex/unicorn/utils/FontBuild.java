// Stand-in for the maker's framework class com.britedex.unicorn.utils.FontBuild.
package com.britedex.unicorn.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * 为文本中的片段设置字号
 */
public class FontBuild {
    private final SpannableString mText;

    private FontBuild(String text) {
        mText = new SpannableString(text);
    }

    public static FontBuild build(String text) {
        return new FontBuild(text);
    }

    /**
     * @param size 字号（像素），设在 part 第一次出现处
     */
    public FontBuild setFontSize(int size, String part) {
        int start = part == null ? -1 : mText.toString().indexOf(part);
        if (start >= 0) {
            mText.setSpan(new AbsoluteSizeSpan(size), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableString create() {
        return mText;
    }
}
