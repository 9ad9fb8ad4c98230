/*
 * Adds position selection to a RecyclerView adapter. Only selected positions are stored, as true
 * entries. Toggling off deletes the entry rather than storing false, so the count is the map's
 * size, and each toggle redraws just that row.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

/**
 * RecyclerView adapter that keeps the positions the user selected.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }
}
