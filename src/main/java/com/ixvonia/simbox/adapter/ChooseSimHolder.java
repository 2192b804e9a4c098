/*
 * Binds one SIM card row: the device header from the group map, shown only when the adapter asks
 * for it, the card name, a check mark for the "selected" flag and the slot number. A click on the
 * card area first asks the adapter to move the selection to this card and redraw, then passes the
 * card map to the listener if one is set. ChooseSimAdapter calls setAdapter and setListener when
 * it creates the holder, before any click can happen.
 */
package com.ixvonia.simbox.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;

import java.util.Map;

public class ChooseSimHolder extends RecyclerView.ViewHolder {

    private TextView tv_group;
    private TextView tv_sim;
    private TextView tv_sim_name;
    private ImageView img_mark;
    private LinearLayout ll_sim;
    private ChooseSimAdapter.OnItemClickListener listener;
    private ChooseSimAdapter adapter;

    public void setListener(ChooseSimAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public ChooseSimHolder(View itemView) {
        super(itemView);
        tv_group = itemView.findViewById(R.id.tv_group);
        tv_sim = itemView.findViewById(R.id.tv_sim);
        tv_sim_name = itemView.findViewById(R.id.tv_sim_name);
        img_mark = itemView.findViewById(R.id.img_mark);
        ll_sim = itemView.findViewById(R.id.ll_sim);
    }

    public void setAdapter(ChooseSimAdapter adapter) {
        this.adapter = adapter;
    }


    public void bindData(Map<String, String> map, boolean isDisplayGroupName, Map<String, Object> groupMap) {
        String groupName = groupMap.get("realDeviceName").toString();
        // An empty name clears the header text. Visibility is still set after this block.
        if (!TextUtils.isEmpty(groupName)) {
            tv_group.setText(groupName);
        } else {
            tv_group.setText("");
        }
        tv_group.setVisibility(isDisplayGroupName ? View.VISIBLE : View.GONE);

        String tempName = map.get("cardName");
        if (!TextUtils.isEmpty(tempName)) {
            tv_sim_name.setText(tempName);
        } else {
            tv_sim_name.setText("");
        }

        String selected = map.get("selected");
        if ("true".equals(selected)) {
            img_mark.setVisibility(View.VISIBLE);
        }else {
            img_mark.setVisibility(View.GONE);
        }
        try {
            // slotNo is zero-based and shown one-based, so "0" displays as 1; a missing or
            // non-numeric value is logged and tv_sim keeps the text it already had.
            int sim = Integer.parseInt(map.get("slotNo"));
            tv_sim.setText((sim + 1) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ll_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is reset before the listener runs, so the listener receives the card
                // map already marked "true".
                adapter.resetSelected(map);
                if (listener != null) {
                    listener.onItemClick(map);
                }
            }
        });

    }

}
