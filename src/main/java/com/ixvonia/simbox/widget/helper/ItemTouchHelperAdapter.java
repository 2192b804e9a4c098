package com.ixvonia.simbox.widget.helper;

/** An adapter whose rows can be moved by dragging and removed by swiping. */
public interface ItemTouchHelperAdapter {

    /** Moves the row at fromPosition to toPosition; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** Removes the row swiped away at position. */
    void onItemDismiss(int position);
}
