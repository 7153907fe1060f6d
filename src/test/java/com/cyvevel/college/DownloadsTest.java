/*
 * Robolectric tests that sign in, open the downloads screen and drive it by clicks. A category
 * card swaps the screen's texts for that type's files, and the back control brings back the list
 * of cards. A file's Download button starts the PDF reader with the file's server address in the
 * "imageUrl" extra. The first test then launches that same intent and checks that the reader's own
 * Download button queues exactly one system download for the same address.
 */
package com.cyvevel.college;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvevel.college.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Downloads by type: a category card lists that type's files, and a file opens to be read. */
public class DownloadsTest extends AppTestBase {

    /**
     * Every test here starts from a signed-in student, and the screen is launched without an
     * intent.
     */
    private DownloadActivity downloads() throws Exception {
        signIn();
        return launch(DownloadActivity.class, null);
    }

    @Test
    public void aCategoryListsItsFilesAndOpensOne() throws Exception {
        DownloadActivity screen = downloads();
        screen.findViewById(R.id.assignmentCv).performClick();
        // The class's assignment, not another class's.
        assertEquals(List.of("Assignments", "Fractions Assignment", "Submit in the next maths class", "Download"),
                texts(screen));

        screen.findViewById(R.id.downloadBt).performClick();
        Intent open = startedBy(screen, OpenPdf.class);
        String file = server.baseUrl() + "uploads/school_content/material/fractions-assignment.pdf";
        assertEquals(file, open.getStringExtra("imageUrl"));

        // The open file's Download button hands it to the system's download manager.
        OpenPdf reader = launch(OpenPdf.class, open);
        // The button has no id, so it is reached by position: the first child of the content
        // view's first child. A layout change that moves it breaks this cast.
        Button download = (Button) ((ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("Download", download.getText().toString());
        download.performClick();
        // Robolectric's shadow records download requests instead of fetching anything. Exactly one
        // request must exist, and its URI must be the address the list passed to the reader.
        ShadowDownloadManager manager = shadowOf(reader.getSystemService(DownloadManager.class));
        assertEquals(1, manager.getRequestCount());
        assertEquals(file, shadowOf(manager.getRequest(0)).getUri().toString());
    }

    /** School-wide files (the second request) join the class's files; back returns to the cards. */
    @Test
    public void schoolWideFilesAreListedUnderTheirType() throws Exception {
        DownloadActivity screen = downloads();
        screen.findViewById(R.id.syllabusTv).performClick();
        // The syllabus title ends with the session stored in preferences, so this row depends on
        // what sign-in saved there.
        assertEquals(List.of("Syllabus", "Syllabus " + pref(Constants.session), "All subjects, all terms", "Download"),
                texts(screen));

        screen.findViewById(R.id.back).performClick();
        // Back must restore every card title in order, not just hide the file list.
        assertEquals(List.of("Downloads", "Assignments", "Study Material", "Syllabus", "Other Downloads"), texts(screen));
        screen.findViewById(R.id.otherCv).performClick();
        assertEquals(List.of("Other Downloads", "Holiday List", "Holidays of this session", "Download"), texts(screen));
    }
}
