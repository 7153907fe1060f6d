/*
 * Changes the username and password through the settings screen, then tries sign-ins with old and
 * new details to confirm what the server now accepts. save and signsIn both count Toasts before
 * acting, so each waits for a new answer rather than reading one left by an earlier step. Failing
 * cases check that the stored preference keeps its old value, whether the server refused the
 * change or could not be reached.
 */
package com.cyvevel.college;

import android.widget.TextView;

import com.cyvevel.college.stub.SchoolServer;
import com.cyvevel.college.utils.Constants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: changing the username and the password, checked by signing in again. */
public class SettingsTest extends AppTestBase {

    /** Fills the two fields, presses the button and waits for the server's answer as a Toast. */
    private static String save(SettingsActivity screen, int current, String currentText, int fresh, String freshText, int button) {
        ((TextView) screen.findViewById(current)).setText(currentText);
        ((TextView) screen.findViewById(fresh)).setText(freshText);
        // Counting Toasts before the click lets the wait notice a new answer even when its text
        // matches the previous Toast.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        waitFor("an answer", () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns true when the login screen finishes. It returns false when a new Toast arrives
     * first, for example a refusal.
     */
    private static boolean signsIn(String username, String password) {
        int toasts = ShadowToast.shownToastCount();
        Login login = submitLogin(username, password);
        waitFor("the sign-in answer", () -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login.isFinishing();
    }

    @Test
    public void newUsernameAndPasswordReplaceTheOldLogin() throws Exception {
        signIn();
        SettingsActivity screen = launch(SettingsActivity.class, null);
        // The current username must match the signed-in one for the server to accept the change.
        assertEquals("Login details updated", save(screen, R.id.current_username, "aarav",
                R.id.new_username, "aarav.sharma", R.id.save_username_bt));
        // The screen opens afresh, knowing the new username.
        SettingsActivity again = launch(SettingsActivity.class, startedBy(screen, SettingsActivity.class));
        assertEquals("Login details updated", save(again, R.id.current_password, "Aarav@123",
                R.id.new_password, "Cedar#2024", R.id.save_password_bt));

        // The old username fails with the old password, and the new username also fails with the
        // old password. Only the new username with the new password signs in, so both changes
        // reached the server.
        assertFalse(signsIn("aarav", "Aarav@123"));
        assertEquals("Invalid Login Details", ShadowToast.getTextOfLatestToast());
        assertFalse(signsIn("aarav.sharma", "Aarav@123"));
        assertTrue(signsIn("aarav.sharma", "Cedar#2024"));
    }

    /** A wrong current password changes nothing, here or on the server. */
    @Test
    public void wrongCurrentPasswordChangesNothing() throws Exception {
        signIn();
        SettingsActivity screen = launch(SettingsActivity.class, null);
        // The Toast text is ignored here. Only the stored and server-side password are checked.
        save(screen, R.id.current_password, "Aarav@124", R.id.new_password, "Cedar#2024", R.id.save_password_bt);
        // settle lets any pending response run before the stored password is read.
        settle();
        assertEquals("Aarav@123", pref(Constants.password));
        assertTrue(signsIn("aarav", "Aarav@123"));
    }

    /** A username that the server refuses (another student's) is not stored here either. */
    @Test
    public void refusedUsernameKeepsTheStoredOne() throws Exception {
        useSeed(seed -> {
            // The first user is deep-copied and given new ids and a new username. This adds a
            // second account whose username the first student then tries to take.
            JsonObject other = seed.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
            other.addProperty("id", "26");
            other.addProperty("user_id", "8");
            other.addProperty("username", "diya");
            seed.getAsJsonArray("users").add(other);
        });
        signIn();
        SettingsActivity screen = launch(SettingsActivity.class, null);
        assertEquals("Username is already taken", save(screen, R.id.current_username, "aarav",
                R.id.new_username, "diya", R.id.save_username_bt));
        assertEquals("aarav", pref(Constants.username));
    }

    /** A new password that never reached the server is not stored here either. */
    @Test
    public void passwordChangeThatFailsToReachTheServerKeepsTheStoredOne() throws Exception {
        signIn();
        SettingsActivity screen = launch(SettingsActivity.class, null);
        // The server is started only for its URL and stopped at once, so the password request
        // cannot connect.
        SchoolServer gone = SchoolServer.start();
        Constants.schoolUrl = gone.baseUrl();
        gone.stop();
        ((TextView) screen.findViewById(R.id.current_password)).setText("Aarav@123");
        ((TextView) screen.findViewById(R.id.new_password)).setText("Cedar#2024");
        screen.findViewById(R.id.save_password_bt).performClick();
        // settle lets the failed call complete before the stored password is checked.
        settle();
        assertEquals("Aarav@123", pref(Constants.password));
    }
}
