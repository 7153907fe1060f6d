/*
 * Robolectric tests for the exam screens. The exam list is checked right after sign-in, and a tap
 * on a row's exam name starts the detail screen. That started intent is then launched so the
 * schedule can be read. Paper dates in the test data are relative to today, so expectations are
 * built from LocalDate.now() in the same dd-MM-yyyy form the screen shows.
 */
package com.cyvevel.college;


import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exam schedule: the student's exams, and each exam's papers. */
public class ExamTest extends AppTestBase {

    /**
     * The two exams are asserted before returning, so each test fails early if the list itself is
     * wrong.
     */
    private ExamNameActivity examList() throws Exception {
        signIn();
        ExamNameActivity list = launch(ExamNameActivity.class, null);
        assertEquals(List.of("Exams", "Unit Test 1", "Half Yearly Examination"), texts(list));
        return list;
    }

    /** Taps the exam in the given row and opens the schedule that the tap starts. */
    private static ExamDetailActivity open(ExamNameActivity list, int row) {
        RecyclerView rows = list.findViewById(R.id.recyclerViewExamCategories);
        rows.getChildAt(row).findViewById(R.id.tvExamName).performClick();
        // The detail screen is launched with the very intent the tap started, so it sees the
        // extras the list put in.
        return launch(ExamDetailActivity.class, startedBy(list, ExamDetailActivity.class));
    }

    private static List<String> shown(ExamDetailActivity schedule) {
        // Texts are trimmed so that surrounding spaces in a label cannot fail the containsAll
        // checks, which ignore order and extra texts.
        return texts(schedule).stream().map(String::trim).collect(Collectors.toList());
    }

    private static List<String> countdowns(ExamDetailActivity schedule) {
        return column(schedule, R.id.recyclerViewExam, R.id.tvCountdown);
    }

    /**
     * A negative day count gives a past date, which matches the first exam's papers.
     */
    private static String daysFromToday(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    @Test
    public void anExamOpensItsScheduleOfPapers() throws Exception {
        List<String> shown = shown(open(examList(), 0));
        assertTrue(shown.toString(), shown.containsAll(List.of("Unit Test 1",
                "Subject : Mathematics", daysFromToday(-30), "09:00 AM", "1h 30m", "101",
                "Subject : Science", daysFromToday(-29), "102",
                "Subject : English", daysFromToday(-28))));
    }

    /** Whole days are counted to each coming paper; papers already sat read as finished. */
    @Test
    public void countdownsCountDaysToEachPaper() throws Exception {
        ExamNameActivity list = examList();
        ExamDetailActivity coming = open(list, 1);
        // Row 1 is the Half Yearly exam, whose papers are 7, 9 and 11 days ahead, read in row
        // order from the countdown column.
        assertEquals(List.of("7 days left", "9 days left", "11 days left"), countdowns(coming));
        assertTrue(shown(coming).toString(), shown(coming).containsAll(List.of("3h", "Hall A", "Hall B")));

        // Row 0's papers were sat 30, 29 and 28 days ago, so each one reads as finished rather
        // than showing a negative count.
        assertEquals(List.of("Exam finished", "Exam finished", "Exam finished"), countdowns(open(list, 0)));
    }
}
