/*
 * Drives the student dashboard under Robolectric after signing in through the login screen,
 * covering the drawer header and menu, the bottom bar, logout, and the check that compares the
 * stored session with the server's. Every started activity is read through startedBy, which
 * consumes the next started intent, so the checks must follow the order of the taps. Logout is
 * judged by three things: the Login intent, the dashboard finishing, and the stored login keys
 * reading empty.
 */
package com.cyvevel.college;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvevel.college.students.NewDashboard;
import com.cyvevel.college.students.NotificationList;
import com.cyvevel.college.students.StudentFeesActivity;
import com.cyvevel.college.students.StudentProfileDetailsNew;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTestBase {

    @Test
    public void drawerHeaderShowsTheStudentAndEveryItemOpensItsScreen() throws Exception {
        signIn();
        NewDashboard dashboard = launch(NewDashboard.class, null);
        // getLatestDialog is null only if no dialog has been shown in this test, so the session
        // check found nothing to report.
        assertNull("no session dialog while the sessions agree", ShadowDialog.getLatestDialog());

        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        // These expected names and the class are the ones in the seed file that the server answers
        // from.
        assertEquals("Aarav Sharma", ((TextView) header.findViewById(R.id.drawer_userName)).getText().toString());
        assertEquals("Class 8 A", ((TextView) header.findViewById(R.id.drawer_userClass)).getText().toString());
        assertEquals("the manifest's versionName", "Version on 1.0", ((TextView) nav.getMenu()
                .findItem(R.id.nav_log_version).getActionView().findViewById(R.id.version_name)).getText().toString());

        Object[][] drawerItems = {{R.id.nav_profile, StudentProfileDetailsNew.class},
                {R.id.nav_attendance, AttendenceActivity.class}, {R.id.nav_fees, StudentFeesActivity.class},
                {R.id.nav_homework, HomeworkActivity.class}, {R.id.nav_lessons, LessonsActivity.class},
                {R.id.nav_exam, ExamNameActivity.class}, {R.id.nav_notice, NotificationList.class},
                {R.id.nav_school, SchoolInfoActivity.class}, {R.id.nav_download_center, DownloadActivity.class},
                {R.id.nav_settings, SettingsActivity.class}};
        for (Object[] item : drawerItems) {
            // Flags 0 runs the item as a tap would, and each tap must have started its paired
            // activity, which is read before the next tap.
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            startedBy(dashboard, (Class<?>) item[1]);
        }
        Object[][] bottomItems = {{R.id.navigation_noticeBoard, NotificationList.class},
                {R.id.navigation_fees, StudentFeesActivity.class},
                {R.id.navigation_profile, StudentProfileDetailsNew.class}};
        BottomNavigationView bottom = dashboard.findViewById(R.id.bottom_nav_view);
        for (Object[] item : bottomItems) {
            bottom.findViewById((Integer) item[0]).performClick();
            startedBy(dashboard, (Class<?>) item[1]);
            // Tapping these items starts other screens while the bar keeps Home selected.
            assertEquals("Home stays selected", R.id.navigation_home, bottom.getSelectedItemId());
        }

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertLoggedOut(dashboard);
    }

    @Test
    public void aNewSessionOnTheServerAsksToSignInAgainAndLogsOut() throws Exception {
        signIn();
        // Signed in during the previous session: both stored ids name it, the server names 18.
        Utility.setSharedPreference(RuntimeEnvironment.getApplication(), Constants.sessionId, "17");
        Utility.setSharedPreference(RuntimeEnvironment.getApplication(), "session_id", "17");
        NewDashboard dashboard = launch(NewDashboard.class, null);
        // The dialog appears only after the server's reply, so the test idles the looper until it
        // shows.
        waitFor("the session dialog", () -> ShadowDialog.getLatestDialog() != null);

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your session has been updated. Please login again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button logs out, and settle lets the clearing and the Login start run
        // before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertLoggedOut(dashboard);
    }

    /** No session is stored at sign-in for a student not yet enrolled in the current one. */
    @Test
    public void noSessionStoredAtSignInRelaunchesTheDashboardOnceAndAsksToSignInAgain() throws Exception {
        // Drops the second entry of student_sessions and restarts the server from the edited copy
        // before any login.
        useSeed(seed -> seed.getAsJsonArray("student_sessions").remove(1));
        Login login = submitLogin(seedLogin("username"), seedLogin("password"));
        // Login finishing marks that it has started the dashboard.
        waitFor("the dashboard", login::isFinishing);
        NewDashboard first = launch(NewDashboard.class, startedBy(login, NewDashboard.class));
        // With no stored session, the first dashboard finishes and starts another.
        assertTrue(first.isFinishing());
        NewDashboard again = launch(NewDashboard.class, startedBy(first, NewDashboard.class));
        // The second dashboard stays open with the dialog, so the relaunch does not repeat.
        assertFalse("relaunched once only", again.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertLoggedOut(NewDashboard dashboard) {
        // Logout must start Login with EXIT set, finish the dashboard and empty the five login and
        // session keys.
        Intent next = startedBy(dashboard, Login.class);
        assertTrue(next.getBooleanExtra("EXIT", false));
        assertTrue(dashboard.isFinishing());
        // Each key reads "" once removed, because Utility.getSharedPreferences returns empty text
        // for a missing key.
        for (String key : new String[]{"username", "password", "userId", Constants.sessionId, Constants.studentSessionId}) {
            assertEquals(key + " cleared", "", pref(key));
        }
    }
}
