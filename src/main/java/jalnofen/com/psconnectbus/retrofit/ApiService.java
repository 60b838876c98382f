/*
 * Declares the Retrofit endpoints for a bus-driver client. A form-encoded token login comes first.
 * Most other calls take a token in an Authorization header to fetch the driver profile and
 * students, post attendance, arrival updates and alerts, and report bus location. The directions
 * query instead takes an API key as a query parameter. Retrofit generates implementations from
 * these annotations, and each relative path resolves against the base URL of the Retrofit
 * instance.
 */
package jalnofen.com.psconnectbus.retrofit;

import java.util.ArrayList;

import jalnofen.com.psconnectbus.retrofit.entities.Account;
import jalnofen.com.psconnectbus.retrofit.entities.Attendance;
import jalnofen.com.psconnectbus.retrofit.entities.BusAttendance;
import jalnofen.com.psconnectbus.retrofit.entities.BusDriver;
import jalnofen.com.psconnectbus.retrofit.entities.Student;
import jalnofen.com.psconnectbus.retrofit.entities.StudentsReaches;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The three values go in a form-encoded body under the exact field names given, which are sent
     * case-sensitively.
     */
    @POST("token")
    @FormUrlEncoded
    Call<Account> busDriverLogin(@Field("grant_type") String grant_type,
                                @Field("username") String username,
                                @Field("Password") String password);

    @GET("api/bus/get")
    Call<BusDriver> getBusDriverProfile(@Header("Authorization") String token);

    /**
     * Every option is a plain string query parameter, so the caller formats the origin,
     * destination and flags.
     */
    @GET("maps/api/directions/json")
    Call<String> getDistance(
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("sensor") String sensor,
            @Query("mode") String mode,
            @Query("alternatives") String alternatives,
            @Query("key") String key
    );

    /**
     * This POST sends no body, only query parameters, so the date and coordinate strings appear in
     * the URL exactly as the caller formats them.
     */
    @POST("api/send/alert")
    Call<String> sendAlert(@Header("Authorization") String token,
                         @Query("type") String type,
                         @Query("date") String date,
                         @Query("lon") String lon,
                         @Query("lat") String lat);

    /**
     * The fixed header declares JSON, and Retrofit's configured converter serialises the body
     * object.
     */
    @POST("api/Attendence/poststudentsattendenceinbus")
    @Headers("Content-Type: application/json")
    Call<String> takeBusAttendance(@Header("Authorization") String token, @Body BusAttendance busAttendance);


    @POST("api/Attendence/UpdateStudentsReaches")
    @Headers("Content-Type: application/json")
    Call<String> updateStudentsReaches(@Header("Authorization") String token, @Body StudentsReaches studentsReaches);

    @GET("api/Student/getstudentsinbus")
    Call<ArrayList<Student>> getBusStudents(@Header("Authorization") String token);

    @GET("api/Attendence/GetStudentsAttendenceInBus")
    Call<ArrayList<Attendance>> getStudentsAttendance(@Header("Authorization") String token, @Query("date") String date);

    /**
     * Unlike sendAlert, the status and coordinates travel in the form body, while the token stays
     * in the header.
     */
    @FormUrlEncoded
    @POST("api/bus/UpdateBusLocationAndStatus")
    Call<String> updateBusLocationAndStatus(@Header("Authorization") String token,
                                              @Field("status") String status,
                                              @Field("longitude") String lon,
                                              @Field("latitude") String lat);
}
