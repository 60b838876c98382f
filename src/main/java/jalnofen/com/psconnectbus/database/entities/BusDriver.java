/*
 * A Room entity in the "driver" table, holding the login token and its expiry together with the
 * driver's profile. Room reads and writes it through the getters and setters. AppUtil.getBusDriver
 * loads all rows and uses the first. Most columns carry explicit names that differ from the
 * fields, such as name for driverName and area for busArea.
 */
package jalnofen.com.psconnectbus.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * The signed-in driver as stored on the device: the token from the login and the profile merged
 * into it afterwards.
 */
@Entity(tableName = "driver")
public class BusDriver {

    /**
     * With autoGenerate, an id left at 0 on insert lets Room assign the next row id. The server's
     * own id is kept in driverId.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    @ColumnInfo(name = "driver_id")
    private int driverId;

    @ColumnInfo(name = "name")
    private String driverName;

    @ColumnInfo(name = "phone")
    private String phone;

    @ColumnInfo(name = "area")
    private String busArea;

    @ColumnInfo(name = "bus_no")
    private int busNo;

    @ColumnInfo(name = "email")
    private String email;

    /**
     * Kept as a String, the type the server profile uses, in a column named "students".
     */
    @ColumnInfo(name = "students")
    private String numberOfStudents;

    /**
     * Has no ColumnInfo, so Room names this column after the field, schoolId.
     */
    private int schoolId;

    @ColumnInfo(name = "token")
    private String token;

    /**
     * Plain text; this class neither parses nor checks it.
     */
    @ColumnInfo(name = "expires_date")
    private String expiresDate;

    @ColumnInfo(name = "bus_status")
    private String busStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBusArea() {
        return busArea;
    }

    public void setBusArea(String busArea) {
        this.busArea = busArea;
    }

    public int getBusNo() {
        return busNo;
    }

    public void setBusNo(int busNo) {
        this.busNo = busNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNumberOfStudents() {
        return numberOfStudents;
    }

    public void setNumberOfStudents(String numberOfStudents) {
        this.numberOfStudents = numberOfStudents;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(String expiresDate) {
        this.expiresDate = expiresDate;
    }

    public String getBusStatus() {
        return busStatus;
    }

    public void setBusStatus(String busStatus) {
        this.busStatus = busStatus;
    }

    @Override
    public String toString() {
        // Leaves out the token, phone, email and the remaining fields. Only the ids, name, bus
        // number, area and status are printed.
        return "BusDriver{id=" + id + ", driverId=" + driverId + ", driverName='" + driverName
                + "', busNo=" + busNo + ", busArea='" + busArea + "', busStatus='" + busStatus + "'}";
    }
}
