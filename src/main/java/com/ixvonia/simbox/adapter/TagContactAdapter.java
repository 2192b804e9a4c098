/*
 * Shows contacts from a Cursor in a list, with an avatar, a name and section grouping from an
 * AlphabetIndexer. Which columns the cursor has decides the extras: an endTime column turns on a
 * temporary-contact tag, and an isMark column replaces the letter header with a mark block on each
 * section's first row. swapCursor and swapAlphaIndexerCursor replace the data and the section
 * letters. getItem and getView both move the shared cursor.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table;
import com.ixvonia.simbox.util.BitmapAndStringUtils;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagContactAdapter extends BaseAdapter {
    Cursor cursor;
    Context mContext;
    AlphabetIndexer alphaIndexer;
    /**
     * Each character is a section, so section 0 is a space, 1 is '#' and 2 is 'A'.
     */
    private String alphabet = " #ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    LayoutInflater inflater;

    public TagContactAdapter(Context context, Cursor cursor) {
        mContext = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The sort text for sectioning must be in column index 1 of the cursor.
        alphaIndexer = new AlphabetIndexer(this.cursor, 1, alphabet);

    }


    @Override
    public int getCount() {
        if(cursor != null && !cursor.isClosed()){
            return cursor.getCount();
        }

        return 0;
    }


    /**
     * A null cursor is allowed; getCount then returns 0.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        alphaIndexer.setCursor(cursor);
    }
    /**
     * The strings are joined into one alphabet, one section per character. The indexer again reads
     * column 1.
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
     * 返回该位置联系人的contactKey
     */
    @Override
    public Object getItem(int position) {
        if(cursor != null && !cursor.isClosed()){
            cursor.moveToPosition(position);
            return cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
        }
        return null;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        if(cursor != null && !cursor.isClosed()){

            if(convertView == null){
                convertView = inflater.inflate(R.layout.tempcontact_list_element, parent, false);
                holder = new Holder();
                holder.tvName = convertView.findViewById(R.id.tv_name);
                holder.tvHead = convertView.findViewById(R.id.tvHead);
                holder.ivHead = convertView.findViewById(R.id.iv_head);
                holder.mLLMark = convertView.findViewById(R.id.mLLMark);
                holder.tvMark = convertView.findViewById(R.id.tvMark);
                holder.tvIsTemp = convertView.findViewById(R.id.tvIsTemp);
                convertView.setTag(holder);
            } else{
                holder = (Holder) convertView.getTag();
            }

            // The cursor must be moved to this row before any column is read.
            cursor.moveToPosition(position);
            String avatar  = cursor.getString(cursor.getColumnIndex(ContactModel_Table.photoName.getNameAlias().nameRaw()));
            // The avatar string is decoded into a bitmap. If it is missing or cannot be decoded,
            // the default image is used, so a recycled view never keeps the previous row's
            // picture.
            if(avatar!=null){
                Bitmap  b = BitmapAndStringUtils.convertStringToIcon(avatar);
                if (b!=null){
                    holder.ivHead.setImageBitmap(b);
                }else {
                    holder.ivHead.setImageResource(R.mipmap.avatar);
                }
            }else {
                holder.ivHead.setImageResource(R.mipmap.avatar);
            }

            String sortKey  = cursor.getString(cursor.getColumnIndex(ContactModel_Table.sortKey.getNameAlias().nameRaw()));
            String name  = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
//          临时联系人标识
            if (cursor.getColumnIndex(TemporaryContactModel_Table.endTime.getNameAlias().nameRaw()) != -1){
                if (cursor.getLong(cursor.getColumnIndex(TemporaryContactModel_Table.endTime.getNameAlias().nameRaw())) > 0){
                    holder.tvIsTemp.setVisibility(View.GONE);//先隐藏并重新布局，再设置可见性
                    holder.tvIsTemp.forceLayout();
                    holder.tvIsTemp.setVisibility(View.VISIBLE);
                }else {
                    holder.tvIsTemp.setVisibility(View.GONE);//先隐藏并重新布局，再设置可见性
                    holder.tvIsTemp.forceLayout();
                    holder.tvIsTemp.setVisibility(View.GONE);
                }
            }

            //先隐藏并重新布局，再显示名字
            holder. tvName.setVisibility(View.GONE);
            holder.tvName.setText(name);
            holder. tvName.forceLayout();
            holder. tvName.setVisibility(View.VISIBLE);

            if(alphaIndexer != null){
                int section = alphaIndexer.getSectionForPosition(position);
                // With an isMark column, the letter header is always hidden and the mark block
                // appears only on the first row of each section.
                if (cursor.getColumnIndex(ContactModel_Table.isMark.getNameAlias().nameRaw())!=-1){
                    if(position == alphaIndexer.getPositionForSection(section)){
                        holder. tvHead.setVisibility(View.GONE);
                        holder. mLLMark.setVisibility(View.VISIBLE);
                    } else {
                        holder. tvHead.setVisibility(View.GONE);
                        holder. mLLMark.setVisibility(View.GONE);
                    }
                }else {
                    // Without an isMark column, the letter header shows on the first row of each
                    // section. For example, rows Adam, Amy, Ben give "A" on row 0 and "B" on row
                    // 2.
                    holder.mLLMark.setVisibility(View.GONE);
                    if(position == alphaIndexer.getPositionForSection(section)){
                        holder. tvHead.setText(getSortKey(sortKey));
                        holder. tvHead.setVisibility(View.VISIBLE);
                    } else {
                        holder. tvHead.setVisibility(View.GONE);
                    }
                }
            } else {
                Log.e("mgg", "alphaIndexer is null");
            }
        }
        return convertView;
    }




    /**
     * Keeps a row's child views so recycled rows skip the findViewById lookups.
     */
    static class Holder{
        private TextView tvName,tvHead, tvMark,tvIsTemp;
        private CircleImageView ivHead;
        private LinearLayout mLLMark;
    }

    /** 获取关键字 */
    private String getSortKey(String sortKeyString){
        // Null or blank keys map to "#", and so does a first character that is not an ASCII
        // letter. For example, "  bob" gives "B" and "7up" gives "#".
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



    @Override
    public long getItemId(int position) {
        return position;
    }

}
