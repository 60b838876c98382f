/*
 * Shows one student's name, class, parent phone and location, taken from the Parcelable under the
 * "student" argument. The caller must set that argument before the fragment is shown. The view is
 * inflated without attaching, and its text is filled each time the view is created.
 */
package jalnofen.com.psconnectbus.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnofen.com.psconnectbus.R;
import jalnofen.com.psconnectbus.retrofit.entities.Student;

/**
 * The profile of the student handed in as "student". Added over a screen's content, it covers the
 * screen; Back closes it.
 */
public class DialogStudentProfileFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_student_profile, container, false);
        // getArguments is null if no arguments were set. The key must match the one the caller
        // used.
        Student student = getArguments().getParcelable("student");

        ((TextView) view.findViewById(R.id.name)).setText(student.getStudentName());
        ((TextView) view.findViewById(R.id.student_class)).setText(student.getStudentClass());
        ((TextView) view.findViewById(R.id.parent_phone)).setText(student.getParentPhone());
        ((TextView) view.findViewById(R.id.location)).setText(student.getLocation());
        return view;
    }
}
