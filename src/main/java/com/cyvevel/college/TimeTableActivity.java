/*
 * Shows a class timetable one weekday at a time. onCreate builds the list view over an empty
 * backing list and starts a single request for the class, section and session ids stored in shared
 * preferences. It also wires six day buttons, Monday to Saturday. When the reply arrives, its
 * entries replace timetableDataList and are sorted by their 24-hour time text; today's entries are
 * then shown, with today's button highlighted. Each day button filters the full list again and
 * hands the matches to the adapter, so the field keeps every day while the adapter holds only the
 * chosen one.
 */
package com.cyvevel.college;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.TimetableAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.TimeTableModel;
import com.cyvevel.college.data.TimetableData;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TimeTableActivity extends AppCompatActivity {
    private TextView tvSelectedDay;
    private RecyclerView recyclerView;
    private TimetableAdapter timetableAdapter;
    private TextView noData;
    /**
     * The six day buttons in Monday-to-Saturday order; setSelectedDayTextView recolours all of
     * them, and getTextViewFromDay searches them, falling back to index 0.
     */
    List<TextView> weekTextViews;
    /**
     * Starts as an empty list, so a day tapped before the reply arrives shows an empty schedule;
     * the reply then replaces this reference, possibly with null.
     */
    List<TimetableData> timetableDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);

        tvSelectedDay = findViewById(R.id.tvSelectedDay); // Get TextView reference
        timetableDataList = new ArrayList<>();
        weekTextViews = new ArrayList<>();

        // Back button
        ImageView backTime = findViewById(R.id.back_timetable);
        backTime.setOnClickListener(v -> finish());

        // RecyclerView setup
        recyclerView = findViewById(R.id.rvTimetable);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter receives this initial list, but later contents reach it only through
        // updateList with a filtered copy.
        timetableAdapter = new TimetableAdapter(timetableDataList);
        recyclerView.setAdapter(timetableAdapter);


        // Fetch timetable
        getTimeTable();

        // Day selection buttons
        TextView textViewMonday = findViewById(R.id.btnMonday);
        TextView textViewTuesday = findViewById(R.id.btnTuesday);
        TextView textViewWednesday = findViewById(R.id.btnWednesday);
        TextView textViewThursday = findViewById(R.id.btnThursday);
        TextView textViewFriday = findViewById(R.id.btnFriday);
        TextView textViewSaturday = findViewById(R.id.btnSaturday);

        // These are added after the request is started yet before any reply is handled, since
        // Retrofit delivers callbacks on the main thread only after onCreate returns; the
        // callback's highlight step relies on this list being filled.
        weekTextViews.add(textViewMonday);
        weekTextViews.add(textViewTuesday);
        weekTextViews.add(textViewWednesday);
        weekTextViews.add(textViewThursday);
        weekTextViews.add(textViewFriday);
        weekTextViews.add(textViewSaturday);

        textViewMonday.setOnClickListener(v -> {
            onDaySelected("Monday");
            setSelectedDayTextView(textViewMonday);
        });
        textViewTuesday.setOnClickListener(v -> {
            onDaySelected("Tuesday");
            setSelectedDayTextView(textViewTuesday);
        });
        textViewWednesday.setOnClickListener(v -> {
            onDaySelected("Wednesday");
            setSelectedDayTextView(textViewWednesday);
        });
        textViewThursday.setOnClickListener(v -> {
            onDaySelected("Thursday");
            setSelectedDayTextView(textViewThursday);
        });
        textViewFriday.setOnClickListener(v -> {
            onDaySelected("Friday");
            setSelectedDayTextView(textViewFriday);
        });
        textViewSaturday.setOnClickListener(v -> {
            onDaySelected("Saturday");
            setSelectedDayTextView(textViewSaturday);
        });
    }

    /**
     * Only one button is blue at a time, because all six are reset to the black colour resource
     * before the chosen one is coloured.
     */
    private void setSelectedDayTextView(TextView selectedTextView) {
        // Reset the text color of all day TextViews to black
        for (TextView weekTextView : weekTextViews) {
            weekTextView.setTextColor(getResources().getColor(R.color.black));
        }

        // Set the text color of the selected TextView to blue
        selectedTextView.setTextColor(Color.BLUE);
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to the English day name that onDaySelected compares
     * against; any other int gives an empty string.
     */
    private String getDayOfWeekString(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return "Sunday";
            case Calendar.MONDAY:
                return "Monday";
            case Calendar.TUESDAY:
                return "Tuesday";
            case Calendar.WEDNESDAY:
                return "Wednesday";
            case Calendar.THURSDAY:
                return "Thursday";
            case Calendar.FRIDAY:
                return "Friday";
            case Calendar.SATURDAY:
                return "Saturday";
            default:
                return "";
        }
    }

    /**
     * Matching trims both sides and ignores case, so a stored day of " monday " still matches
     * "Monday". The title is set even when no entry matches, leaving an empty list under it.
     */
    private void onDaySelected(String selectedDay) {
        // Null only after a reply whose list was missing, since the field starts as an empty list.
        if (timetableDataList != null) {
            List<TimetableData> filteredList = new ArrayList<>();
            for (TimetableData data : timetableDataList) {
                if (data.getDay().trim().equalsIgnoreCase(selectedDay.trim())) {
                    filteredList.add(data);
                }
            }
            tvSelectedDay.setText(selectedDay+" Schedule");
            timetableAdapter.updateList(filteredList);
            Log.d("smartschool_tag", "onDaySelected: List "+ filteredList);
        } else {
            Toast.makeText(this, "No TimeTable Found..", Toast.LENGTH_SHORT).show();
            Log.e("smartschool_tag", "Timetable data list is null");
        }
    }

    /**
     * Turns a full day name into a three-letter code and returns the day button whose displayed
     * text equals it, ignoring case. An unknown name is treated as Monday, and if no button's text
     * matches, the first button is returned.
     */
    private TextView getTextViewFromDay(String selectedDay) {
        String shortDay;
        switch (selectedDay) {
            case "Monday":
                shortDay = "MON";
                break;
            case "Tuesday":
                shortDay = "TUE";
                break;
            case "Wednesday":
                shortDay = "WED";
                break;
            case "Thursday":
                shortDay = "THU";
                break;
            case "Friday":
                shortDay = "FRI";
                break;
            case "Saturday":
                shortDay = "SAT";
                break;
            default:
                shortDay = "MON"; // Default for invalid day
        }

        for (TextView weektextView : weekTextViews) {
            if (weektextView.getText().toString().equalsIgnoreCase(shortDay)) {
                return weektextView;
            }
        }
        // If the day is not found, return the first TextView as a default
        return weekTextViews.get(0);
    }

    private void getTimeTable() {
        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        apiSet.getTimeTable(Utility.getSharedPreferences(TimeTableActivity.this, "classId"),
                        Utility.getSharedPreferences(getApplicationContext(), "sectionId"),
                        Utility.getSharedPreferences(getApplicationContext(), Constants.sessionId))
                .enqueue(new Callback<TimeTableModel>() {
                    @Override
                    public void onResponse(Call<TimeTableModel> call, Response<TimeTableModel> response) {
                        // Logs the whole body as JSON before any check, so a null body is logged
                        // as null.
                        Log.d("smartschool_tag", " "+new Gson().toJson(response.body()) );
                        if (response.isSuccessful() && response.body() != null) {
                            // Replaces the initial list reference; from here on, day filtering
                            // uses the server's list.
                            timetableDataList = response.body().getTimetableData();
                            // Ensure the response is not null
                            if (timetableDataList != null) {
                                // Sorts by comparing strings, not parsed times, so the order
                                // follows the characters: "09:30" comes before "14:00". Entries
                                // from every day end up in one ordered list, and filtering keeps
                                // that order.
                                Collections.sort(timetableDataList, new Comparator<TimetableData>() {
                                    @Override
                                    public int compare(TimetableData o1, TimetableData o2) {
                                        Log.d("smartschool_tag", "time format test "+o1.getTime24hour() + " "+o2.getTime24hour());
                                        return o1.getTime24hour().compareToIgnoreCase(o2.getTime24hour());
                                    }
                                });
                                // Calendar.getInstance reads the device's current date in the
                                // default time zone.
                                int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                // There is no Sunday button, so Sunday shows Monday, the day that is highlighted.
                                String dayOfWeek = currentDay == Calendar.SUNDAY ? "Monday" : getDayOfWeekString(currentDay);
                                // Filtering and highlighting use the same day name, so the shown
                                // list and the blue button agree.
                                onDaySelected(dayOfWeek);
                                // Highlight the current day's TextView
                                setSelectedDayTextView(getTextViewFromDay(dayOfWeek));
                            } else {
                                Toast.makeText(TimeTableActivity.this, "No TimeTable Found..", Toast.LENGTH_SHORT).show();
                                Log.e("smartschool_tag", "Timetable data list is null");
                            }
                        } else {
                            // Log unsuccessful response
                            Toast.makeText(TimeTableActivity.this, "No TimeTable Found..", Toast.LENGTH_SHORT).show();
                            Log.e("smartschool_tag", "Response unsuccessful or body is null");
                        }
                    }

                    @Override
                    public void onFailure(Call<TimeTableModel> call, Throwable t) {
                        // Handle API call failure
                        Log.d("smartschool_tag", "Api Error");
                        // On failure timetableDataList keeps its initial empty list, so the day
                        // buttons still respond, with empty schedules.
                        Toast.makeText(TimeTableActivity.this, "Failed to fetch timetable", Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
