/*
 * One student's status in a day's posted attendance, set once in the constructor; toString prints
 * the id and status.
 */
package jalnofen.com.psconnectbus.retrofit.entities;

public class StudentAttendance {

    private int studentId;
    private String status;

    public StudentAttendance(int studentId, String status) {
        this.studentId = studentId;
        this.status = status;
    }

    @Override
    public String toString() {
        return "{studentId=" + studentId + ", status='" + status + "'}";
    }
}
