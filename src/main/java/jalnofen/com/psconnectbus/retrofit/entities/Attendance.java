package jalnofen.com.psconnectbus.retrofit.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student's entry in the bus's attendance of a day, with where the student lives.
 */
public class Attendance implements Parcelable {

    private int studentId;
    private String studentName;
    private String location;
    private String attendanceStatus;

    protected Attendance(Parcel in) {
        studentId = in.readInt();
        studentName = in.readString();
        location = in.readString();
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

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getLocation() {
        return location;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(studentId);
        dest.writeString(studentName);
        dest.writeString(location);
        dest.writeString(attendanceStatus);
    }

    @Override
    public String toString() {
        return "Attendance{studentId=" + studentId + ", attendanceStatus='" + attendanceStatus + "'}";
    }
}
