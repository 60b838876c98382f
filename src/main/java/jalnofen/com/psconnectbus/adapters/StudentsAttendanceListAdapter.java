/*
 * Adds multi-selection and long clicks to the student rows. Selected positions live in a
 * SparseBooleanArray keyed by adapter position. Each bind tints the row when its position is
 * selected, and the toggle, add and clear methods change the set and ask the RecyclerView to
 * rebind. Because selection is by position, it stays on the same positions if the items shift.
 */
package jalnofen.com.psconnectbus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.retrofit.entities.Student;

/**
 * The students' rows with a selection: a selected row is a present student and is shown tinted.
 */
public class StudentsAttendanceListAdapter extends BusStudentsListAdapter {

    /**
     * Only true values are stored, since toggleSelection deletes rather than putting false. So
     * size() equals the number of selected rows.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Kept apart from the base class's private field so onItemLongClick can be reached;
     * setOnItemClickListener here sets both.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener extends BusStudentsListAdapter.OnItemClickListener {
        void onItemLongClick(View view, Student student, int position);
    }

    public StudentsAttendanceListAdapter(Context context, List<Student> items) {
        super(context, items);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        super.setOnItemClickListener(mItemClickListener);
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // 0 is a fully transparent color, which clears a tint left on a recycled row.
        holder.itemView.setBackgroundColor(selectedItems.get(position)
                ? ContextCompat.getColor(context, R.color.selectedRow) : 0);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemClickListener == null) {
                    // Returning false reports the long press as not handled.
                    return false;
                }
                int adapterPosition = holder.getAdapterPosition();
                mOnItemClickListener.onItemLongClick(view, getItem(adapterPosition), adapterPosition);
                return true;
            }
        });
    }

    /**
     * E.g. toggling 3 twice first puts (3, true), then deletes 3. Each time only row 3 is rebound.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void addSelection(int position) {
        selectedItems.put(position, true);
        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row, since any of them may have been tinted.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * The selected positions, in ascending order.
     */
    public List<Integer> getSelectedItems() {
        // keyAt walks the keys in key order, so after toggling 5 and then 2 this builds [2, 5].
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
