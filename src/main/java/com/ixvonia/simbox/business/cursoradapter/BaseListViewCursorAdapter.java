package com.ixvonia.simbox.business.cursoradapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A ListView adapter over a Cursor whose row key is the named column (the tables it shows have no
 * "_id" column). Subclasses create rows in newView and fill them in bindView; swapCursor replaces
 * the data, as a loader delivers it.
 */
public abstract class BaseListViewCursorAdapter extends BaseAdapter {

    protected Context mContext;
    protected Cursor mCursor;
    protected boolean mDataValid;
    protected final boolean mAutoRequery;
    protected final String mColumnId;
    private int mRowIdColumn = -1;

    private final DataSetObserver mCursorObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetInvalidated();
        }
    };

    public BaseListViewCursorAdapter(Context context, Cursor cursor, boolean autoRequery, String columnId) {
        mContext = context;
        mAutoRequery = autoRequery;
        mColumnId = columnId;
        swapCursor(cursor);
    }

    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    public abstract void bindView(View view, Context context, Cursor cursor);

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor;
        }
        return null;
    }

    /** The key column read as a number; a text key (or none) falls back to the position. */
    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mRowIdColumn >= 0 && mCursor.moveToPosition(position)) {
            try {
                return mCursor.getLong(mRowIdColumn);
            } catch (RuntimeException e) {
                return position;
            }
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mDataValid || mCursor == null) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View v = convertView != null ? convertView : newView(mContext, mCursor, parent);
        bindView(v, mContext, mCursor);
        return v;
    }

    /** Puts in a new cursor and returns the old one (not closed). */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return null;
        }
        Cursor old = mCursor;
        if (old != null && mAutoRequery) {
            old.unregisterDataSetObserver(mCursorObserver);
        }
        mCursor = newCursor;
        if (newCursor != null) {
            if (mAutoRequery) {
                newCursor.registerDataSetObserver(mCursorObserver);
            }
            mRowIdColumn = mColumnId == null ? -1 : newCursor.getColumnIndex(mColumnId);
            mDataValid = true;
            notifyDataSetChanged();
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
            notifyDataSetInvalidated();
        }
        return old;
    }
}
