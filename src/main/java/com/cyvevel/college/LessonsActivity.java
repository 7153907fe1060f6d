/*
 * Shows the lessons of a chosen day for the stored class and section, and a detail panel for one
 * lesson. onCreate binds the views, creates one LessonAdapter whose click handler fills the detail
 * panel, and loads today's lessons. The date picker reloads another day through
 * processSelectedDate and getLessons. Each response hands its list to the same adapter through
 * setNewList. The detail panel stays open until the close icon hides it.
 */
package com.cyvevel.college;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.LessonAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.LessonData;
import com.cyvevel.college.data.LessonModel;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LessonsActivity extends AppCompatActivity {

    List<LessonData> lessonDataList;
    private RecyclerView recyclerView;
    private LessonAdapter lessonAdapter;
    private Button pickDateButton;
    private TextView textViewClass, textViewSubject, textViewDate, textViewLesson, textViewTopic,
            textViewSubTopic, textViewGeneralObjectives, textViewTeachingMethod, textViewPreviousKnowledge,
            textViewComprehensiveQuestions;

    private WebView webView;

    private ImageView close;
    private ConstraintLayout detailLayout;
    List<TextView> weekTextViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons);

        lessonDataList = new ArrayList<>();
        weekTextViews = new ArrayList<>();


        close = findViewById(R.id.close);
        detailLayout = findViewById(R.id.detailLayout);
        textViewClass = findViewById(R.id.textViewClass);
        textViewSubject = findViewById(R.id.textViewSubject);
        textViewDate = findViewById(R.id.textViewDate);
        textViewLesson = findViewById(R.id.textViewLesson);
        textViewTopic = findViewById(R.id.textViewTopic);
        textViewSubTopic = findViewById(R.id.textViewSubTopic);
        textViewGeneralObjectives = findViewById(R.id.textViewGeneralObjectives);
        textViewTeachingMethod = findViewById(R.id.textViewTeachingMethod);
        textViewPreviousKnowledge = findViewById(R.id.textViewPreviousKnowledge);
        textViewComprehensiveQuestions = findViewById(R.id.textViewComprehensiveQuestions);
        ImageButton downloadLesson = findViewById(R.id.downloadLesson);

        ImageView backLesson = findViewById(R.id.back_lesson);
        backLesson.setOnClickListener(v -> {
            finish();
        });

        recyclerView = findViewById(R.id.timetable_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The click handler uses the views bound above, so it must be created after them. It also
        // rebinds downloadLesson on each click.
        lessonAdapter = new LessonAdapter(lessonDataList, lessonData -> {

            Log.d("LessonAdapter", "Clicked on lesson: " + lessonData.toString());
            // The panel shows on top of the list and is hidden only by the close icon's listener.
            detailLayout.setVisibility(View.VISIBLE);

            // Update the UI with the data from the clicked lesson
            textViewClass.setText("Class: " + lessonData.getCname());
            textViewSubject.setText("Subject: " + lessonData.getSubname());
            textViewDate.setText("Date: " + lessonData.getDate());
            textViewLesson.setText("Lesson: " + lessonData.getLessonname());
            textViewTopic.setText("Topic: " + lessonData.getTopicName());
            textViewSubTopic.setText("Sub Topic: " + lessonData.getSubTopic());
            textViewGeneralObjectives.setText("General Objectives: " + lessonData.getGeneralObjectives());
            textViewTeachingMethod.setText("Teaching Method: " + lessonData.getTeachingMethod());
            textViewPreviousKnowledge.setText("Previous Knowledge: " + lessonData.getPreviousKnowledge());
            textViewComprehensiveQuestions.setText("Comprehensive Questions: " + lessonData.getComprehensiveQuestions());

            String doc = lessonData.getAttachment();

            // A null attachment shows a toast as soon as the lesson opens. An empty string shows
            // one only when download is tapped.
            if (doc == null) {
                Toast.makeText(this, "No attachment found..", Toast.LENGTH_SHORT).show();
            }

            // Set for every lesson, so a lesson without a file keeps no earlier lesson's listener.
            downloadLesson.setOnClickListener(v -> {

                if (doc != null && !doc.isEmpty()) {

                    // The file path is built from the school base URL and the syllabus attachment
                    // folder. It opens in OpenPdf, passed under the "imageUrl" extra.
                    String fileUrl = Constants.schoolUrl + "uploads/syllabus_attachment/" + doc;
                    Intent intent = new Intent(this, OpenPdf.class);
                    intent.putExtra("imageUrl", fileUrl);
                    startActivity(intent);

                } else {

                    Toast.makeText(LessonsActivity.this, "No attachment Found", Toast.LENGTH_SHORT).show();

                }

            });

            // A fixed style block is prepended to the lesson's presentation HTML. A null
            // presentation is concatenated as the text "null".
            String htmlContent = "<style>body { background-color: #D8D6D3D3; font-size: 60px; padding-bottom: 20px }</style>" + lessonData.getPresentation();

            // The WebView is looked up and its settings applied again on every lesson click.
            webView = findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // Overview mode together with a wide viewport makes the page zoom out to fit the
            // screen width.
            webView.getSettings().setLoadWithOverviewMode(true); // Set to true
            webView.getSettings().setUseWideViewPort(true);     // Set to true

            // The HTML string is loaded directly as UTF-8 text/html, with no base URL and no
            // history URL.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        });

        recyclerView.setAdapter(lessonAdapter);

        // The first load uses today's date in the same yyyy-MM-dd form the picker produces, so
        // both paths send one format.
        LocalDate currentDate = LocalDate.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String currentDateString = currentDate.format(formatter);

        pickDateButton = findViewById(R.id.pickDateButton);
        pickDateButton.setOnClickListener(view -> showDatePickerDialog());

        getLessons(currentDateString);

        close.setOnClickListener(v -> {
            detailLayout.setVisibility(View.GONE);
        });

    }

    private void showDatePickerDialog() {

        // The picker opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,

                (datePicker, selectedYear, selectedMonth, selectedDay) -> {

                    Calendar selectedDateCalendar = Calendar.getInstance();

                    // The picker's month is 0-based like Calendar's, so it is passed straight
                    // through. Picking the third month gives selectedMonth 2, which is formatted
                    // as "03".
                    selectedDateCalendar.set(selectedYear, selectedMonth, selectedDay);

                    Date selectedDate = selectedDateCalendar.getTime();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String formattedSelectedDate = dateFormat.format(selectedDate);

                    processSelectedDate(formattedSelectedDate);
                },
                year, month, dayOfMonth
        );

        datePickerDialog.show();
    }

    /**
     * Only forwards the date, so every reload goes through getLessons.
     */
    private void processSelectedDate(String selectedDate) {

        getLessons(selectedDate);
    }

    private void getLessons(String date) {

        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        // Arguments go in the order session, class, section, date. The session comes from shared
        // preferences under Constants.sessionId, and class and section under their literal keys.
        apiSet.getLessons(Utility.getSharedPreferences(LessonsActivity.this, Constants.sessionId),
                        Utility.getSharedPreferences(LessonsActivity.this, "classId"),
                        Utility.getSharedPreferences(LessonsActivity.this, "sectionId"),
                        date)

                .enqueue(new Callback<LessonModel>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(@NonNull Call<LessonModel> call, @NonNull Response<LessonModel> response) {

                        // HTTP success is not checked. Any reply with a body replaces the list,
                        // and a null body keeps the previous day's lessons on screen.
                        if (response.body() != null) {

                            // The field is replaced by the response's list rather than filled, and
                            // that new list is what the adapter receives.
                            lessonDataList = response.body().getLessonData();

                            lessonAdapter.setNewList(lessonDataList);

                        }

                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(@NonNull Call<LessonModel> call, Throwable t) {

                        // A failed call is only logged, and the list keeps whatever it showed
                        // before.
                        Log.d(Constants.TAG, "Api Error");

                    }
                });

    }
}
