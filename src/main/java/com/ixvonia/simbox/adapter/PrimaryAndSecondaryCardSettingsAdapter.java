/*
 * Shows a list of card names in a RecyclerView and lets the user reorder rows by dragging or
 * remove them by swiping. The drag and swipe callbacks change the same list the adapter reads
 * from. A drag-mode flag controls which of two icons each row shows, and whether pressing a row
 * starts a drag through the OnStartDragListener. Clicks and long clicks report the row's current
 * adapter position to an optional listener. Click listeners are attached only while binding, so
 * setOnItemClickListener must be called before rows are bound, and a setDrag change shows up only
 * after the rows are rebound.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.CardInfoModel;
import com.ixvonia.simbox.widget.helper.ItemTouchHelperAdapter;
import com.ixvonia.simbox.widget.helper.ItemTouchHelperViewHolder;
import com.ixvonia.simbox.widget.helper.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class PrimaryAndSecondaryCardSettingsAdapter extends RecyclerView.Adapter<PrimaryAndSecondaryCardSettingsAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * The caller's list is kept by reference, so moves and removals made here also change the
     * caller's list.
     */
    private List<CardInfoModel> mItems;
    /**
     * Read at bind time to choose icon visibility, and at touch time to decide whether a press
     * starts a drag.
     */
    private boolean mDrag=false;
    private OnItemClickListener mOnItemClickListener;

    public boolean isDrag() {
        return mDrag;
    }

    public void setDrag(boolean drag) {
        mDrag = drag;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The list must be non-null, because getItemCount calls size on it.
     */
    public PrimaryAndSecondaryCardSettingsAdapter(Context context, final OnStartDragListener dragStartListener, List<CardInfoModel> simList) {
        mDragStartListener = dragStartListener;
        mItems = simList;
    }

    private final OnStartDragListener mDragStartListener;


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.primary_sencond_card_setting_item, parent, false);

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        holder.textView.setText(mItems.get(position).getCardName());

        // Both icons are set on every bind, because recycled holders keep whatever visibility
        // their previous row had.
        if (isDrag()){
            holder.orderBy.setVisibility(View.VISIBLE);
            holder.handleView.setVisibility(View.GONE);
        }else {
            holder.orderBy.setVisibility(View.GONE);
            holder.handleView.setVisibility(View.VISIBLE);
        }

        // Start a drag when the item is touched while in drag mode
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The flag is read on each touch, so drags start as soon as drag mode is on, even
                // before rows are rebound.
                if (isDrag() && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the event unconsumed, so click and long-click handling
                // still run.
                return false;
            }
        });

        if (mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read the row's current position, since rows may have moved since binding.
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onClick(current);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onLongClick(current);
                    }
                    // Returning false leaves the long press unhandled, so Android may also deliver
                    // a normal click when the press is released.
                    return false;
                }
            });
        }

    }

    @Override
    public void onItemDismiss(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // The list is swapped one step at a time as the item moves. For example, moving row 0 to 1
        // turns [A, B, C] into [B, A, C].
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public final TextView textView;
        public final ImageView handleView;
        public final ImageView orderBy;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            handleView = itemView.findViewById(R.id.handle);

            orderBy = itemView.findViewById(R.id.orderBy);
        }

        /**
         * Gives the row a light gray background while it is picked up for dragging or swiping.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour value 0 is fully transparent, which clears the highlight when the gesture
            // ends.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Both callbacks receive the adapter position of the tapped row.
     */
    public interface OnItemClickListener{
        void onClick(int p);
        void onLongClick(int p);
    }
}
