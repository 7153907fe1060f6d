/*
 * Shows live classes in a RecyclerView, one row per LiveClassModel with its title, description and
 * a combined date, start time and duration line. Pressing a row's Join button reads the stored
 * student session id and sends an attendance call for that class through the Retrofit ApiSet. Once
 * that call finishes, with a response or a failure, the class's meeting URL is opened with a view
 * intent.
 */
package com.cyvevel.college.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.R;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.LiveClassModel;
import com.cyvevel.college.data.ResponseDefault;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassAdapter extends RecyclerView.Adapter<LiveClassAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied, so the row count and positions come straight from it and the
     * owner has to notify the adapter after changing it.
     */
    private final List<LiveClassModel> liveClasses;

    public LiveClassAdapter(Context context, List<LiveClassModel> liveClasses) {
        this.context = context;
        this.liveClasses = liveClasses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are recycled, so the Join listener set below is replaced on every bind and
        // captures this model, which makes a tap act on the row now shown.
        LiveClassModel model = liveClasses.get(position);

        holder.tvClassTitle.setText(model.getTitle());
        holder.tvClassDescription.setText(model.getDescription());

        // Combine Date, Start Time, and Duration
        String dateTime = model.getClassDate() + " | " + model.getStartTime() + " (" + model.getDurationMinutes() + " mins)";
        // With a duration of 45 the text reads the date, a bar, the start time, then "(45 mins)";
        // string concatenation writes any null part as the word null.
        holder.tvDateTime.setText(dateTime);

        // Wire up the JOIN button
        holder.btnJoin.setOnClickListener(v -> {
            // Read at click time, not bind time, so it reflects the session id stored when the
            // student presses Join.
            String studentSessionId = Utility.getSharedPreferences(context, Constants.studentSessionId);
            ApiSet apiSet = ApiClient.getClient().create(ApiSet.class);

            // 1. Tell the backend the student is joining
            apiSet.addLiveClassAttendance(model.getId(), studentSessionId).enqueue(new Callback<ResponseDefault>() {
                @Override
                public void onResponse(Call<ResponseDefault> call, Response<ResponseDefault> response) {
                    // Retrofit calls onResponse for any HTTP reply, error codes included, so the
                    // meeting opens whether or not the server accepted the attendance.
                    launchMeetingIntent(); // Launch meeting after logging
                }

                @Override
                public void onFailure(Call<ResponseDefault> call, Throwable t) {
                    // Even if the attendance API fails, don't block the student from joining the meeting
                    launchMeetingIntent();
                }

                // Both callbacks call this, and only one of them fires per call, so each click
                // opens the meeting once, after the attendance call ends, on the thread Retrofit
                // delivers callbacks on (the main thread on Android).
                private void launchMeetingIntent() {
                    // Any exception from parsing the URL or starting the activity, such as no
                    // installed app being able to open it, ends in a short toast instead of a
                    // crash.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getMeetingUrl()));
                        context.startActivity(browserIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Invalid Meeting URL", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return liveClasses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvClassTitle, tvClassDescription, tvDateTime;
        MaterialButton btnJoin;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvClassTitle = itemView.findViewById(R.id.tvClassTitle);
            tvClassDescription = itemView.findViewById(R.id.tvClassDescription);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            btnJoin = itemView.findViewById(R.id.btnJoin);
        }
    }
}
