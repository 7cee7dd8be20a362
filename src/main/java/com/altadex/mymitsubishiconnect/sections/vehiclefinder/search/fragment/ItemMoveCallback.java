/*
 * Lets users reorder RecyclerView rows by long-press drag, vertically only, with swiping turned
 * off. Only AddWaypointsAdapter.MoviesViewHolder rows are reported to the ItemTouchHelperContract:
 * when they are picked up, moved and released.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {
    /**
     * Receives every move, selection and release; set once in the constructor.
     */
    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Other holder types are ignored here, so only waypoint rows get the release callback.
        if (viewHolder instanceof AddWaypointsAdapter.MoviesViewHolder) {
            AddWaypointsAdapter.MoviesViewHolder myViewHolder =
                    (AddWaypointsAdapter.MoviesViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }

    }
    @Override
    public boolean isLongPressDragEnabled() {
       return true;
    }
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {

        // Drag flags are UP and DOWN and swipe flags are 0, so rows cannot be dragged sideways or
        // swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // Called each time the dragged row passes another row, reporting a single step from the
        // source position to the target position. Returning true tells ItemTouchHelper that the
        // move was accepted.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                  int actionState) {

        // At drag end the state is idle and the holder may be null, so only a start of drag is
        // forwarded here; the release arrives through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof AddWaypointsAdapter.MoviesViewHolder) {
                AddWaypointsAdapter.MoviesViewHolder myViewHolder =
                        (AddWaypointsAdapter.MoviesViewHolder) viewHolder;
                mAdapter.onRowSelected(myViewHolder);
            }

        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    public interface ItemTouchHelperContract {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(AddWaypointsAdapter.MoviesViewHolder myViewHolder);

        void onRowClear(AddWaypointsAdapter.MoviesViewHolder myViewHolder);
    }
}
