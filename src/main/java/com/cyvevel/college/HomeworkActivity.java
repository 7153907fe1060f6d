/*
 * Fetches the homework for the stored class, section and session. It keeps the items that are
 * published by today and not past their submission date, and shows them newest first with summary
 * counts. onCreate binds views through initViews, prepares the RecyclerView and calls
 * getHomeworks. The response callback filters into homeworkList, sorts it, saves its size under
 * Constants.prevHomeworkCount, attaches a new HomeworkAdapter and calls calculateStats. An empty
 * or missing reply, or a failed call, shows the no-data view and resets the three counters through
 * resetStats.
 */
package com.cyvevel.college;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.HomeworkAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.Homework;
import com.cyvevel.college.data.HomeworkModel;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeworkActivity extends AppCompatActivity {

    private static final String TAG = "smartschool_tag";

    private ImageView backHomework;
    private RecyclerView rvHomeworkList;
    private HomeworkAdapter adapter;
    private List<Homework> homeworkList;
    /**
     * Summary counter views, written by calculateStats after a list loads and by resetStats
     * otherwise.
     */
    private TextView tvOverdueCount, tvSubmittedCount, tvAssignedCount;
    private TextView noData;


    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);

        initViews();

        rvHomeworkList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvHomeworkList.setHasFixedSize(true);

        backHomework.setOnClickListener(v -> finish());

        // Created before getHomeworks so the callback always has a list to clear and fill.
        homeworkList = new ArrayList<>();

        getHomeworks();
    }

    /**
     * Must run before anything touches the view fields, which stay null until assigned here.
     */
    private void initViews() {
        backHomework = findViewById(R.id.back_homework);
        noData = findViewById(R.id.noDataHW);
        rvHomeworkList = findViewById(R.id.rvHomeworkList);
        tvOverdueCount = findViewById(R.id.tvOverdueCount);
        tvSubmittedCount = findViewById(R.id.tvSubmittedCount);
        tvAssignedCount = findViewById(R.id.tvAssignedCount);
    }

    private void getHomeworks() {

        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        // Class and section ids are read under the literal keys "classId" and "sectionId", and the
        // session under Constants.sessionId. They are sent in that order.
        apiSet.getHomeworks(Utility.getSharedPreferences(getApplicationContext(), "classId"),
                Utility.getSharedPreferences(getApplicationContext(), "sectionId"),
                Utility.getSharedPreferences(getApplicationContext(), Constants.sessionId))

                .enqueue(new Callback<HomeworkModel>() {

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(@NonNull Call<HomeworkModel> call, @NonNull Response<HomeworkModel> response) {

                        Log.d(TAG, "details of class " + new Gson().toJson(response.body()));

                        // An empty homework array is treated like no data, so it takes the else
                        // branch and shows the "No Homework Found" toast.
                        if (response.body() != null && response.body().getHomework() != null && !response.body().getHomework().isEmpty()) {

                            // Cleared first so a repeated response never stacks onto earlier
                            // items.
                            homeworkList.clear();

                            // Keep only published homework that is not past its submission date
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            // Formatting today and parsing it back gives today at local midnight,
                            // so later comparisons work on whole days. A date string for today
                            // parses to the same Date and is not "after" it.
                            String todayDateStr = sdf.format(new Date());

                            try {
                                Date today = sdf.parse(todayDateStr);

                                for (Homework hw : response.body().getHomework()) {
                                    boolean isPublished = true;

                                    // Priority 1: Check Publish Date
                                    String publishDateStr = hw.getPublishDate();
                                    // If a publish date is present, it alone decides visibility.
                                    // For example, an item published tomorrow is hidden even when
                                    // its homework date is today.
                                    if (publishDateStr != null && !publishDateStr.isEmpty()) {
                                        Date publishDate = sdf.parse(publishDateStr);
                                        if (publishDate != null && publishDate.after(today)) {
                                            isPublished = false;
                                        }
                                    } else {
                                        // Priority 2: Check Homework Date (if publish date missing)
                                        String assignedDateStr = hw.getHomeworkDate();
                                        // When neither the publish date nor the homework date is
                                        // set, the item counts as published.
                                        if (assignedDateStr != null && !assignedDateStr.isEmpty()) {
                                            Date assignedDate = sdf.parse(assignedDateStr);
                                            if (assignedDate != null && assignedDate.after(today)) {
                                                isPublished = false;
                                            }
                                        }
                                    }

                                    if (isPublished) {
                                        // Priority 3: Check Submission Date
                                        String submitDateStr = hw.getSubmitDate();
                                        if (submitDateStr != null && !submitDateStr.isEmpty()) {
                                            Date submitDate = sdf.parse(submitDateStr);
                                            // Items due today are kept, because equals matches two
                                            // midnight values of the same day. An item due
                                            // yesterday is dropped.
                                            if (submitDate != null && (submitDate.after(today) || submitDate.equals(today))) {
                                                homeworkList.add(hw);
                                            }
                                        } else {
                                            // A published item with no submission date is kept.
                                            homeworkList.add(hw);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // One unparseable date in any item ends the whole loop. The list
                                // is then refilled with every item from the response, unfiltered.
                                Log.e(TAG, "Error parsing dates: " + e.getMessage());
                                homeworkList.clear();
                                homeworkList.addAll(response.body().getHomework());
                            }

                            Log.d(TAG, "Filtered List Size: " + homeworkList.size());

                            // Dates are compared as strings, which follows date order for the
                            // fixed yyyy-MM-dd shape. Comparing d2 to d1 puts the newest first,
                            // and a null date becomes "", which sorts after every non-empty date.
                            Collections.sort(homeworkList, new Comparator<Homework>() {
                                @Override
                                public int compare(Homework h1, Homework h2) {
                                    // Descending: Newer (Larger) first.
                                    // Handle nulls safely
                                    String d1 = h1.getHomeworkDate() != null ? h1.getHomeworkDate() : "";
                                    String d2 = h2.getHomeworkDate() != null ? h2.getHomeworkDate() : "";
                                    return d2.compareTo(d1);
                                }
                            });

                            // Store the current list size
                            Utility.setSharedPreference(HomeworkActivity.this.getApplicationContext(), Constants.prevHomeworkCount, String.valueOf(homeworkList.size()));

                            // A fresh adapter is created for each response rather than updating an
                            // existing one.
                            adapter = new HomeworkAdapter(homeworkList, HomeworkActivity.this);
                            rvHomeworkList.setAdapter(adapter);
                            // The no-data view and the list swap visibility here and in both
                            // failure paths, so only one of them shows at a time.
                            noData.setVisibility(View.GONE);
                            rvHomeworkList.setVisibility(View.VISIBLE);

                            // Calculate Stats based on FILTERED list
                            calculateStats(homeworkList);

                        } else {
                            Log.d(TAG, "No homework found");
                            noData.setVisibility(View.VISIBLE);
                            rvHomeworkList.setVisibility(View.GONE);

                            // Reset counts if no data
                            resetStats();
                            Toast.makeText(HomeworkActivity.this, "No Homework Found", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(@NonNull Call<HomeworkModel> call, Throwable t) {
                        // A failed call hides the list and zeroes the counters like an empty
                        // reply, but homeworkList itself is left as it was.
                        noData.setVisibility(View.VISIBLE);
                        rvHomeworkList.setVisibility(View.GONE);
                        resetStats();
                        Toast.makeText(HomeworkActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Counts the given list. assigned ends equal to list.size() on both the normal and the
     * exception path, and the overdue and submitted counters are set to 0.
     */
    private void calculateStats(List<Homework> list) {
        int assigned = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayDateStr = sdf.format(new Date());

        try {
            Date today = sdf.parse(todayDateStr);
            for (Homework hw : list) {
                // Count As Assigned
                assigned++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            assigned = list.size();
        }

        tvOverdueCount.setText(String.valueOf(0));
        tvSubmittedCount.setText(String.valueOf(0));
        tvAssignedCount.setText(String.valueOf(assigned));
    }

    /**
     * Sets all three counters to "0", for the cases where there is no list to count.
     */
    private void resetStats() {
        tvOverdueCount.setText("0");
        tvSubmittedCount.setText("0");
        tvAssignedCount.setText("0");
    }
}
