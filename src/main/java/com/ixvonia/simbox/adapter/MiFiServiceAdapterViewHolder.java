/*
 * Caches the goods-name label, mTvFree and the container of one service row; the fields are
 * package-private so MiFiServiceAdapter can set them directly while binding.
 */
package com.ixvonia.simbox.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;

public class MiFiServiceAdapterViewHolder extends RecyclerView.ViewHolder {

    TextView tvMiFiService;
    TextView mTvFree;
    LinearLayout llMiFiService;

    public MiFiServiceAdapterViewHolder(View itemView) {
        super(itemView);
        mTvFree = itemView.findViewById(R.id.mTvFree);
        tvMiFiService = itemView.findViewById(R.id.tvMiFiService);
        llMiFiService = itemView.findViewById(R.id.llMiFiService);
    }
}
