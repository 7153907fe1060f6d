package com.cyvevel.college;

import android.content.Intent;

import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.utils.Constants;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live classes: the class's ongoing ones, and joining one. */
public class LiveClassTest extends AppTestBase {

    /** Joining records attendance with the server, then opens the class's meeting link. */
    @Test
    public void joiningRecordsAttendanceAndOpensTheLink() throws Exception {
        signIn();
        LiveClassActivity screen = launch(LiveClassActivity.class, null);
        List<String> shown = texts(screen);
        // The class's ongoing class only: not a past or coming one, nor another class's.
        assertTrue(shown.toString(), shown.containsAll(List.of("Algebra Revision", "Linear equations in one variable", "Join")));
        assertEquals(1, shown.stream().filter("Join"::equals).count());

        screen.findViewById(R.id.btnJoin).performClick();
        waitFor("the meeting link to open", () -> shadowOf(screen).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(screen).peekNextStartedActivity().getAction()));
        Intent meeting = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://meet.cedargrove.example/algebra-revision", meeting.getDataString());

        // The server already holds this student's attendance for the class.
        assertEquals("Attendance already recorded", ApiClient.getClient().create(ApiSet.class)
                .addLiveClassAttendance("3", pref(Constants.studentSessionId)).execute().body().getMessage());
    }
}
