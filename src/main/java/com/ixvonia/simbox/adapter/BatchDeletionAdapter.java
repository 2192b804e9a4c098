/*
 * Backs a ListView of contacts read from a Cursor, with optional check boxes for picking rows and
 * optional letter headers. Row positions are cursor positions, and getView, getItem and addContact
 * each move the cursor before reading columns. Selections live in array, keyed by position and
 * holding the contactKey column, so getSelectCount is the number of picked rows. An
 * AlphabetIndexer over the cursor supplies header letters, divider rules and section lookups, and
 * swapCursor and swapAlphaIndexerCursor keep it on the current cursor.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.util.BitmapAndStringUtils;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.regex.Pattern;

public class BatchDeletionAdapter extends BaseAdapter{
    private Context mContext;
    private Cursor cursor;
    private LayoutInflater inflater;
    private AlphabetIndexer alphaIndexer;
    private boolean useAlphaIndexer = false;
    private boolean useCheckBox = false;
    /**
     * Each character is one section, in this order.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 数据库查询排序的索引源

    /**
     * A position has an entry only while selected, so a missing key means the row is unchecked.
     */
    public SparseArray<String> array; // 选中位置 -> contactKey

    public void setUseAlphaIndexer(boolean useAlphaIndexer) {
        this.useAlphaIndexer = useAlphaIndexer;
    }
    public void setUseCheckBox(boolean useCheckBox) {
        this.useCheckBox = useCheckBox;
    }

    public BatchDeletionAdapter(Context context,Cursor cursor){
        this.mContext = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Indexes column 1 of the cursor; AlphabetIndexer searches by binary search, so rows must
        // be sorted on that column for sections to come out right.
        alphaIndexer = new AlphabetIndexer(this.cursor,1,alphabet);
        array  = new SparseArray<String>();

    }
    @Override
    public int getCount() {
        // A null or closed cursor yields an empty list rather than an error.
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
            // The item is the row's contactKey string, not a model object.
            return cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
            Holder holder ;
            if(convertView == null)
            {
                // New row views get a Holder stored as the view tag and recycled views reuse it,
                // so every visibility and checked state below is set again on each call.
                convertView= inflater.inflate(R.layout.batch_deletion_item,parent,false);
                holder = new Holder();
                holder.tvName=convertView.findViewById(R.id.tv_name);
                holder.tvHead = convertView.findViewById(R.id.tvHead);
                holder.tvNoneNameNumber = convertView.findViewById(R.id.tvNoneNameNumber);
                holder.ivHead = convertView.findViewById(R.id.iv_head);
                holder.cb_selected = convertView.findViewById(R.id.cb_selected);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }
            // Check box and header visibility follow the two flags; the header choice is refined
            // below when the indexer is used.
            if (useCheckBox){
                holder.cb_selected.setVisibility(View.VISIBLE);
            }else {
                holder.cb_selected.setVisibility(View.GONE);
            }
            if (useAlphaIndexer){
                holder.tvHead.setVisibility(View.VISIBLE);
            }else {
                holder.tvHead.setVisibility(View.GONE);
            }
            //根据是否已选中设置勾选状态
            if (array.get(position)==null)
            {
                // Checked state comes from array alone, so it survives scrolling and view
                // recycling.
                holder.cb_selected.setChecked(false);
            }
            else
            {
                holder.cb_selected.setChecked(true);
            }
            //取头像
            String photoName = cursor.getString(cursor.getColumnIndex(ContactModel_Table.photoName.getNameAlias().nameRaw()));
            //设置图像
            if (photoName!=null) {
                // photoName holds an encoded image string decoded by BitmapAndStringUtils; a null
                // column and a failed decode both fall back to the default avatar.
                Bitmap bitmap = BitmapAndStringUtils.convertStringToIcon(photoName);
                if (bitmap != null) {
                    //设置展示头像
                    holder.ivHead.setImageBitmap(bitmap);
                }else {
                    holder.ivHead.setImageResource(R.mipmap.avatar);
                }
            }else {
                holder.ivHead.setImageResource(R.mipmap.avatar);
            }

            String sortKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.sortKey.getNameAlias().nameRaw()));
            String name = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
            holder.tvName.setText(name);

            //根据位置获得Section的Title
            if (alphaIndexer != null && useAlphaIndexer) {
                // The header letter shows only on the first row of its section: if rows 0 to 2
                // start with A and row 3 with B, only rows 0 and 3 get headers. getSortKey
                // supplies the letter, so a non-letter key shows "#".
                int section = alphaIndexer.getSectionForPosition(position);
                holder.tvHead.setVisibility(View.GONE);
                //如果当前位置==该分类表示的第一次出现的位置，则说明应该设置title等于当前position的拼音首字母
                if(position ==alphaIndexer.getPositionForSection(section)){
                    holder.tvHead.setText(getSortKey(sortKey));
                    holder.tvHead.setVisibility(View.VISIBLE);
                }else{
                    holder.tvHead.setVisibility(View.GONE);
                }

                //当前字母联系人不是最后一个,如果下一个位置是分组后的第一个,不显示分割线
                if(position+1 < getCount()){
                    // The divider under a row is hidden when the next row opens a new section,
                    // since that row's header separates them; with row 3 opening section B, row 2
                    // has no line. The last row always gets a line.
                    int nextSection = alphaIndexer.getSectionForPosition(position+1);
                    int position2 = alphaIndexer.getPositionForSection(nextSection);
                    if(position+1 != position2)
                    {
                        holder.line.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.line.setVisibility(View.GONE);
                    }
                }else{
                    //当前字母联系人是最后一个,画分割线
                    holder.line.setVisibility(View.VISIBLE);
                }
            }else {
                Log.e("blacklist alphaIndexer","alphaIndexer is null");
            }
        }
        return convertView;
    }
    public class Holder
    {
        public TextView tvName,tvHead,tvNoneNameNumber;
        public CircleImageView ivHead;
        public CheckBox  cb_selected;
        public View line;


    }
    /**
     * Reads the contactKey at row i and records it as selected; putting the same position again
     * replaces the key. The cursor is left on row i.
     */
    public void addContact(int i) {
        cursor.moveToPosition(i);
        String contactKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
        array.put(i, contactKey);
    }
    /**
     * Rebuilds the selection from scratch so it holds one entry per cursor row; an empty or closed
     * cursor leaves it empty.
     */
    public void addAllContacts() {
        array.clear();
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    addContact(i);
                }
            }
        }
    }
    public void removeContact(int i) {
        array.remove(i);
    }
    public void removeAllContacts() {
        array.clear();
    }
    public int getSelectCount() {
        return array.size();
    }
    /**
     * Uses the first non-blank character: " wang" gives "W", "3com" gives "#", and null or
     * all-blank input gives "#".
     */
    private String getSortKey(String sortKeyString) {
        if (sortKeyString == null) return "#";
        if (sortKeyString.trim().length() == 0) return "#";
        char sortKey = sortKeyString.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(sortKey + "").matches()) {
            return (sortKey + "").toUpperCase();
        } else {
            return "#";
        }
    }
    /**
     * cursor发生变化时更改
     *
     * @param cursor
     */
    public void swapCursor(Cursor cursor) {
        // Replaces the data source and points the indexer at it; array is not cleared, so
        // positions keep their entries.
        this.cursor = cursor;
        alphaIndexer.setCursor(cursor);
    }

    /**
     * 用新的索引字母重建区域索引
     *
     * @param array
     */
    public void swapAlphaIndexerCursor(String array[]) {
        // Detaches the old indexer from the cursor before dropping it, then builds one on column 1
        // whose alphabet is the strings joined in order, so {"#","A","B"} gives "#AB" with three
        // sections.
        if (alphaIndexer != null) {
            alphaIndexer.setCursor(null);
        }
        alphaIndexer = null;
        StringBuffer stringBuffer = new StringBuffer();
        for (String string : array) {
            stringBuffer.append(string);
        }
        alphaIndexer = new AlphabetIndexer(cursor, 1, stringBuffer.toString());
    }
    /**
     * 根据区域获得位置
     *
     * @param sectionIndex
     * @return
     */
    public int getPositionForSection(int sectionIndex) {
        // Answers come straight from the current AlphabetIndexer and follow its section numbering.
        return alphaIndexer.getPositionForSection(sectionIndex);
    }

    /**
     * 根据位置获得区域的位置
     *
     * @param position
     * @return
     */
    public int getSectionForPosition(int position) {
        return alphaIndexer.getSectionForPosition(position);
    }

    /**
     * 获得sections
     *
     * @return
     */
    public Object[] getSections() {
        return alphaIndexer.getSections();
    }

}
