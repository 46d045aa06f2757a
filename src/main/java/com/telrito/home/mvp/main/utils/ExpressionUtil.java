/*
 * Scans text with a caller-supplied regex and overlays each match with an image span. The image is
 * the mipmap resource whose name is the matched text; a match with no such resource stays as plain
 * text.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字: 把文字里的表情代码(f000~f107)换成同名的表情图片
 */
public class ExpressionUtil {

    /**
     * @param str     要显示的文字
     * @param zhengze 表情代码的正则表达式
     */
    public static SpannableString getExpressionString(Context context, String str, String zhengze) {
        SpannableString spannableString = new SpannableString(str);
        Pattern pattern = Pattern.compile(zhengze);
        Matcher matcher = pattern.matcher(spannableString);
        //表情与文字等高
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        while (matcher.find()) {
            String key = matcher.group();
            // getIdentifier returns 0 when no mipmap of that name exists in this package, and the
            // match is then left untouched.
            int resId = context.getResources().getIdentifier(key, "mipmap", context.getPackageName());
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                // Spans do not change the characters, so the matcher keeps scanning the same text
                // after each one is set.
                spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
