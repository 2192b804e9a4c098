package com.ixvonia.simbox.view.custom;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixvonia.simbox.R;

/**
 * The screens' title bar. It holds three faces and shows one at a time (see {@link State}):
 * the normal ActionBar (back icon, title, right icons/text, SIM tabs), the SearchView, and an
 * edit bar (cancel / title / select-all texts) for multi-select.
 */
public class ToolBar extends FrameLayout {

    public enum State {
        NORMAL, SEARCH, EDITORS
    }

    public final Context mContext;
    private final ActionBar actionBar;
    private final SearchView searchView;
    private final View editBar;
    private State state = State.NORMAL;

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.tool_bar, this);
        actionBar = findViewById(R.id.mActionBar);
        searchView = findViewById(R.id.searchView);
        editBar = findViewById(R.id.editView);
        showActionBar();
    }

    // ---- faces ----

    public State getState() {
        return state;
    }

    public void setState(State state) {
        if (state == State.SEARCH) {
            showSearchView();
        } else if (state == State.EDITORS) {
            showEditView();
        } else {
            showActionBar();
        }
    }

    public void showActionBar() {
        state = State.NORMAL;
        actionBar.setVisibility(VISIBLE);
        searchView.setVisibility(GONE);
        editBar.setVisibility(GONE);
    }

    /** Switches to the search field and opens the keyboard on it. */
    public void showSearchView() {
        state = State.SEARCH;
        actionBar.setVisibility(GONE);
        editBar.setVisibility(GONE);
        searchView.setVisibility(VISIBLE);
        searchView.showSoftInput();
    }

    public void showEditView() {
        state = State.EDITORS;
        actionBar.setVisibility(GONE);
        searchView.setVisibility(GONE);
        editBar.setVisibility(VISIBLE);
    }

    // ---- action bar ----

    public void setTitle(String text) {
        actionBar.setTitle(text == null ? "" : text);
    }

    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    public String getTitle() {
        return ((TextView) actionBar.findViewById(R.id.title)).getText().toString();
    }

    public void onTitleClick(OnClickListener listener) {
        actionBar.onTitleClick(listener);
    }

    public void showLeftImage(int resImgId, OnClickListener listener) {
        actionBar.showLeftImage(resImgId, listener);
    }

    public void showLeftImage() {
        actionBar.showLeftImage();
    }

    public void hideLeftImage() {
        actionBar.hideLeftImage();
    }

    public void showRightImageOne(int resImgId, OnClickListener listener) {
        actionBar.showRightImageOne(resImgId, listener);
    }

    public void showRightImageTwo(int resImgId, OnClickListener listener) {
        actionBar.showRightImageTwo(resImgId, listener);
    }

    /** A search icon in the first right slot: a tap opens the search field, then calls the listener. */
    public void showSearchImageOne(final OnClickListener listener) {
        actionBar.showRightImageOne(R.drawable.toolbar_search, v -> {
            showSearchView();
            if (listener != null) listener.onClick(v);
        });
    }

    /** As {@link #showSearchImageOne}, in the second right slot. */
    public void showSearchImageTwo(final OnClickListener listener) {
        actionBar.showRightImageTwo(R.drawable.toolbar_search, v -> {
            showSearchView();
            if (listener != null) listener.onClick(v);
        });
    }

    public void showLeftTitle(int resId) {
        actionBar.showLeftTitle(resId, null);
    }

    public void showLeftTitle(int resId, OnClickListener listener) {
        actionBar.showLeftTitle(resId, listener);
    }

    public void hidenLeftTitle() {
        actionBar.hidenLeftTitle();
    }

    public void showRightTitle(int resId) {
        actionBar.showRightTitle(resId, null);
    }

    public void showRightTitle(int resId, OnClickListener listener) {
        actionBar.showRightTitle(resId, listener);
    }

    public void hideRightTitle() {
        actionBar.hideRightTitle();
    }

    public void hiddenDivider() {
        actionBar.hiddenDivider();
        searchView.hiddenDivider();
    }

    /** Background colour (a colour value, not a resource id) of the whole bar. */
    public void setBackGround(int color) {
        setBackgroundColor(color);
        actionBar.setBackgroundColor(color);
    }

    public TabLayout getTabStrip() {
        return actionBar.getTabStrip();
    }

    public TextView getLeftTile() {
        return actionBar.findViewById(R.id.leftTitle);
    }

    public ImageView getRightImageOne() {
        return actionBar.findViewById(R.id.rightImageOne);
    }

    public ImageView getRightImageTwo() {
        return actionBar.findViewById(R.id.rightImageTwo);
    }

    // ---- search ----

    /** Leaving the search (cancel) brings the action bar back before the listener hears of it. */
    public void setOnSearchListener(final SearchView.OnSearchListener listener) {
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void hiddenSearch() {
                showActionBar();
                if (listener != null) listener.hiddenSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.afterTextChanged(s);
            }
        });
    }

    public void searchViewCancelClick() {
        searchView.cancelClick();
        if (state == State.SEARCH) showActionBar();
    }

    public void hideSoftInput() {
        searchView.hideSoftInput();
    }

    // ---- edit bar ----

    public void setEditTitle(String text) {
        TextView title = findViewById(R.id.editTitle);
        title.setText(text);
        title.setVisibility(VISIBLE);
    }

    public void setEditTitle(int resId) {
        setEditTitle(getContext().getString(resId));
    }

    public void showLeftEditTitle(OnClickListener listener) {
        showEditText(R.id.leftEditTitle, 0, listener);
    }

    public void showLeftEditTitle(int resId, OnClickListener listener) {
        showEditText(R.id.leftEditTitle, resId, listener);
    }

    public void showRightEditTitle(OnClickListener listener) {
        showEditText(R.id.rightEditTitle, 0, listener);
    }

    public void showRightEditTitle(int resId, OnClickListener listener) {
        showEditText(R.id.rightEditTitle, resId, listener);
    }

    public void setRightEditTitle(int resId) {
        ((TextView) findViewById(R.id.rightEditTitle)).setText(resId);
    }

    private void showEditText(int id, int resId, OnClickListener listener) {
        TextView text = findViewById(id);
        if (resId != 0) text.setText(resId);
        text.setVisibility(VISIBLE);
        text.setOnClickListener(listener);
    }
}
