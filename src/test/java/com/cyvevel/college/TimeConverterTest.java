package com.cyvevel.college;

import com.cyvevel.college.data.TimeConverter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The 12-hour to 24-hour conversion that the timetable sorts by. */
public class TimeConverterTest extends AppTestBase {

    @Test
    public void twelveHourTimesBecomeTwentyFourHourTimes() {
        assertEquals("08:30", TimeConverter.convertTo24HourFormat("8:30 AM"));
        assertEquals("13:15", TimeConverter.convertTo24HourFormat("01:15 PM"));
        assertEquals("12:30", TimeConverter.convertTo24HourFormat("12:30 PM"));
        assertEquals("00:05", TimeConverter.convertTo24HourFormat("12:05 AM"));
        // Not 12-hour text: null, and the timetable then sorts by the text as it came.
        assertNull(TimeConverter.convertTo24HourFormat("13:00"));
    }
}
