package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.text.NoCopySpan;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Text with a coloured or tappable portion, and the screen size.
 */
public class CustomViewUtil {

    private CustomViewUtil() {
    }

    /**
     * A tappable span that the text does not copy along (it would keep its listener alive), drawn
     * in the link colour without an underline.
     */
    public abstract static class NoRefCopySpan extends ClickableSpan implements NoCopySpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Appends the text to the builder as one tappable portion.
     */
    public static void setPortionClickText(Context context, SpannableStringBuilder builder, String text, ClickableSpan span) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Shows the text with its first occurrence of the portion in the colour.
     */
    public static void setPortionTextColor(Context context, TextView textView, String text, String portion, int colorRes) {
        textView.setText(colored(context, text, portion, colorRes));
    }

    /**
     * Shows the text with its first occurrence of the portion in the colour and tappable.
     */
    public static void setPortionTextClick(Context context, TextView textView, String text, String portion, int colorRes, ClickableSpan span) {
        SpannableString spannable = colored(context, text, portion, colorRes);
        int start = text.indexOf(portion);
        if (start >= 0) {
            spannable.setSpan(span, start, start + portion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }

    private static SpannableString colored(Context context, String text, String portion, int colorRes) {
        SpannableString spannable = new SpannableString(text);
        int start = portion == null ? -1 : text.indexOf(portion);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                    start, start + portion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
