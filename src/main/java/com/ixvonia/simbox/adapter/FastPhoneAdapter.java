/*
 * Lists contacts' phone numbers from a cursor in the item_select_phone layout, grouped under
 * letter headers computed by an AlphabetIndexer over cursor column 1. In multi-select mode each
 * row also shows a checkbox whose state is read from selectedMap, which maps row positions to
 * selected models; entries are added and removed outside the code shown here. The cursor and the
 * indexer must stay in step, so swapCursor updates both. swapAlphaIndexerCursor rebuilds the
 * indexer on the current cursor with a new section alphabet. getView reads the indexer to decide,
 * for each row, whether to draw a letter header and whether to draw a divider under it.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table;
import com.ixvonia.simbox.model.SelectedPhoneModel;
import com.ixvonia.simbox.util.BitmapAndStringUtils;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FastPhoneAdapter extends BaseAdapter {
    private Cursor cursor;
    private Context mContext;
    private LayoutInflater mInflater;
    private AlphabetIndexer alphaIndexer;
    /**
     * Fixed at construction. It decides whether checkboxes are shown and sets the initial header
     * visibility of freshly inflated rows.
     */
    private boolean mMultable = false; //是否支持多选
    /**
     * Each character is one AlphabetIndexer section, so "#" is section 0 and "A" is section 1.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Keyed by cursor position, not by contact, so entries only refer to the right rows while the
     * cursor keeps its order.
     */
    public Map<Integer, SelectedPhoneModel> selectedMap;

    public FastPhoneAdapter(Cursor cursor, Context mContext,boolean multable) {
        this.cursor = cursor;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mMultable = multable;
        // 第1列为分组用的首字母列
        alphaIndexer = new AlphabetIndexer(cursor, 1, alphabet);
        selectedMap = new HashMap<>();
    }

    public int getCount() {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        return cursor.getCount();
    }


    public void swapCursor(Cursor cursor) {
        // The indexer is repointed at the same cursor so section lookups stay consistent with the
        // rows being drawn.
        this.cursor = cursor;
        alphaIndexer.setCursor(cursor);
    }

    /**
     * 重新设置字母的集合
     * @param sections 新的字母分区
     */
    public void swapAlphaIndexerCursor(String[] sections) {
        // The old indexer is detached from the cursor before it is dropped.
        if (alphaIndexer != null) {
            alphaIndexer.setCursor(null);
        }
        alphaIndexer = null;
        StringBuffer alphabet = new StringBuffer();
        // The section strings are concatenated into one alphabet. For example, {"#","A","C"}
        // becomes "#AC", giving three sections, with B skipped.
        for(String item : sections){
            alphabet.append(item);
        }
        alphaIndexer = new AlphabetIndexer(cursor, 1, alphabet.toString());
    }

    public Object getItem(int position) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        // Moves the shared cursor and reads the contact key, name and number columns of that row
        // into a new SelectedPhoneModel.
        cursor.moveToPosition(position);
        return getPhotoModel(cursor);
    }

    private SelectedPhoneModel getPhotoModel(Cursor cursor){
        String contactKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
        String contactName = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
        String number=cursor.getString(cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw()));
        return new SelectedPhoneModel(contactName, contactKey, number);
    }

    public long getItemId(int position) {
        // Positions double as ids, matching how selectedMap is keyed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position); //移动到指定位置
            Holder holder=null;
            // Holder pattern: child views are looked up only when a row is inflated, then reused
            // through the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_select_phone, parent, false);
                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tvHead=convertView.findViewById(R.id.tvHead);
                holder.tvNoneNameNumber = convertView.findViewById(R.id.tvNoneNameNumber);
                holder.tvNumber=convertView.findViewById(R.id.tvNumber);
                holder.ivHead=convertView.findViewById(R.id.ivHead);
                holder.llNameAndNumber = convertView.findViewById(R.id.llNameAndNumber);
                holder.cb_selected = convertView.findViewById(R.id.cb_selected);
                holder.line = convertView.findViewById(R.id.line);
                // This visibility is only a starting value: whenever the indexer exists, the
                // section logic further down overwrites it on every bind.
                if(!mMultable){
                    holder.tvHead.setVisibility(View.GONE);
                }else{
                    holder.tvHead.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (!mMultable) {
                holder.cb_selected.setVisibility(View.GONE);
            }else{
                holder.cb_selected.setVisibility(View.VISIBLE);
                // The checkbox is set on every bind, checked or unchecked, so a recycled row
                // cannot carry over the tick from another position.
                if(selectedMap.get(position) == null){
                    holder.cb_selected.setChecked(false);
                }else{
                    holder.cb_selected.setChecked(true);
                }
            }

            // Unlike the search adapter, this reads the photo column without checking that it
            // exists. A string that cannot be turned into a Bitmap still falls back to the default
            // avatar.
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

            String spellFirstChar = cursor.getString(cursor.getColumnIndex(ContactModel_Table.spellFirstChar.getNameAlias().nameRaw()));
            //name
            String displayName = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
            final String number = cursor.getString(cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw()));

            // Rows with a name show the name and number together; nameless rows hide that block
            // and show only the number in tvNoneNameNumber.
            if(displayName != null && !TextUtils.isEmpty(displayName)){
                holder.tv_name.setText(displayName);
                holder.tvNumber.setText(number);
                holder.llNameAndNumber.setVisibility(View.VISIBLE);
                holder.tvNoneNameNumber.setVisibility(View.GONE);
            } else {
                holder.tv_name.setText("");
                holder.llNameAndNumber.setVisibility(View.GONE);
                holder.tvNoneNameNumber.setVisibility(View.VISIBLE);
                holder.tvNoneNameNumber.setText(number);
            }

            if (alphaIndexer != null) {
                int section = alphaIndexer.getSectionForPosition(position);
                holder.tvHead.setVisibility(View.GONE);

                // A header is drawn only on the first row of its section. For rows sorted A, A, B,
                // position 0 shows "A", position 1 shows none, and position 2 shows "B". The
                // header text comes from getSortKey on the spellFirstChar column, not from the
                // indexer's own section label.
                if (position == alphaIndexer.getPositionForSection(section)) {
                    String name = getSortKey(spellFirstChar);
                    holder.tvHead.setText(name);
                    holder.tvHead.setVisibility(View.VISIBLE);
                } else {
                    holder.tvHead.setVisibility(View.GONE);
                }
                // The divider is hidden when the next row opens a new section, so a header follows
                // directly. With rows A, A, B, position 1 hides its line because position 2 is the
                // first B. The last row always shows its line.
                if ((position + 1) < getCount()) {
                    int itemSection = alphaIndexer.getSectionForPosition(position + 1);
                    if ((position + 1) == alphaIndexer.getPositionForSection(itemSection)) {
                        holder.line.setVisibility(View.GONE);
                    } else {
                        holder.line.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }
            }else {
                Log.e("mgg","alphaIndexer is null");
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

        // Only the first non-blank character counts. For example, " li" gives "L", while "9" or a
        // non-Latin first character gives "#".
        char sortKey = sortKay.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(sortKey+"").matches()) {
            return (sortKey + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * get the position for the alpha char
     * @param sectionIndex the alpha char index in the alphaIndexer
     * @return the position of the char
     */
    public int getPositionForSection(int sectionIndex) {
        // Forwards to the indexer for section-index scrolling; it has no null guard, unlike
        // getSectionForPosition below.
        return alphaIndexer.getPositionForSection(sectionIndex);
    }

    public int getSectionForPosition(int position) {
        // Falls back to section 0 when there is no indexer or no cursor.
        if (alphaIndexer == null || cursor == null) {
            return 0;
        } else {
            return alphaIndexer.getSectionForPosition(position);
        }
    }

    /**
     * Cached child views of one row, attached as the row view's tag.
     */
    class Holder {
        private TextView tvHead;
        private TextView tv_name;
        private TextView tvNumber;
        private TextView tvNoneNameNumber;
        private CircleImageView ivHead;
        private LinearLayout llNameAndNumber;
        private CheckBox cb_selected;
        private View line;
    }

    public Object[] getSections() {
        return alphaIndexer.getSections();
    }

    public ArrayList<SelectedPhoneModel> getSelectedMapList() {
        // Copies the selected models into a new list; the order follows HashMap iteration, not row
        // position.
        ArrayList<SelectedPhoneModel> models = new ArrayList<>();
        for (SelectedPhoneModel selectedModel : selectedMap.values()) {
            models.add(selectedModel);
        }
        return models;
    }

}
