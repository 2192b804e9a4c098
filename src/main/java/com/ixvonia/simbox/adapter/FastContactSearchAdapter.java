/*
 * Binds rows of a contact search cursor to the item_contacts_search layout and highlights the
 * typed keyword in each name and number. The cursor and the keyword are held by the adapter and
 * replaced from outside through swapCursor and setKeyBoard. getView moves the shared cursor to the
 * requested row before every read, so column reads must follow that move. For each row, the name
 * highlight uses the pinyin-matched keyword when the name matches, and the row shows either a
 * phone block or a contact block depending on whether the result carries a number column.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pinyinsearch.util.PinyinUtil;
import com.pinyinsearch.util.QwertyUtil;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.entity.PhoneEntity;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table;
import com.ixvonia.simbox.entity.ContactEntity;
import com.ixvonia.simbox.enums.SearchByType;
import com.ixvonia.simbox.util.BitmapAndStringUtils;
import com.ixvonia.simbox.util.ViewUtil;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.regex.Pattern;

public class FastContactSearchAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    Cursor cursor;
    /**
     * Kept non-null: setKeyBoard maps both null and empty input to "", so every highlight call in
     * getView receives a string.
     */
    String keyBoard = "";  //用户输入的关键字
    public FastContactSearchAdapter(Context context, Cursor cursor) {
        this.mContext = context;
        this.cursor = cursor;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // A missing or closed cursor counts as zero rows, so the list draws nothing instead of
        // reading from a dead cursor.
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        return cursor.getCount();
    }


    /**
     * Only the reference is replaced; the old cursor is returned for the caller to close, and
     * nothing here tells the list to refresh.
     */
    public Cursor swapCursor(Cursor cursor) {
        Cursor old = this.cursor;
        this.cursor = cursor;
        return old;
    }

    public String getKeyBoard() {
        return keyBoard;
    }

    public void setKeyBoard(String keyboard) {
        // TextUtils.isEmpty already treats null as empty, so null and "" both end here and store
        // "".
        if(keyboard==null||TextUtils.isEmpty(keyboard)){
            this.keyBoard="";
        }else{
            this.keyBoard=keyboard;

        }
    }

    /**
     * Returns the contact key of the row as a String. The result is null when the cursor is absent
     * or closed, when the result set has no contactKey column (getColumnIndex gives -1), or when
     * any exception is thrown while reading; in that last case the stack trace is printed.
     */
    public Object getItem(int position) {
        try{
            if (cursor == null || cursor.isClosed()) {
                return null;
            }
            // Repositions the shared cursor, so a later getView must move it again before reading;
            // getView does this itself.
            cursor.moveToPosition(position);
            int keyIndex = cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw());
            if (keyIndex != -1)
                return cursor.getString(keyIndex);
            else
                return null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public long getItemId(int position) {
        // Row ids are just positions, so an id only identifies a row until the cursor is swapped.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Binds only while the cursor is open. Otherwise the incoming convertView, which may be
        // null, is returned unchanged.
        if(cursor != null && !cursor.isClosed()){
            cursor.moveToPosition(position); //移动到指定位置
            Holder holder=null;
            // A fresh view caches its child views in a Holder stored as the tag; recycled views
            // reuse that Holder and skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_contacts_search, parent, false);
                holder=new Holder();
                holder.tvName=convertView.findViewById(R.id.tvName);
                holder.tvNumber=convertView.findViewById(R.id.tvNumber);
                holder.ivHead=convertView.findViewById(R.id.ivHead);
                holder.mLLContact = convertView.findViewById(R.id.mLLContact);
                holder.mLLPhone = convertView.findViewById(R.id.mLLPhone);
                holder.tvContactName = convertView.findViewById(R.id.tvContactName);
                convertView.setTag(holder);
            }else {
                holder = (Holder)convertView.getTag();
            }


            // Every branch sets the avatar, so a recycled row never keeps the previous contact's
            // photo. The photo column is optional, and a stored string that convertStringToIcon
            // cannot turn into a Bitmap falls back to the default avatar.
            if(cursor.getColumnIndex(ContactModel_Table.photoName.getNameAlias().nameRaw())!=-1){
                String photoName=cursor.getString(cursor.getColumnIndex(ContactModel_Table.photoName.getNameAlias().nameRaw()));
                if(photoName!=null){
                    Bitmap photo = BitmapAndStringUtils.convertStringToIcon(photoName);
                    if(photo==null){
                        holder.ivHead.setImageResource(R.mipmap.avatar);
                    }else{
                        holder.ivHead.setImageBitmap(photo);
                    }

                }else{
                    holder.ivHead.setImageResource(R.mipmap.avatar);
                }
            }else{
                holder.ivHead.setImageResource(R.mipmap.avatar);
            }

            // The same name feeds both tvName and tvContactName; which one the user sees depends
            // on whether the phone block or the contact block is shown below.
            String name=cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
            ContactEntity contactEntity = new ContactEntity(name);
            // Builds a pinyin search unit for this name on every bind, so match results always
            // reflect the current keyBoard value.
            PinyinUtil.parse(contactEntity.getNamePinyinSearchUnit());
            // 若PinyinSearchUnit为null，则无法搜索
            if (contactEntity.getNamePinyinSearchUnit() != null && PinyinUtil.getSortKey(contactEntity.getNamePinyinSearchUnit()) != null) {
                // On a match, the match keyword kept in the search unit replaces the raw typed
                // text as the highlight string for both name views. Without a match, or without a
                // usable search unit, the typed text itself is highlighted.
                if (true == QwertyUtil.match(contactEntity.getNamePinyinSearchUnit(), keyBoard)) {
                    contactEntity.setSearchByType(SearchByType.SearchByName);
                    contactEntity.setMatchKeywords(contactEntity.getNamePinyinSearchUnit().getMatchKeyword().toString());
                    ViewUtil.showTextHighlight(holder.tvName, name, contactEntity.getMatchKeywords().toString());
                    ViewUtil.showTextHighlight(holder.tvContactName, name, contactEntity.getMatchKeywords().toString());
                } else {
                    ViewUtil.showTextHighlight(holder.tvName, name, keyBoard);
                    ViewUtil.showTextHighlight(holder.tvContactName, name, keyBoard);
                }
            } else {
                ViewUtil.showTextHighlight(holder.tvName, name, keyBoard);
                ViewUtil.showTextHighlight(holder.tvContactName, name, keyBoard);
            }

            //Phone   查询结果含全部号码列时显示全部号码
            if (cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw()) != -1) {
                String number;
                // When the query also provides the all-numbers column, that column is shown in
                // place of the single number. The single number column is only read when the
                // all-numbers column is absent.
                if(cursor.getColumnIndex(PhoneEntity.Companion.getKEY_ALL_NUMBER()) != -1){
                    number = cursor.getString(cursor.getColumnIndex(PhoneEntity.Companion.getKEY_ALL_NUMBER()));
                }else {
                    number = cursor.getString(cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw()));
                }
                // A non-null number shows the phone block and hides the contact block. A null
                // number, or a result set with no number column, does the opposite and clears
                // tvNumber so recycled text does not linger.
                if (number != null) {
                    ViewUtil.showTextHighlight(holder.tvNumber, number, keyBoard);
                    holder.mLLPhone.setVisibility(View.VISIBLE);
                    holder.mLLContact.setVisibility(View.GONE);
                } else {
                    holder.tvNumber.setText("");
                    holder.mLLPhone.setVisibility(View.GONE);
                    holder.mLLContact.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvNumber.setText("");
                holder.mLLPhone.setVisibility(View.GONE);
                holder.mLLContact.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
    /**
     * return the alpha char(character:#,A-Z)
     * @param sortKay the sortKay of a phone
     * @return the alpha char
     */
    private String getSortKey(String sortKay) {
        if (sortKay == null) {
            return "#";
        }
        if (sortKay.trim().length() == 0) {
            return "#";
        }

        // Only the first non-blank character decides the result. For example, " zhang" trims to
        // "zhang", 'z' matches the letter pattern, and "Z" is returned; "3abc" gives '3', which
        // fails the pattern, so the result is "#".
        char sortKey = sortKay.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(sortKey+"").matches()) {
            return (sortKey + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * View cache for one row, attached as the row view's tag and read back in getView.
     */
    class Holder {
        private TextView tvName;
        private TextView tvNumber;
        private CircleImageView ivHead;
        private LinearLayout mLLContact, mLLPhone;
        private TextView tvContactName;
    }
}
