package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Check list over the app's own contact rows (ContactProvider, projection FastContactAdapter.COLUMNS): a letter
 * header on the first row of each section, and the checked rows' ids ("rowid" as text) in selectContactsIdSet.
 */
public class MultiSelectContactAdapter extends BaseAdapter {
    private static final String ALPHABET = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Cursor cursor;
    private final LayoutInflater inflater;
    private final AlphabetIndexer alphaIndexer;
    private final Map<Integer, Boolean> selectedMap = new HashMap<>();
    private final HashSet<String> selectContactsIdSet = new HashSet<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiSelectContactAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        inflater = LayoutInflater.from(context);
        // column 1 of the projection is the contact's first letter
        alphaIndexer = new AlphabetIndexer(cursor, 1, ALPHABET);
        for (int i = 0; i < getCount(); i++) selectedMap.put(i, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }

    public Cursor getCursor() { return cursor; }

    public Map<Integer, Boolean> getSelectedMap() { return selectedMap; }

    public HashSet<String> getSelectContactsIdSet() {
        selectContactsIdSet.clear();
        if (getCount() == 0) return selectContactsIdSet;
        for (Map.Entry<Integer, Boolean> e : selectedMap.entrySet()) {
            if (Boolean.TRUE.equals(e.getValue()) && cursor.moveToPosition(e.getKey()))
                selectContactsIdSet.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("rowid"))));
        }
        return selectContactsIdSet;
    }

    public int getPositionForSection(int section) { return alphaIndexer.getPositionForSection(section); }

    @Override
    public int getCount() { return cursor == null || cursor.isClosed() ? 0 : cursor.getCount(); }

    @Override
    public Object getItem(int position) {
        if (getCount() == 0) return null;
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndex("rowid"));
    }

    @Override
    public long getItemId(int position) { return position; }

    public class Holder {
        public CheckBox cbSelected;
        public CircleImageView ivHead;
        public TextView tvHead;
        public TextView tvName;
        public View line;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) return convertView;
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_multi_select_list_item, parent, false);
            holder = new Holder();
            holder.cbSelected = convertView.findViewById(R.id.cbSelected);
            holder.ivHead = convertView.findViewById(R.id.ivHead);
            holder.tvHead = convertView.findViewById(R.id.tvHead);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        cursor.moveToPosition(position);
        holder.ivHead.setImageResource(R.mipmap.avatar);
        holder.tvName.setText(cursor.getString(cursor.getColumnIndex("contactName")));
        int section = alphaIndexer.getSectionForPosition(position);
        boolean first = position == alphaIndexer.getPositionForSection(section);
        holder.tvHead.setText(String.valueOf(ALPHABET.charAt(section)));
        holder.tvHead.setVisibility(first ? View.VISIBLE : View.GONE);
        int next = position + 1;
        holder.line.setVisibility(next < getCount()
                && next == alphaIndexer.getPositionForSection(alphaIndexer.getSectionForPosition(next)) ? View.GONE : View.VISIBLE);
        // the listener gets the number of checked rows, read from the map
        holder.cbSelected.setChecked(Boolean.TRUE.equals(selectedMap.get(position)));
        if (mOnItemClickListener != null) mOnItemClickListener.onClickSize(getSelectContactsIdSet().size());
        return convertView;
    }

    public interface OnItemClickListener {
        void onClickSize(int size);
    }
}
