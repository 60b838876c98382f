package jalnofen.com.psconnectbus.retrofit.entities;

/**
 * Tells the server that the bus reached a student on a date.
 */
public class StudentsReaches {

    private int studentId;
    private String date;

    public StudentsReaches(int studentId, String date) {
        this.studentId = studentId;
        this.date = date;
    }
}
