package com.cyvevel.college;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.students.NewDashboard;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

/** The attendance screen: one month's records, newest first, and its present, absent and overall figures. */
public class AttendanceTest extends AppTestBase {

    private static final Pattern DAYS_AGO = Pattern.compile("\\{@today(?:-(\\d+)d)?\\}");

    /** The seeded records of a month (all months for null) as the rows show them, newest first. */
    static List<String> seededRows(Integer month) throws Exception {
        List<String> rows = new ArrayList<>();
        for (JsonElement element : seed().getAsJsonArray("attendance")) {
            JsonObject record = element.getAsJsonObject();
            Matcher offset = DAYS_AGO.matcher(record.get("date").getAsString());
            offset.matches();
            LocalDate date = LocalDate.now().minusDays(offset.group(1) == null ? 0 : Integer.parseInt(offset.group(1)));
            if (month == null || date.getMonthValue() == month) {
                rows.add(date.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()))
                        + " " + record.get("type").getAsString() + " " + record.get("attendence_type_id").getAsString());
            }
        }
        return rows;
    }

    /** The rows on screen as "date status". */
    static List<String> shownRows(AttendenceActivity screen) {
        List<String> rows = new ArrayList<>();
        for (View row : rows(screen, R.id.attendance_records_list)) {
            rows.add(text(row, R.id.tv_attendance_date) + " " + text(row, R.id.tv_attendance_status));
        }
        return rows;
    }

    /** Present, absent and overall as shown. */
    static String figures(AttendenceActivity screen) {
        return text(screen.getWindow().getDecorView(), R.id.present_count) + " present, "
                + text(screen.getWindow().getDecorView(), R.id.absent_count) + " absent, "
                + text(screen.getWindow().getDecorView(), R.id.overall_percentage);
    }

    /** The figures for seeded rows: types 1, 2, 3 (late) and 6 (half day) are present, 4 absent, holidays left out. */
    static String expectedFigures(List<String> rows) {
        int present = 0;
        int absent = 0;
        for (String row : rows) {
            String type = row.substring(row.lastIndexOf(' ') + 1);
            present += Arrays.asList("1", "2", "3", "6").contains(type) ? 1 : 0;
            absent += type.equals("4") ? 1 : 0;
        }
        return present + " present, " + absent + " absent, " + Math.round(100.0 * present / (present + absent)) + "%";
    }

    static List<String> withoutTypeIds(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String row : rows) {
            out.add(row.substring(0, row.lastIndexOf(' ')));
        }
        return out;
    }

    /**
     * Signs in, opens the screen, chooses a spinner item (0 "Select Month", then January to December)
     * and waits until the screen shows what is expected; the caller's assertions tell what came instead.
     */
    AttendenceActivity chooseMonth(int position, Predicate<AttendenceActivity> expected) throws Exception {
        signIn();
        AttendenceActivity screen = launch(AttendenceActivity.class, null);
        ((Spinner) screen.findViewById(R.id.month_selector_spinner)).setSelection(position);
        texts(screen);
        try {
            waitFor("the chosen month's records", () -> expected.test(screen));
        } catch (AssertionError timedOut) {
            settle();
        }
        return screen;
    }

    static int count(AttendenceActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.attendance_records_list)).getAdapter().getItemCount();
    }

    @Test
    public void choosingAMonthShowsThatMonthsRecordsNewestFirstWithItsFigures() throws Exception {
        int lastMonth = LocalDate.now().minusMonths(1).getMonthValue();
        List<String> expected = seededRows(lastMonth);
        AttendenceActivity screen = chooseMonth(lastMonth, shown -> shownRows(shown).equals(withoutTypeIds(expected)));
        assertEquals(withoutTypeIds(expected), shownRows(screen));
        assertEquals(expectedFigures(expected), figures(screen));
    }

    /** "Select Month" asks for every month: late and half days count as present, holidays in neither figure. */
    @Test
    public void selectMonthShowsEveryRecordAndCountsLateAndHalfDaysAsPresent() throws Exception {
        List<String> expected = seededRows(null);
        AttendenceActivity screen = chooseMonth(0, shown -> count(shown) == expected.size());
        assertEquals(expected.size(), count(screen));
        assertEquals(expectedFigures(expected), figures(screen));
    }

    /** The current month opens from the reply that the dashboard stored, without asking the server. */
    @Test
    public void currentMonthOpensFromTheDashboardsStoredReply() throws Exception {
        signIn();
        launch(NewDashboard.class, null);
        waitFor("the dashboard's stored attendance", () -> !pref("attendanceFullData").isEmpty());
        server.stop();
        AttendenceActivity screen = launch(AttendenceActivity.class, null);
        List<String> expected = seededRows(LocalDate.now().getMonthValue());
        assertEquals(withoutTypeIds(expected), shownRows(screen));
        assertEquals(expectedFigures(expected), figures(screen));
    }

    @Test
    public void unreachableServerIsToldWithAToast() throws Exception {
        signIn();
        server.stop();
        AttendenceActivity screen = launch(AttendenceActivity.class, null);
        waitFor("the failure toast", () -> "Failed to fetch attendance".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0 present, 0 absent, 0%", figures(screen));
    }
}
