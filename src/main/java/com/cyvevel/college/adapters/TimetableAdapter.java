/*
 * Shows a timetable as RecyclerView rows, filling each timetable_rv_item row from one
 * TimetableData and adding a period label and a computed duration. onCreateViewHolder inflates a
 * row and the ViewHolder finds its views once. onBindViewHolder then fills those views, calling
 * calculateDuration with the row's start and end times. updateList swaps in a new list and redraws
 * every row.
 */
package com.cyvevel.college.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.R;
import com.cyvevel.college.data.TimetableData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {

    private List<TimetableData> dataList;

    /**
     * Keeps the given list itself, not a copy; it must not be null, because getItemCount and
     * onBindViewHolder use it directly.
     */
    public TimetableAdapter(List<TimetableData> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the custom layout for the item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timetable_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TimetableData data = dataList.get(position);

        // Runs on every bind, which happens each time a row scrolls into view.
        Log.d("TimetableAdapter", "Data check - Period: " + data.getPeriod() + ", Type: " + data.getType() + ", Teacher: " + data.getTeacher());

        // 1. Period Number (Sequential)
        if (holder.tvPeriodNumber != null) {
            // The label comes from the row position, not from the record, so the first row always
            // reads "Period 1" whatever period value the data holds.
            holder.tvPeriodNumber.setText("Period " + (position + 1));
        }

        // 2. Period Type
        if (holder.tvClassType != null) {
            holder.tvClassType.setText(data.getType() != null ? data.getType() : "N/A");
        }

        // 3. Teacher Name
        if (holder.tvTimetableTeacher != null) {
            holder.tvTimetableTeacher.setText(data.getTeacher() != null ? data.getTeacher() : "N/A");
        }

        // 4. Subject
        if (holder.subjectTextView != null) {
            holder.subjectTextView.setText("Subject: " + data.getSubject());
        }

        // 5. Time From
        if (holder.timeFromTextView != null) {
            holder.timeFromTextView.setText(data.getTimeFrom());
        }

        // 6. Time To
        if (holder.timeToTextView != null) {
            holder.timeToTextView.setText(data.getTimeTo());
        }

        // 7. Duration (Calculated)
        if (holder.tvDuration != null) {
            // Derived from the same start and end strings shown above; a missing or unparsable
            // time leaves this label empty.
            holder.tvDuration.setText(calculateDuration(data.getTimeFrom(), data.getTimeTo()));
        }

        // 8. Room No
        if (holder.roomNoTextView != null) {
            holder.roomNoTextView.setText("Room No: " + data.getRoomNo());
        }
    }

    /**
     * Returns the gap from timeFrom to timeTo as "N hr", "N hr M min" or "M min", or an empty
     * string when either time is null, empty or fails to parse. For example, "09:00" to "10:30" is
     * 90 minutes, printed as "1 hr 30 min", and "10:00" to "11:00" prints as "1 hr".
     */
    private String calculateDuration(String timeFrom, String timeTo) {
        if (timeFrom == null || timeTo == null || timeFrom.isEmpty() || timeTo.isEmpty()) return "";

        try {
            SimpleDateFormat format;
            // The pattern is picked from the start time alone: an AM/PM marker there means both
            // times are read on the 12-hour clock, otherwise both on the 24-hour clock. The end
            // time must therefore use the same style as the start time.
            if (timeFrom.toLowerCase().contains("am") || timeFrom.toLowerCase().contains("pm")) {
                format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            } else {
                format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            }

            // Parsing only a time places both values on the same epoch day, so their difference is
            // just the clock gap.
            Date date1 = format.parse(timeFrom);
            Date date2 = format.parse(timeTo);

            if (date1 != null && date2 != null) {
                long diff = date2.getTime() - date1.getTime();
                // Integer division drops leftover seconds. A negative result is moved forward one
                // day, so "11:30 PM" to "12:15 AM" gives -1395 + 1440 = 45, shown as "45 min".
                long minutes = diff / (60 * 1000);

                // A negative difference means the period wraps past midnight
                if (minutes < 0) minutes += 1440;

                // Exactly 60 minutes prints "1 hr" with no minute part, and equal start and end
                // times give "0 min".
                if (minutes >= 60) {
                    long hours = minutes / 60;
                    long remainingMinutes = minutes % 60;
                    if (remainingMinutes == 0) {
                        return hours + " hr";
                    } else {
                        return hours + " hr " + remainingMinutes + " min";
                    }
                } else {
                    return minutes + " min";
                }
            }
        } catch (ParseException e) {
            // A parse failure is only printed; control falls through to the empty-string return.
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // ViewHolder to hold references to the views in the custom layout
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are filled once per row in the constructor; a field not looked up there stays
         * null, and onBindViewHolder then skips that part of the row.
         */
        TextView classTextView;
        TextView subjectTextView;
        TextView timeFromTextView;
        TextView timeToTextView;
        TextView roomNoTextView;

        TextView tvPeriodNumber;
        TextView tvClassType;
        TextView tvTimetableTeacher;
        TextView tvDuration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // subjectTextView maps to tvTimetableSubject in XML
            subjectTextView = itemView.findViewById(R.id.tvTimetableSubject);
            // TextViews mapped to their IDs in the layout
            timeFromTextView = itemView.findViewById(R.id.timeFromTextView);
            timeToTextView = itemView.findViewById(R.id.timeToTextView);
            roomNoTextView = itemView.findViewById(R.id.tvTimetableRoom);

            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvPeriodNumber = itemView.findViewById(R.id.tvPeriodNumber);
        }
    }

    // Replaces the list and refreshes the view
    public void updateList(List<TimetableData> newList) {
        this.dataList = newList;
        // notifyDataSetChanged rebinds all visible rows, since no per-item change is reported.
        notifyDataSetChanged();
    }
}
