/*
 * Shows one student's marks for one exam as a list with summed totals. The exam id, exam name and
 * student id arrive as intent extras, and the two ids are sent in a single backend request made at
 * creation. The reply's entries are copied into the list the adapter was built with. Then either
 * the list with its totals or an empty-state layout is made visible. onCreate's order matters:
 * views are found before the title is set, and the list and adapter exist before the callback can
 * fill them.
 */
package com.cyvevel.college;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.StudentResultAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.ExamData;
import com.cyvevel.college.data.ExamModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StudentResultActivity extends AppCompatActivity {
  private ImageView btnBack;
  private TextView tvExamTitle, tvTotalObtained, tvTotalMax;
  private RecyclerView recyclerViewResults;
  private LinearLayout layoutEmptyState;
  
  private StudentResultAdapter adapter;
  private List<ExamData> examDataList;
  /**
   * Filled from intent extras; a missing extra stays null and is passed to the request as it is.
   */
  private String examId, examName, studentId;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_student_result);
    
    // Initialize views
    initViews();
    
    // Get data from intent
    getIntentData();
    
    // Setup RecyclerView
    setupRecyclerView();
    
    // Set click listeners
    setupClickListeners();
    
    // Load exam details
    getExamDetails();
  }
  
  private void initViews() {
    btnBack = findViewById(R.id.btnBack);
    tvExamTitle = findViewById(R.id.tvExamTitle);
    tvTotalObtained = findViewById(R.id.tvTotalObtained);
    tvTotalMax = findViewById(R.id.tvTotalMax);
    recyclerViewResults = findViewById(R.id.recyclerViewResults);
    layoutEmptyState = findViewById(R.id.layoutEmptyState);
  }
  
  private void getIntentData() {
    examId = getIntent().getStringExtra("exam_id");
    examName = getIntent().getStringExtra("exam_name");
    studentId = getIntent().getStringExtra("student_id");
    
    // Without an exam name the title keeps its layout text.
    if (examName != null) {
      tvExamTitle.setText(examName + " Results");
    }
  }
  
  private void setupRecyclerView() {
    recyclerViewResults.setLayoutManager(new LinearLayoutManager(this));
    recyclerViewResults.setHasFixedSize(true);
    // This same list object is handed to the adapter, so later updates change it in place rather
    // than replace it.
    examDataList = new ArrayList<>();
    adapter = new StudentResultAdapter(examDataList, this);
    recyclerViewResults.setAdapter(adapter);
  }
  
  private void setupClickListeners() {
    btnBack.setOnClickListener(v -> finish());
  }
  
  private void getExamDetails() {
    Retrofit retrofit = ApiClient.getClient();
    ApiSet apiSet = retrofit.create(ApiSet.class);
    Call<ExamModel> call = apiSet.getExamInfo(examId, studentId);
    call.enqueue(new Callback<ExamModel>() {
      @Override
      public void onResponse(Call<ExamModel> call, Response<ExamModel> response) {
        if (response.isSuccessful() && response.body() != null && response.body().getExamData() != null) {
          // Clearing and refilling keeps the adapter's list instance, which is why
          // notifyDataSetChanged alone redraws the rows.
          examDataList.clear();
          examDataList.addAll(response.body().getExamData());
          adapter.notifyDataSetChanged();
          
          if (examDataList.isEmpty()) {
            layoutEmptyState.setVisibility(View.VISIBLE);
            recyclerViewResults.setVisibility(View.GONE);
          } else {
            layoutEmptyState.setVisibility(View.GONE);
            recyclerViewResults.setVisibility(View.VISIBLE);
            // Totals are computed only here, so with no entries the total fields keep their
            // previous text.
            calculateTotals();
          }
        } else {
          // An unsuccessful code, a missing body or a missing list is shown like an empty result,
          // without a toast.
          layoutEmptyState.setVisibility(View.VISIBLE);
          recyclerViewResults.setVisibility(View.GONE);
        }
      }
      
      @Override
      public void onFailure(Call<ExamModel> call, Throwable t) {
        Toast.makeText(StudentResultActivity.this, "Failed to load results", Toast.LENGTH_SHORT).show();
        layoutEmptyState.setVisibility(View.VISIBLE);
        recyclerViewResults.setVisibility(View.GONE);
      }
    });
  }
  
  /**
   * Sums the mark strings as doubles, skipping null or empty ones. A value that does not parse
   * ends that entry's additions: if maxMarks fails, neither mark is added, while a bad
   * obtainedMarks still keeps the maxMarks already added. Example: max "100","50" and obtained
   * "78.5","40" give 150.0 and 118.5.
   */
  private void calculateTotals() {
    double totalMax = 0;
    double totalObtained = 0;
    
    for (ExamData data : examDataList) {
      try {
        if (data.getMaxMarks() != null && !data.getMaxMarks().isEmpty()) {
          totalMax += Double.parseDouble(data.getMaxMarks());
        }
        if (data.getObtainedMarks() != null && !data.getObtainedMarks().isEmpty()) {
          totalObtained += Double.parseDouble(data.getObtainedMarks());
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    
    tvTotalMax.setText(formatNumber(totalMax));
    tvTotalObtained.setText(formatNumber(totalObtained));
  }
  
  private String formatNumber(double number) {
    // A whole number survives the cast to long unchanged, so it prints without a decimal part:
    // 150.0 becomes "150", while 118.5 takes the %s branch and keeps its fraction.
    if (number == (long) number) {
      return String.format("%d", (long) number);
    } else {
      return String.format("%s", number);
    }
  }
}
