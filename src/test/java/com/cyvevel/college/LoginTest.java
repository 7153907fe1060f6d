/*
 * Drives the sign-in screen through submitLogin and checks three things: what the login stores in
 * preferences, which screen it starts, and which Toast it shows. The server answers
 * asynchronously, so each successful case waits before asserting. It waits either on a stored
 * preference or on the login activity finishing. Failing cases instead wait for the expected
 * Toast, or call settle, and then check that no activity was started and no username was stored.
 */
package com.cyvevel.college;

import com.cyvevel.college.stub.SchoolServer;
import com.cyvevel.college.students.NewDashboard;
import com.cyvevel.college.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void signInStoresTheStudentAndClassAndOpensTheDashboard() throws Exception {
        Login login = submitLogin(seedLogin("username"), seedLogin("password"));
        // Waiting on a non-empty session id, rather than on the activity finishing, makes sure the
        // class data has been written before any of the stored values below are read.
        waitFor("the class and session stored at sign-in", () -> !pref(Constants.sessionId).isEmpty());
        startedBy(login, NewDashboard.class);
        assertTrue(login.isFinishing());
        assertEquals("Aarav", pref("firstname"));
        assertEquals("7", pref("userId"));
        assertEquals("11", pref(Constants.studentSessionId));
        assertEquals("18", pref(Constants.sessionId));
        assertEquals("Class 8", pref(Constants.className));
        assertEquals("A", pref("section"));
        assertEquals("9", pref(Constants.classSectionDataId));
    }

    @Test
    public void theDashboardOpensOnlyOnceTheClassAndSessionAreStored() throws Exception {
        Login login = submitLogin(seedLogin("username"), seedLogin("password"));
        // This waits on finishing first and only then reads the session id, so the test fails if
        // the dashboard could open before the session id was written.
        waitFor("the dashboard", login::isFinishing);
        assertEquals("18", pref(Constants.sessionId));
        startedBy(login, NewDashboard.class);
    }

    /** A student not yet enrolled in the current session gets no class or session, and still signs in. */
    @Test
    public void aStudentNotYetEnrolledInTheCurrentSessionStillSignsIn() throws Exception {
        // Dropping the second student_sessions entry from the seed leaves this student with no
        // session to store. It needs the seed to hold at least two entries.
        useSeed(seed -> seed.getAsJsonArray("student_sessions").remove(1));
        Login login = submitLogin(seedLogin("username"), seedLogin("password"));
        waitFor("the dashboard", login::isFinishing);
        // settle lets any late response run, so a session id written after the dashboard opened
        // would still show up below.
        settle();
        startedBy(login, NewDashboard.class);
        assertEquals("", pref(Constants.sessionId));
    }

    @Test
    public void emptyFieldsAskForWhatIsMissingWithoutSigningIn() throws Exception {
        // Each row is a username, a password and the Toast expected for that combination of empty
        // fields.
        String[][] cases = {{"", "", string(R.string.usernamePasswordHint)},
                {"", seedLogin("password"), string(R.string.userNameHint)},
                {seedLogin("username"), "", string(R.string.userPasswordHint)}};
        for (String[] c : cases) {
            Login login = submitLogin(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            settle();
            // settle runs pending work first, so a sign-in started in the background would appear
            // as a started activity here.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // The username preference is still empty after all three attempts, so none of them stored
        // anything.
        assertEquals("", pref("username"));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsStored() throws Exception {
        Login login = submitLogin(seedLogin("username"), seedLogin("password") + "x");
        waitFor("the refusal", () -> "Invalid Login Details".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("username"));
    }

    @Test
    public void unreachableServerSaysSomethingWentWrong() throws Exception {
        // The server is started only to get a real base URL and is stopped at once, so every
        // request to that URL then fails to connect.
        SchoolServer gone = SchoolServer.start();
        Constants.schoolUrl = gone.baseUrl();
        gone.stop();
        Login login = submitLogin(seedLogin("username"), seedLogin("password"));
        waitFor("the failure message", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Reads a string resource through the application, to compare against the Toast text the
     * screen shows.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
