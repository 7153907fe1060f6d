/*
 * Shows the schedule rows of one exam: subject, room, date, start time, a duration and a countdown
 * in days. The constructor takes the list and a context, and onCreateViewHolder uses that context
 * for inflation. onBindViewHolder reformats the date and time through Utility.parseDate and shows
 * the raw string when that returns empty. It then fills the duration from the record or from
 * calculateDuration, and the countdown from getDaysDifference. Both helpers return a sentinel
 * value, null or -1, on parse failure instead of throwing.
 */
package com.cyvevel.college.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.R;
import com.cyvevel.college.data.ExamData;
import com.cyvevel.college.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExamDetailAdapter extends RecyclerView.Adapter<ExamDetailAdapter.ViewHolder> {
    private List<ExamData> examData;
    private Context context;

    public ExamDetailAdapter(List<ExamData> examData,Context context) {
        this.examData = examData;
        this.context = context;
    }

    @NonNull
    @Override
    public ExamDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exam_detail_rv_item, parent, false);
        return new ExamDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExamDetailAdapter.ViewHolder holder, int position) {
        ExamData data=examData.get(position);
        
        holder.subject.setText("Subject : "+data.getSubject());
        holder.room.setText(data.getRoomNo());
        
        // An empty result from the formatter counts as failure, so the raw value is shown instead
        // of a blank field.
        String formattedDate = Utility.parseDate("yyyy-MM-dd", "dd-MM-yyyy", data.getDateFrom());
        holder.date.setText(formattedDate.isEmpty() ? data.getDateFrom() : formattedDate);
        String formattedTime = Utility.parseDate("HH:mm:ss", "hh:mm a", data.getTimeFrom());
        holder.time.setText(formattedTime.isEmpty() ? data.getTimeFrom() : formattedTime);

        if (holder.syllabus != null && data.getDescription() != null) {
            holder.syllabus.setText(data.getDescription());
        }

        if (holder.duration != null) {
            // Priority 1: Use API duration if available
            String apiDuration = data.getDuration();
            if (apiDuration == null || apiDuration.isEmpty()) {
                // Priority 2: Calculate from start and end times
                apiDuration = calculateDuration(data.getTimeFrom(), data.getTimeTo());
            }
            // The record's own value and the computed value can both be missing, in which case N/A
            // is shown.
            if (apiDuration != null && !apiDuration.isEmpty()) {
                holder.duration.setText(apiDuration);
            } else {
                holder.duration.setText("N/A");
            }
        }

        // getDaysDifference returns -1 when the date cannot be parsed, and that value lands in the
        // Exam finished branch.
        if (holder.countdown != null && data.getDateFrom() != null) {
            long diff = getDaysDifference(data.getDateFrom());
            if (diff > 0) {
                holder.countdown.setText(diff + " days left");
            } else if (diff == 0) {
                holder.countdown.setText("Today");
            } else {
                holder.countdown.setText("Exam finished");
            }
        }
    }

    /**
     * Parses both times with HH:mm:ss on the same base day, so their difference is the span in
     * milliseconds. Missing input, a parse error or an end before the start returns null. Example:
     * 09:00:00 to 10:30:00 gives 5,400,000 ms, which is hours 1 and minutes 30, returned as 1h
     * 30m. 09:00:00 to 09:45:00 gives hours 0 and the text 45 mins.
     */
    private String calculateDuration(String timeFrom, String timeTo) {
        if (timeFrom == null || timeTo == null || timeFrom.isEmpty() || timeTo.isEmpty()) return null;
        
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date d1 = sdf.parse(timeFrom);
            Date d2 = sdf.parse(timeTo);
            long diff = d2.getTime() - d1.getTime();
            if (diff < 0) return null;
            
            // Minutes are taken modulo 60 because whole hours are reported separately. Hours are
            // not wrapped, so a long span stays in hours.
            long minutes = (diff / (1000 * 60)) % 60;
            long hours = (diff / (1000 * 60 * 60));
            
            if (hours > 0) {
                return hours + "h " + (minutes > 0 ? minutes + "m" : "");
            } else {
                return minutes + " mins";
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Counts whole calendar days from today to the exam date: positive means upcoming, zero means
     * today and negative means past.
     */
    private long getDaysDifference(String examDateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date examDate = sdf.parse(examDateStr);
            Date today = new Date();
            
            // Set times to 00:00:00 for date-only comparison
            Calendar c1 = Calendar.getInstance();
            c1.setTime(today);
            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);
            
            Calendar c2 = Calendar.getInstance();
            c2.setTime(examDate);
            c2.set(Calendar.HOUR_OF_DAY, 0);
            c2.set(Calendar.MINUTE, 0);
            c2.set(Calendar.SECOND, 0);
            c2.set(Calendar.MILLISECOND, 0);
            
            // Both calendars sit at midnight, so the gap is a whole number of days in
            // milliseconds, give or take a daylight-saving hour. For example, an exam three days
            // ahead gives 259,200,000 / 86,400,000 = 3; rounding absorbs the 23- or 25-hour day.
            return Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, and this adapter has no method that
        // replaces it.
        return examData.size();
    }

    /**
     * Caches the row's views once per holder. onBindViewHolder null-checks duration and countdown
     * before use, so a layout without them still binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView subject,room,date,time,maxMarks,minMarks,obtainedMarks,detailId,syllabus,duration,countdown;
        LinearLayout resultLayout;
        int active;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            subject=itemView.findViewById(R.id.tvSubjectName);
            room=itemView.findViewById(R.id.tvScheduleRoom);
            date=itemView.findViewById(R.id.tvScheduleDate);
            time=itemView.findViewById(R.id.tvScheduleTime);
            duration=itemView.findViewById(R.id.tvDuration);
            countdown=itemView.findViewById(R.id.tvCountdown);
        }
    }
}
