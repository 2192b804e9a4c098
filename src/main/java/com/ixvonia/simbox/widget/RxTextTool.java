package com.ixvonia.simbox.widget;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: getBuilder(first).append(next)...; each style call applies
 * to the piece added last; into(textView) sets the result.
 */
public final class RxTextTool {

    private RxTextTool() {
    }

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static final class Builder {
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private CharSequence mText;
        private boolean mBold;
        private Layout.Alignment mAlign;
        private Integer mForegroundColor;
        private ClickableSpan mClickSpan;

        private Builder(CharSequence text) {
            mText = text == null ? "" : text;
        }

        public Builder setBold() {
            mBold = true;
            return this;
        }

        public Builder setAlign(Layout.Alignment align) {
            mAlign = align;
            return this;
        }

        public Builder setForegroundColor(int color) {
            mForegroundColor = color;
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            mClickSpan = span;
            return this;
        }

        public Builder append(CharSequence text) {
            flush();
            mText = text == null ? "" : text;
            return this;
        }

        public SpannableStringBuilder create() {
            flush();
            return mBuilder;
        }

        public void into(TextView textView) {
            SpannableStringBuilder s = create();
            if (textView != null) textView.setText(s);
        }

        private void flush() {
            int start = mBuilder.length();
            mBuilder.append(mText);
            int end = mBuilder.length();
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (end > start) {
                if (mBold) mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
                if (mAlign != null) mBuilder.setSpan(new AlignmentSpan.Standard(mAlign), start, end, flag);
                if (mForegroundColor != null) mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, flag);
                if (mClickSpan != null) mBuilder.setSpan(mClickSpan, start, end, flag);
            }
            mText = "";
            mBold = false;
            mAlign = null;
            mForegroundColor = null;
            mClickSpan = null;
        }
    }
}
