/*
 * Shows phone-number search results from a cursor in the item_phones_search layout and highlights
 * the typed keyword in both names and numbers. In multi-select mode each row shows a checkbox
 * whose state comes from selectedMap, which is keyed by row position. getView moves the shared
 * cursor before reading each row; getItem does the same and turns the row into a
 * SelectedPhoneModel. The keyword is stored as given by setKeyBoard, with no normalisation, and
 * starts out null.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pinyinsearch.util.PinyinUtil;
import com.pinyinsearch.util.QwertyUtil;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table;
import com.ixvonia.simbox.entity.ContactEntity;
import com.ixvonia.simbox.enums.SearchByType;
import com.ixvonia.simbox.model.SelectedPhoneModel;
import com.ixvonia.simbox.util.BitmapAndStringUtils;
import com.ixvonia.simbox.util.ViewUtil;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FastPhoneSearchAdapter extends BaseAdapter {

    /**
     * Public, so callers can read or replace it directly as well as through swapCursor.
     */
    public Cursor cursor;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean mMultable = false; //是否支持多选
    private String keyBoard;
    /**
     * Maps row position to the selected model; entries are added and removed outside this class,
     * and getView only checks whether a key is present.
     */
    public Map<Integer, SelectedPhoneModel> selectedMap;


    public FastPhoneSearchAdapter(Cursor cursor, Context mContext,boolean multable) {
        this.cursor = cursor;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mMultable = multable;
        selectedMap = new HashMap<>();
    }

    public String getKeyBoard() {
        return keyBoard;
    }

    public void setKeyBoard(String keyBoard) {
        // Stored unchanged, unlike the contact search adapter, so null or empty text reaches the
        // highlight calls as is.
        this.keyBoard = keyBoard;
    }

    public int getCount() {
        // A missing or closed cursor counts as zero rows.
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        return cursor.getCount();
    }

    public void swapCursor(Cursor cursor) {
        // Only the reference changes. The old cursor is neither closed nor returned, and the list
        // is not told to refresh.
        this.cursor = cursor;
    }

    public Object getItem(int position) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        // Moves the shared cursor, then reads the contact key, name and number columns of that row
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
        // Row ids are positions, the same keys used in selectedMap.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position); //移动到指定位置
            Holder holder=null;
            // Child views are looked up once at inflation and cached in a Holder kept as the
            // view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_phones_search, parent, false);
                holder = new Holder();
                holder.tvName = convertView.findViewById(R.id.tv_name);
                holder.tvNoneNameNumber = convertView.findViewById(R.id.tvNoneNameNumber);
                holder.tvNumber = convertView.findViewById(R.id.tvNumber);
                holder.ivHead = convertView.findViewById(R.id.ivHead);
                holder.llNameAndNumber = convertView.findViewById(R.id.llNameAndNumber);
                holder.cb_selected = convertView.findViewById(R.id.cb_selected);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (!mMultable) {
                holder.cb_selected.setVisibility(View.GONE);
            }else{
                holder.cb_selected.setVisibility(View.VISIBLE);
                // The checkbox is set explicitly both ways on every bind, so recycled rows show
                // the state of their new position.
                if(selectedMap.containsKey(position)){
                    holder.cb_selected.setChecked(true);
                }else{
                    holder.cb_selected.setChecked(false);
                }
            }

            String photoName=cursor.getString(cursor.getColumnIndex(ContactModel_Table.photoName.getNameAlias().nameRaw()));
            // A null photo string, or one that cannot be turned into a Bitmap, falls back to the
            // default avatar, so a recycled row never keeps the previous contact's photo.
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


            //name
            String name = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
            final String number = cursor.getString(cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw()));

            // Named rows show the name and number block, with the typed text highlighted in the
            // number. Nameless rows show only the number, highlighted in tvNoneNameNumber.
            if (name != null && !TextUtils.isEmpty(name)) {
                holder.tvName.setText(name);
                holder.tvNumber.setText(number);
                holder.llNameAndNumber.setVisibility(View.VISIBLE);
                holder.tvNoneNameNumber.setVisibility(View.GONE);
                //显示字体高亮
                ViewUtil.showTextHighlight(holder.tvNumber, number, keyBoard);
                ContactEntity contactEntity = new ContactEntity(name);
                // The pinyin search unit is rebuilt on every bind, so the name highlight always
                // follows the current keyword.
                PinyinUtil.parse(contactEntity.getNamePinyinSearchUnit());
                // 若PinyinSearchUnit为null，则无法搜索
                if (contactEntity.getNamePinyinSearchUnit() != null && PinyinUtil.getSortKey(contactEntity.getNamePinyinSearchUnit()) != null) {
                    // On a match, the keyword recorded by the match is highlighted in the name
                    // instead of the raw typed text. Otherwise the typed text itself is passed to
                    // the highlight.
                    if (true == QwertyUtil.match(contactEntity.getNamePinyinSearchUnit(), keyBoard)) {
                        contactEntity.setSearchByType(SearchByType.SearchByName);
                        contactEntity.setMatchKeywords(contactEntity.getNamePinyinSearchUnit().getMatchKeyword().toString());
                        ViewUtil.showTextHighlight(holder.tvName, name, contactEntity.getMatchKeywords().toString());
                    } else {
                        ViewUtil.showTextHighlight(holder.tvName, name, keyBoard);
                    }
                } else {
                    ViewUtil.showTextHighlight(holder.tvName, name, keyBoard);
                }
            } else {
                holder.tvName.setText("");
                holder.llNameAndNumber.setVisibility(View.GONE);
                holder.tvNoneNameNumber.setVisibility(View.VISIBLE);
                holder.tvNoneNameNumber.setText(number);
                //显示字体高亮
                ViewUtil.showTextHighlight(holder.tvNoneNameNumber, number, keyBoard);
            }
        }

        return convertView;
    }


    /**
     * View cache for one search row, kept as the row view's tag.
     */
    class Holder {
        private TextView tvName;
        private TextView tvNoneNameNumber;
        private TextView tvNumber;
        private CircleImageView ivHead;
        private LinearLayout llNameAndNumber;
        private CheckBox cb_selected;
    }

    public ArrayList<SelectedPhoneModel> getSelectedMapList() {
        // Returns a new list holding the selected models; the order follows HashMap iteration, not
        // row position.
        ArrayList<SelectedPhoneModel> models = new ArrayList<>();
        for (SelectedPhoneModel selectedModel : selectedMap.values()) {
            models.add(selectedModel);
        }
        return models;
    }

}
