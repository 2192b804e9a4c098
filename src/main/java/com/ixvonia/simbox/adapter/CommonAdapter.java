/*
 * Base for ListView adapters over a list of T: getView gets a ViewHolder for the row's layout,
 * hands it with the item to the subclass's convert, then returns the holder's view. The
 * string-array constructor casts each string to T, so it fits adapters whose T is String.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected List<T> mDatas = new ArrayList<>();
	private int layoutId;
	protected LayoutInflater mInflater;

	public CommonAdapter(Context context, int layoutId,LayoutInflater inflater,List<T> datas)
	{
		mContext = context;
		this.layoutId = layoutId;
		this.mInflater = inflater;
		this.mDatas = datas;
	}


	public CommonAdapter(Context context,String [] strings,int layoutId)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.layoutId = layoutId;
		for (int i = 0; i < strings.length; i++) {
			mDatas.add((T) strings[i]);
		}
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are positions, so an id names a place in the list rather than an item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder = ViewHolder.getHolder(mContext, convertView,
				parent, getLayoutId(position), position);

		convert(viewHolder, getItem(position));

		return viewHolder.getConvertView();
	}

	/**
	 * Subclasses can override this to choose a layout per row; by default every row uses the
	 * constructor's layout id.
	 */
	public int getLayoutId(int position) {
		return layoutId;
	}

	public abstract void convert(ViewHolder holder, T bean);

}
