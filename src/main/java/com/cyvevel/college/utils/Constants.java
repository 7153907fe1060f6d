/*
 * Gathers the shared-preference key strings, the log tag and the server base URLs in one place as
 * static fields. Screens write and read cached values by these keys; StudentProfileDetailsNew, for
 * example, reads the name, class, address and image keys, and stores the class and session keys.
 * The stored data is tied to each string value, not to the field name, so renaming a field is
 * harmless but changing its string makes existing saved entries unreachable. Fields declared
 * without final can be reassigned at runtime, and every later reader then sees the new value.
 * schoolUrl is the base prepended to stored image paths when the profile picture is loaded, so it
 * ends with a slash.
 */
package com.cyvevel.college.utils;

public class Constants {
    /**
     * Log tag used when the profile screen logs failed requests and image errors.
     */
    public static final String TAG = "smartschool_tag";

    //Sharedpreference keys
    public static final String appKey = "appKey";
    public static final String parentAppKey = "parentAppKey";
    public static final String permissionStatus = "permissionStatus";
    public static final String createdAt = "created_at";
    public static final String updatedAt = "updated_at";
    /**
     * Read by the profile screen, together with updateSession_id, as the two arguments of the
     * class/section request.
     */
    public static final String userId = "userId";
    public static final String role = "role";
    public static final String id = "id";
    /**
     * isActive and is_active hold the same string, so writes through either name reach the same
     * stored entry.
     */
    public static final String isActive = "is_active";
    public static final String is_active = "is_active";
    public static final String isLock = "isLock";
    public static final String verificationCode = "verification_code";
    /**
     * Key whose value is shown in the profile's previous-school field.
     */
    public static final String previousSchool = "previousSchool";

    // college
    public static final String schoolHouseId="schoolHouseId";
    public static final String guardianAddress="guardianAddress";
    public static final String guardianEmail="guardianEmail";
    public static final String guardianPhone="guardianPhone";
    public static final String guardianOccupation="guardianOccupation";
    public static final String guardianName="guardianName";

    public static final String email = "email";
    public static final String parentId="parentId";
    public static final String studentId="studentId";
    public static final String studentCreatedAt="studentCreatedAt";
    public static final String studentUpdatedAt="studentUpdatedAt";
    public static final String admissionNo="admissionNo";
    /**
     * firstname, middlename and lastname are joined into the display name, and parts holding the
     * text "null" are skipped there.
     */
    public static final String firstname="firstname";
    public static final String username="username";
    public static final String classId="classId";
    public static final String rollNo="rollNo";
    public static final String sectionId="sectionId";
    public static final String middlename="middlename";
    public static final String lastname="lastname";
    public static final String isLoggegIn="isLoggegIn";
    public static final String guardianIs="guardianIs";
    /**
     * Also used to build the emergency contact line, which appends " (Father)" to this stored
     * value.
     */
    public static final String fatherName="fatherName";
    public static final String fatherPic="fatherPic";
    public static final String fatherOccupation="fatherOccupation";
    public static String fatherPhone;
    public static final String motherName="motherName";
    public static final String motherPic="motherPic";
    public static final String motherContact="motherContact";
    public static final String motherOccupation="motherOccupation";
    public static final String guardianRelation="guardianRelation";
    public static final String guardianPic="guardianPic";
    public static final String permanentAddress="permanentAddress";
    public static final String isRTE="isRTE";
    public static final String rteCategory="rteCategory";
    public static final String rteIncomeProof="rteIncomeProof";
    public static String caste="caste";
    public static String religion="religion";
    public static final String adharNo="adharNo";
    public static final String bloodGroup="bloodGroup";
    public static final String bankName="bankName";
    public static final String bankAccountNo="bankAccountNo";
    public static final String ifscCode="ifscCode";
    public static final String imagesUrl="imagesUrl";
    /**
     * Read with username on the profile screen and sent to the login request each time the profile
     * refreshes.
     */
    public static final String password="password";
    public static final String disReason="disReason";
    public static final String disNote="disNote";
    public static String height="height";
    public static String weight="weight";
    public static final String measurementDate="measurementDate";
    public static final String address="address";
    public static final String gender="gender";
    public static final String dateOfBirth="dateOfBirth";
    public static final String app_ver="app_ver";
    public static final String superadmin_restriction="superadmin_restriction";
    public static final String hostelRoomId="hostelRoomId";
    public static final String isTransport="isTransport";
    public static final String vehrouteId="vehrouteId";
    public static final String busRoute="busRoute";
    public static final String langCode="langCode";
    /**
     * The field name and its string differ: values are stored under "currencySymbol".
     */
    public static final String currency="currencySymbol";
    public static final String disableAt="disableAt";
    /**
     * When this entry is null, empty or "null", the profile screen shows the permanentAddress
     * entry in its place.
     */
    public static final String currentAddress="currentAddress";
    public static String note="note";
    /**
     * Holds a path that the profile screen appends to schoolUrl to build the picture URL.
     */
    public static final String image="image";
    public static final String mobileNumber="mobileNumber";
    /**
     * The stored key is "session_id", not the field name; the profile screen sends its value as
     * the session argument of the class/section request.
     */
    public static final String updateSession_id="session_id";
    public static final String pincode="pincode";
    public static final String attendancePresentCount="attendancePresentCount";
    public static final String attendanceAbsentCount="attendanceAbsentCount";
    public static final String attendancePercentage="attendancePercentage";
    public static final String attendanceLastFetchedTime="attendanceLastFetchedTime";
    public static final String attendanceLastFetchedMonth="attendanceLastFetchedMonth";
    public static final String attendanceFullData="attendanceFullData";
    public static final String city="city";
    public static final String state="state";
    public static final String langId="lang_id";
    public static final String admissionDate="admissionDate";
    public static final String samagraId="samagraId";
    public static final String appLogo="appLogo";
    public static final String childs="childs";
    public static final String categoryId="categoryId";
    public static final String schoolHouseName="schoolHouseName";
    public static final String contactNo="contactNo";
    public static String categoryName="categoryName";
    public static final String primaryColour="primaryColour";
    public static final String secondaryColour="secondaryColour";
    public static String driver_location="driver_location";
    public static String hostel_rooms_created_at="hostel_rooms_created_at";
    public static String hostel_rooms_deleted_at="hostel_rooms_deleted_at";
    public static String transport_route_deleted_at="transport_route_deleted_at";
    public static final String downloadDirectory="School";

    public static String routeId = "routeId";
    /**
     * Stored under "class"; written from the class/section reply and read for the "Class X - Y"
     * line, so both sides must use this field.
     */
    public static String className = "class";
    public static String classDataId = "classDataId";
    public static String classSectionDataId = "classSectionDataId";
    /**
     * The stored key is lowercase, so this field must be used rather than typing the key by hand.
     */
    public static String sectionDataId = "sectiondataid";
    public static String sessionId="sessionId";
    public static String sessionDataId = "sessiondataid";
    public static String session = "session";
    /**
     * Written from the class/section reply only when it includes section data, and shown after the
     * class name.
     */
    public static final String section = "section";
    public static String studentSessionId="studentSessionId";
    /**
     * Written straight from the class/section reply body each time that request returns at least
     * one record.
     */
    public static String lastStudentSessionId="lastStudentSessionId";

    public static final String fatherContact="fatherContact";

    public static String sentToPay="senttopay";
    public static String firebaseToken="firebasetoken";
    public static String studentDepositeFeeID="studentDepositeFeeID";
    public static String StudentInvoiceNo="StudentInvoiceNo";
    public static String onlinePayment="onlinePayment";
    public static String sentToPayFeeMasterID="sentToPayFeeMasterID";
    public static String sentToPayFeeGroupId="sentToPayFeeGroupId";
    public static String sentToPayAmount="sentToPayAmount";
    public static String sentToPayAmountDiscount="sentToPayAmountDiscount";
    public static String sentToPayAmountFine="sentToPayAmountFine";
    public static String sentToPayFeeName="sentToPayFeeName";
    public static String sentToPayTutionFeeName="sentToPayTutionFeeName";
    public static String sentToPayExamFeeName="sentToPayExamFeeName";
    public static String sentToPayFeeCode="sentToPayFeeCode";
    public static String sentToPayTutionFee="sentToPayTutionFee";
    public static String sentToPayExamFee="sentToPayExamFee";
    public static String sentToPayJsonfine="sentToPayJsonfine";
    public static String sentToPayJsonExamFee="sentToPayJsonExamFee";
    public static String sentToPayJsonTuitionFee="sentToPayJsonTuitionFee";
    public static String sentToPayJsonHostelFee="sentToPayJsonHostelFee";
    public static String sentToPayroutefees="sentToPayroutefees";
    public static String sentToPayhostelfees="senttoPayhostelfees";
    public static String sentToPayJsonTranspotFee="sentToPayJsonTranspotFee";
    public static String sentToPayPaidAmount="sentToPayPaidAmount";
    public static String current_address;
    public static String vehicleNo="vehicleNo";
    public static String driverName="driverName";
    public static String driverContact="driverContact";
    public static String hostel="hostel";
    public static String hostelRoomType="hostelRoomType";

    public static String prevNotificationCount = "prevNotificationCount";
    public static String prevHomeworkCount = "prevHomeworkCount";
    public static String roomNo="roomNo";
    public static String vehicleModel="vehicleModel";
    public static String driverLicence="driverLicence";
    /**
     * Shown as the route title in the profile's transport section.
     */
    public static String vehicleRouteTitle="vehicleRouteTitle";
    public static String schoolName="schoolName";

    public static String schoolUrl="https://school.example/erp/";
    /**
     * Base URLs of the PayPhi and Easebuzz payment gateways, read when PayActivity builds its
     * clients.
     */
    public static String payPhiUrl="https://qa.phicommerce.com/";
    /**
     * Non-final like payPhiUrl above, so it can be reassigned at runtime before the payment
     * clients are built.
     */
    public static String easebuzzUrl="https://pay.easebuzz.in/";
    public static String paymentKey = "paymentKey";
    public static String transport_route_created_at = "transport_route_created_at";
}
