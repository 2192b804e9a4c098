/*
 * Shows contacts from a Cursor in a list, with letter section headers from an AlphabetIndexer and
 * a checkbox on each row. Selection is stored twice: selectedMap keys a flag by row position, and
 * selectContactsIdSet holds the contact keys. getView updates the set from the map whenever a row
 * is drawn, then reports the set's size to the listener. showSelected and setCheckedAll change the
 * map and then redraw. getItem and getView both move the shared cursor, so other code reading it
 * must position it again first.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectContactAddTagAdapter extends BaseAdapter {
    Cursor cursor;
    Context mContext;
    /**
     * getView uses this to tell whether a row is the first row of its section, which decides
     * whether a header is shown.
     */
    AlphabetIndexer alphaIndexer;
    /**
     * AlphabetIndexer makes one section per character, so section 0 is '#', section 1 is 'A' and
     * so on.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    LayoutInflater inflater;
    /** 存储存在于当前XListView的条目（根据编号来确定是否要存储），或用HashSet<Integer> */
    Map<Integer,Boolean> selectedMap;
    /** 存储选中的联系人id */
    HashSet<String> selectContactsIdSet;
    private OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public SelectContactAddTagAdapter(Context context, Cursor cursor) {
        mContext = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The indexer reads column index 2, so the cursor's projection must put the sort text at
        // that index.
        alphaIndexer = new AlphabetIndexer(this.cursor, 2, alphabet);
        selectedMap = new HashMap<Integer,Boolean>();
        selectContactsIdSet = new HashSet<String>();
        // Each row starts with an entry of false, because getView unboxes
        // selectedMap.get(position), which would throw if a row had no entry.
        if(this.cursor != null && !this.cursor.isClosed()){
            for(int i = 0 ; i < this.cursor.getCount() ; i ++){
                selectedMap.put(i,false);
            }
        }

    }

    public String getAlphabet() {
        return alphabet;
    }
    public AlphabetIndexer getAlphaIndexer() {
        return alphaIndexer;
    }
    public Cursor getCursor() {
        return cursor;
    }
    /**
     * The live map is returned, so changes made through it affect what getView shows.
     */
    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }
    public HashSet<String> getSelectContactsIdSet() {
        return selectContactsIdSet;
    }

    @Override
    public int getCount() {
        if(cursor != null && !cursor.isClosed()){
            return cursor.getCount();
        }

        return 0;
    }
    /**
     * 返回该位置联系人的contactKey
     */
    @Override
    public Object getItem(int position) {
        if(cursor != null && !cursor.isClosed()){
            // Moves the shared cursor as a side effect.
            cursor.moveToPosition(position);
            return cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
        }
        return null;
    }


    public class Holder{
        public TextView tvName,tvHead;
        public CheckBox cbSelected;
        public CircleImageView ivHead;
        public  View line;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // Binding needs an open cursor; without one, convertView is returned unchanged.
        if(cursor != null && !cursor.isClosed()){
            cursor.moveToPosition(position);
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_select_contact_add_tag, parent, false);
                holder = new Holder();
                holder. tvName = convertView.findViewById(R.id.tv_name);
                holder. tvHead = convertView.findViewById(R.id.tvHead);
                holder. ivHead = convertView.findViewById(R.id.iv_head);
                holder. cbSelected = convertView.findViewById(R.id.cb_selected);
                holder. line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();

            String sortKey  = cursor.getString(cursor.getColumnIndex(ContactModel_Table.sortKey.getNameAlias().nameRaw()));
            String name  = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
            holder. tvName.setText(name);
            if(alphaIndexer != null){
                // A header shows only on the row where its section starts. For example, with rows
                // Adam, Amy, Ben, section A starts at 0, so only Adam shows "A", and Ben at 2
                // shows "B".
                int section = alphaIndexer.getSectionForPosition(position);
                if(position == alphaIndexer.getPositionForSection(section)){
                    holder. tvHead.setText(getSortKey(sortKey));
                    holder. tvHead.setVisibility(View.VISIBLE);
                } else {
                    holder. tvHead.setVisibility(View.GONE);

                }
                //显示那一条分割线
                if (position+1 < getCount()) {
                    int section2 = alphaIndexer.getSectionForPosition(position+1);
                    if(position+1 == alphaIndexer.getPositionForSection(section2)){
                        holder.line.setVisibility(View.GONE);
                    } else {
                        holder.line.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }
            } else
                Log.e("mgg", "alphaIndexer is null");

            String contactId = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
            holder. cbSelected.setChecked(selectedMap.get(position));
            //选中则记录该条目id
            if (selectedMap.get(position)) {
                selectContactsIdSet.add(contactId);
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onClickSize(selectContactsIdSet.size());
                }
            }else{
                selectContactsIdSet.remove(contactId);
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onClickSize(selectContactsIdSet.size());
                }
            }

        }

        return convertView;
    }
    public interface OnItemClickListener{
        void onClickSize(int size);
    }
    /**
     * Takes the first character of the trimmed sort key and uppercases it if it is an ASCII
     * letter; otherwise returns "#". For example, " zoe" gives "Z", "9x" gives "#", and null or
     * blank gives "#".
     */
    private String getSortKey(String sortKeyString){
        if(sortKeyString == null) return "#";
        if(sortKeyString.trim().length() == 0)return "#";
        String key = sortKeyString.trim().substring(0, 1);
        char first = key.charAt(0);
        String match = "^[A-Za-z]+$";
        Pattern pattern = Pattern.compile(match);
        Matcher matcher = pattern.matcher(""+first);
        if(matcher.matches()){
            return (""+first).toUpperCase();
        }
        return "#";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the cursor is replaced. selectedMap keeps its old positions and gains unchecked entries
     * for new ones.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        // The indexer must read the new cursor, or section lookups would use the old rows.
        alphaIndexer.setCursor(cursor);
        for(int i = 0 ; i < getCount() ; i ++){
            if(!selectedMap.containsKey(i)) selectedMap.put(i,false);
        }
    }
    /**
     * Rebuilds the indexer on column 1 (the constructor uses column 2), with the given strings
     * joined as its alphabet. Each character becomes a section, so {"#", "A", "B"} gives "#AB".
     */
    public void swapAlphaIndexerCursor(String[] targets) {
        if(alphaIndexer != null) alphaIndexer.setCursor(null);
        alphaIndexer = null ;
        StringBuffer stringBuffer = new StringBuffer() ;
        for(String t : targets){
            stringBuffer.append(t);
        }
        alphaIndexer = new AlphabetIndexer(cursor, 1, stringBuffer.toString());
    }

    /**
     * Only the map is changed here; the contact key is added to or removed from the set when
     * getView redraws the row.
     */
    public void showSelected(int position, Boolean isSelected) {
        selectedMap.put(position, isSelected);
        notifyDataSetChanged();
    }
    /** XListView显示为当前的全选或不选 */
    public void setCheckedAll(Boolean isSelectedAll) {
        // getItem moves the cursor for each row to read its key.
        for(int i = 0; i < getCount(); i++) {
            if(isSelectedAll){
                this.selectedMap.put(i,true);
                this.selectContactsIdSet.add(getItem(i).toString());
            }else{
                this.selectedMap.put(i,false);
                this.selectContactsIdSet.remove(getItem(i).toString());
            }
            // When deselecting, the set is emptied on every pass, so keys not in the current
            // cursor are dropped as well.
            if(!isSelectedAll){
                this.selectContactsIdSet.clear();
            }
        }
        this.notifyDataSetChanged();
    }
    /**
     * Calls the indexer without a null check, unlike getSectionForPosition.
     */
    public int getPositionForSection(int section) {
        return alphaIndexer.getPositionForSection(section);
    }

    public int getSectionForPosition(int position) {
        // Returns section 0 when there is no indexer or no cursor.
        if(alphaIndexer != null && cursor != null)return alphaIndexer.getSectionForPosition(position);
        return 0;
    }

    public Object[] getSections() {
        return alphaIndexer.getSections();
    }



}
