/*
 * Shows purchasable goods as a single-choice list, where selectedIndex marks the highlighted row
 * and -1 means none. Each bind picks the selected or plain background and text colour, and shows
 * mTvFree when the price string is exactly "0.0" or "-1". A tap reports the holder's adapter
 * position to the listener and then marks that row selected. setSelectedIndex lets the caller set
 * or clear the choice and redraws every row.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo;

import java.util.List;

public class MiFiServiceAdapter extends RecyclerView.Adapter<MiFiServiceAdapterViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    private List<GoodsVo> mDatas;
    /**
     * -1 matches no position, so no row starts highlighted.
     */
    private int selectedIndex = -1;
    private OnItemClickListener onItemClickListener;

    public MiFiServiceAdapter(Context mContext, List<GoodsVo> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public MiFiServiceAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_buy_mifi_service,
                parent,false);
        return new MiFiServiceAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MiFiServiceAdapterViewHolder holder, int position) {
        holder.tvMiFiService.setText(mDatas.get(position).getGoodsName());

        if (selectedIndex == position) {
            holder.llMiFiService.setBackground(mContext.getDrawable(R.drawable.rect_theme_color));
            holder.tvMiFiService.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff1ac0b5));
        } else {
            holder.llMiFiService.setBackground(mContext.getDrawable(R.drawable.rect));
            holder.tvMiFiService.setTextColor(ContextCompat.getColor(mContext, R.color.color_f3));
        }

        // The comparison is on exact strings, so prices such as "0" or "0.00" do not show mTvFree.
        if(mDatas.get(position).getGoodsPrice().equals("0.0") || mDatas.get(position).getGoodsPrice().equals("-1")){
            holder.mTvFree.setVisibility(View.VISIBLE);
        }else {
            holder.mTvFree.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            // The listener runs before the selection changes, so getSelectedIndex still returns
            // the previous choice during the callback.
            onItemClickListener.OnItemClick(view,holder,holder.getAdapterPosition());
            selectedIndex = position;
            notifyItemChanged(selectedIndex);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setSelectedIndex(int position){
        selectedIndex = position;
        // Redraws all rows so both the old and the new selection are repainted.
        notifyDataSetChanged();
    }

    public int getSelectedIndex(){
        return  selectedIndex;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void OnItemClick(View view, MiFiServiceAdapterViewHolder holder,int position);
    }
}
