/*
 * Opens the notice list and waits until a known title appears, because the list fills from an
 * asynchronous server call. The test then checks which student notices are shown and in what
 * order, along with the heading, a date, a body text and the absence of the empty-list text.
 */
package com.cyvevel.college;

import com.cyvevel.college.students.NotificationList;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NoticesTest extends AppTestBase {

    @Test
    public void studentNoticesThatArePublishedShowNewestFirst() {
        NotificationList notices = launch(NotificationList.class, null);
        waitFor("the notices", () -> texts(notices).contains("Annual Sports Day"));

        // Filtering the screen texts through the full title list keeps them in screen order. The
        // assertion below therefore checks both which notices appear and their newest-first order.
        List<String> shown = texts(notices);
        List<String> allTitles = Arrays.asList("Annual Sports Day", "Parent-Teacher Meeting", "Library Books Return",
                "Science Exhibition", "Staff Meeting", "Fee Payment Reminder");
        // Teachers' and parents' notices are left out, and so is one published in three days.
        assertEquals(Arrays.asList("Library Books Return", "Annual Sports Day", "Parent-Teacher Meeting"),
                shown.stream().filter(allTitles::contains).collect(Collectors.toList()));
        assertTrue(shown.contains("Notice Board"));
        // LocalDate.toString gives the ISO form, so the date shown on a notice must use that same
        // format.
        assertTrue(shown.contains(LocalDate.now().toString()));
        // The text is trimmed before comparing because the body's view text may carry surrounding
        // whitespace.
        assertTrue(shown.stream().anyMatch(t -> t.trim().equals("Return all borrowed library books before the term ends.")));
        assertFalse(shown.contains("No notices"));
    }
}
