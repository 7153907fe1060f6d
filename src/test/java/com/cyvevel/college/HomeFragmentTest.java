/*
 * Robolectric tests of the dashboard. After sign-in it shows the student's name and class, then
 * the fees due and this month's attendance, which arrive later and are each awaited by their text.
 * Expected figures are recomputed from the seed relative to today. feesDue walks the session's
 * months up to today, and attendanceThisMonth counts the seed's attendance rows whose
 * today-relative dates fall in the current month.
 */
package com.cyvevel.college;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevel.college.students.NewDashboard;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void summaryShowsTheStudentFeesDueAndThisMonthsAttendance() throws Exception {
        signIn();
        NewDashboard home = launch(NewDashboard.class, null);
        TextView fees = home.findViewById(R.id.feeDueTv);
        TextView present = home.findViewById(R.id.tvPresent);
        waitFor("the fees due", () -> fees.getText().toString().startsWith("Fee due"));
        waitFor("the attendance", () -> present.getText().toString().endsWith("Present"));

        LocalDate today = LocalDate.now();
        assertEquals("Aarav Sharma", text(home, R.id.tvStudentName));
        assertEquals("Class: Class 8 - A", text(home, R.id.tvStudentDetails));
        assertEquals(String.format(Locale.US, "Fee due: %,d", feesDue(today)), fees.getText().toString());

        int[] counts = attendanceThisMonth(today);
        assertEquals("Attendance (" + today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + ")",
                text(home, R.id.tvAttendanceLabel));
        assertEquals(counts[0] + " Present", present.getText().toString());
        assertEquals(counts[1] + " Absent", text(home, R.id.tvAbsent));
        // The percentage uses present over present plus absent only, so other attendance types
        // neither raise nor lower it.
        assertEquals("attendance percentage", Math.round(100f * counts[0] / (counts[0] + counts[1])),
                ((ProgressBar) home.findViewById(R.id.attendanceProgressBar)).getProgress());
    }

    @Test
    public void homeworkDueCardOpensTheHomeworkList() throws Exception {
        signIn();
        NewDashboard home = launch(NewDashboard.class, null);
        home.findViewById(R.id.btnHomeworkDue).performClick();
        startedBy(home, HomeworkActivity.class);
    }

    /**
     * What the seed's student owes by the given day: each month from April (due on the 10th) costs
     * transport 300 + tuition 1500 (+ exam 800 in August, November and March) and a 100 fine once
     * due, April being paid in full and May 1000 of it; the annual charge (due on 15 April) 2400 +
     * 200 fine less 1200 paid; the ID card is paid; the previous session's balance 3500 less 1000.
     */
    private static int feesDue(LocalDate today) {
        // The session starts on 1 April of this year from April onward, and of the previous year
        // from January to March.
        LocalDate session = LocalDate.of(today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1, 4, 1);
        int due = 3500 - 1000;
        // The annual charge falls due on 1 April plus 14 days and adds 2400 + 200 fine - 1200 paid
        // = 1400 once today reaches it.
        if (!session.plusDays(14).isAfter(today)) {
            due += 2400 + 200 - 1200;
        }
        // Month m is April plus m and falls due on its 10th. April (m = 0) is skipped as paid in
        // full, m = 1 is May with 1000 off, and m = 4, 7 and 11 are August, November and March
        // with the exam fee. For example, past the 10th of June, m = 1 adds 900 and m = 2 adds
        // 1900, so the total is 2500 + 1400 + 2800 = 6700.
        for (int m = 1; m < 12 && !session.plusMonths(m).plusDays(9).isAfter(today); m++) {
            due += 300 + 1500 + (m == 4 || m == 7 || m == 11 ? 800 : 0) + 100 - (m == 1 ? 1000 : 0);
        }
        return due;
    }

    /** Present (types 1, 2, 3, 6) and absent (type 4) days of the seed's attendance in this month. */
    private static int[] attendanceThisMonth(LocalDate today) throws Exception {
        // This matches "{@today}" or "{@today-Nd}". Rows with any other date form are skipped by
        // the matches check.
        Pattern offset = Pattern.compile("\\{@today(?:-(\\d+)d)?}");
        int[] counts = new int[2];
        for (JsonElement element : seed().getAsJsonArray("attendance")) {
            JsonObject row = element.getAsJsonObject();
            Matcher date = offset.matcher(row.get("date").getAsString());
            // Only rows of student_session_id 11 count, and only when today minus the offset lies
            // in today's month. Early in a month, for example, an offset of 5 days falls in the
            // previous month and is left out.
            if (!date.matches() || !"11".equals(row.get("student_session_id").getAsString())
                    || !YearMonth.from(today.minusDays(date.group(1) == null ? 0 : Long.parseLong(date.group(1))))
                    .equals(YearMonth.from(today))) {
                continue;
            }
            String type = row.get("attendence_type_id").getAsString();
            // Types outside 1, 2, 3, 4 and 6 are counted in neither total.
            if (Arrays.asList("1", "2", "3", "6").contains(type)) {
                counts[0]++;
            } else if ("4".equals(type)) {
                counts[1]++;
            }
        }
        return counts;
    }

    private static String text(NewDashboard home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
