/*
 * Lists the exams whose results can be shown for the stored student session. getExamName fetches
 * every exam name for that session. filterPublishedExams then sends one detail request per exam
 * and keeps an exam when any of its subjects is published or has marks. Once the last of those
 * requests has come back, checkCompletion shows the kept exams, or shows the empty-state layout
 * when none are left.
 */
package com.cyvevel.college;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.ResultNameAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.ExamData;
import com.cyvevel.college.data.ExamModel;
import com.cyvevel.college.data.ExamNameData;
import com.cyvevel.college.data.ExamNameModel;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ResultActivity extends AppCompatActivity {
    ImageView backExamName;
    RecyclerView recyclerViewExamName;
    ResultNameAdapter adapterExam;
    /**
     * Backing list handed to the adapter; it is cleared and refilled only once every detail
     * request has finished.
     */
    List<ExamNameData> examNameDataList;
    LinearLayout layoutEmptyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_name);

        backExamName = findViewById(R.id.btnBack);
        recyclerViewExamName = findViewById(R.id.recyclerViewExamCategories);
        layoutEmptyState = findViewById(R.id.layoutEmptyState);
        recyclerViewExamName.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewExamName.setHasFixedSize(true);

        examNameDataList = new ArrayList<>();
        getExamName();
        backExamName.setOnClickListener(v -> finish());
    }

    private void getExamName() {
        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        // Reads the session id that Login.saveClassData stored under Constants.studentSessionId.
        String studentSessionId = Utility.getSharedPreferences(this, Constants.studentSessionId);

        apiSet.getExamName(studentSessionId).enqueue(new Callback<ExamNameModel>() {
            @Override
            public void onResponse(Call<ExamNameModel> call, Response<ExamNameModel> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getExamNameData() != null) {
                    List<ExamNameData> allExams = response.body().getExamNameData();

                    // Returning early here is required, because with zero exams no detail request
                    // would start, checkCompletion would never run and the screen would stay
                    // blank.
                    if (allExams.isEmpty()) {
                        showEmptyState();
                        return;
                    }

                    filterPublishedExams(allExams, apiSet);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onFailure(Call<ExamNameModel> call, Throwable t) {
                Toast.makeText(ResultActivity.this, "Failed to fetch results.", Toast.LENGTH_SHORT).show();
                showEmptyState();
            }
        });
    }

    /**
     * Sends the detail requests in parallel, and they may finish in any order. The shared counter
     * counts finished requests, failures included, and checkCompletion acts only when the count
     * reaches the total. For example, with three exams where one is published, one has no marks
     * and one fails, the third callback to finish brings the count to 3 and shows one exam. The
     * kept exams appear in the order their replies arrived, not in the order the server listed
     * them.
     */
    private void filterPublishedExams(List<ExamNameData> allExams, ApiSet apiSet) {
        List<ExamNameData> filteredList = new ArrayList<>();
        AtomicInteger requestsCompleted = new AtomicInteger(0);
        int totalRequests = allExams.size();

        for (ExamNameData exam : allExams) {
            String examId = exam.getExam_group_class_batch_exam_id();
            // Both values come from the exam-name entry and are passed unchanged as the two
            // parameters of getExamInfo.
            String studentId = exam.getId();
            apiSet.getExamInfo(examId, studentId).enqueue(new Callback<ExamModel>() {
                @Override
                public void onResponse(Call<ExamModel> call, Response<ExamModel> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getExamData() != null) {
                        List<ExamData> dataList = response.body().getExamData();
                        if (!dataList.isEmpty()) {
                            boolean isPublished = false;
                            for (ExamData data : dataList) {
                                // Check if any subject is published or has marks
                                if ("1".equals(data.getPublish()) || (data.getObtainedMarks() != null && !data.getObtainedMarks().isEmpty())) {
                                    isPublished = true;
                                    break;
                                }
                            }
                            if (isPublished) {
                                // The lock guards the shared list, since several callbacks add to
                                // it.
                                synchronized (filteredList) {
                                    filteredList.add(exam);
                                }
                            }
                        }
                    }
                    // Every path through onResponse, including an unsuccessful or empty reply,
                    // counts toward completion; otherwise the total would never be reached.
                    checkCompletion(requestsCompleted.incrementAndGet(), totalRequests, filteredList);
                }

                @Override
                public void onFailure(Call<ExamModel> call, Throwable t) {
                    checkCompletion(requestsCompleted.incrementAndGet(), totalRequests, filteredList);
                }
            });
        }
    }

    /**
     * Only the caller whose increment gave exactly the total gets past the check, because each
     * incrementAndGet returns a different count, so the list is built once.
     */
    private void checkCompletion(int completed, int total, List<ExamNameData> filteredList) {
        if (completed == total) {
            runOnUiThread(() -> {
                if (filteredList.isEmpty()) {
                    showEmptyState();
                } else {
                    recyclerViewExamName.setVisibility(View.VISIBLE);
                    layoutEmptyState.setVisibility(View.GONE);
                    examNameDataList.clear();
                    examNameDataList.addAll(filteredList);
                    adapterExam = new ResultNameAdapter(examNameDataList, this);
                    recyclerViewExamName.setAdapter(adapterExam);
                }
            });
        }
    }

    /**
     * Hides the list and shows the empty-state layout. It is used for an empty or failed name
     * request and for a filter that keeps no exams.
     */
    private void showEmptyState() {
        recyclerViewExamName.setVisibility(View.GONE);
        layoutEmptyState.setVisibility(View.VISIBLE);
    }
}
