package com.ixvonia.simbox.business.commonAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvonia.simbox.business.commonAdapter.interfaces.IAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: each row is inflated from the item's layout (one layout
 * unless getLayoutResId is overridden) and bound by the subclass in onUpdate.
 */
public abstract class CommonAdapter<T> extends BaseAdapter implements IAdapter<T> {
    protected final Context mContext;
    protected final List<T> mData;
    private final int mLayoutResId;

    public CommonAdapter(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : new ArrayList<>(data);
    }

    @Override
    public int getLayoutResId(T item, int position) {
        return mLayoutResId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** The items shown, in order. */
    public List<T> getData() {
        return mData;
    }

    /** Shows the given items in place of the current ones. */
    public void replaceAll(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = getLayoutResId(item, position);
        BaseAdapterHelper helper = null;
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            helper = (BaseAdapterHelper) convertView.getTag();
            if (helper.layoutId != layoutId) helper = null;
        }
        if (helper == null) {
            View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            helper = new BaseAdapterHelper(view, layoutId);
        }
        onUpdate(helper, item, position);
        return helper.getView();
    }
}
