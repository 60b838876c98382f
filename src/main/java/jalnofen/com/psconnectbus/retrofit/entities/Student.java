/*
 * A student as read from the server, passed between screens as a Parcelable through the CREATOR
 * and writeToParcel pair. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: the int id first, then four strings. Attendance appends its own field
 * after these, so adding a field here shifts what Attendance reads.
 */
package jalnofen.com.psconnectbus.retrofit.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student of the driver's bus.
 */
public class Student implements Parcelable {

    private int studentId;
    private String studentName;
    private String studentClass;
    private String parentPhone;
    private String location;

    /**
     * Protected: only the CREATOR here and subclasses such as Attendance build a student from a
     * Parcel.
     */
    protected Student(Parcel in) {
        studentId = in.readInt();
        studentName = in.readString();
        studentClass = in.readString();
        parentPhone = in.readString();
        location = in.readString();
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(studentId);
        dest.writeString(studentName);
        dest.writeString(studentClass);
        dest.writeString(parentPhone);
        dest.writeString(location);
    }

    @Override
    public String toString() {
        return "Student{studentId=" + studentId + ", studentName='" + studentName + "'}";
    }
}
