/*
 * Robolectric tests of the homework list, its document button and the OpenPdf viewer, run against
 * the test server. openHomework signs in, launches the list and waits for its first rows. Tests
 * then read each row's fields, tap the row that has a document and follow the started intent into
 * the viewer, which they launch themselves to see what it loads. One test rebuilds the adapter
 * from the full API answer to check the Overdue badge, and another stops the server to reach the
 * error path. find walks a view tree for the first view of a given type.
 */
package com.cyvevel.college;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.HomeworkAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.Homework;
import com.cyvevel.college.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework screen, its "View Document" button and the document viewer (OpenPdf). */
public class HomeworkTest extends AppTestBase {

    HomeworkActivity openHomework() throws Exception {
        signIn();
        HomeworkActivity screen = launch(HomeworkActivity.class, null);
        // The rows come from a network answer, so the test waits until at least one is laid out.
        waitFor("the homework rows", () -> !rows(screen).isEmpty());
        return screen;
    }

    /** The laid-out rows of the homework list. */
    static List<View> rows(Activity screen) {
        return rows(screen, R.id.rvHomeworkList);
    }

    /**
     * Kept: homework already published whose due date is today, later or missing (that one used to
     * crash the adapter), newest first; not a past due date, nor one published later.
     */
    @Test
    public void listShowsPublishedHomeworkNotPastDueIncludingOneWithoutDueDate() throws Exception {
        HomeworkActivity screen = openHomework();
        LocalDate today = LocalDate.now();
        List<String> shown = new ArrayList<>();
        for (View row : rows(screen)) {
            shown.add(text(row, R.id.tvHomeworkSubject) + ", given " + text(row, R.id.tvAssignedDate)
                    + ", due " + text(row, R.id.tvHomeworkDueDate));
        }
        assertEquals(Arrays.asList(
                "English, given " + today + ", due " + today,
                "Mathematics, given " + today.minusDays(1) + ", due " + today.plusDays(2),
                "Science, given " + today.minusDays(3) + ", due "), shown);
        // The count matches the three rows kept, not the five homeworks the API returns.
        assertEquals("3", text(screen.getWindow().getDecorView(), R.id.tvAssignedCount));
    }

    /** "View Document" opens OpenPdf on the school's copy of the file, which the viewer loads. */
    @Test
    public void viewDocumentOpensTheFileFromTheSchoolInTheViewer() throws Exception {
        HomeworkActivity screen = openHomework();
        View withDocument = null;
        for (View row : rows(screen)) {
            // Only the Mathematics row has a document. It must show the button, and every other
            // row must hide it.
            boolean hasDocument = text(row, R.id.tvHomeworkSubject).equals("Mathematics");
            assertEquals(hasDocument, row.findViewById(R.id.btn_document).getVisibility() == View.VISIBLE);
            // The last matching row is kept. If none matched, the click below would throw a
            // NullPointerException.
            withDocument = hasDocument ? row : withDocument;
        }
        withDocument.findViewById(R.id.btn_document).performClick();
        Intent intent = startedBy(screen, OpenPdf.class);
        String url = server.baseUrl() + "uploads/homework/algebra-worksheet.pdf";
        assertEquals(url, intent.getStringExtra("imageUrl"));
        // Opening the URL directly proves the server serves the file, not just that the intent
        // names it.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());

        OpenPdf viewer = launch(OpenPdf.class, intent);
        // No id is used; the first WebView in the window is taken.
        WebView page = find(viewer.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    /** Only a due date before today shows the Overdue badge: not today, not a later one, not none. */
    @Test
    public void overdueBadgeOnlyForADueDateBeforeToday() throws Exception {
        HomeworkActivity screen = openHomework();
        // The unfiltered homework is fetched through the app's own API client, using the class,
        // section and session held in preferences.
        ApiSet api = ApiClient.getClient().create(ApiSet.class);
        List<Homework> all = api.getHomeworks(pref("classId"), pref("sectionId"), pref(Constants.sessionId))
                .execute().body().getHomework();
        RecyclerView list = screen.findViewById(R.id.rvHomeworkList);
        // Handing the adapter every homework, including those the screen filters out, lets the
        // badge be checked for past, present, future and missing due dates.
        list.setAdapter(new HomeworkAdapter(all, screen));
        List<String> badges = new ArrayList<>();
        for (View row : rows(screen)) {
            View badge = row.findViewById(R.id.tvHomeworkStatus);
            badges.add(text(row, R.id.tvHomeworkSubject) + ": "
                    + (badge.getVisibility() == View.VISIBLE ? text(row, R.id.tvHomeworkStatus) : "-"));
        }
        // The order follows the API answer, since the adapter is given the list exactly as
        // fetched.
        assertEquals(Arrays.asList("Mathematics: -", "Science: -", "English: -", "Social Science: Overdue", "Hindi: -"),
                badges);
    }

    @Test
    public void unreachableServerShowsNoHomeworkAndTheError() throws Exception {
        signIn();
        // The server stops after sign-in, so only the homework request fails.
        server.stop();
        HomeworkActivity screen = launch(HomeworkActivity.class, null);
        // String.valueOf turns a missing toast into "null", so polling does not throw before the
        // toast appears.
        waitFor("the error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataHW).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rvHomeworkList).getVisibility());
    }

    @Test
    public void viewerShowsAnImageInAnImageViewAndClosesWithoutAFile() throws Exception {
        Intent image = new Intent(RuntimeEnvironment.getApplication(), OpenPdf.class)
                .putExtra("imageUrl", server.baseUrl() + "uploads/student_images/7.png");
        OpenPdf viewer = launch(OpenPdf.class, image);
        ImageView shown = find(viewer.getWindow().getDecorView(), ImageView.class);
        // The image loads asynchronously, so waiting for a drawable shows that it reached the
        // ImageView.
        waitFor("the image", () -> shown.getDrawable() != null);

        // An intent without imageUrl must toast and finish the viewer.
        OpenPdf empty = launch(OpenPdf.class, new Intent());
        assertEquals("File not available", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth first and pre-order: the view itself, then each child's subtree in
        // order. It returns null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
