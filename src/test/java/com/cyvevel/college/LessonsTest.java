/*
 * Robolectric tests of the lessons screen. openLessons signs in and waits for today's rows,
 * shownRows joins each row's texts with spaces for whole-row comparison, and tap clicks the first
 * row that names a subject. The tests pick another date through the date dialog, open a lesson's
 * detail panel and its attachment, and check that a lesson without an attachment does not reuse
 * the file of the lesson shown before.
 */
package com.cyvevel.college;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lessons screen: a day's lessons, the date picker and a lesson's details. */
public class LessonsTest extends AppTestBase {

    LessonsActivity openLessons() throws Exception {
        signIn();
        LessonsActivity screen = launch(LessonsActivity.class, null);
        // Today's lessons come from the server, and the later checks need at least one row.
        waitFor("today's lessons", () -> !rows(screen).isEmpty());
        return screen;
    }

    static List<View> rows(LessonsActivity screen) {
        return rows(screen, R.id.timetable_rv);
    }

    static List<String> shownRows(LessonsActivity screen) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(screen)) {
            // Each row reads like "Subject: Mathematics 08:30 AM 09:15 AM", so the order of its
            // texts matters.
            shown.add(String.join(" ", texts(row)));
        }
        return shown;
    }

    static void tap(LessonsActivity screen, String subject) {
        for (View row : rows(screen)) {
            // A row's texts are compared as whole strings, so a subject whose name begins another
            // subject's name still picks only its own row.
            if (texts(row).contains("Subject: " + subject)) {
                row.performClick();
                return;
            }
        }
        // The message lists the rows that were shown, to make a missing subject easy to see.
        throw new AssertionError("no lesson " + subject + " in " + shownRows(screen));
    }

    @Test
    public void todaysLessonsShowThenAPickedDatesLessons() throws Exception {
        LessonsActivity screen = openLessons();
        assertEquals(Arrays.asList("Subject: Mathematics 08:30 AM 09:15 AM", "Subject: Science 09:15 AM 10:00 AM"),
                shownRows(screen));

        screen.findViewById(R.id.pickDateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // DatePickerDialog counts months from 0, hence the minus 1. The positive button applies
        // the date.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked day's rows replace today's only after a request, so the comparison is polled.
        waitFor("yesterday's lessons", () -> shownRows(screen).equals(
                Arrays.asList("Subject: English 10:15 AM 11:00 AM")));
    }

    /** Tapping a lesson shows its details and presentation; its attachment opens in the viewer. */
    @Test
    public void aLessonsDetailsShowAndItsAttachmentOpens() throws Exception {
        LessonsActivity screen = openLessons();
        tap(screen, "Mathematics");
        View details = screen.findViewById(R.id.detailLayout);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(Arrays.asList("Lesson Details", "Class: Class 8", "Subject: Mathematics", "Date: " + LocalDate.now(),
                "Lesson: Rational Numbers", "Topic: Properties of rational numbers", "Sub Topic: Closure and commutativity",
                "General Objectives: Understand properties of rational numbers",
                "Teaching Method: Discussion and worked examples", "Previous Knowledge: Basics from Class 7",
                "Comprehensive Questions: What did you learn about properties of rational numbers?"), texts(details));
        WebView presentation = screen.findViewById(R.id.webView);
        // The presentation is HTML passed to loadDataWithBaseURL, with the topic as a heading and
        // the sub topic as a paragraph.
        assertTrue(shadowOf(presentation).getLastLoadDataWithBaseURL().data
                .contains("<h3>Properties of rational numbers</h3><p>Closure and commutativity</p>"));

        screen.findViewById(R.id.downloadLesson).performClick();
        assertEquals(server.baseUrl() + "uploads/syllabus_attachment/fractions-notes.pdf",
                startedBy(screen, OpenPdf.class).getStringExtra("imageUrl"));

        // Close must hide the panel again.
        screen.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, details.getVisibility());
    }

    /** A lesson without an attachment says so, and its download button opens no other lesson's file. */
    @Test
    public void aLessonWithoutAttachmentOpensNoFile() throws Exception {
        LessonsActivity screen = openLessons();
        // Mathematics is opened first so the download button holds its file; opening Science must
        // then clear it.
        tap(screen, "Mathematics");
        tap(screen, "Science");
        assertEquals("Subject: Science", ((TextView) screen.findViewById(R.id.textViewSubject)).getText().toString());
        assertEquals("No attachment found..", ShadowToast.getTextOfLatestToast());
        // Intents started earlier are cleared so that only what the download click starts is
        // examined.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.downloadLesson).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // If a file does open, the message names its URL.
        assertNull("the Science lesson's download opened " + (opened == null ? null : opened.getStringExtra("imageUrl")),
                opened);
    }
}
