// A small replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an adapter whose item types
// are drawn by registered providers. Providers register their layouts through registerItemLayout.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    private final SparseIntArray layouts = new SparseIntArray();

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** View type of an item. */
    protected abstract int getViewType(T t);

    /** Registers the providers (their layouts) of the item types. */
    public abstract void registerItemProvider();

    /** Calls registerItemProvider; subclasses call this once their fields are set. */
    public void finishInitialize() {
        registerItemProvider();
    }

    protected void registerItemLayout(int viewType, @LayoutRes int layoutResId) {
        layouts.put(viewType, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout = layouts.get(viewType, 0);
        if (layout == 0) {
            throw new IllegalStateException("No item provider registered for view type " + viewType);
        }
        return createBaseViewHolder(parent, layout);
    }

    @Override
    protected void convert(V helper, T item) {
        // rows are drawn by their providers' layouts only
    }
}
