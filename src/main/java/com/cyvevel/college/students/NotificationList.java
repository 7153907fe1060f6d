/*
 * Shows notices for the "student" audience in a vertical RecyclerView, newest first. The single
 * request made in onCreate keeps only notices whose publish date is today or earlier, sorts them,
 * records how many remain and binds them to NotificationViewAdapter.
 */
package com.cyvevel.college.students;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.BaseActivity;
import com.cyvevel.college.R;
import com.cyvevel.college.adapters.NotificationViewAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.Notice;
import com.cyvevel.college.data.NotificationModel;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NotificationList extends BaseActivity {

    NotificationViewAdapter adapter;
    TextView noData;
    ListView listView;
    ApiSet apiSet;
    /**
     * A new list is created for each activity instance and is filled only inside the network
     * callback.
     */
    ArrayList<Notice> modelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_list);

        noData=findViewById(R.id.noDataNB);
        ImageView backNotice = findViewById(R.id.back_notice);
        backNotice.setOnClickListener(v -> finish());
        titleTV.setText(getApplicationContext().getString(R.string.notification));

        RecyclerView notificationRv = findViewById(R.id.notifications_list);
        notificationRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        Retrofit retrofit = ApiClient.getClient();
        apiSet = retrofit.create(ApiSet.class);
        modelArrayList = new ArrayList<>();

        apiSet.getNotice("student").enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                // An empty list, or one whose notices are all filtered out, shows the no-data label,
                // as does a failed request.
                if(response.body()!=null && response.body().getNotice()!=null && !response.body().getNotice().isEmpty()){

                    for (Notice notice : response.body().getNotice()) {
                        String date = notice.getPublishDate();
                        // Notices with a publish date later than today are dropped here, so the
                        // count stored below reflects only notices that have already been
                        // published.
                        if (isBeforeToday(date)) {
                            modelArrayList.add(notice);
                            Log.d(Constants.TAG,"if- Size: "+modelArrayList.size());
                        }
                    }

                    Log.d(Constants.TAG, "Size"+String.valueOf(modelArrayList.size()));
                    Collections.sort(modelArrayList, new Comparator<Notice>() {
                        @Override
                        public int compare(Notice o1, Notice o2) {
                           // The comparison is reversed (o2 against o1) so that the most recent
                           // date sorts first. The sort key is getDate, not the publish date used
                           // for filtering.
                           return o2.getDate().compareTo(o1.getDate());
                        }
                    });

                    // The stored count is the filtered size. For example, five notices with two of
                    // them published after today store "3".
                    Utility.setSharedPreference(getApplicationContext(),Constants.prevNotificationCount,String.valueOf(modelArrayList.size()));

                    adapter = new NotificationViewAdapter(NotificationList.this, modelArrayList);
                    // The adapter is attached even when nothing survived the filter, so an empty
                    // list appears together with the no-data label.
                    notificationRv.setAdapter(adapter);
                    if (modelArrayList.isEmpty()) {
                        noData.setVisibility(View.VISIBLE);
                    }

                }else {
                    noData.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                noData.setVisibility(View.VISIBLE);
            }
        });

    }



    private boolean isBeforeToday(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        // The comparison is plain string ordering. It matches date ordering only because
        // "yyyy-MM-dd" is zero-padded with the largest unit first. Today's own date compares equal
        // and is kept, but a longer string that starts with today's date, such as one with a time
        // appended, compares greater and is left out.
        return date.compareTo(currentDate) <= 0;
    }
}
