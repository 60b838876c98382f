package jalnofen.com.psconnectbus.retrofit.entities;

import java.util.List;

/**
 * The attendance of the bus for one date, as it is posted to the server.
 */
public class BusAttendance {

    private String date;
    private List<StudentAttendance> studentAttendances;

    public void setDate(String date) {
        this.date = date;
    }

    public void setStudentAttendances(List<StudentAttendance> studentAttendances) {
        this.studentAttendances = studentAttendances;
    }

    @Override
    public String toString() {
        return "BusAttendance{date='" + date + "', studentAttendances=" + studentAttendances + "}";
    }
}
