/*
 * Lists contact maps for a search result and keeps the search text alongside them, which each
 * MessageContactHolder reads back through getSearchPhone to highlight matches. resetContacts swaps
 * the rows and the search text together before redrawing. clearContacts empties the rows and sets
 * the search text to an empty string, which holders treat as no highlighting. Row taps go from the
 * holder to onItemClick and on to the listener, if one is set.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageContactAdapter extends RecyclerView.Adapter<MessageContactHolder> {

    public interface OnItemClickListener {
        void onItemClick(Map<String, String> message);
    }

    /**
     * resetContacts copies the entries into this list, so the caller's list can change afterwards
     * without affecting the rows.
     */
    private List<Map<String, String>> contacts = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener listener;
    private String searchPhone;

    public MessageContactAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void resetContacts(List<Map<String, String>> contacts, String searchPhone) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        this.searchPhone = searchPhone;
        notifyDataSetChanged();
    }

    public void clearContacts() {
        contacts.clear();
        searchPhone = "";
        notifyDataSetChanged();
    }

    public List<Map<String, String>> getContacts() {
        return contacts;
    }

    public String getSearchPhone() {
        return this.searchPhone;
    }


    @NonNull
    @Override
    public MessageContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message_contact, parent, false);
        // Passing this adapter is what turns on highlighting and tap forwarding in the holder.
        return new MessageContactHolder(view, this);
    }

    @Override
    public void onBindViewHolder(MessageContactHolder holder, int position) {
        Map<String, String> contact = contacts.get(position);
        holder.bindMessage(contact);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void onItemClick(Map<String, String> contact) {
        if (listener != null) {
            listener.onItemClick(contact);
        }
    }

}
