/*
 * Callback contract a common adapter uses to pick an item's layout and bind it.
 */
package com.ixvonia.simbox.business.commonAdapter.interfaces;

import com.ixvonia.simbox.business.commonAdapter.BaseAdapterHelper;

/**
 * BaseAdapter接口,用于自定义ViewHolder
 **/
public interface IAdapter<T> {
    int getLayoutResId(T item, int position);
    void onUpdate(BaseAdapterHelper helper, T item, int position);
}
