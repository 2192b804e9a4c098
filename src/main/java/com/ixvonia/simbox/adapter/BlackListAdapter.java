/*
 * Lists blacklist entries from a Cursor in a ListView, each row showing a name with its number or,
 * when the name is empty, the number alone, with an optional check box. Selection is held in
 * selectedDataMap from row position to a BlackBean built from the row's name, number and country
 * code. addContact, addAllContacts and the remove methods edit that map, and getView reads it to
 * tick boxes. An AlphabetIndexer on cursor column 2 answers section lookups, and swapCursor keeps
 * it on the current cursor.
 */
package com.ixvonia.simbox.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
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
import com.ixvonia.simbox.dbflow.IOUtil;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.model.SelectedPhoneModel;
import com.ixvonia.simbox.util.LogUtils;
import com.ixvonia.simbox.widget.CircleImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class BlackListAdapter extends BaseAdapter {

	Context mContext;
    /** cusor **/
	Cursor cursor;
	LayoutInflater inflater;
    /** 区域索引 **/
	AlphabetIndexer alphaIndexer;
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 数据库查询排序的索引源
	boolean useCheckBox = false;

	/**
	 * A position is checked exactly when it has an entry here.
	 */
	public Map<Integer,BlackBean> selectedDataMap;


	public void setUseCheckBox(boolean useCheckBox) {
		this.useCheckBox = useCheckBox;
	}

	public BlackListAdapter(Context context, Cursor cursor){
		this.mContext = context;
		this.cursor = cursor;
		inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Indexes column 2; AlphabetIndexer uses binary search, so the cursor must be sorted on
		// that column for section lookups to be meaningful.
		alphaIndexer = new AlphabetIndexer(this.cursor,2,alphabet);
		selectedDataMap = new HashMap<>();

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
			// The item is a SelectedPhoneModel built from the row the cursor was just moved to.
			return getPhotoModel();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reads whatever row the cursor sits on, so callers must position it first; a null contactKey
	 * becomes an empty string while name and number pass through as read.
	 */
	private SelectedPhoneModel getPhotoModel() {
		String contactName = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
		// The number and countryCode columns are looked up by literal name, so the query must
		// return columns with exactly these names.
		String contactNumber = cursor.getString(cursor.getColumnIndex("number"));
		String contactKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
		String countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
		if (contactKey == null) {
			contactKey = "";
		}

		return new SelectedPhoneModel(contactName, contactKey, contactNumber);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (cursor != null && !cursor.isClosed()) {
				cursor.moveToPosition(position);

			Holder holder ;
			if(convertView == null){
				convertView= inflater.inflate(R.layout.blacklist_adapter_item,parent,false);
				holder = new Holder();
				holder.tv_name =convertView.findViewById(R.id.tv_name);
				holder.tvHead = convertView.findViewById(R.id.tvHead);
				holder.tvNoneNameNumber = convertView.findViewById(R.id.tvNoneNameNumber);
				holder.tvNumber =convertView.findViewById(R.id.tv_number);
				holder.ivHead = convertView.findViewById(R.id.iv_head);
				holder.llNameAndNumber = convertView.findViewById(R.id.llNameAndNumber);
				holder.cb_selected = convertView.findViewById(R.id.cb_selected);
				// The avatar is hidden once when the view is created and never shown, so recycled
				// rows keep it hidden.
				holder.ivHead.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else{
				holder = (Holder) convertView.getTag();
			}
			if (useCheckBox){
				holder.cb_selected.setVisibility(View.VISIBLE);
			}else {
				holder.cb_selected.setVisibility(View.GONE);
			}
			// Headers are hidden on every row; this list draws no letter titles.
			holder.tvHead.setVisibility(View.GONE);
			if (selectedDataMap.get(position) == null){
				holder.cb_selected.setChecked(false);
			}else {
				holder.cb_selected.setChecked(true);
			}
			String name = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
			String number = cursor.getString(cursor.getColumnIndex("number"));
			// A row with no name shows only its number in the single text view at 16sp; a named
			// row shows name and number in the two-view group, and each branch sets both groups'
			// visibility because views are recycled.
			if (name == null || TextUtils.isEmpty(name)){//没有名字,显示号码
				holder.tv_name.setText("");
				holder.llNameAndNumber.setVisibility(View.GONE);
				holder.tvNoneNameNumber.setVisibility(View.VISIBLE);
				holder.tvNoneNameNumber.setText(number);
				holder.tvNoneNameNumber.setTextSize(16);
				holder.tvNoneNameNumber.setTextColor(mContext.getResources().getColor(R.color.color_ff333333));
			}else {  //有名字,显示名字:号码
				holder.tv_name.setText(name);
				holder.tvNumber.setText(number);
				holder.llNameAndNumber.setVisibility(View.VISIBLE);
				holder.tvNoneNameNumber.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	public class Holder
	{
		public TextView tv_name,tvHead,tvNumber,tvNoneNameNumber;
		public CircleImageView ivHead;
		public LinearLayout llNameAndNumber;
		public CheckBox  cb_selected;
	}

	/**
	 * Builds a BlackBean from row i, storing a missing country code as "-1" and a null name as "",
	 * so both fields are always filled. The cursor is left on row i.
	 */
	public synchronized void addContact(int i) {
		cursor.moveToPosition(i);
		String name = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
		String phoneNumber = cursor.getString(cursor.getColumnIndex("number"));
		String countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
		BlackBean blackBean = new BlackBean();
		if (countryCode != null) {
			blackBean.setCountryCode(countryCode);
		}else {
			blackBean.setCountryCode("-1");//没有国家码时,默认为-1
		}
		blackBean.setBlacklistNumber(phoneNumber);
		blackBean.setBlacklistContactName(name == null?"":name);
		LogUtils.d(blackBean);
		selectedDataMap.put(i,blackBean);
	}
	/**
	 * Clears and reselects every row, giving one entry per position; an empty or closed cursor
	 * leaves the map empty.
	 */
	public void addAllContacts() {
		selectedDataMap.clear();
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					addContact(i);
				}
			}
		}
	}
	public void removeContact(int i) {
		selectedDataMap.remove(i);
	}
	public void removeAllContacts() {
		selectedDataMap.clear();
	}
	public int getSelectCount() {
		return selectedDataMap.size();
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
	 * 读取头像
	 */
	private Bitmap loadContactPhotoThumbnail(String photoId) {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			// photoId is parsed as a contact row id and appended to the Contacts content URI; a
			// bad id, an error opening the photo or a decode error ends in the catch and returns
			// null.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(photoId));
			inputStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri); // uri联系人URI
			 bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on both the success and failure paths so the stream is handed back for closing.
			IOUtil.closeQuietly(inputStream);
		}

		return bitmap;
	}
	/**
	 * cursor发生变化时更改
	 * @param cursor
	 */
	public void swapCursor(Cursor cursor) {
		// Replaces the data source and points the indexer at it; selectedDataMap is not cleared,
		// so positions keep their entries.
		this.cursor = cursor;
		alphaIndexer.setCursor(cursor);
	}

	/**
	 * 根据区域获得位置
	 *
	 * @param sectionIndex
	 * @return
	 */
	public int getPositionForSection(int sectionIndex) {
		// Answers come straight from the AlphabetIndexer built on column 2 and follow its section
		// numbering.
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
