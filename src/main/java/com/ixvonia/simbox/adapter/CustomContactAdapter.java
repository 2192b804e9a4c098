/*
 * Binds a cursor of contact rows to list items, one inflated row per position, with a letter
 * header at the first row of each alphabet section. An AlphabetIndexer over cursor column 1 maps
 * positions to sections; getView uses it to place section headers and to hide the divider before
 * the next section starts. When a row has no name, a single background thread looks up the
 * contact's phone number and posts it back to the row. changeCursor moves the observers to the new
 * cursor, closes the old one and repoints the indexer, so later requeries refresh the list.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.ContactModel_Table;
import com.ixvonia.simbox.dbflow.models.PhoneModel;
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table;
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table;
import com.ixvonia.simbox.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class CustomContactAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater ;
    /**
     * Maps row positions to sections of the alphabet string by reading cursor column 1; it is
     * replaced by swapAlphaIndexerCursor and repointed by changeCursor.
     */
    AlphabetIndexer alphaIndexer;
    Cursor cursor ;
    /**
     * When true, rows whose cursor has an endTime column above zero show the temporary-contact
     * tag; when false the tag is always hidden.
     */
    boolean showTempContactTag = false;

    public CustomContactAdapter(Context c, Cursor cursor) {
        mContext = c;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Field initializers run before the constructor body, so alphabet is already set here even
        // though it is declared lower down. The observers are not registered on this first cursor;
        // that only happens when a cursor arrives through changeCursor.
        alphaIndexer = new AlphabetIndexer(cursor, 1, alphabet);
    }


    public CustomContactAdapter(Context c, Cursor cursor, boolean showTempContactTag) {
        mContext = c;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alphaIndexer = new AlphabetIndexer(cursor, 1, alphabet);
        this.showTempContactTag = showTempContactTag;
    }

    @Override
    public int getCount() {
        // A null or closed cursor counts as an empty list, so getView is never asked for rows it
        // cannot read.
        if(cursor!=null&&!cursor.isClosed()){
            return cursor.getCount();
        }else{
            return 0;
        }

    }

    protected boolean mDataValid;
    /**
     * Called from the content observer; mDataValid takes the result of requery, so a failed
     * requery marks the data as invalid.
     */
    protected void onContentChanged() {
        if (cursor != null && !cursor.isClosed()) {
            mDataValid = cursor.requery();
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the adapter, so onChange runs
     * there; self notifications are delivered too, so the adapter's own writes also trigger a
     * requery.
     */
    protected ContentObserver mChangeObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };
    /**
     * Fires after a cursor requery and makes the attached list rebind its visible rows.
     */
    protected DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    /**
     * The swap happens first so the observers leave the old cursor before it is closed. Passing
     * the current cursor again makes swapCursor return null, so nothing is closed. The indexer is
     * then pointed at the new cursor so section lookups match the new rows.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
        this.cursor = cursor;
        alphaIndexer.setCursor(cursor);
    }


    /**
     * Moves both observers from the old cursor to the new one, then tells the list either to
     * rebind or, for a null cursor, that it has no data. It returns the previous cursor, not yet
     * closed, for the caller to dispose of.
     */
    private Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null) {
            if (mChangeObserver != null) {
                oldCursor.unregisterContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(mDataSetObserver);
            }
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (mChangeObserver != null) {
                newCursor.registerContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) {
                newCursor.registerDataSetObserver(mDataSetObserver);
            }
            mDataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            mDataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetInvalidated();
        }
        return oldCursor;
    }

    /**
     * Rebuilds the indexer over the current cursor with a new section alphabet made by joining the
     * given strings; for example {"#", "A", "B"} gives "#AB", which has three sections. It throws
     * if the array is null.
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
            // The item is the contactKey string of that row, not the row itself.
            return cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across cursor changes.
        return position;
    }

    /**
     * One shared worker for every instance, so phone lookups run one at a time in submission
     * order.
     */
    static final Executor executor = Executors.newFixedThreadPool(1);
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if(cursor!=null&&!cursor.isClosed()){
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_list_element, parent,
                        false);

                holder = new Holder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvHead = convertView.findViewById(R.id.tvHead);
                holder.ivHead = convertView.findViewById(R.id.ivHead);
                holder.mLLMark = convertView.findViewById(R.id.mLLMark);
                holder.tvMark = convertView.findViewById(R.id.tvMark);
                holder.tvIsTemp = convertView.findViewById(R.id.tvIsTemp);
                holder.line2 =  convertView.findViewById(R.id.line2);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The cursor is shared with getItem and the indexer, so it has to be moved to this row
            // before any column is read.
            cursor.moveToPosition(position);
            String sortKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.sortKey.getNameAlias().nameRaw()));
            String contactName = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactName.getNameAlias().nameRaw()));
            // Clearing the tag marks any lookup still pending for the previous row in this
            // recycled view as stale.
            holder.tvName.setVisibility(View.GONE);
            holder.tvName.setTag(null);
            if(contactName!=null&&!"".equals(contactName)){
                holder.tvName.setText(contactName);
            }else{
                String contactKey = cursor.getString(cursor.getColumnIndex(ContactModel_Table.contactKey.getNameAlias().nameRaw()));
                if (contactKey != null) {
                    // The tag records which contact this view now shows; the posted result is
                    // applied only if it still matches.
                    holder.tvName.setTag(contactKey);
                    PrecomputedTextCompat.Params params = holder.tvName.getTextMetricsParamsCompat();
                    // The weak reference lets a discarded row be garbage collected while its
                    // lookup is still queued.
                    WeakReference<AppCompatTextView> reference = new WeakReference<>(holder.tvName);
                    // show the phone number instead of the missing name, looked up off the UI thread
                    executor.execute(()-> {
                        // Runs on the worker thread. A missing phone row gives an empty string, so
                        // the name slot is blank rather than left with the recycled row's old
                        // text.
                        PhoneModel phone = SQLite.select().from(PhoneModel.class).where(PhoneModel_Table.contactKey.eq(contactKey)).querySingle();
                        PrecomputedTextCompat textCompat = PrecomputedTextCompat.create((phone != null ? phone.getNumber() : ""), params);
                        AppCompatTextView textView = reference.get();
                        if (textView != null) {
                            textView.post(()-> {
                                // The check runs on the UI thread. If the view was rebound to
                                // another contact or to a named row, the tag differs and the
                                // result is dropped.
                                if (contactKey.equals(textView.getTag())) {
                                    textView.setText(textCompat);
                                }
                            });
                        }

                    });
                } else {
                    holder.tvName.setText(contactName);
                }
            }
            // The view stayed hidden while its text changed and is asked to measure again before
            // it is shown.
            holder.tvName.forceLayout();
            holder.tvName.setVisibility(View.VISIBLE);


            int section ;
            if(alphaIndexer!=null) {
                section = alphaIndexer.getSectionForPosition(position);
                // Rows that have an isMark column show the marked panel at the start of a section
                // instead of a letter header.
                if(cursor.getColumnIndex(ContactModel_Table.isMark.getNameAlias().nameRaw())!=-1){
                    // A header belongs only to the first row of its section. For example, if rows
                    // 0 to 2 start with A and row 3 starts with B, only rows 0 and 3 get one.
                    if (position == alphaIndexer.getPositionForSection(section)){
                        holder.tvHead.setVisibility(View.GONE);
                        holder.mLLMark.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvHead.setVisibility(View.GONE);
                        holder.mLLMark.setVisibility(View.GONE);
                    }
                }else{
                    holder.mLLMark.setVisibility(View.GONE);
                    if (position == alphaIndexer.getPositionForSection(section)){
                        // The header text comes from sortKey through getSortKey, not from the
                        // indexer's section label.
                        holder.tvHead.setText(getSortKey(sortKey));
                        holder.tvHead.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvHead.setVisibility(View.GONE);
                    }
                }

                // The divider under this row is hidden when the next row opens a new section,
                // because that row draws its own header.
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

            // The last row never shows a divider, overriding the visible setting made above.
            if((position == (getCount()-1)) ){
                holder.line2.setVisibility(View.GONE);
            }
            if(showTempContactTag) {
                if(cursor.getColumnIndex(TemporaryContactModel_Table.endTime.getNameAlias().nameRaw())!=-1){
                    long endTime = cursor.getLong(cursor.getColumnIndex(TemporaryContactModel_Table.endTime.getNameAlias().nameRaw()));
                    // endTime above zero shows the tag. If the column is missing, the tag keeps
                    // whatever visibility the recycled view had.
                    if (endTime > 0) {
                        holder.tvIsTemp.setVisibility(View.GONE);
                        holder.tvIsTemp.forceLayout();
                        holder.tvIsTemp.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvIsTemp.setVisibility(View.GONE);
                        holder.tvIsTemp.forceLayout();
                        holder.tvIsTemp.setVisibility(View.GONE);
                    }
                }
            }else{
                holder.tvIsTemp.setVisibility(View.GONE);
                holder.tvIsTemp.forceLayout();
                holder.tvIsTemp.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Returns the first non-blank character in upper case when it is an ASCII letter, otherwise
     * "#". For example "  bob" gives "B", "3x" gives "#", and null or "  " gives "#".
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
     * Section alphabet for the indexer: section 0 is a space, section 1 is "#", and sections 2 to
     * 27 are A to Z.
     */
    private String alphabet = " #ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Delegates to the indexer; unlike getSectionForPosition there is no null check here.
     */
    public int getPositionForSection(int section) {
        return alphaIndexer.getPositionForSection(section);
    }

    /**
     * Returns section 0 when the indexer or the cursor is missing.
     */
    public int getSectionForPosition(int position) {
        if(alphaIndexer!=null&&cursor!=null){
            return alphaIndexer.getSectionForPosition(position);
        }
        return 0;
    }

    /**
     * The section labels are the characters of the indexer's current alphabet.
     */
    public Object[] getSections() {
        return alphaIndexer.getSections();
    }



    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class Holder {
        private AppCompatTextView tvName;
        private TextView tvHead;
        private CircleImageView ivHead;
        private LinearLayout mLLMark;
        private TextView tvMark;
        private AppCompatTextView tvIsTemp;
        private View line2;

    }

}
