/*
 * Shows a student's attendance for one month picked from a spinner. Choosing a month calls
 * getAttendence, which either reuses the cached full attendance JSON (current month only) or
 * queries the API. Both paths end in processAttendanceData, which filters records to that month,
 * sorts them newest first, gives them to the adapter and refreshes the summary counts through
 * setReport. attendanceList is what the RecyclerView shows, while filteredAttendanceList keeps the
 * same records in one fixed list object that setReport counts. The spinner listener must be
 * attached before setSpinnerToCurrentMonth so that the initial selection triggers the first load.
 */
package com.cyvevel.college;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.AttendanceAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.AttendanceModel;
import com.cyvevel.college.data.Attendances;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AttendenceActivity extends AppCompatActivity {
    private ImageView backArrow;
    private RecyclerView recyclerView;
    private Spinner monthSpinner;
    /**
     * Replaced by a new list on each load, which is why processAttendanceData passes it to the
     * adapter again.
     */
    private List<Attendances> attendanceList;
    /**
     * The same list object for the activity's lifetime; it is cleared and refilled with the sorted
     * month records, and setReport reads it.
     */
    private List<Attendances> filteredAttendanceList;
    private AttendanceAdapter attendanceAdapter;
    private TextView overallPercentageTv, presentCountTv, absentCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);

        attendanceList = new ArrayList<>();
        filteredAttendanceList = new ArrayList<>();

        initViews();

        // Each view lookup is null-checked, so the screen still opens if the layout lacks one of
        // these ids.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));

            attendanceAdapter = new AttendanceAdapter(attendanceList);
            recyclerView.setAdapter(attendanceAdapter);
        }

        if (monthSpinner != null) {

            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Set dropdown text color to black when item is selected
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(getResources().getColor(android.R.color.black)); // Set text color black
                    }

                    // Get the actual selected month name from the array
                    String[] months = getResources().getStringArray(R.array.months);
                    // The bounds check keeps the position from indexing past the months array.
                    // Whatever entry is chosen, including a placeholder, goes to getAttendence,
                    // which treats "All" and "Select Month" as no month filter.
                    if (i >= 0 && i < months.length) {
                        String selectedMonth = months[i];
                        getAttendence(selectedMonth);
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        if (backArrow != null) {
            backArrow.setOnClickListener(v -> finish());
        }

        // Runs after the listener is attached, so the selection fires onItemSelected and loads the
        // current month without user input; for example in March Calendar.MONTH is 2 and index 3
        // is selected.
        setSpinnerToCurrentMonth();

    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        recyclerView = findViewById(R.id.attendance_records_list);
        monthSpinner = findViewById(R.id.month_selector_spinner);
        overallPercentageTv = findViewById(R.id.overall_percentage);
        presentCountTv = findViewById(R.id.present_count);
        absentCountTv = findViewById(R.id.absent_count);
    }

    private void setSpinnerToCurrentMonth() {
        if (monthSpinner == null) return;

        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        // Spinner items: 0 is "Select Month", 1 is "January", etc.
        // Calendar.JANUARY is 0.
        // So currentMonth + 1 gives the index in the spinner.
        monthSpinner.setSelection(currentMonth + 1);
    }

    /**
     * Counts records in filteredAttendanceList by type id and writes the present count, the absent
     * count and a percentage. For example, 17 records with ids among 1, 2, 3 and 6 plus 2 with id
     * 4 give 17 / 19 = 89.47, shown as "89%". Type 5 is tallied separately and kept out of the
     * total, and null or other ids are skipped.
     */
    private void setReport() {
        int present = 0, absent = 0, late = 0, halfDay = 0, holiday = 0;

        String selectedMonthName = "";
        if (monthSpinner != null && monthSpinner.getSelectedItem() != null) {
            selectedMonthName = monthSpinner.getSelectedItem().toString();
        }

        Calendar calendar = Calendar.getInstance();
        // Month names are formatted in the device's default locale and compared, ignoring case,
        // with the spinner's item text.
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM", Locale.getDefault());

        for (Attendances att : filteredAttendanceList) {
            // Further filter by month name if provided (redundant if list is pre-filtered, but safe)
            if (!selectedMonthName.isEmpty() && !"All".equals(selectedMonthName) && !"Select Month".equals(selectedMonthName)) {
                // A record whose date is null or not in yyyy-MM-dd form lands in the catch and is
                // still counted.
                try {
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = sdfDate.parse(att.getDate());
                    if (date != null) {
                        String recordMonth = sdfMonth.format(date);
                        if (!recordMonth.equalsIgnoreCase(selectedMonthName)) {
                            continue;
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            String typeId = att.getAttendenceTypeId();
            if (typeId == null) continue;
            switch (typeId) {
                case "1":
                case "2":
                case "3":
                case "6":
                    present++;
                    break;
                case "4":
                    absent++;
                    break;
                case "5":
                    holiday++;
                    break;
                default:
                    // Ignore other types
                    break;
            }
        }

        if (presentCountTv != null) {
            presentCountTv.setText(String.valueOf(present));
        }
        if (absentCountTv != null) {
            absentCountTv.setText(String.valueOf(absent));
        }

        int totalDays = present + absent + late + halfDay;
        if (overallPercentageTv != null) {
            // The zero check avoids dividing by zero, so a month with no counted records shows
            // "0%".
            if (totalDays > 0) {
                double percentage = ((double) present / totalDays) * 100;
                overallPercentageTv.setText(String.format(Locale.getDefault(), "%.0f%%", percentage));
            } else {
                overallPercentageTv.setText("0%");
            }
        }
    }

    /**
     * Only the current month can come from the cache. The stored "attendanceFullData" JSON is
     * parsed and filtered locally, and an empty cache, a parse failure or a missing list falls
     * through to the network request.
     */
    private void getAttendence(String month) {
        SimpleDateFormat sdfMonthName = new SimpleDateFormat("MMMM", Locale.getDefault());
        String currentMonthName = sdfMonthName.format(new Date());

        if (month != null && month.equalsIgnoreCase(currentMonthName)) {
            String cachedJson = Utility.getSharedPreferences(this, "attendanceFullData");
            if (cachedJson != null && !cachedJson.isEmpty()) {
                Log.d("Attendance", "Using cached data for current month: " + month);
                try {
                    AttendanceModel cachedModel = new Gson().fromJson(cachedJson, AttendanceModel.class);
                    if (cachedModel != null && cachedModel.getStudentAttendance() != null) {
                        processAttendanceData(cachedModel.getStudentAttendance(), month);
                        return;
                    }
                } catch (Exception e) {
                    Log.e("Attendance", "Error parsing cached attendance", e);
                }
            }
        }

        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        // "All" and "Select Month" send an empty month string to the server, and
        // processAttendanceData also skips local filtering for those values.
        String monthToPass = (month != null && !"All".equals(month) && !"Select Month".equals(month)) ? month : "";
        // The request uses the last student session id from shared preferences. enqueue runs it
        // asynchronously, and Retrofit on Android delivers the callbacks on the main thread, so
        // views can be updated inside them.
        apiSet.getAttendence(Utility.getSharedPreferences(this, Constants.lastStudentSessionId), monthToPass).enqueue(new Callback<AttendanceModel>() {
            @Override
            public void onResponse(Call<AttendanceModel> call, Response<AttendanceModel> response) {
                // A response with no body, or for a month no longer selected, changes nothing on screen.
                if (response.body() != null && month.equals(String.valueOf(monthSpinner.getSelectedItem()))) {
                    processAttendanceData(response.body().getStudentAttendance(), month);
                }
            }

            @Override
            public void onFailure(Call<AttendanceModel> call, Throwable t) {
                // A failure only logs and shows a toast, so the list and counts already on screen
                // stay as they were.
                Log.d("Attendance", "Api Error: " + t.getMessage());
                Toast.makeText(AttendenceActivity.this, "Failed to fetch attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the incoming list so the caller's list is not changed. It keeps only records whose
     * parsed month name matches selectedMonth, then sorts and publishes them. A null list leaves
     * the screen unchanged.
     */
    private void processAttendanceData(List<Attendances> list, String selectedMonth) {
        if (list == null) return;

        attendanceList = new ArrayList<>(list);
        
        // Filter by month if selectedMonth is provided and not "All"
        if (selectedMonth != null && !"All".equals(selectedMonth) && !"Select Month".equals(selectedMonth) && !selectedMonth.isEmpty()) {
            List<Attendances> filteredList = new ArrayList<>();
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM", Locale.getDefault());
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            
            for (Attendances att : attendanceList) {
                try {
                    Date date = sdfDate.parse(att.getDate());
                    if (date != null) {
                        String recordMonth = sdfMonth.format(date);
                        if (recordMonth.equalsIgnoreCase(selectedMonth)) {
                            filteredList.add(att);
                        }
                    }
                } catch (Exception ignored) {
                    // Records with a null or unparseable date are kept rather than dropped, so
                    // they appear for every selected month.
                    filteredList.add(att); 
                }
            }
            attendanceList = filteredList;
        }

        // Dates are compared as text, which orders yyyy-MM-dd strings by date, and a pair where
        // either date is null compares as equal. The reverse afterwards puts the newest record
        // first, so day 15 comes before day 02 of the same month.
        Collections.sort(attendanceList, new Comparator<Attendances>() {
            public int compare(Attendances o1, Attendances o2) {
                if (o1.getDate() != null && o2.getDate() != null) {
                    return o1.getDate().compareToIgnoreCase(o2.getDate());
                }
                return 0;
            }
        });
        Collections.reverse(attendanceList);

        // Refilled in place rather than reassigned, so setReport reads the same records the
        // adapter shows.
        filteredAttendanceList.clear();
        filteredAttendanceList.addAll(attendanceList);

        if (attendanceAdapter != null) {
            attendanceAdapter.setAttendanceList(attendanceList);
            attendanceAdapter.notifyDataSetChanged();
        }

        // Must run after filteredAttendanceList is refilled, because setReport counts that list.
        setReport();
    }

}
