/*
 * Flattens a list of devices, each holding SIM card maps under "cards", into one list of card
 * rows, with a device-name header on the first card of each run. setDatas fills convertData with
 * the card maps and groupIndex with each row's device position in datas, and onBindViewHolder uses
 * that position to pass the device map to ChooseSimHolder. A row click goes through resetSelected,
 * which writes the "selected" flag into every card map and redraws the list.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChooseSimAdapter extends RecyclerView.Adapter<ChooseSimHolder>{


    private Context context;
    private List<Map<String, Object>> datas;
    private LayoutInflater inflater;
    private List<Map<String, String>> convertData = new ArrayList<>();
    private List<Integer> groupIndex = new ArrayList<>();
    private OnItemClickListener listener;
    private String tempGroupType = "";
    private String tempGroupImei = "";
    private int tempPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(Map<String, String> map);
    }

    public ChooseSimAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }


    /**
     * Does not notify RecyclerView, so callers refresh afterwards, for example through notifyData.
     * A null list is ignored and the previous rows stay.
     */
    public void setDatas(List<Map<String, Object>> datas) {
        if (datas == null) {
            return;
        }
        this.datas = datas;
        convertData.clear();
        groupIndex.clear();
        int group = 0;
        for (Map<String, Object> data : datas) {
            // The counter advances even when a device's "cards" value is missing or not an
            // ArrayList and the catch skips it, so groupIndex values stay equal to positions in
            // datas. For example, devices with 2 cards, no cards list and 1 card give 3 rows with
            // groupIndex [0, 0, 2].
            int index = group++;
            try {
                ArrayList<Map<String, String>> temp = (ArrayList<Map<String, String>>) data.get("cards");
                convertData.addAll(temp);
                groupIndex.addAll(Collections.nCopies(temp.size(), index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public ChooseSimHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.sim_item, parent, false);
        ChooseSimHolder holder = new ChooseSimHolder(itemView);
        holder.setAdapter(this);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChooseSimHolder vh, int position) {
        String type = convertData.get(position).get("useDeviceTmlType");
        String imei = convertData.get(position).get("imei");
        // Each row's group comes from groupIndex, and the name is shown when the previous row has
        // a different group key. For example, cards A1, A2, B1 map to groups 0, 0, 1, and the
        // name is shown on A1 and B1.
        Map<String, String> prev = position > 0 ? convertData.get(position - 1) : null;
        boolean first = prev == null || !TextUtils.equals(prev.get("useDeviceTmlType"), type)
                || !TextUtils.equals(prev.get("imei"), imei);
        tempGroupType = type;
        tempGroupImei = imei;
        tempPosition = groupIndex.get(position);
        // The device map at groupIndex supplies the header name, so a card's header comes from the
        // device it was flattened from.
        vh.bindData(convertData.get(position), first, datas.get(tempPosition));
    }

    @Override
    public int getItemCount() {
        return convertData.size();
    }

    public void notifyData() {
        tempGroupType = "";
        tempGroupImei = "";
        tempPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Entries are matched by map equality, that is equal keys and values, and the flag is written
     * into the card maps themselves, so each map ends with "selected" set to "true" or "false".
     */
    public void resetSelected(Map<String, String> entry) {
        for (Map<String, String> map : convertData) {
            if (map.equals(entry)) {
                map.put("selected", "true");
            }else {
                map.put("selected", "false");
            }
        }
        notifyData();
    }
}
