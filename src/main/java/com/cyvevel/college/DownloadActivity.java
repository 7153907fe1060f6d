/*
 * Lists downloadable school content in four categories: assignments, study material, syllabus and
 * other downloads. On creation it sends two asynchronous requests, one with the stored class and
 * section ids and one with "0" for both. Each successful non-empty response is appended to the
 * shared downloadsList. Tapping a category card or its label filters that list by type string and
 * swaps the category buttons for the list view, and the back image reverses that swap.
 */
package com.cyvevel.college;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.SchoolContentAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.SchoolContent;
import com.cyvevel.college.data.SchoolContentModel;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadActivity extends AppCompatActivity {
    private TextView noData;
    private SchoolContentAdapter adapter;
    private RecyclerView recyclerView;
    private CardView assignmentCv,studyMaterailCv,syllabusCv,otherCv;
    private LinearLayout buttonsLayout,listLayout, backLayout;
    private TextView assignmentTv,studyMaterailTv,syllabusTv,otherTv;
    private TextView typeTv;
    private ImageView back;
    /**
     * Collects results from both requests and is never cleared, so each response adds to whatever
     * the other one already contributed.
     */
    List<SchoolContent> downloadsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        ImageView backDownload = findViewById(R.id.back_download);
        backDownload.setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        downloadsList = new ArrayList<>();
        String classId=  Utility.getSharedPreferences(this, "classId");
        String secId=  Utility.getSharedPreferences(this, Constants.classSectionDataId);
        String sessionId = Utility.getSharedPreferences(getApplicationContext(), Constants.sessionId);
        Log.d("getDownloads"," class : "+classId+" .. "+secId+"....."+sessionId);


        // The two calls run concurrently and can complete in either order, so the order of items
        // in the list follows the order in which responses arrive.
        getDownloads(sessionId,classId,secId);
        getDownloads(sessionId,"0","0");

        // These lookups run after the requests are enqueued. This works because Retrofit delivers
        // the callbacks later on the main thread, after onCreate has returned and these fields are
        // set.
        back=findViewById(R.id.back);
        typeTv=findViewById(R.id.type_tv);
        buttonsLayout=findViewById(R.id.buttons_layout);
        listLayout=findViewById(R.id.list_layout);
        backLayout= findViewById(R.id.linearLayoutBack);

        assignmentCv=findViewById(R.id.assignmentCv);
        studyMaterailCv=findViewById(R.id.studyMaterailCv);
        syllabusCv=findViewById(R.id.syllabusCv);
        otherCv=findViewById(R.id.otherCv);
        noData=findViewById(R.id.noDataDC);

        assignmentTv=findViewById(R.id.assignmentTv);
        studyMaterailTv=findViewById(R.id.studyMaterailTv);
        syllabusTv=findViewById(R.id.syllabusTv);
        otherTv=findViewById(R.id.otherTv);

        // The card and the label of each category lead to the same action, so either one can be
        // tapped.
        assignmentCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAssignment();
            }
        });
        assignmentTv.setOnClickListener(v->{
            doAssignment();
        });
        studyMaterailCv.setOnClickListener(v->{
            doStudyMaterial();
        });
        studyMaterailTv.setOnClickListener(v->{
            doStudyMaterial();
        });
        syllabusCv.setOnClickListener(v->{
            doSyllabus();
        });
        syllabusTv.setOnClickListener(v->{
            doSyllabus();
        });
        otherCv.setOnClickListener(v->{
            doOther();
        });
        otherTv.setOnClickListener(v->{
            doOther();
        });
        // Returns from a category list to the category buttons without reloading any data.
        back.setOnClickListener(v -> {
            buttonsLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);

        });
    }
    private void doAssignment(){
        setList("assignments","Assignments");
    }
    private void doStudyMaterial(){
        setList("study_material","Study Material");
    }
    private void doSyllabus(){
        setList("syllabus","Syllabus");
    }
    private void doOther(){
        setList("other_download","Other Downloads");
    }
    /**
     * Filters downloads that are already loaded, so a tap before any response arrives finds
     * nothing and shows the no-data view. Either way the buttons are hidden and the list area is
     * shown; only the choice between the RecyclerView and noData depends on whether there are
     * matches.
     */
    private void setList(String type, String title){
        typeTv.setText(title);

        List<SchoolContent> filteredList = filterDownloadsByType(downloadsList,type);
        if (!filteredList.isEmpty()) {
            adapter = new SchoolContentAdapter(filteredList, this);
            recyclerView.setAdapter(adapter);
            buttonsLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
        else{
            buttonsLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }
    private void getDownloads(String sessionId,String classId,String secId) {
        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        apiSet.getDownloads(sessionId,classId,secId).enqueue(new Callback<SchoolContentModel>() {
            @Override
            public void onResponse(Call<SchoolContentModel> call, Response<SchoolContentModel> response) {
                Log.d("getDownloads", new Gson().toJson(response.body()));

                if (response.body() != null) {
                    Log.d("FadeMove", "get download response " + new Gson().toJson(response.body()));
                    List<SchoolContent> schoolContents = response.body().getSchoolContents();

                    // Each non-empty response rebuilds the adapter over the whole accumulated
                    // list, not only this response's items.
                    if (schoolContents != null && !schoolContents.isEmpty()) {
                        downloadsList.addAll(schoolContents);
                         adapter = new SchoolContentAdapter(downloadsList, DownloadActivity.this);
                        recyclerView.setAdapter(adapter);
                        Log.d("getDownloads", "onResponse: "+downloadsList.size());

                        recyclerView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                    } else if (downloadsList.isEmpty()) {

                        Log.d("getDownloads", "schoolContents is null or empty");
                        recyclerView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else if (downloadsList.isEmpty()) {
                    Log.d("getDownloads", "Response body is null");
                    recyclerView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SchoolContentModel> call, Throwable t) {
                Log.e("getDownloads", "API call failed", t);
                // A failure shows the no-data text but leaves the RecyclerView's visibility
                // unchanged.
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Matches each item's type exactly, including case, against keys such as "assignments". The
     * parameter shadows the field of the same name, and the callers pass that field.
     */
    private List<SchoolContent> filterDownloadsByType(List<SchoolContent> downloadsList, String type) {
        List<SchoolContent> filteredList = new ArrayList<>();

        for (
            SchoolContent content : downloadsList) {
            if (content.getType().equals(type) ) {
                filteredList.add(content);
                Log.d("getDownloads", "filterDownloadsByType:"+content.getType());
            }
        }

        return filteredList;
    }
}
