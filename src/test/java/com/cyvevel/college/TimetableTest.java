package com.cyvevel.college;



import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** The timetable by day: a day button shows that day's periods, in order of their start. */
public class TimetableTest extends AppTestBase {

    private TimeTableActivity showDay(int dayButton) throws Exception {
        signIn();
        TimeTableActivity screen = launch(TimeTableActivity.class, null);
        screen.findViewById(dayButton).performClick();
        return screen;
    }

    private static List<String> matching(TimeTableActivity screen, String regex) {
        return texts(screen).stream().filter(t -> t.matches(regex)).collect(Collectors.toList());
    }

    /**
     * The server sends each day's periods last first; the screen lists them by start time, an
     * afternoon "01:15 PM" after the morning's, and gives each period's length.
     */
    @Test
    public void dayButtonsShowThatDaysPeriodsInOrder() throws Exception {
        TimeTableActivity screen = showDay(R.id.btnMonday);
        assertEquals(List.of("Monday Schedule"), matching(screen, ".* Schedule"));
        assertEquals(List.of("Period 1", "Period 2", "Period 3", "Period 4", "Period 5", "Period 6"),
                matching(screen, "Period \\d"));
        assertEquals(List.of("Subject: Mathematics", "Subject: Science", "Subject: English", "Subject: Hindi",
                "Subject: Social Science", "Subject: Physical Education"), matching(screen, "Subject: .*"));
        assertEquals(List.of("08:30 AM", "09:15 AM", "10:15 AM", "11:00 AM", "12:30 PM", "01:15 PM"),
                column(screen, R.id.rvTimetable, R.id.timeFromTextView));
        assertEquals(List.of("45 min", "45 min", "45 min", "45 min", "45 min", "1 hr"), column(screen, R.id.rvTimetable, R.id.tvDuration));

        screen.findViewById(R.id.btnSaturday).performClick();
        assertEquals(List.of("Saturday Schedule"), matching(screen, ".* Schedule"));
        assertEquals(List.of("Subject: Computer Science", "Subject: Mathematics", "Subject: Science",
                "Subject: English"), matching(screen, "Subject: .*"));
    }
}
