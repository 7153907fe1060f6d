/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method returns a Call
 * that does nothing until the caller executes or enqueues it, and each Call can run only once.
 * Paths are relative, so the host comes from the base URL of the Retrofit instance that builds the
 * implementation. Most methods post form-encoded fields and get back a model parsed by the
 * configured converter. uploadFile sends a multipart body instead, and the sale-initiating call
 * sends a serialized request object. Many calls identify their records by class, section, session
 * or student-session ids passed as strings.
 */
package com.cyvevel.college.api;

import com.cyvevel.college.data.AttendanceModel;
import com.cyvevel.college.data.DriverModel;
import com.cyvevel.college.data.ExamModel;
import com.cyvevel.college.data.ExamNameModel;
import com.cyvevel.college.data.FeesModel;
import com.cyvevel.college.data.HomeworkModel;
import com.cyvevel.college.data.LessonModel;
import com.cyvevel.college.data.LiveClassResponse;
import com.cyvevel.college.data.MiscellaneousModel;
import com.cyvevel.college.data.NotificationModel;
import com.cyvevel.college.data.PhiCommerceModel;
import com.cyvevel.college.data.ResponseDefault;
import com.cyvevel.college.data.SchoolContentModel;
import com.cyvevel.college.data.SchoolInfoModel;
import com.cyvevel.college.data.SessionInfoModel;
import com.cyvevel.college.data.StudentDetailsModel;
import com.cyvevel.college.data.StudentModel;
import com.cyvevel.college.data.TimeTableModel;
import com.cyvevel.college.data.UtilsModel;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiSet {
    /**
     * Sends the given part as the only part of a multipart request; the caller builds that part,
     * including its name and file name.
     */
    @Multipart
    @POST("upload_file.php")
    Call<ResponseDefault> uploadFile(@Part MultipartBody.Part file);

    /**
     * Takes no parameters, so each of these three GET calls asks for the same resource every time.
     */
    @GET("get_school_info.php")
    Call<SchoolInfoModel> getSchoolInfo();

    @GET("get_utils.php")
    Call<UtilsModel> getUtils();

    @GET("get_session_update.php")
    Call<SessionInfoModel> getSessionUpdate();

    /**
     * Posts a single type field as its only input, sent exactly as given.
     */
    @FormUrlEncoded
    @POST("get_notice.php")
    Call<NotificationModel> getNotice(@Field("type") String type);

    /**
     * The username and password travel as form fields in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<StudentModel> loginUser(@Field("username") String username,
                                 @Field("password") String password);

    /**
     * Sends the user id together with the new username and password in one request.
     */
    @FormUrlEncoded
    @POST("update_username_pass.php")
    Call<ResponseDefault> updateUsernamePassword(@Field("user_id") String user_id,
                                                 @Field("username") String username,
                                                 @Field("password") String password);

    /**
     * All three ids are sent as given, with no check here, so an empty id still produces a
     * request.
     */
    @FormUrlEncoded
    @POST("get_timetables.php")
    Call<TimeTableModel> getTimeTable(@Field("class_id") String class_id,
                                      @Field("section_id") String section_id,
                                      @Field("session_id") String session_id);

    @FormUrlEncoded
    @POST("get_current_live_class.php")
    Call<LiveClassResponse> getCurrentLiveClass(@Field("class_id") String class_id,
                                                @Field("section_id") String section_id);

    @FormUrlEncoded
    @POST("get_class_section.php")
    Call<StudentDetailsModel> getClassSection(@Field("student_id") String student_id,
                                              @Field("session_id") String session_id);

    /**
     * month is a plain string, so its format is whatever the caller passes.
     */
    @FormUrlEncoded
    @POST("get_attendances.php")
    Call<AttendanceModel> getAttendence(@Field("student_session_id") String student_session_id,
                                        @Field("month") String month);

    @FormUrlEncoded
    @POST("get_lessons.php")
    Call<LessonModel> getLessons(@Field("session_id") String session_id,
                                 @Field("class_id") String class_id,
                                 @Field("section_id") String section_id,
                                 @Field("date") String date);

    @FormUrlEncoded
    @POST("get_homeworks.php")
    Call<HomeworkModel> getHomeworks(@Field("class_id") String class_id,
                                     @Field("section_id") String section_id,
                                     @Field("session_id") String session_id);

    @FormUrlEncoded
    @POST("get_exam_info.php")
    Call<ExamModel> getExamInfo(@Field("exam_group_class_batch_exams_id") String exam_group_class_batch_exams_id,
                                @Field("exam_group_class_batch_exam_student_id") String exam_group_class_batch_exam_student_id);

    @FormUrlEncoded
    @POST("get_exam_name.php")
    Call<ExamNameModel> getExamName(@Field("student_session_id") String student_session_id);

    @FormUrlEncoded
    @POST("get_downloads.php")
    Call<SchoolContentModel> getDownloads(@Field("session_id") String session_id,
                                          @Field("class_id") String class_id,
                                          @Field("cls_sec_id") String cls_sec_id);

    @FormUrlEncoded
    @POST("fees.php")
    Call<FeesModel> getStudentFee(@Field("student_session_id") String student_session_id);

    /**
     * Same input as getStudentFee plus a current_session field, posted to a separate path and
     * parsed into the same FeesModel.
     */
    @FormUrlEncoded
    @POST("fees_test.php")
    Call<FeesModel> getStudentFeeTest(@Field("student_session_id") String student_session_id,
                                      @Field("current_session") String current_session);

    /**
     * Unlike most calls, this takes an int, which Retrofit converts to its decimal string for the
     * form field.
     */
    @FormUrlEncoded
    @POST("get_receipt_no.php")
    Call<ReceiptNoModel> getReceiptNo(@Field("student_fees_deposite_id") int student_fees_deposite_id);

    @FormUrlEncoded
    @POST("get_extra_charges_in_fees.php")
    Call<MiscellaneousModel> getMiscellaneous(@Field("student_session_id") String student_session_id);

    /**
     * The three int ids become decimal form fields, and amount_details is sent as the caller built
     * it.
     */
    @FormUrlEncoded
    @POST("send_fees.php")
    Call<ResponseDefault> sendFees(@Field("id") int id,
                                   @Field("amount_details") String amount_details,
                                   @Field("fee_groups_feetype_id") int fee_groups_feetype_id,
                                   @Field("student_fees_master_id") int student_fees_master_id);

    @FormUrlEncoded
    @POST("get_driver_location.php")
    Call<DriverModel> currentDriverLocation(@Field("student_id") String student_id,
                                            @Field("session_id") String session_id);

    /**
     * Posts the live class id with the student's session id; the reply is only the generic
     * ResponseDefault.
     */
    @FormUrlEncoded
    @POST("add_live_class_attendence.php")
    Call<ResponseDefault> addLiveClassAttendance(@Field("live_class_id") String live_class_id,
                                                 @Field("student_session_id") String student_session_id);

    /**
     * Made on the PayPhi client (ApiClient.getPayPhiClient); the request object is serialized as
     * the body by the configured converter.
     */
    @POST("pg/api/v2/initiateSale")
    Call<PhiCommerceModel.Response> initiatePayPhiSale(@Body PhiCommerceModel.Request request);

    /**
     * Posts payment fields, including success and failure URLs and a hash supplied by the caller,
     * to a path under the creating client's base URL. The reply stays a raw JsonObject, so the
     * caller reads its fields by name.
     */
    @FormUrlEncoded
    @POST("payment/initiateLink")
    Call<JsonObject> getEasebuzzAccessKey(
            @Field("key") String key,
            @Field("txnid") String txnid,
            @Field("amount") String amount,
            @Field("productinfo") String productinfo,
            @Field("firstname") String firstname,
            @Field("phone") String phone,
            @Field("email") String email,
            @Field("surl") String surl,
            @Field("furl") String furl,
            @Field("hash") String hash);
}
