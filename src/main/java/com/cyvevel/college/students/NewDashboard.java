/*
 * Runs the student home screen: it applies the saved language, shows HomeFragment, wires the
 * bottom bar and side drawer, asks for storage access and fills the drawer header from shared
 * preferences. It also checks the academic session against the server. At start-up the stored
 * "session_id" is compared with the id saved under Constants.sessionId, and getSessionUpdates
 * fetches the server's current id, stores it as "session_id" and compares it again. Any mismatch
 * opens a dialog that cannot be dismissed and whose only button calls performLogout, which wipes
 * preferences and returns to Login.
 */
package com.cyvevel.college.students;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cyvevel.college.AttendenceActivity;
import com.cyvevel.college.DownloadActivity;
import com.cyvevel.college.ExamNameActivity;
import com.cyvevel.college.HomeworkActivity;
import com.cyvevel.college.LessonsActivity;
import com.cyvevel.college.Login;
import com.cyvevel.college.R;
import com.cyvevel.college.SchoolInfoActivity;
import com.cyvevel.college.SettingsActivity;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.SessionInfo;
import com.cyvevel.college.data.SessionInfoModel;
import com.cyvevel.college.data.Student;
import com.cyvevel.college.data.StudentDetailsModel;
import com.cyvevel.college.data.StudentModel;
import com.cyvevel.college.data.StudentSession;
import com.cyvevel.college.data.User;
import com.cyvevel.college.fragments.HomeFragment;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewDashboard extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only reacts to results
     * that carry this same value.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    ApiSet apiSet;
    /**
     * setUpPermission and onRequestPermissionsResult index this array directly, so it must keep
     * exactly these two entries in this order.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public DrawerLayout drawer;
    private NavigationView navigationView;
    private BottomNavigationView bottomNavigationView;
    /**
     * updateSessionId holds the newest known session id, first from preferences and then from the
     * server reply; previousSessionID is the id saved under Constants.sessionId and is what both
     * comparisons measure against.
     */
    private String updateSessionId, previousSessionID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so that the inflated layout and later
        // getString calls pick up the saved language.
        Utility.setLocale(getApplicationContext(), Utility.getSharedPreferences(getApplicationContext(), "langCode"));
        setContentView(R.layout.activity_new_dashboard);

        apiSet = ApiClient.getClient().create(ApiSet.class);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        bottomNavigationView = findViewById(R.id.bottom_nav_view);

        // On recreation the fragment manager restores the fragment that was showing. Replacing it
        // again would discard that restored instance, so HomeFragment is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment, new HomeFragment())
                    .commit();
        }

        setupBottomNavigation();
        prepareNavList();
        setUpPermission();
        Utility.setSharedPreferenceBoolean(getApplicationContext(), "isLoggegIn", true);
        // Retrofit on Android delivers callbacks on the main thread, so this reply cannot arrive
        // until onCreate returns. By then previousSessionID below has been read, and the callback
        // compares against it.
        getSessionUpdates();

        // This reads the value stored by an earlier fetch or login, not the reply to the request
        // just enqueued.
        updateSessionId = Utility.getSharedPreferences(getApplicationContext(), "session_id");
        previousSessionID = Utility.getSharedPreferences(getApplicationContext(), Constants.sessionId);

        // If no session id was saved at login, the activity finishes and relaunches once with its
        // own intent. Nothing in this class writes Constants.sessionId, so a relaunched copy that
        // still finds none shows the mismatch dialog and asks to sign in again.
        if (previousSessionID.equals("") && !getIntent().getBooleanExtra("relaunched", false)) {
            Intent intent = getIntent().putExtra("relaunched", true);
            finish();
            startActivity(intent);
        } else if (!updateSessionId.equals(previousSessionID)) {
            showSessionUpdateDialog();
        }

        setUpDrawerHeader();
    }

    private void setupBottomNavigation() {
        // Home swaps in a new HomeFragment and returns true so the tab becomes selected. Notice
        // board, fees and profile open their own activities and return false, which leaves the
        // highlight on the current tab. An unmatched id also returns false.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            Fragment selectedFragment = null;
            int itemId = item.getItemId();

            if (itemId == R.id.navigation_home) {
                selectedFragment = new HomeFragment();
            } else if (itemId == R.id.navigation_noticeBoard) {
                startActivity(new Intent(this, NotificationList.class));
                return false;
            } else if (itemId == R.id.navigation_fees) {
                startActivity(new Intent(this, StudentFeesActivity.class));
                return false;
            } else if (itemId == R.id.navigation_profile) {
                startActivity(new Intent(this, StudentProfileDetailsNew.class));
                return false;
            }

            if (selectedFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, selectedFragment)
                        .commit();
                return true;
            }
            return false;
        });
    }

    private void prepareNavList() {
        // Home replaces the fragment in place. Every other recognised item except logout builds an
        // Intent that is launched with a slide animation. Each path except logout closes the
        // drawer and returns true, which marks the item checked.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            Intent intent = null;
            int id = menuItem.getItemId();

            if (id == R.id.nav_home) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, new HomeFragment())
                        .commit();
                // Keeps the bottom bar's highlight consistent with the fragment that the drawer
                // just showed.
                bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            } else if (id == R.id.nav_profile) {
                intent = new Intent(this, StudentProfileDetailsNew.class);
            } else if (id == R.id.nav_attendance) {
                intent = new Intent(this, AttendenceActivity.class);
            } else if (id == R.id.nav_fees) {
                intent = new Intent(this, StudentFeesActivity.class);
            } else if (id == R.id.nav_homework) {
                intent = new Intent(this, HomeworkActivity.class);
            } else if (id == R.id.nav_lessons) {
                intent = new Intent(this, LessonsActivity.class);
            } else if (id == R.id.nav_exam) {
                intent = new Intent(this, ExamNameActivity.class);
            } else if (id == R.id.nav_notice) {
                intent = new Intent(this, NotificationList.class);
            } else if (id == R.id.nav_school) {
                intent = new Intent(this, SchoolInfoActivity.class);
            } else if (id == R.id.nav_download_center) {
                intent = new Intent(this, DownloadActivity.class);
            } else if (id == R.id.nav_settings) {
                intent = new Intent(this, SettingsActivity.class);
            } else if (id == R.id.nav_logout) {
                // Returns before closing the drawer because performLogout has already finished the
                // activity.
                performLogout();
                return false;
            }

            if (intent != null) {
                startActivity(intent);
                overridePendingTransition(R.anim.slide_leftright, R.anim.no_animation);
            }

            drawer.closeDrawer(GravityCompat.START);
            return true;
        });
    }

    private void setUpDrawerHeader() {
        // Index 0 is the first header view attached to the NavigationView; the name, class and
        // logo views all live inside it.
        View headerLayout = navigationView.getHeaderView(0);

        Menu menu = navigationView.getMenu();
        // The version row is read from the menu item's action view. If the item or its view is
        // missing, or the cast fails, the exception is only logged and the rest of the header is
        // still filled.
        try {
            RelativeLayout versionRow = (RelativeLayout) menu.findItem(R.id.nav_log_version).getActionView();
            TextView version_name = versionRow.findViewById(R.id.version_name);
            version_name.setText(getString(R.string.version) + " on " + Utility.getSharedPreferences(getApplicationContext(), "app_ver"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView headerClassTV = headerLayout.findViewById(R.id.drawer_userClass);
        // Shows the class name and section separated by a space, using values written to
        // preferences elsewhere.
        headerClassTV.setText(Utility.getSharedPreferences(getApplicationContext(), Constants.className) + " " + Utility.getSharedPreferences(getApplicationContext(), "section"));

        TextView headerNameTV = headerLayout.findViewById(R.id.drawer_userName);
        String firstName = Utility.getSharedPreferences(this, "firstname");
        String middleName = Utility.getSharedPreferences(this, "middlename");
        String lastName = Utility.getSharedPreferences(this, "lastname");

        // Each name part is skipped when it is null, empty or the literal text "null". A space is
        // added only if the builder already holds text. For example, first "Sam", middle "null"
        // and last "Roy" gives "Sam Roy", and three skipped parts leave the header name blank.
        StringBuilder nameBuilder = new StringBuilder();
        if (firstName != null && !firstName.isEmpty() && !firstName.equalsIgnoreCase("null")) {
            nameBuilder.append(firstName);
        }
        if (middleName != null && !middleName.isEmpty() && !middleName.equalsIgnoreCase("null")) {
            if (nameBuilder.length() > 0) nameBuilder.append(" ");
            nameBuilder.append(middleName);
        }
        if (lastName != null && !lastName.isEmpty() && !lastName.equalsIgnoreCase("null")) {
            if (nameBuilder.length() > 0) nameBuilder.append(" ");
            nameBuilder.append(lastName);
        }
        headerNameTV.setText(nameBuilder.toString());

        ImageView drawerLogo = headerLayout.findViewById(R.id.drawer_logo);
        try {
            String imageUrl = Utility.getSharedPreferences(this, "image");
            if (imageUrl != null) {
                // The stored image value is a path appended to Constants.schoolUrl. fit() makes
                // Picasso wait until the ImageView has been measured, and the placeholder shows
                // until the download finishes.
                Picasso.get().load(Constants.schoolUrl + imageUrl).fit().centerInside()
                        .placeholder(R.drawable.profile_new).into(drawerLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getStudentDetails() {
        apiSet.loginUser(Utility.getSharedPreferences(this, "username"),
                Utility.getSharedPreferences(this, "password")).enqueue(new Callback<StudentModel>() {
            @Override
            public void onResponse(Call<StudentModel> call, Response<StudentModel> response) {
                if (response.body() != null) {
                    User user = response.body().getUser();
                    Student student = response.body().getStudent();
                    Login.saveData(getApplicationContext(), user, student);
                    String userId = Utility.getSharedPreferences(NewDashboard.this, "userId");
                    String updateSession = Utility.getSharedPreferences(NewDashboard.this, "session_id");
                    getClassSection(userId, updateSession);
                }
            }

            @Override
            public void onFailure(Call<StudentModel> call, Throwable t) {
            }
        });
    }

    private void getClassSection(String userId, String updateSession) {
        if (userId == null || userId.isEmpty()) return;

        apiSet.getClassSection(userId, updateSession).enqueue(new Callback<StudentDetailsModel>() {
            @Override
            public void onResponse(Call<StudentDetailsModel> call, Response<StudentDetailsModel> response) {
                if (response.body() != null && response.body().getStudentSession() != null && !response.body().getStudentSession().isEmpty()) {
                    StudentSession studentSession = response.body().getStudentSession().get(0);
                    Utility.setSharedPreference(NewDashboard.this, Constants.studentSessionId, String.valueOf(studentSession.getId()));

                    Utility.setSharedPreference(NewDashboard.this, "studentId", String.valueOf(studentSession.getStudentId()));
                    Utility.setSharedPreference(NewDashboard.this, "classId", String.valueOf(studentSession.getClassId()));
                    Utility.setSharedPreference(NewDashboard.this, "sectionId", String.valueOf(studentSession.getSectionId()));

                    if (studentSession.getClassData() != null) {
                        Utility.setSharedPreference(NewDashboard.this, Constants.className, studentSession.getClassData().getclassName());
                    }

                    if (studentSession.getSectionData() != null) {
                        Utility.setSharedPreference(NewDashboard.this, "section", studentSession.getSectionData().getSection());
                    }
                    setUpDrawerHeader();
                }
            }

            @Override
            public void onFailure(Call<StudentDetailsModel> call, Throwable t) {
            }
        });
    }

    private void getSessionUpdates() {
        // Only the first entry of the server's list is used. An unsuccessful, empty or failed
        // reply leaves both the stored "session_id" and the screen untouched.
        apiSet.getSessionUpdate().enqueue(new Callback<SessionInfoModel>() {
            @Override
            public void onResponse(Call<SessionInfoModel> call, Response<SessionInfoModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<SessionInfo> sessionInfoList = response.body().getSessionInfo();
                    if (sessionInfoList != null && !sessionInfoList.isEmpty()) {
                        SessionInfo sessionInfo = sessionInfoList.get(0);
                        updateSessionId = sessionInfo.getUpdateSession();
                        // The id is stored before the comparison, so the next launch's check at
                        // start-up sees this server value even if the user never answers the
                        // dialog.
                        Utility.setSharedPreference(NewDashboard.this, "session_id", updateSessionId);

                        // Objects.equals also handles a null id from the server without throwing,
                        // and treats that case as a mismatch unless previousSessionID is null too.
                        if (!Objects.equals(previousSessionID, updateSessionId)) {
                            showSessionUpdateDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SessionInfoModel> call, Throwable t) {
            }
        });
    }

    private void showSessionUpdateDialog() {
        // A reply can arrive after this instance has finished, for example after the relaunch in
        // onCreate. Showing a dialog on a finishing or destroyed activity would fail, so the
        // method returns instead.
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With cancelling off, back presses and outside taps cannot close the dialog, so the only
        // way past it is the logout button.
        builder.setCancelable(false);
        builder.setTitle("Session Update");
        builder.setMessage("Your session has been updated. Please login again.");
        builder.setPositiveButton(R.string.yes, (dialog, which) -> performLogout());
        builder.show();
    }

    private void performLogout() {
        // Clearing all preferences removes the saved session ids and login flag, so the next
        // start-up does not compare a stale pair.
        Utility.clearSharedPreferences(this);
        Intent logout = new Intent(this, Login.class);
        // CLEAR_TOP removes any activities above an existing Login instance in the task. finish()
        // then removes this screen, so back does not return to the dashboard.
        logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        logout.putExtra("EXIT", true);
        startActivity(logout);
        finish();
    }

    private void setUpPermission() {
        // A request is made if either storage permission is missing. Both are asked for together
        // even when one is already granted.
        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            // The flag is written as soon as the request is issued, before the user has answered;
            // the outcome arrives later in onRequestPermissionsResult.
            Utility.setSharedPreferenceBoolean(getApplicationContext(), "permissionStatus", true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not inspected. The dialog appears only when the system reports that a
        // rationale should be shown, which happens after a plain denial. It does not happen once
        // the permissions are granted or after the user has blocked further prompts.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT
                && (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])
                || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1]))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Need Permissions");
            builder.setMessage("This app needs storage permissions.");
            builder.setPositiveButton("Grant", (dialog, which) -> {
                dialog.cancel();
                // Asking again sends the new answer back through this same method with the same
                // request code.
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
            builder.show();
        }
    }
}
