/*
 * Shows the results of one exam for one student in a vertical list. onCreate reads the exam name,
 * exam id and student id from the launching intent's extras. It shows the name and passes the two
 * ids to getExamInfo. The Retrofit callback fills examDataList from the response and only then
 * builds an ExamDetailAdapter and attaches it, so the screen stays empty until a usable response
 * arrives.
 */
package com.cyvevel.college;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.ExamDetailAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.ExamData;
import com.cyvevel.college.data.ExamModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ExamDetailActivity extends AppCompatActivity {

    private RecyclerView recyclerViewExam;

    String studentId, examID;

    List<ExamData> examDataList;

    private ExamDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail);



        ImageView backExam = findViewById(R.id.back_exam);
        TextView examTv = findViewById(R.id.exam_tv);
        // requireNonNull throws if the activity was started without extras. The next two lines
        // call getExtras() again with no check and rely on this one having passed.
        examTv.setText(Objects.requireNonNull(getIntent().getExtras()).getString("exam_name"));
        examID = getIntent().getExtras().getString("exam_id");

        studentId = getIntent().getExtras().getString("student_id");

        // TAG here is the constant statically imported from ContentValues, not a field of this
        // class.
        Log.d(TAG, "student exam id for testing " + examID + " student id for testing " + studentId);

        recyclerViewExam = findViewById(R.id.recyclerViewExam);
        recyclerViewExam.setLayoutManager(new LinearLayoutManager(ExamDetailActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerViewExam.setHasFixedSize(true);

        examDataList = new ArrayList<>();

        getExamInfo(examID , studentId);

        backExam.setOnClickListener(v -> {
            finish();
        });

    }

    private void getExamInfo(String id, String studentId) {

        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        apiSet.getExamInfo(id, studentId).enqueue(new Callback<ExamModel>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(@NonNull Call<ExamModel> call, @NonNull Response<ExamModel> response) {

                Log.d(TAG, "get exam info api response: " + new Gson().toJson(response.body()));

                // An unsuccessful reply, a missing body or a body without exam data leaves the
                // list empty with no message to the user. Only a transport failure reaches
                // onFailure.
                if (response.isSuccessful() && response.body() != null && response.body().getExamData() != null) {

                    // The list is appended to, not cleared. It is empty at this point because
                    // getExamInfo is called only once, from onCreate.
                    examDataList.addAll(response.body().getExamData());

                    Log.d(TAG, "Sizes" + response.body().getExamData().size());

                    // The adapter is created after the data is in the list, so it starts with the
                    // full contents and needs no notify call.
                    adapter = new ExamDetailAdapter(examDataList, ExamDetailActivity.this);

                    recyclerViewExam.setAdapter(adapter);

                }

            }

            @Override
            public void onFailure(@NonNull Call<ExamModel> call, Throwable t) {
                Toast.makeText(ExamDetailActivity.this, "Failed to fetch exam details", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
