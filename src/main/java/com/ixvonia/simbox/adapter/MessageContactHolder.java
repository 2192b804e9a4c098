/*
 * Binds one contact map to the name and number views and highlights the part that matches the
 * adapter's search text. The name is matched through its pinyin search unit, so a typed query can
 * highlight the matched keyword rather than the raw query. The number is highlighted only for
 * all-digit queries. A holder built without an adapter shows plain text and ignores taps.
 */
package com.ixvonia.simbox.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pinyinsearch.util.PinyinUtil;
import com.pinyinsearch.util.QwertyUtil;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.entity.ContactEntity;
import com.ixvonia.simbox.enums.SearchByType;
import com.ixvonia.simbox.util.ViewUtil;

import java.util.Map;

public class MessageContactHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private TextView tv_contacts_name;
    private TextView tv_contacts_phone;
    private MessageContactAdapter adapter;

    public MessageContactHolder(View itemView, MessageContactAdapter adapter) {
        this(itemView);
        this.adapter = adapter;
    }

    public MessageContactHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.tv_contacts_name = itemView.findViewById(R.id.tv_contacts_name);
        this.tv_contacts_phone = itemView.findViewById(R.id.tv_contacts_phone);
    }

    public void bindMessage(Map<String, String> contact) {
        // Both views are blanked first because recycled holders still carry the previous contact's
        // text, and a missing value should show nothing.
        tv_contacts_name.setText("");
        tv_contacts_phone.setText("");
        String contactName = contact.get("contactName");
        String phone = contact.get("number");
        String searchPhone = adapter != null ? adapter.getSearchPhone() : null;

        if (contactName != null) {
            tv_contacts_name.setText(contactName);
        }
        if (phone != null) {
            tv_contacts_phone.setText(phone);
        }

        if (adapter != null && contactName != null && !TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(searchPhone)) {
            ContactEntity contactEntity = new ContactEntity(contactName);
            // Parses the name into its pinyin search unit; when this yields a sort key and
            // QwertyUtil.match finds the query, the matched keyword is highlighted, and in every
            // other case the raw query is.
            PinyinUtil.parse(contactEntity.getNamePinyinSearchUnit());
            if (contactEntity.getNamePinyinSearchUnit() != null && PinyinUtil.getSortKey(contactEntity.getNamePinyinSearchUnit()) != null) {
                if (QwertyUtil.match(contactEntity.getNamePinyinSearchUnit(), searchPhone)) {
                    contactEntity.setSearchByType(SearchByType.SearchByName);
                    contactEntity.setMatchKeywords(contactEntity.getNamePinyinSearchUnit().getMatchKeyword().toString());
                    ViewUtil.showTextHighlight(tv_contacts_name, contactName, contactEntity.getMatchKeywords().toString());
                } else {
                    ViewUtil.showTextHighlight(tv_contacts_name, contactName, searchPhone);
                }
            } else {
                ViewUtil.showTextHighlight(tv_contacts_name, contactName, searchPhone);
            }
        }

        if (adapter != null && phone != null && !TextUtils.isEmpty(searchPhone)) {
            // A query with any non-digit character leaves the number unhighlighted; the name is
            // highlighted either way.
            if (TextUtils.isDigitsOnly(searchPhone)) {
                ViewUtil.showTextHighlight(tv_contacts_phone, phone, searchPhone);
            }
        }

        // The listener is set again on every bind, so a tap reports the contact shown now and not
        // one bound earlier.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.onItemClick(contact);
                }
            }
        });
    }

}
