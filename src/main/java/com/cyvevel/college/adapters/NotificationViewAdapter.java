/*
 * Shows a list of Notice items in a RecyclerView with the notice_rv_item row layout. Each row gets
 * the notice's title, its message rendered from HTML and its date, and the size of the given list
 * sets the row count.
 */
package com.cyvevel.college.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.R;
import com.cyvevel.college.data.Notice;
import com.cyvevel.college.students.NotificationList;

import java.util.ArrayList;

public class NotificationViewAdapter extends RecyclerView.Adapter<NotificationViewAdapter.ViewHolder> {

    /**
     * Held by reference, so changes the owner makes to this list appear only after the adapter is
     * notified.
     */
    private ArrayList<Notice> ModelArrayList;
    private NotificationList context;

    // Constructor
    public NotificationViewAdapter(NotificationList context, ArrayList<Notice> ModelArrayList) {
        this.context = context;
        this.ModelArrayList = ModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notice_rv_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set text data
        holder.name.setText(ModelArrayList.get(position).getTitle());
        // Html.fromHtml turns markup in the message into styled text, so tags show as formatting
        // instead of as raw characters.
        holder.message.setText(Html.fromHtml(ModelArrayList.get(position).getMessage()));
        holder.date.setText(ModelArrayList.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return ModelArrayList.size();
    }

    // ViewHolder class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name, message, date, id_2, publish_date;

        public ViewHolder(View itemView) {
            super(itemView);

            // IDs from notice_rv_item.xml
            name = itemView.findViewById(R.id.tvNoticeTitle); // Notice Title
            date = itemView.findViewById(R.id.tvNoticeDate); // Notice Date
            message = itemView.findViewById(R.id.tvNoticeContent); // Notice Content
        }
    }
}
