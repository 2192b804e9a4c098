/*
 * Feeds a multi-select list of system contacts read from the contacts provider, with letter
 * section headers and photo thumbnails. Picks live in two places: selectedMap maps each position
 * to true or false, and delContactsIdSet holds contact ids. getView brings the id set in line with
 * the map for each row it binds, then reports the set's size to the listener. Callers change picks
 * through getSelectedMap and read the ids through getSelectContactsIdSet. The second constructor
 * seeds both from a list of ids. The cursor is shared, and getItem, getView and the second
 * constructor all move it.
 */
package com.ixvonia.simbox.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.IOUtil;
import com.ixvonia.simbox.widget.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiSelectSysContactAdapter extends BaseAdapter {

    Cursor cursor;

    LayoutInflater inflater;

    /**
     * 用于给联系人按首字母分组
     */
    AlphabetIndexer alphaIndexer;

    Context mContext;

    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // 头像数据在cursor中的列序号
    private int mPhotoDataIndex = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 3 : 0;

    /**
     * Maps each position to its checked state. getView treats a missing entry as false; the
     * constructors add an entry for each row.
     */
    Map<Integer, Boolean> selectedMap;

    /**
     * Told the picked-id count every time a row is bound.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Holds contact ids as strings. It changes only in the second constructor and in getView, so a
     * change to selectedMap shows up here after that row is bound again.
     */
    HashSet<String> delContactsIdSet;

    public MultiSelectSysContactAdapter(Context context, Cursor cursor) {
        this.mContext = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //alphaBet是Adapter中所有联系人名字前缀字母的一个字符串集合
        //cursor是当前联系人的Cursor ,2是cursor中标记联系人名字前缀的列
        alphaIndexer = new AlphabetIndexer(this.cursor, 2, alphabet);
        selectedMap = new HashMap<>();
        delContactsIdSet = new HashSet<String>();
        // Puts an explicit false for each row, so the map's size matches the cursor's row count.
        if (!(cursor == null || cursor.isClosed())) {
            for (int i = 0; i < cursor.getCount(); i++) {
                selectedMap.put(i, false);
            }
        }
    }

    /**
     * 构造方法
     * @param idsList 初始选中的联系人id集合
     */
    public MultiSelectSysContactAdapter(Context context, Cursor cursor, ArrayList<String> idsList) {
        this.mContext = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //alphaBet是Adapter中所有联系人名字前缀字母的一个字符串集合
        //cursor是当前联系人的Cursor ,2是cursor中标记联系人名字前缀的列
        alphaIndexer = new AlphabetIndexer(this.cursor, 2, alphabet);
        selectedMap = new HashMap<>();
        delContactsIdSet = new HashSet<String>();
        // idsList must not be null. selectedMap starts checked for the rows whose id is in it.
        delContactsIdSet.addAll(idsList);
        if (!(cursor == null || cursor.isClosed())) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row's _ID is read as an int and compared as a string. For example, idsList
                // ["5"] marks only the row whose _ID is 5.
                cursor.moveToPosition(i);
                selectedMap.put(i, idsList.contains(String.valueOf(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID)))));
            }
        }
    }

    public String getAlphabet() {
        return alphabet;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Returns the live map, so callers' changes apply directly and show on the next bind.
     */
    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public HashSet<String> getSelectContactsIdSet() {
        return delContactsIdSet;
    }

    public int getCount() {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }

    /**
     * Returns the row's contact _ID boxed as an Integer, or null with no usable cursor.
     */
    public Object getItem(int position) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        } else {
            cursor.moveToPosition(position);
            return cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        public CircleImageView ivHead;
        public TextView tvName;
        public View line;
        public TextView tvHead;
        public CheckBox cbSelected;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (cursor == null || cursor.isClosed()) {
            return convertView;
        } else {
            Holder holder = null;
            cursor.moveToPosition(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contacts_multi_select_list_item, parent, false);
                holder = new Holder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvHead = convertView.findViewById(R.id.tvHead);
                holder.ivHead = convertView.findViewById(R.id.ivHead);
                holder.cbSelected = convertView.findViewById(R.id.cbSelected);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The photo column at mPhotoDataIndex is only checked for null. The thumbnail itself
            // is loaded by contact id.
            String photoPath = cursor.getString(mPhotoDataIndex);
            String contactsId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            if (photoPath != null) {
                Bitmap bitmap = loadContactPhotoThumbnail(contactsId);
                if (bitmap != null) {
                    holder.ivHead.setImageBitmap(bitmap);
                } else {
                    holder.ivHead.setImageResource(R.mipmap.avatar);
                }
            } else {
                holder.ivHead.setImageResource(R.mipmap.avatar);
            }
            String sortKey = null;
            // The label column depends on the SDK level: phonebook_label from KITKAT on, otherwise
            // sort_key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sortKey = cursor.getString(cursor.getColumnIndex("phonebook_label"));
            } else {
                sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
            }
            holder.tvName.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            if (alphaIndexer != null) {
                int section = alphaIndexer.getSectionForPosition(position);
                // The header shows only at the first row of a section. The divider is hidden when
                // the next row opens a new section and always kept on the last row.
                if (position == alphaIndexer.getPositionForSection(section)) {
                    holder.tvHead.setText(getSortKey(sortKey));
                    holder.tvHead.setVisibility(View.VISIBLE);
                } else {
                    holder.tvHead.setVisibility(View.GONE);
                }
                int nextPosition = position + 1;
                if (nextPosition < getCount()) {
                    int nextSection = alphaIndexer.getSectionForPosition(nextPosition);
                    if (nextPosition == alphaIndexer.getPositionForSection(nextSection)) {
                        holder.line.setVisibility(View.GONE);
                    } else {
                        holder.line.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }
            } else {
                // Logged only when the indexer is null, since this adapter never turns indexing
                // off.
                Log.e("mgg", "alphaIndexer is null");
            }
            final String cId = String.valueOf(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
            // A missing map entry counts as unchecked.
            boolean checked = Boolean.TRUE.equals(selectedMap.get(position));
            holder.cbSelected.setChecked(checked);
            // Binding a row adds or removes its id, and the listener gets the current size even
            // when nothing changed. Scrolling therefore fires repeated callbacks.
            if (checked) {
                delContactsIdSet.add(cId);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickSize(delContactsIdSet.size());
                }
            } else {
                delContactsIdSet.remove(cId);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickSize(delContactsIdSet.size());
                }
            }
        }
        return convertView;
    }

    public interface OnItemClickListener {
        void onClickSize(int size);
    }

    /**
     * 首字符为英文字母时返回其大写，否则返回"#"
     */
    private String getSortKey(String sortKeyString) {
        if (sortKeyString == null) {
            return "#";
        }
        if (sortKeyString.trim().length() == 0) return "#";
        String regex = "^[A-Za-z]+$";
        String first = sortKeyString.trim().substring(0, 1);
        char firstChar = first.charAt(0);
        Pattern pinyinPattern = Pattern.compile(regex);
        String t = firstChar + "";
        Matcher matcher = pinyinPattern.matcher(t);
        if (matcher.matches()) {
            return (t).toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * The argument is a contact id despite its name. Any failure, including a non-numeric id, is
     * caught and gives null. The stream is closed in finally on both paths.
     */
    private Bitmap loadContactPhotoThumbnail(String photoData) {
        InputStream inputStream = null;
        try {
            long contactId = Long.parseLong(photoData);
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            // 读取联系人头像数据
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), contactUri);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Rebinds the indexer only; selectedMap and the id set are left as they were for the old rows.
     */
    public void swapCursor(Cursor cursr) {
        this.cursor = cursr;
        alphaIndexer.setCursor(cursor);
    }

    public int getPositionForSection(int group) {
        return alphaIndexer.getPositionForSection(group);
    }

    public int getSectionForPosition(int position) {
        return alphaIndexer.getSectionForPosition(position);
    }

    public Object[] getSections() {
        return alphaIndexer.getSections();
    }

}
