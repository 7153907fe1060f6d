/*
 * Shows the live classes running now for the student's stored class and section. onCreate wires
 * the back button and then calls fetchLiveClasses. That method reads the "classId" and "sectionId"
 * preferences, which Login.saveClassData writes, and sends them to the current-live-class
 * endpoint. A usable reply puts a new LiveClassAdapter on the list, and every other outcome ends
 * in a toast.
 */
package com.cyvevel.college;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.LiveClassAdapter;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.LiveClassModel;
import com.cyvevel.college.data.LiveClassResponse;
import com.cyvevel.college.utils.Utility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassActivity extends AppCompatActivity {

    /**
     * Gets an adapter only when the reply holds at least one live class, so with an empty or
     * failed reply the list stays blank and only a toast explains why.
     */
    private RecyclerView rvLiveClasses;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);

        rvLiveClasses = findViewById(R.id.rvLiveClasses);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> finish());

        fetchLiveClasses();
    }

    private void fetchLiveClasses() {
        ApiSet apiSet = ApiClient.getClient().create(ApiSet.class);
        // These keys are the ones Login.saveClassData fills from the first student session;
        // whatever Utility returns for a key that was never written is passed to the request
        // unchanged.
        String classId = Utility.getSharedPreferences(getApplicationContext(), "classId");
        String sectionId = Utility.getSharedPreferences(getApplicationContext(), "sectionId");

        apiSet.getCurrentLiveClass(classId, sectionId).enqueue(new Callback<LiveClassResponse>() {
            @Override
            public void onResponse(Call<LiveClassResponse> call, Response<LiveClassResponse> response) {
                // Only a successful HTTP status with a parsed body reaches the status check; any
                // other reply, including a success with no body, goes to the error-body branch
                // below.
                if (response.isSuccessful() && response.body() != null) {
                    LiveClassResponse liveClassResponse = response.body();
                    // The status is compared as the text "1", so any other value, or null, shows
                    // the server's own message instead of the list.
                    if ("1".equals(liveClassResponse.getStatus())) {
                        List<LiveClassModel> liveClasses = liveClassResponse.getData();
                        // A null data list and an empty one are both treated as having no ongoing
                        // class.
                        if (liveClasses != null && !liveClasses.isEmpty()) {
                            LiveClassAdapter adapter = new LiveClassAdapter(LiveClassActivity.this, liveClasses);
                            rvLiveClasses.setAdapter(adapter);
                        } else {
                            Toast.makeText(LiveClassActivity.this, "No ongoing live classes", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LiveClassActivity.this, liveClassResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // Reading the error body can throw, so the catch falls back to a message
                        // with only the code; for example, a 500 reply with body "down" shows
                        // "Failed (HTTP 500): down".
                        String errorStr = response.errorBody() != null ? response.errorBody().string() : "Unknown";
                        Toast.makeText(LiveClassActivity.this, "Failed (HTTP " + response.code() + "): " + errorStr, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(LiveClassActivity.this, "Failed to load data (HTTP " + response.code() + ")", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LiveClassResponse> call, Throwable t) {
                // Reached only when no HTTP reply arrived at all, so there is no status code to
                // show.
                Toast.makeText(LiveClassActivity.this, "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
