/*
 * The driver profile as read from the server, with read-only getters. The JSON converter fills the
 * fields using their names as keys. Several names differ from the stored entity's, such as
 * driverEmail and phoneNumber.
 */
package jalnofen.com.psconnectbus.retrofit.entities;

/**
 * The driver's profile as the school server sends it.
 */
public class BusDriver {

    private int id;
    private String driverName;
    private String driverEmail;
    private String phoneNumber;
    private int busNo;
    private String busArea;
    private String numberOfStudents;

    public int getId() {
        return id;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverEmail() {
        return driverEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getBusNo() {
        return busNo;
    }

    public String getBusArea() {
        return busArea;
    }

    public String getNumberOfStudents() {
        return numberOfStudents;
    }
}
