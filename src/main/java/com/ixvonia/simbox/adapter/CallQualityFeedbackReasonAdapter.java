/*
 * Shows a list of feedback reasons as selectable rows, where the row at selectedIndex is drawn
 * with the theme-colored background and text and every other row in the plain style. A row click
 * first reports the view, holder and current adapter position to the registered listener, then
 * records the bind-time position as selected and rebinds that row; setSelectedIndex instead
 * rebinds every row. The listener must be set before the first click, since the click handler
 * calls it directly.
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
import com.ixvonia.simbox.business.callquality.feedback.FeedbackReasonItem;

import java.util.List;

public class CallQualityFeedbackReasonAdapter extends RecyclerView.Adapter<CallQualityFeedbackViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<FeedbackReasonItem.FeedbackReasonBean> mDatas;
    /**
     * -1 matches no position, so no row is highlighted until a click or setSelectedIndex.
     */
    private int selectedIndex=-1;
    public interface OnItemClickListener{
        void OnItemClick(View view, CallQualityFeedbackViewHolder holder, int position);
    }

    private OnItemClickListener onItemClickListener;
    public CallQualityFeedbackReasonAdapter(Context mContext, List<FeedbackReasonItem.FeedbackReasonBean> mDatas){
        this.mContext=mContext;
        this.mDatas=mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public CallQualityFeedbackViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_call_quality_feedback_reason, parent, false);
        return new CallQualityFeedbackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallQualityFeedbackViewHolder holder, final int position) {
        holder.tvCallQualityFeedbackResaon.setText(mDatas.get(position).getName());
        // Both branches set background and text color, so a reused holder never keeps the
        // highlight of the row it showed before.
        if(selectedIndex==position){
            holder.llCallQualityFeedbackResaon.setBackground(mContext.getDrawable(R.drawable.rect_theme_color));
            holder.tvCallQualityFeedbackResaon.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff1ac0b5));
        }else {
            holder.llCallQualityFeedbackResaon.setBackground(mContext.getDrawable(R.drawable.rect));
            holder.tvCallQualityFeedbackResaon.setTextColor(ContextCompat.getColor(mContext,R.color.color_f3));
        }
        holder.itemView.setOnClickListener(v -> {
            // The listener gets getAdapterPosition() at click time, while selectedIndex takes the
            // position captured when this row was last bound.
            onItemClickListener.OnItemClick(v,holder,holder.getAdapterPosition());
            selectedIndex=position;
            notifyItemChanged(selectedIndex);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // A full refresh rebinds every row, so the previously highlighted row is also redrawn in
        // the plain style.
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
