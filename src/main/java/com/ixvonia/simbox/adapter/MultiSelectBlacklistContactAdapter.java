/*
 * Feeds a list of contact rows, each a contact name joined with one phone number, from which the
 * user picks numbers to add to a blacklist. getView reads the row under the cursor and shows a
 * checkbox. In indexer mode it also shows a letter header at the first row of each section and
 * hides the divider above the next section. Callers toggle picks through addContact,
 * addAllContacts, removeContact and removeAllContacts, then read selectedMap, which maps a list
 * position to a BlackBean built from that row. getItem, getView and addContact all move the one
 * shared cursor, so each reads its columns right after moving it.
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
import com.ixvonia.simbox.business.blacklist.bean.BlackBean;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table;
import com.ixvonia.simbox.model.SelectedPhoneModel;
import com.ixvonia.simbox.util.BitmapAndStringUtils;
import com.ixvonia.simbox.widget.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 黑名单添加联系人Adapter
 */
public class MultiSelectBlacklistContactAdapter extends BaseAdapter {

    /**
     * Shared by every method here, and each call repositions it, so no method relies on where an
     * earlier call left it.
     */
    Cursor cursor;

    LayoutInflater inflater;

    /**
     * 用于给联系人按首字母分组
     */
    AlphabetIndexer alphaIndexer;

    Context mContext;

    /**
     * Read by getView and getPhotoModel on every call, so a change takes effect the next time rows
     * are bound.
     */
    boolean useAlphaIndexer = false;

    boolean useCheckBox = false;

    /**
     * AlphabetIndexer treats each character as one section, so this gives 27 sections with "#"
     * first. Rows whose column-2 value starts with none of these characters have no section of
     * their own.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";


    /**
     * A key is present only while that position is picked, and getView checks only whether the key
     * exists. Keys are list positions, not contact ids.
     */
    public Map<Integer, BlackBean> selectedMap;

    public MultiSelectBlacklistContactAdapter(Context context, Cursor cursor) {
        this.mContext = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //alphaBet是Adapter中所有联系人名字前缀字母的一个字符串集合
        //cursor是当前联系人的Cursor ,2是cursor中标记联系人名字前缀的列
        alphaIndexer = new AlphabetIndexer(this.cursor, 2, alphabet);
        // Starts empty, so no row is checked until addContact or addAllContacts runs.
        selectedMap = new HashMap<>();
    }

    /**
     * @param useAlphaIndexer 用于判断是否使用AlphabetIndexer
     */
    public void setUseAlphaIndexer(boolean useAlphaIndexer) {
        this.useAlphaIndexer = useAlphaIndexer;
    }

    public void setUseCheckBox(boolean useCheckBox) {
        this.useCheckBox = useCheckBox;
    }

    /**
     * Reports 0 for a missing or closed cursor, so the list shows empty instead of reading a dead
     * cursor.
     */
    public int getCount() {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }

    public Object getItem(int position) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        } else {
            // Moves the shared cursor so getPhotoModel reads this row.
            cursor.moveToPosition(position);
            return getPhotoModel();
        }
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the row the cursor is on now. The contact key is read only in indexer mode; otherwise
     * the model gets "" as its key.
     */
    private SelectedPhoneModel getPhotoModel() {
        if (useAlphaIndexer) {
            int keyIndex = cursor.getColumnIndex(PhoneModel_Table.contactKey.getNameAlias().nameRaw());
            String key = cursor.getString(keyIndex);
            int nameIndex = cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw());
            String name = cursor.getString(nameIndex);
            int numberIndex = cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw());
            String number = cursor.getString(numberIndex);
            return new SelectedPhoneModel(name, key, number);
        } else {
            int nameIndex = cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw());
            String name = cursor.getString(nameIndex);
            int numberIndex = cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw());
            String number = cursor.getString(numberIndex);
            return new SelectedPhoneModel(name, "", number);
        }
    }

    public class Holder {
        public CircleImageView ivHead;
        public TextView tv_name;
        public View line;
        /**
         * 首字母
         */
        public TextView tvHead;
        public CheckBox cb_selected;
        /**
         * 空名字
         */
        public TextView tvNoneNameNumber;
        public LinearLayout llNameAndNumber;
        public TextView tvNumber;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (cursor == null || cursor.isClosed()) {
            // With no usable cursor the recycled view goes back as given, which is null on a first
            // bind.
            return convertView;
        } else {
            Holder holder = null;
            cursor.moveToPosition(position);
            // Inflates and looks up the views once, then caches the holder in the view's tag for
            // reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_phone, parent, false);
                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tvHead = convertView.findViewById(R.id.tvHead);
                holder.tvNoneNameNumber = convertView.findViewById(R.id.tvNoneNameNumber);
                holder.tvNumber = convertView.findViewById(R.id.tvNumber);
                holder.ivHead = convertView.findViewById(R.id.ivHead);
                holder.llNameAndNumber = convertView.findViewById(R.id.llNameAndNumber);
                holder.cb_selected = convertView.findViewById(R.id.cb_selected);
                holder.line = convertView.findViewById(R.id.line);
                // The avatar view is hidden once at creation, and no branch below makes it visible
                // again.
                holder.ivHead.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (useCheckBox) {
                holder.cb_selected.setVisibility(View.VISIBLE);
            } else {
                holder.cb_selected.setVisibility(View.GONE);
            }
            // This is only a first setting; the section check further down decides whether the
            // header shows.
            if (useAlphaIndexer) {
                holder.tvHead.setVisibility(View.VISIBLE);
            } else {
                holder.tvHead.setVisibility(View.GONE);
            }
            String name = null;
            String number = null;
            String sortKey = null;
            // Checked when the position has any entry in selectedMap; the BlackBean stored there
            // is not examined.
            if (selectedMap.get(position) == null) {
                holder.cb_selected.setChecked(false);
            } else {
                holder.cb_selected.setChecked(true);
            }
            if (useAlphaIndexer) {
                name = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
                number = cursor.getString(cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw()));
                // The photo column holds a string that BitmapAndStringUtils turns into a bitmap.
                // The default avatar is used when the column is null or cannot be turned into a
                // bitmap.
                String photoPath = cursor.getString(cursor.getColumnIndex(ContactModel_Table.photoName.getNameAlias().nameRaw()));
                if (photoPath != null) {
                    Bitmap bitmap = BitmapAndStringUtils.convertStringToIcon(photoPath);
                    if (bitmap != null) {
                        holder.ivHead.setImageBitmap(bitmap);
                    } else {
                        holder.ivHead.setImageResource(R.mipmap.avatar);
                    }
                } else {
                    holder.ivHead.setImageResource(R.mipmap.avatar);
                }
                sortKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.spellFirstChar.getNameAlias().nameRaw()));
            } else {
                name = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
                number = cursor.getString(cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw()));

            }
            // A nameless contact hides the name-and-number block and shows only the number, in a
            // larger dark style. For example, name "" with number "10086" shows just "10086".
            if (name == null || TextUtils.isEmpty(name)) {
                holder.tv_name.setText("");
                holder.llNameAndNumber.setVisibility(View.GONE);
                holder.tvNoneNameNumber.setVisibility(View.VISIBLE);
                holder.tvNoneNameNumber.setText(number);
                holder.tvNoneNameNumber.setTextSize(16);
                holder.tvNoneNameNumber.setTextColor(mContext.getResources().getColor(R.color.color_ff333333));

            } else {
                holder.tv_name.setText(name);
                holder.tvNumber.setText(number);
                holder.llNameAndNumber.setVisibility(View.VISIBLE);
                holder.tvNoneNameNumber.setVisibility(View.GONE);
            }
            // A header shows only when this row is the first row of its section. For example, if
            // rows 0–2 fall under A and row 3 under B, row 0 shows "A" and rows 1–2 show none.
            if (alphaIndexer != null && useAlphaIndexer) {
                int section = alphaIndexer.getSectionForPosition(position);
                holder.tvHead.setVisibility(View.GONE);
                if (position == alphaIndexer.getPositionForSection(section)) {
                    holder.tvHead.setText(getSortKey(sortKey));
                    holder.tvHead.setVisibility(View.VISIBLE);
                } else {
                    holder.tvHead.setVisibility(View.GONE);
                }
                // The divider is hidden when the next row starts a new section, so in that example
                // row 2 has no line. The last row always keeps its line.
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
                // This also runs whenever indexer mode is off, not only when the indexer is null.
                Log.e("blacklist alphaIndexer", "alphaIndexer is null");
            }
        }
        return convertView;
    }

    /**
     * 移动游标到指定的位置，获取该位置的联系人信息并加入选中集合
     *
     * @param position 指定的位置
     */
    public void addContact(int position) {
        cursor.moveToPosition(position);
        String name = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
        String number = cursor.getString(cursor.getColumnIndex(PhoneModel_Table.number.getNameAlias().nameRaw()));
        String countryCode = cursor.getString(cursor.getColumnIndex(PhoneModel_Table.countryCode.getNameAlias().nameRaw()));
        BlackBean blackBean = new BlackBean();
        blackBean.setBlacklistNumber(number);
        blackBean.setCountryCode(countryCode);
        blackBean.setBlacklistContactName(name);
        selectedMap.put(position, blackBean);
    }

    /**
     * 选择全部联系人事件处理
     */
    public void addAllContacts() {
        // Clearing first makes the result hold exactly one entry per row. moveToFirst is false for
        // an empty cursor, so nothing is added; for 3 rows the keys end up 0, 1 and 2.
        selectedMap.clear();
        if (!(cursor == null || cursor.isClosed())) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    addContact(i);
                }
            }
        }
    }

    /**
     * 取消选择联系人事件处理
     *
     * @param key 所取消选择的联系人的位置
     */
    public void removeContact(int key) {
        // The key is a list position; removing a position that was never picked changes nothing.
        selectedMap.remove(key);
    }

    /**
     * 取消选择全部联系人事件处理
     */
    public void removeAllContacts() {
        selectedMap.clear();
    }

    /**
     * 获取选择的联系人的个数
     *
     * @return 选择的联系人的个数
     */
    public int getSelectCount() {
        return selectedMap.size();
    }

    /**
     * 首字符为英文字母时返回其大写，否则返回"#"
     */
    private String getSortKey(String sortKeyString) {
        // Returns "#" for null or blank input. Only the first non-blank character is tested, so
        // "zhang" gives "Z", "  b" gives "B", and "7up" gives "#".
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
     * Rebinds the indexer to the new rows, but selectedMap keeps its position keys from the old
     * cursor.
     */
    public void swapCursor(Cursor cursr) {
        this.cursor = cursr;
        alphaIndexer.setCursor(cursor);
    }

    /**
     * 使用新的分组字母重建AlphabetIndexer
     */
    public void swapAlphaIndexerCursor(String[] groupTitle) {
        // Detaches the old indexer from the cursor before dropping it.
        if (alphaIndexer != null) alphaIndexer.setCursor(null);
        alphaIndexer = null;
        StringBuffer alphabet = new StringBuffer();
        // The titles are joined into one string, so ["#", "A", "B"] becomes "#AB". The new indexer
        // reads column 1, not column 2 as in the constructor.
        for (String key : groupTitle) {
            alphabet.append(key);
        }
        this.alphaIndexer = new AlphabetIndexer(cursor, 1, alphabet.toString());
    }

    /**
     * These delegate to the current indexer, which swapAlphaIndexerCursor may have replaced.
     */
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
