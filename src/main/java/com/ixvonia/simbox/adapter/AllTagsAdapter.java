/*
 * Shows a list of AllTagsModel rows in a RecyclerView, each as one text line made of the tag name
 * and its size. The caller supplies the list at construction and may register an
 * OnItemClickListener. onBindViewHolder fills the holder's text views and, only while a listener
 * is set, attaches click and long-click handlers that report the position the row was bound at.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModel;

import java.util.List;

public class AllTagsAdapter extends RecyclerView.Adapter<AllTagsAdapter.ItemViewHolder> {

    /**
     * Held by reference, not copied, so edits the caller makes to this list appear once the
     * adapter is notified.
     */
    private List<AllTagsModel> mItems;

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    //定义点击与长按的接口
    public interface OnItemClickListener {
        public void onClick(int position);
        public void onLongClick(int position);
    }

    public AllTagsAdapter(Context context, List<AllTagsModel> items) {
        this.mItems = items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_tags, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

        // A tag named Work with size 3 reads "Work  (3)", with two spaces before the parenthesis;
        // the separate size view is hidden because the count is already in this text.
        holder.tvTagConatctName.setText((mItems.get(position).getTagName()) + "  " + "(" + mItems.get(position).getSize() +")");
        holder.tvTagConatctNameSize.setVisibility(View.GONE);

        // When no listener is registered at bind time, this bind attaches no handlers.
        if (null != mOnItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    // Returning false leaves the long press unconsumed as far as the view system
                    // is concerned.
                    return false;
                }
            });

        }
        holder.tvTagConatctName.requestLayout();
        holder.tvTagConatctNameSize.requestLayout();


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; otherwise the count is the list size.
        return mItems != null ? mItems.size() > 0 ? mItems.size() : 0 : 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTagConatctName,tvTagConatctNameSize;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTagConatctName = itemView.findViewById(R.id.tvTagConatctName);
            tvTagConatctNameSize = itemView.findViewById(R.id.tvTagConatctNameSize);
        }
    }
}
