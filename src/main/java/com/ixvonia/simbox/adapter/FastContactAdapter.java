/*
 * Binds a cursor of contact rows to list items, each showing an avatar decoded from a stored
 * string, the contact name, and a letter header at the first row of each alphabet section. An
 * AlphabetIndexer over cursor column 1 drives the headers and the dividers between sections, the
 * same way as in the other contact adapter. swapCursor only repoints the cursor and the indexer;
 * it does not register observers, close the old cursor or notify the list.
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
import com.ixvonia.simbox.util.BitmapAndStringUtils;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.regex.Pattern;

public class FastContactAdapter extends BaseAdapter {
    /**
     * Column name read by getItem to return a row's key.
     */
    public static final String KEY_CONTACTKEY = "contactKey";
    /** Projection of the legacy contact rows (ContactProvider): row id, first letter (column 1, the index column), name, sort key. */
    public static final String[] COLUMNS = {"rowid", "firstChar", "contactName", "sortKey"};

    Context mContext;
    LayoutInflater inflater ;
    AlphabetIndexer alphaIndexer;
    Cursor cursor ;

    public FastContactAdapter(Context c, Cursor cursor) {
        mContext = c;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The alphabet field is already set here because field initializers run before the
        // constructor body.
        alphaIndexer = new AlphabetIndexer(cursor, 1, alphabet);
    }

    @Override
    public int getCount() {
        // A null or closed cursor yields zero rows.
        if(cursor!=null&&!cursor.isClosed()){
            return cursor.getCount();
        }else{
            return 0;
        }

    }

    /**
     * The old cursor is neither closed nor unregistered, and notifyDataSetChanged is not called
     * here.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        alphaIndexer.setCursor(cursor);
    }


    /**
     * Rebuilds the indexer with the joined strings as its sections; for example {"A", "B"} gives
     * "AB". It throws if the array is null.
     */
    public void swapAlphaIndexerCursor(String[] searchStr){
        if(alphaIndexer!=null) alphaIndexer.setCursor(null);
        alphaIndexer = null;
        StringBuffer buffer = new StringBuffer();
        for(String word : searchStr){
            buffer.append(word);
        }
        alphaIndexer = new AlphabetIndexer(cursor, 1, buffer.toString());
    }

    @Override
    public Object getItem(int position) {
        if(cursor!=null&&!cursor.isClosed()){
            cursor.moveToPosition(position);
            // The item is the row's contactKey string; the position is used as the id.
            return cursor.getString(cursor.getColumnIndex(KEY_CONTACTKEY));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if(cursor!=null&&!cursor.isClosed()){
            // The cursor is moved before the views are bound, so every column read below comes
            // from this row.
            cursor.moveToPosition(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_list_element, parent,
                        false);

                holder = new Holder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvHead = convertView.findViewById(R.id.tvHead);
                holder.ivHead = convertView.findViewById(R.id.ivHead);
                holder.mLLMark = convertView.findViewById(R.id.mLLMark);
                holder.tvMark = convertView.findViewById(R.id.tvMark);
                holder.line2 =  convertView.findViewById(R.id.line2);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // A non-null photo string is decoded into a bitmap; when the string is missing or
            // cannot be decoded, the default avatar is shown. Either branch overwrites the
            // recycled view's previous image.
            String photo = cursor.getString(cursor.getColumnIndex(ContactModel_Table.photoName.getNameAlias().nameRaw()));
            if (photo != null) { // 头像有
                Bitmap bitmap = BitmapAndStringUtils.convertStringToIcon(photo);
                if (bitmap != null) {
                    holder.ivHead.setImageBitmap(bitmap);
                } else {
                    holder.ivHead.setImageResource(R.mipmap.avatar);
                }
            } else { // 头像没有
                holder.ivHead.setImageResource(R.mipmap.avatar);
            }

            // The header letter comes from the spellFirstChar column passed through getSortKey.
            String sortKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.spellFirstChar.getNameAlias().nameRaw()));


            holder.tvName.setText(cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw())));
            int section;
            if(alphaIndexer!=null) {
                section = alphaIndexer.getSectionForPosition(position);
                // When an isMark column exists, the first row of each section shows the marked
                // panel and the letter header stays hidden.
                if(cursor.getColumnIndex(ContactModel_Table.isMark.getNameAlias().nameRaw())!=-1){
                    if (position == alphaIndexer.getPositionForSection(section)){
                        holder.tvHead.setText("❤");
                        holder.tvHead.setVisibility(View.GONE);
                        holder.mLLMark.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvHead.setVisibility(View.GONE);
                        holder.mLLMark.setVisibility(View.GONE);
                    }
                }else{
                    holder.mLLMark.setVisibility(View.GONE);
                    // Only the row at which its section begins shows a header; for example with
                    // rows 0 to 1 under A and row 2 under C, rows 0 and 2 get one.
                    if (position == alphaIndexer.getPositionForSection(section)){
                        holder.tvHead.setText(getSortKey(sortKey));
                        holder.tvHead.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvHead.setVisibility(View.GONE);
                    }
                }

                // The divider is hidden when the next row opens a new section. Unlike the other
                // adapter, the last row keeps its divider.
                int positionNext = position+1;
                if(positionNext < getCount()){
                    int sectionNext = alphaIndexer.getSectionForPosition(positionNext);
                    if (positionNext == alphaIndexer.getPositionForSection(sectionNext)){
                        holder.line2.setVisibility(View.GONE);
                    } else {
                        holder.line2.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.line2.setVisibility(View.VISIBLE);
                }
            } else {
                Log.e("mgg","alphaIndexer is null");
            }

        }

        return convertView;
    }

    /**
     * Returns the first non-blank character in upper case when it is an ASCII letter, otherwise
     * "#". For example "zoe" gives "Z" and "9" or null gives "#".
     */
    private  String getSortKey(String str) {
        if(str==null)
            return "#";
        if(str.trim().length()==0)
            return "#";
        char c = str.trim().substring(0, 1).charAt(0);
        final Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if(pattern.matcher((c+"")).matches()){
            return (c+"").toUpperCase();
        }else{
            return "#";
        }
    }

    /**
     * Section 0 is a space, section 1 is "#", and sections 2 to 27 are A to Z.
     */
    private String alphabet = " #ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public int getPositionForSection(int section) {
        return alphaIndexer.getPositionForSection(section);
    }

    public int getSectionForPosition(int position) {
        // Returns section 0 when the indexer or the cursor is null.
        if(alphaIndexer!=null&&cursor!=null){
            return alphaIndexer.getSectionForPosition(position);
        }
        return 0;
    }

    public Object[] getSections() {
        return alphaIndexer.getSections();
    }



    /**
     * Holds a row's child views in its tag so recycled rows skip findViewById.
     */
    class Holder {
        private TextView tvName;
        private TextView tvHead;
        private CircleImageView ivHead;
        private LinearLayout mLLMark;
        private TextView tvMark;
        private View line2;
    }

}
