package com.ixvonia.simbox.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ixvonia.simbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out left to right, wrapping into rows. A tag can be checked (filled) or not
 * (outlined); a click on a tag is reported to the OnTagClickListener.
 * Given an input text (setTags(input, tags) / setTagsAndSelected), the group also ends with an
 * input field: Enter turns its text into a new tag (OnTagChangeListener.onAppend), Delete in the
 * empty field first checks the last tag and, pressed again, removes it (onDelete), and each edit
 * is reported with the text and its length (onTextChange).
 */
public class TagGroup extends ViewGroup {

    public interface OnTagChangeListener {
        void onAppend(TagGroup tagGroup, TagView tagView, String tag);

        void onDelete(TagGroup tagGroup, String tag);

        void onTextChange(Editable editText, String tag, int length);
    }

    public interface OnTagClickListener {
        void onTagClick(TagView view, String tag);
    }

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private final int mAccentColor;
    private final int mLineColor;
    private OnTagChangeListener mOnTagChangeListener;
    private OnTagClickListener mOnTagClickListener;
    private InputView mInputView;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHorizontalSpacing = dp(8);
        mVerticalSpacing = dp(8);
        mAccentColor = ContextCompat.getColor(context, R.color.base_bar_action_text);
        mLineColor = ContextCompat.getColor(context, R.color.base_grey);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            usedWidth = Math.max(usedWidth, x + w);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        int height = y + rowHeight + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    // ---------------------------------------------------------------- content

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        mOnTagChangeListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** Shows these tags, unchecked, without an input field. */
    public void setTags(List<String> tags) {
        fill(null, tags, false);
    }

    /** Shows these tags, unchecked, followed by an input field holding inputMsg. */
    public void setTags(String inputMsg, List<String> tags) {
        fill(inputMsg == null ? "" : inputMsg, tags, false);
    }

    /** Shows these tags, checked or not, followed by an input field holding inputMsg. */
    public void setTagsAndSelected(String inputMsg, List<String> tags, boolean checked) {
        fill(inputMsg == null ? "" : inputMsg, tags, checked);
    }

    private void fill(String inputMsg, List<String> tags, boolean checked) {
        removeAllViews();
        mInputView = null;
        if (tags != null) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) addView(newTag(tag, checked));
            }
        }
        if (inputMsg != null) {
            mInputView = new InputView(getContext());
            mInputView.setText(inputMsg);
            mInputView.setSelection(inputMsg.length());
            addView(mInputView);
        }
    }

    /** Adds a tag (before the input field, if there is one). */
    public void appendTag(String tag) {
        addTagView(newTag(tag, false));
    }

    private void addTagView(TagView tagView) {
        int index = mInputView != null ? indexOfChild(mInputView) : getChildCount();
        addView(tagView, index);
    }

    public void deleteTag(TagView tagView) {
        removeView(tagView);
    }

    public void setTagsChecked(boolean checked) {
        for (TagView tagView : tagViews()) tagView.setChecked(checked);
    }

    /** Checks (or unchecks) the tags whose text is in tags. */
    public void setTagsChecked(List<String> tags, boolean checked) {
        if (tags == null) return;
        for (TagView tagView : tagViews()) {
            if (tags.contains(tagView.getText().toString())) tagView.setChecked(checked);
        }
    }

    /** The tags' texts, followed by the text typed in the input field if there is any. */
    public String[] getTags() {
        List<String> list = tagTexts();
        String input = getInputMsg();
        if (!TextUtils.isEmpty(input)) list.add(input);
        return list.toArray(new String[0]);
    }

    /** The tags' texts alone, without the text in the input field. */
    public String[] getTags2() {
        List<String> list = tagTexts();
        return list.toArray(new String[0]);
    }

    /** The text in the input field, trimmed; "" without one. */
    public String getInputMsg() {
        return mInputView == null || mInputView.getText() == null ? "" : mInputView.getText().toString().trim();
    }

    private List<String> tagTexts() {
        List<String> list = new ArrayList<>();
        for (TagView tagView : tagViews()) list.add(tagView.getText().toString());
        return list;
    }

    private List<TagView> tagViews() {
        List<TagView> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TagView) list.add((TagView) getChildAt(i));
        }
        return list;
    }

    private TagView newTag(String text, boolean checked) {
        TagView tagView = new TagView(getContext());
        tagView.setText(text);
        tagView.setChecked(checked);
        tagView.setOnClickListener(v -> {
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick(tagView, tagView.getText().toString());
            }
        });
        return tagView;
    }

    private void submitInput() {
        String text = getInputMsg();
        if (TextUtils.isEmpty(text)) return;
        TagView tagView = newTag(text, false);
        addTagView(tagView);
        mInputView.setText("");
        if (mOnTagChangeListener != null) {
            mOnTagChangeListener.onAppend(this, tagView, text);
        }
    }

    private void deleteFromInput() {
        List<TagView> tags = tagViews();
        if (tags.isEmpty()) return;
        TagView last = tags.get(tags.size() - 1);
        if (!last.isChecked()) {
            last.setChecked(true);
            return;
        }
        removeView(last);
        if (mOnTagChangeListener != null) {
            mOnTagChangeListener.onDelete(this, last.getText().toString());
        }
    }

    private GradientDrawable background(boolean filled, boolean dashed) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(14));
        drawable.setColor(filled ? mAccentColor : Color.TRANSPARENT);
        if (dashed) {
            drawable.setStroke(dp(1), mLineColor, dp(4), dp(3));
        } else {
            drawable.setStroke(dp(1), filled ? mAccentColor : mLineColor);
        }
        return drawable;
    }

    /** One tag: its text, outlined, or filled when checked. */
    public class TagView extends AppCompatTextView {
        private boolean mChecked;

        public TagView(Context context) {
            super(context);
            setSingleLine(true);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setPadding(dp(12), dp(5), dp(12), dp(5));
            setChecked(false);
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void setChecked(boolean checked) {
            mChecked = checked;
            setBackground(background(checked, false));
            setTextColor(checked ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.base_bar_title_text));
        }
    }

    /** The field for a new tag, drawn as a dashed tag. */
    private class InputView extends AppCompatEditText {
        InputView(Context context) {
            super(context);
            setSingleLine(true);
            setInputType(InputType.TYPE_CLASS_TEXT);
            setImeOptions(EditorInfo.IME_ACTION_DONE);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setMinWidth(dp(80));
            setPadding(dp(12), dp(5), dp(12), dp(5));
            setBackground(background(false, true));
            setHint(R.string.widget_tag_hint);
            setOnEditorActionListener((v, actionId, event) -> {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    submitInput();
                    return true;
                }
                return false;
            });
            setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    submitInput();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DEL && (getText() == null || getText().length() == 0)) {
                    deleteFromInput();
                    return true;
                }
                return false;
            });
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mOnTagChangeListener != null) {
                        mOnTagChangeListener.onTextChange(s, s.toString(), s.length());
                    }
                }
            });
        }
    }
}
