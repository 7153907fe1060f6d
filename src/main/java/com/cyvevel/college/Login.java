/*
 * Signs a student in and stores their profile on the device for later screens. The login button
 * checks the two fields, then calls loginUser. When the reply's status is true, saveData writes
 * the user and student fields to shared preferences. getClassSectionDetail then fetches the
 * student's session, and saveClassData stores its class, section and session ids before the
 * dashboard opens. These calls must run in this order, because saveClassData overwrites
 * "studentId" after saveData has set it, and other screens read the stored ids.
 */
package com.cyvevel.college;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.ClassData;
import com.cyvevel.college.data.ClassSectionData;
import com.cyvevel.college.data.SectionData;
import com.cyvevel.college.data.SessionData;
import com.cyvevel.college.data.Student;
import com.cyvevel.college.data.StudentDetailsModel;
import com.cyvevel.college.data.StudentModel;
import com.cyvevel.college.data.StudentSession;
import com.cyvevel.college.data.User;
import com.cyvevel.college.students.NewDashboard;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Login extends Activity {

    /**
     * Log tag used by every Log call in this class.
     */
    public static final String TAG = "smartschool_tag";
    /**
     * Retrofit service built once in onCreate and shared by the login request and the
     * class-section request.
     */
    public ApiSet apiSet;
    TextView tv_forgotPass;
    Button btn_login;
    ImageView usernameIcon, passwordIcon, btn_showPassword;
    boolean isPasswordVisible = false;
    EditText et_userName, et_password;
    Locale myLocale;
    TextView privacyTV;
    ImageView logoIV;
    ProgressBar progressBarLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is set only after the title feature is requested, because Android rejects
        // window feature requests once content has been added.
        setContentView(R.layout.login_activity);

        Retrofit retrofit = ApiClient.getClient();
        apiSet = retrofit.create(ApiSet.class);

        btn_login = findViewById(R.id.btn_login);
        et_userName = findViewById(R.id.et_username_login);
        et_password = findViewById(R.id.et_password_login);
        // Clears both fields each time the screen is created, so no earlier text is kept.
        et_userName.setText("");
        et_password.setText("");
        btn_login.setOnClickListener(v -> {

            String username = et_userName.getText().toString();
            String password = et_password.getText().toString();

            // The empty checks run from most specific to least: both fields empty gives one
            // combined hint, otherwise the hint names the missing field. Text that is only spaces
            // counts as filled in and is sent.
            if (username.equals("") && password.equals("")) {
                Toast.makeText(Login.this, getApplicationContext().getString(R.string.usernamePasswordHint), Toast.LENGTH_SHORT).show();
            } else if (username.equals("")) {
                Toast.makeText(Login.this, getApplicationContext().getString(R.string.userNameHint), Toast.LENGTH_SHORT).show();
            } else if (password.equals("")) {
                Toast.makeText(Login.this, getApplicationContext().getString(R.string.userPasswordHint), Toast.LENGTH_SHORT).show();
            } else {
                apiSet.loginUser(username, password).enqueue(new Callback<StudentModel>() {
                    @Override
                    public void onResponse(Call<StudentModel> call, Response<StudentModel> response) {
                        // A null body, for example after an HTTP error status, is treated like a
                        // rejected login, and only this case is logged.
                        if (response.body() != null ) {
                            User user = response.body().getUser();
                            Student student = response.body().getStudent();
                            if(response.body().getStatus()){
                                // saveData must run first, because saveClassData later overwrites
                                // its "studentId" with the session's student id. The user id and
                                // updated session id from this reply then drive the class-section
                                // lookup.
                                saveData(Login.this, user, student);
                                // The dashboard opens once this reply is handled, as it reads the class and session at start.
                                getClassSectionDetail(user.getUserId(), student.getUpdatedSessionid());
                            }else{
                                Toast.makeText(Login.this, "Invalid Login Details", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Login.this, "Invalid Login Details", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onLoginResponse Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<StudentModel> call, Throwable t) {
                        // The connectivity check only chooses the message. In both cases the user
                        // stays on this screen and can tap login again.
                        if (!isNetworkAvailable()) {
                            Toast.makeText(Login.this, "Required Internet Connection", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e(TAG, "onFailure: " + t);
                            Toast.makeText(Login.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        });


        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Set the status bar color
        window.setStatusBarColor(getResources().getColor(R.color.textHeading));

    }

    /**
     * Returns true only when an active network exists and reports being connected; it is used only
     * to word the login failure toast.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fetches the student's class and section for the given user id and session id. It uses only
     * the first entry of the returned session list. The dashboard is started from this reply even
     * when that list is empty, in which case nothing new is stored.
     */
    private void getClassSectionDetail(String userId, String sessionID) {
        apiSet.getClassSection(userId, sessionID).enqueue(new Callback<StudentDetailsModel>() {
            @Override
            public void onResponse(Call<StudentDetailsModel> call, Response<StudentDetailsModel> response) {
                // With a null body or an empty session list, every class, section and session
                // value is left as already stored, and the app still moves on to the dashboard.
                if (response.body() != null && !response.body().getStudentSession().isEmpty()) {
                    StudentSession studentSession = response.body().getStudentSession().get(0);
                    ClassData classData = response.body().getStudentSession().get(0).getClassData();
                    SectionData sectionData = response.body().getStudentSession().get(0).getSectionData();
                    SessionData sessionData = response.body().getStudentSession().get(0).getSessionData();
                    ClassSectionData classSectionData = response.body().getStudentSession().get(0).getClassSecData();
                    String lastStudentSessionId = response.body().getLastStudentSessionId();

                    // Saved before saveClassData, but separately from it, since this id belongs to
                    // the reply itself and not to the first session entry.
                    Utility.setSharedPreference(getApplicationContext(), Constants.lastStudentSessionId, lastStudentSessionId);

                    saveClassData(studentSession, classData, sectionData, sessionData, classSectionData);
                }
                // Login is finished right after the dashboard starts, so pressing back there does
                // not return to this screen.
                Intent intent = new Intent(getApplicationContext(), NewDashboard.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<StudentDetailsModel> call, Throwable t) {
                // A failed lookup comes after saveData has already stored the profile, yet the
                // user stays on the login screen and no dashboard opens.
                Toast.makeText(Login.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the chosen session's identifiers. The four ids of the session entry are always
     * written, while each nested object is written only when present, so a missing section or
     * class keeps its earlier stored values. "classId" and "sectionId" are what LiveClassActivity
     * sends, and Constants.studentSessionId is what ResultActivity sends.
     */
    private void saveClassData(StudentSession studentSession, ClassData classData, SectionData sectionData, SessionData sessionData, ClassSectionData classSectionData) {
        Utility.setSharedPreference(getApplicationContext(), Constants.studentSessionId, studentSession.getId());
        // Replaces the "studentId" that saveData wrote from the login reply, so the session
        // entry's student id is the one kept.
        Utility.setSharedPreference(getApplicationContext(), "studentId", studentSession.getStudentId());
        Utility.setSharedPreference(getApplicationContext(), "classId", studentSession.getClassId());
        Utility.setSharedPreference(getApplicationContext(), "sectionId", studentSession.getSectionId());

        if (sessionData != null) {
            Utility.setSharedPreference(getApplicationContext(), Constants.sessionId, sessionData.getId());
            Utility.setSharedPreference(getApplicationContext(), Constants.session, sessionData.getSession());
        }
        if (classData != null) {
            Utility.setSharedPreference(getApplicationContext(), Constants.classDataId, classData.getId());
            Utility.setSharedPreference(getApplicationContext(), Constants.className, classData.getclassName());

            Log.d(TAG, "saveClassData: " + classData.getclassName() + " :" + classData.getId());
        }
        if (sectionData != null) {
            Utility.setSharedPreference(getApplicationContext(), Constants.sectionDataId, sectionData.getId());
            Utility.setSharedPreference(getApplicationContext(), "section", sectionData.getSection());
        }

        if (classSectionData != null) {
            Utility.setSharedPreference(getApplicationContext(), Constants.classSectionDataId, classSectionData.getClassSecid());
            Log.d(TAG, "saveClassData: " + classSectionData.getClassSecid());
        }
    }


    /**
     * Copies almost every field of the login reply into shared preferences, each under its own
     * key, so other screens can read the profile without another request. Nothing is written
     * unless both objects are present, and a single null simply logs an error. Callers use it as
     * the first storage step after a successful login.
     */
    public static void saveData(Context context, User user, Student student) {
        if (user != null && student != null) {
            Utility.setSharedPreference(context, "id", user.getId());
            Utility.setSharedPreference(context, "userId", user.getUserId());
            Utility.setSharedPreference(context, "username", user.getUsername());
            Utility.setSharedPreference(context, "password", user.getPassword());
            Utility.setSharedPreference(context, "childs", user.getChilds());
            Utility.setSharedPreference(context, "role", user.getRole());
            Utility.setSharedPreference(context, "verification_code", user.getVerificationCode());
            Utility.setSharedPreference(context, "lang_id", user.getLangId());
            Utility.setSharedPreference(context, "is_active", user.getIsActive());
            Utility.setSharedPreference(context, "created_at", user.getCreatedAt());
            Utility.setSharedPreference(context, "updated_at", user.getUpdatedAt());
            // The app's version name is stored with the profile. A missing package info only logs,
            // and the remaining writes still go ahead.
            try {
                Utility.setSharedPreference(context, Constants.app_ver, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "saveData: " + e);
            }

            // This value is later overwritten by saveClassData when the class-section lookup
            // returns a session entry.
            Utility.setSharedPreference(context, "studentId", student.getId());
            Utility.setSharedPreference(context, "parentId", student.getParentId());
            Utility.setSharedPreference(context, "admissionNo", student.getAdmissionNo());
            Utility.setSharedPreference(context, "rollNo", student.getRollNo());
            Utility.setSharedPreference(context, "admissionDate", student.getAdmissionDate());
            Utility.setSharedPreference(context, "firstname", student.getFirstname());
            Utility.setSharedPreference(context, "middlename", student.getMiddlename());
            Utility.setSharedPreference(context, "lastname", student.getLastname());
            Utility.setSharedPreference(context, "isRTE", student.getRte());
            Utility.setSharedPreference(context, "image", student.getImage());
            Utility.setSharedPreference(context, "mobileNumber", student.getMobileno());
            Utility.setSharedPreference(context, "email", student.getEmail());
            Utility.setSharedPreference(context, "state", student.getState());
            Utility.setSharedPreference(context, "city", student.getCity());
            Utility.setSharedPreference(context, "pincode", student.getPincode());
            Utility.setSharedPreference(context, Constants.religion, student.getReligion());
            Utility.setSharedPreference(context, Constants.caste, student.getCast());
            Utility.setSharedPreference(context, "dateOfBirth", student.getDob());
            Utility.setSharedPreference(context, "gender", student.getGender());
            Utility.setSharedPreference(context, "currentAddress", student.getCurrentAddress());
            Utility.setSharedPreference(context, "permanentAddress", student.getPermanentAddress());
            Utility.setSharedPreference(context, "categoryId", student.getCategoryId());
            Utility.setSharedPreference(context, Constants.routeId, student.getRouteId());
            Utility.setSharedPreference(context, "schoolHouseId", student.getSchoolHouseId());
            Utility.setSharedPreference(context, "schoolHouseName", student.getSchoolHouseName());
            Utility.setSharedPreference(context, "bloodGroup", student.getBloodGroup());
            Utility.setSharedPreference(context, "vehrouteId", student.getVehrouteId());
            Utility.setSharedPreference(context, "hostelRoomId", student.getHostelRoomId());
            Utility.setSharedPreference(context, "adharNo", student.getAdharNo());
            Utility.setSharedPreference(context, "samagraId", student.getSamagraId());
            Utility.setSharedPreference(context, "bankAccountNo", student.getBankAccountNo());
            Utility.setSharedPreference(context, "bankName", student.getBankName());
            Utility.setSharedPreference(context, "ifscCode", student.getIfscCode());
            Utility.setSharedPreference(context, "guardianIs", student.getGuardianIs());
            Utility.setSharedPreference(context, "fatherName", student.getFatherName());
            Utility.setSharedPreference(context, "fatherContact", student.getFatherPhone());
            Utility.setSharedPreference(context, "fatherOccupation", student.getFatherOccupation());
            Utility.setSharedPreference(context, "motherName", student.getMotherName());
            Utility.setSharedPreference(context, "motherContact", student.getMotherPhone());
            Utility.setSharedPreference(context, "motherOccupation", student.getMotherOccupation());
            Utility.setSharedPreference(context, "guardianName", student.getGuardianName());
            Utility.setSharedPreference(context, "guardianRelation", student.getGuardianRelation());
            Utility.setSharedPreference(context, "guardianPhone", student.getGuardianPhone());
            Utility.setSharedPreference(context, "guardianOccupation", student.getGuardianOccupation());
            Utility.setSharedPreference(context, "guardianAddress", student.getGuardianAddress());
            Utility.setSharedPreference(context, "guardianEmail", student.getGuardianEmail());
            Utility.setSharedPreference(context, "fatherPic", student.getFatherPic());
            Utility.setSharedPreference(context, "motherPic", student.getMotherPic());
            Utility.setSharedPreference(context, "guardianPic", student.getGuardianPic());
            Utility.setSharedPreference(context, "studentIsActive", student.getIsActive());
            Utility.setSharedPreference(context, "previousSchool", student.getPreviousSchool());
            Utility.setSharedPreference(context, Constants.height, student.getHeight());
            Utility.setSharedPreference(context, Constants.weight, student.getWeight());
            Utility.setSharedPreference(context, "measurementDate", student.getMeasurementDate());
            Utility.setSharedPreference(context, "disReason", student.getDisReason());
            Utility.setSharedPreference(context, Constants.note, student.getNote());
            Utility.setSharedPreference(context, "disNote", student.getDisNote());
            Utility.setSharedPreference(context, "appKey", student.getAppKey());
            Utility.setSharedPreference(context, "parentAppKey", student.getParentAppKey());
            Utility.setSharedPreference(context, "disableAt", student.getDisableAt());
            Utility.setSharedPreference(context, "studentCreatedAt", student.getCreatedAt());
            Utility.setSharedPreference(context, "studentUpdatedAt", student.getUpdatedAt());
            Utility.setSharedPreference(context, Constants.roomNo, student.getRoomNo());
            Utility.setSharedPreference(context, Constants.vehicleNo, student.getVehicleNo());
            Utility.setSharedPreference(context, Constants.vehicleModel, student.getVehicleModel());
            Utility.setSharedPreference(context, Constants.driverName, student.getDriverName());
            Utility.setSharedPreference(context, Constants.driverLicence, student.getDriverLicence());
            Utility.setSharedPreference(context, Constants.driverContact, student.getDriverContact());
            Utility.setSharedPreference(context, Constants.vehicleRouteTitle, student.getVehicleRouteTitle());
            Utility.setSharedPreference(context, Constants.schoolName, student.getSchoolName());
            Utility.setSharedPreference(context, Constants.categoryName, student.getCategoryName());
            // "session_id" keeps the session from the login reply. saveClassData stores the
            // session object's id under Constants.sessionId, which is a separate key.
            Utility.setSharedPreference(context, "session_id", student.getUpdatedSessionid());
            Utility.setSharedPreference(context, Constants.driver_location, student.getDriver_current_location());
        } else {
            Log.e(TAG, "saveData: user or student object is null, skipping save");
        }
    }
}
