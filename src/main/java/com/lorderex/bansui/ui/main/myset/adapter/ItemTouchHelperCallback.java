package com.lorderex.bansui.ui.main.myset.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.lorderex.bansui.widget.itemtouch.ItemTouchHelperExtension;

/**
 * Touch rules of the block list (ScreenRosterAdapter): rows are dragged up and down to reorder,
 * and swiped to the start to uncover their delete action, which stays open.
 */
public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelperExtension.UP | ItemTouchHelperExtension.DOWN, ItemTouchHelperExtension.START);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        ScreenRosterAdapter adapter = (ScreenRosterAdapter) recyclerView.getAdapter();
        adapter.move(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // A swipe only uncovers the delete action; the row is removed by tapping it.
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A drag moves the whole row.
        if (dY != 0 && dX == 0) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        // A swipe moves only the row's content, and no further than the width of the action
        // container under it.
        if (viewHolder instanceof ScreenRosterAdapter.ItemBaseViewHolder) {
            ScreenRosterAdapter.ItemBaseViewHolder holder = (ScreenRosterAdapter.ItemBaseViewHolder) viewHolder;
            float actionWidth = holder.mActionContainer.getWidth();
            holder.mViewContent.setTranslationX(dX < -actionWidth ? -actionWidth : dX);
        }
    }
}
