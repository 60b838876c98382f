/*
 * A Student with an attendance status, passed between screens as a Parcelable. writeToParcel
 * writes the Student fields first and then the status. The Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package jalnofen.com.psconnectbus.retrofit.entities;

import android.os.Parcel;

/**
 * One student's entry in the bus's attendance of a day: the student, with where the student lives,
 * and the status.
 */
public class Attendance extends Student {

    private String attendanceStatus;

    /**
     * super(in) must run first, because it consumes the five Student fields that come before the
     * status.
     */
    protected Attendance(Parcel in) {
        super(in);
        attendanceStatus = in.readString();
    }

    public static final Creator<Attendance> CREATOR = new Creator<Attendance>() {
        @Override
        public Attendance createFromParcel(Parcel in) {
            return new Attendance(in);
        }

        @Override
        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(attendanceStatus);
    }

    @Override
    public String toString() {
        return "Attendance{studentId=" + getStudentId() + ", attendanceStatus='" + attendanceStatus + "'}";
    }
}
