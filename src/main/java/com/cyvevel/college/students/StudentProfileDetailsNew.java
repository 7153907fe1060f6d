/*
 * Shows the signed-in student's profile screen, filling it from values cached in shared
 * preferences and then refreshing that cache from the server. onCreate inflates the layout, binds
 * the views and renders the cached values at once, whether or not the device is online. When
 * online, it also fires two independent Retrofit requests: a re-login that stores fresh user and
 * student data, and a class/section lookup that stores the current session, class and section.
 * Each successful reply writes to shared preferences and then calls setStudentData again, so the
 * screen is drawn up to three times. The preference keys come from Constants.
 */
package com.cyvevel.college.students;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevel.college.BaseActivity;
import com.cyvevel.college.Login;
import com.cyvevel.college.R;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.ClassData;
import com.cyvevel.college.data.SectionData;
import com.cyvevel.college.data.SessionData;
import com.cyvevel.college.data.Student;
import com.cyvevel.college.data.StudentDetailsModel;
import com.cyvevel.college.data.StudentModel;
import com.cyvevel.college.data.StudentSession;
import com.cyvevel.college.data.User;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Relies on BaseActivity for mDrawerLayout and titleTV, which must exist before onCreate uses them
 * here.
 */
public class StudentProfileDetailsNew extends BaseActivity {

    /**
     * Each field is set only if initViews binds it; any left unbound stays null, and
     * setStudentData checks every one before writing to it.
     */
    TextView
            nameTV, classTV, admissionNoTV, rollNoTV, dobTv, genderTv, mobileTv, emailTv, addressTv, bloodgroupTv,
            houseTv, fatherNameTv, motherNameTv, admDateTv, previousSchoolTv, usernameTv
            ,vehicleRouteTv, vehicleNoTv, driverNameTv, driverContactTv,pickupPointTv,emergencyContactTv,emergencyNoTv;
    TextView dueDateTv,heightTv,weightTv,feeStatusTv;
    ImageView profileIV;
    /**
     * Retrofit service created in onCreate; both network methods need it, so they must not run
     * before it is set.
     */
    ApiSet apiSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile layout is inflated without a parent and added to the drawer by hand.
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.student_profile_activity, null, false);
        // Index 0 makes the content the drawer's first child, which DrawerLayout treats as the
        // main content below any drawer panels.
        mDrawerLayout.addView(contentView, 0);

        titleTV.setText(getApplicationContext().getString(R.string.profile));

        // Must run before setStudentData, which writes only to views this binds.
        initViews();
        Retrofit retrofit = ApiClient.getClient();
        apiSet = retrofit.create(ApiSet.class);

        // Both branches render the cached data first, so the screen is never left blank offline.
        if(Utility.isConnectingToInternet(this)){
            setStudentData();
            getStudentDetails();
            // The class/section request is keyed by the stored user id and session id; it does not
            // wait for the re-login reply, so the two requests may finish in either order.
            getClassSectionDetail(Utility.getSharedPreferences(StudentProfileDetailsNew.this,Constants.userId),Utility.getSharedPreferences(StudentProfileDetailsNew.this,Constants.updateSession_id));
        }else{
            // Offline, the screen shows whatever an earlier login or refresh last stored, and
            // nothing later updates it.
            setStudentData();
            Toast.makeText(getApplicationContext(), R.string.noInternetMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the header, personal and parent views; any field not bound here keeps null, and every
     * write in setStudentData checks for that.
     */
    private void initViews() {
        profileIV = findViewById(R.id.profile_image);
        nameTV = findViewById(R.id.studentProfile_nameTV);//name
        classTV = findViewById(R.id.studentProfile_classTV);//class
        admissionNoTV = findViewById(R.id.studentProfile_admissionNoTV);//admission No.
        rollNoTV = findViewById(R.id.studentProfile_rollNoTV);//Roll No.

        dobTv = findViewById(R.id.dob);//DOB
        genderTv = findViewById(R.id.gender_Tv);//Gender
        mobileTv = findViewById(R.id.mobile_Tv);//Mobile

        addressTv = findViewById(R.id.address_Tv);//Address
        bloodgroupTv = findViewById(R.id.bloodgroup_Tv);//BloodGroup

        fatherNameTv = findViewById(R.id.fatherName_Tv);//Father Name
        motherNameTv = findViewById(R.id.motherName_Tv);
        admDateTv = findViewById(R.id.addmissionDate_Tv);
        usernameTv = findViewById(R.id.username_Tv);
    }

    /**
     * Reads only shared preferences and touches no network, so it can be called again safely after
     * each successful refresh to redraw every bound view.
     */
    private void setStudentData() {

        String fName = Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.firstname);
        String mName = Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.middlename);
        String lName = Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.lastname);
        // Skips any part that is null, empty or the text "null" in any case, and puts single
        // spaces only between parts that are kept: first "Ravi", middle "null", last "Das" gives
        // "Ravi Das".
        StringBuilder nameBuilder = new StringBuilder();
        if (fName != null && !fName.isEmpty() && !fName.equalsIgnoreCase("null")) {
            nameBuilder.append(fName);
        }
        if (mName != null && !mName.isEmpty() && !mName.equalsIgnoreCase("null")) {
            if (nameBuilder.length() > 0) {
                nameBuilder.append(" ");
            }
            nameBuilder.append(mName);
        }
        if (lName != null && !lName.isEmpty() && !lName.equalsIgnoreCase("null")) {
            if (nameBuilder.length() > 0) {
                nameBuilder.append(" ");
            }
            nameBuilder.append(lName);
        }
        if (nameTV != null) {
            nameTV.setText(nameBuilder.toString());
        }
        
        String className = Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.className);
        String section = Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.section);
        if (classTV != null) {
            // As with the name, a part that is empty or the literal text "null" is left out.
            boolean hasClass = !className.isEmpty() && !className.equalsIgnoreCase("null");
            boolean hasSection = !section.isEmpty() && !section.equalsIgnoreCase("null");
            // With class "10" and section "B" this gives "Class 10 - B"; class only gives "Class
            // 10"; section only gives "B"; neither gives an empty string.
            classTV.setText((hasClass ? "Class " + className : "") + (hasClass && hasSection ? " - " : "") + (hasSection ? section : ""));
        }
        
        if (admissionNoTV != null) {
            admissionNoTV.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.admissionNo));
        }
        if (rollNoTV != null) {
            rollNoTV.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.rollNo));
        }

        // Safer image loading with error handling
        try {
            // The stored value is joined to Constants.schoolUrl with no separator, so it is used
            // as a path relative to that base URL.
            String imageUrl = Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.image);
            if (imageUrl != null && !imageUrl.isEmpty() && profileIV != null) {
                // Picasso loads in the background and shows the placeholder meanwhile; the
                // surrounding catch only covers exceptions thrown while building the request, not
                // a failed download.
                Picasso.get()
                        .load(Constants.schoolUrl + imageUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_profile_placeholder)
                        .into(profileIV);
            }
        } catch (Exception e) {
            Log.e(Constants.TAG, "Error loading profile image", e);
        }

        if (dobTv != null) dobTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.dateOfBirth));
        if (genderTv != null) genderTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.gender));
        if (mobileTv != null) mobileTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.mobileNumber));
        if (emailTv != null) emailTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.email));
        
        // When the current address is null, empty or exactly "null", the permanent address is
        // shown in its place, whatever it holds.
        String currAdd = Utility.getSharedPreferences(StudentProfileDetailsNew.this,  Constants.currentAddress);
        if (addressTv != null) {
            if (currAdd == null || currAdd.isEmpty() || currAdd.equals("null")) {
                addressTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this,  Constants.permanentAddress));
            } else {
                addressTv.setText(currAdd);
            }
        }
        
        if (bloodgroupTv != null) bloodgroupTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this,  Constants.bloodGroup));
        if (heightTv != null) heightTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.height));
        if (weightTv != null) weightTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.weight));
        if (fatherNameTv != null) fatherNameTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.fatherName));
        if (motherNameTv != null) motherNameTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.motherName));
        if (admDateTv != null) admDateTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.admissionDate));
        if (previousSchoolTv != null) previousSchoolTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.previousSchool));
        if (houseTv != null) houseTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.schoolHouseName));
        if (usernameTv != null) usernameTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.username));

        // transport section fields data

        if (vehicleRouteTv != null) {
            vehicleRouteTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.vehicleRouteTitle));
        }
        if (vehicleNoTv != null) {
            vehicleNoTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.vehicleNo));
        }
        if (driverNameTv != null) {
            driverNameTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.driverName));
        }
        if (driverContactTv != null) {
            driverContactTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.driverContact));
        }
        if (pickupPointTv != null) {
            pickupPointTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.current_address));
        }
        if (emergencyContactTv != null) {
            // Built from the father's stored name with a fixed suffix, so a name "S Rao" shows as
            // "S Rao (Father)".
            emergencyContactTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.fatherName) + " (Father)");
        }
        if (emergencyNoTv != null) {
            emergencyNoTv.setText(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.fatherPhone));
        }
    }

    /**
     * Logs in again with the stored username and password to fetch fresh user and student records;
     * on success Login.saveData overwrites the cached profile and the screen is redrawn from it.
     */
    private void getStudentDetails() {
        Call<StudentModel> call = apiSet.loginUser(Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.username), Utility.getSharedPreferences(StudentProfileDetailsNew.this, Constants.password));
        call.enqueue(new Callback<StudentModel>() {
            @Override
            public void onResponse(Call<StudentModel> call, Response<StudentModel> response) {
                if (response.body() != null) {
                    User user = response.body().getUser();
                    Student student = response.body().getStudent();
                    // A reply whose status is false changes nothing, so the cached values stay on
                    // screen.
                    if (response.body().getStatus()) {
                        //to store values in sharedPref
                        Login.saveData(StudentProfileDetailsNew.this.getApplicationContext(), user, student);
                        setStudentData();
                    }
                } else {
                    // Retrofit gives a null body for non-2xx replies, so a rejected request is
                    // only logged here.
                    Log.d(Constants.TAG, "onLoginResponse Null");
                }
            }

            @Override
            public void onFailure(Call<StudentModel> call, Throwable t) {
                Log.e(Constants.TAG, "Login Failed", t);
            }
        });
    }

    /**
     * Fetches the student's session records for the given user and session ids, then stores the
     * first record's ids and its class, section and session details.
     */
    private void getClassSectionDetail(String id, String sessionID) {
        Call<StudentDetailsModel> call = apiSet.getClassSection(id, sessionID);
        call.enqueue(new Callback<StudentDetailsModel>() {
            @Override
            public void onResponse(Call<StudentDetailsModel> call, Response<StudentDetailsModel> response) {
                if (response.body() != null) {
                    // An empty list leaves every stored value and the screen unchanged; only the
                    // first record is used when there are several.
                    if (response.body().getStudentSession().size() > 0) {
                        StudentSession studentSession = response.body().getStudentSession().get(0);
                        ClassData classData = studentSession.getClassData();
                        SectionData sectionData = studentSession.getSectionData();
                        SessionData sessionData = studentSession.getSessionData();
                        String lastStudentSessionId = response.body().getLastStudentSessionId();
                        // Stored apart from saveClassData and before it, straight from the reply
                        // body rather than from the chosen record.
                        Utility.setSharedPreference(StudentProfileDetailsNew.this.getApplicationContext(), Constants.lastStudentSessionId, lastStudentSessionId);
                        saveClassData(studentSession, classData, sectionData, sessionData);
                        // Redraws so the class line picks up the class and section names just
                        // saved.
                        setStudentData();
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentDetailsModel> call, Throwable t) {
                Log.e(Constants.TAG, "Class Section Failed", t);
            }
        });

    }

    /**
     * Always writes the record's four ids; the session, class and section names are written only
     * when their objects are present.
     */
    private void saveClassData(StudentSession studentSession, ClassData classData, SectionData sectionData, SessionData sessionData) {
        //to store values in sharedPref
        Utility.setSharedPreference(getApplicationContext(), Constants.studentSessionId, studentSession.getId());
        Utility.setSharedPreference(getApplicationContext(), Constants.studentId, studentSession.getStudentId());
        Utility.setSharedPreference(getApplicationContext(), Constants.classId, studentSession.getClassId());
        Utility.setSharedPreference(getApplicationContext(), Constants.sectionId, studentSession.getSectionId());

        // A null object leaves that key's earlier value in place, so a reply without session data
        // keeps the previous session id and name.
        if (sessionData != null) {
            Utility.setSharedPreference(getApplicationContext(), Constants.sessionId, sessionData.getId());
            Utility.setSharedPreference(getApplicationContext(), Constants.session, sessionData.getSession());
        }

        if (classData != null) {
            Utility.setSharedPreference(getApplicationContext(), Constants.classDataId, classData.getId());
            Utility.setSharedPreference(getApplicationContext(), Constants.className, classData.getclassName());
        }

        if (sectionData != null) {
            Utility.setSharedPreference(getApplicationContext(), Constants.sectionDataId, sectionData.getId());
            Utility.setSharedPreference(getApplicationContext(), Constants.section, sectionData.getSection());

        }
    }

}
