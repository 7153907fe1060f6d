package com.cyvevel.college;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Results: the exams whose results are published, and the marks of one with their totals. */
public class ResultTest extends AppTestBase {

    /**
     * Only the published exam is listed (the half-yearly one is not yet published); opening it
     * shows each subject's maximum, minimum and obtained marks and the totals over the subjects.
     */
    @Test
    public void publishedExamOpensItsMarksAndTotals() throws Exception {
        signIn();
        ResultActivity list = launch(ResultActivity.class, null);
        waitFor("the published exams", () -> texts(list).contains("Unit Test 1"));
        assertEquals(List.of("Exams", "Unit Test 1"), texts(list));

        list.findViewById(R.id.tvExamName).performClick();
        StudentResultActivity marks = launch(StudentResultActivity.class, startedBy(list, StudentResultActivity.class));
        assertEquals(List.of("Unit Test 1 Results", "Total", "125", " / ", "150",
                "Mathematics", "50", "17", "42", "Science", "50", "17", "38", "English", "50", "17", "45"),
                texts(marks));
    }
}
