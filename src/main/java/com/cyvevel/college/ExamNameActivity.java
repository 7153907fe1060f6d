/*
 * Lists the exams available for the student's session. onCreate sets up a vertical RecyclerView
 * and an empty examNameDataList, then calls getExamName. That call sends the session id stored in
 * shared preferences under Constants.studentSessionId. When the response carries exam data, the
 * list is filled and an ExamNameAdapter is created and attached; otherwise a "No Exam Found.."
 * toast is shown.
 */
package com.cyvevel.college;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.ExamNameAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.ExamNameData;
import com.cyvevel.college.data.ExamNameModel;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ExamNameActivity extends AppCompatActivity {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "smartschool_tag";

    ImageView backExamName;
    EditText searchExam;
    RecyclerView recyclerViewExamName;
    ExamNameAdapter adapterExam;
    List<ExamNameData> examNameDataList;
    private TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_name);


        backExamName = findViewById(R.id.btnBack);

        recyclerViewExamName = findViewById(R.id.recyclerViewExamCategories);
        recyclerViewExamName.setLayoutManager(new LinearLayoutManager(ExamNameActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerViewExamName.setHasFixedSize(true);

        examNameDataList = new ArrayList<>();

        getExamName();

        backExamName.setOnClickListener(v -> {

            finish();

        });

    }

    private void getExamName() {

        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);

        // The session id is read from shared preferences at call time, and whatever is stored
        // under that key is sent as is.
        apiSet.getExamName(Utility.getSharedPreferences(this, Constants.studentSessionId))

                .enqueue(new Callback<ExamNameModel>() {

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(@NonNull Call<ExamNameModel> call, @NonNull Response<ExamNameModel> response) {


                        Log.d(TAG, "get exam name api test : " + new Gson().toJson(response.body()));

                        // An empty but non-null exam list passes this check, so it shows an empty
                        // list with no toast. The else branch covers only unsuccessful replies and
                        // missing bodies or data.
                        if (response.isSuccessful() && response.body() != null && response.body().getExamNameData() != null) {

                            // Appended rather than replaced. The list is empty here because
                            // getExamName runs only once, from onCreate.
                            examNameDataList.addAll(response.body().getExamNameData());

                            Log.d(TAG, "if: " + examNameDataList);


                            // The adapter is built after the list is filled, so it is created once
                            // with the full contents and no notify call is needed.
                            adapterExam = new ExamNameAdapter(examNameDataList, ExamNameActivity.this);
                            recyclerViewExamName.setAdapter(adapterExam);

                        } else {

                            Log.d(TAG, "else: " + examNameDataList);
                            Toast.makeText(ExamNameActivity.this, "No Exam Found..", Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<ExamNameModel> call, Throwable t) {
                        // Reached on transport errors such as no network. HTTP error codes arrive
                        // in onResponse and go to its else branch instead.
                        Toast.makeText(ExamNameActivity.this, "Failed to fetch exams", Toast.LENGTH_SHORT).show();
                    }
                });

    }


}
