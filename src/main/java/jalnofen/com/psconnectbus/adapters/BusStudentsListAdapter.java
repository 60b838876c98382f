/*
 * Binds a list of students to RecyclerView rows, each inflated from item_student and showing the
 * name and class. Clicks go to the one optional listener set by setOnItemClickListener, with the
 * row's student and its current adapter position. The list is held by reference, so a caller that
 * changes it must notify the adapter itself.
 */
package jalnofen.com.psconnectbus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.retrofit.entities.Student;

/**
 * One row a student: the name and the class.
 */
public class BusStudentsListAdapter extends RecyclerView.Adapter<BusStudentsListAdapter.ViewHolder> {

    /**
     * Protected: StudentsAttendanceListAdapter reads it to resolve the selected-row color.
     */
    protected final Context context;
    private final List<Student> items;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Student obj, int position);
    }

    public BusStudentsListAdapter(Context context, List<Student> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView studentClass;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            studentClass = view.findViewById(R.id.student_class);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Student student = getItem(position);
        holder.name.setText(student.getStudentName());
        holder.studentClass.setText(student.getStudentClass());
        // A new listener is set on every bind. It captures the student bound here, but asks the
        // holder for the position at click time; that is NO_POSITION (-1) while the row is being
        // removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, student, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Protected so subclasses can fetch rows by position. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    protected Student getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
