/*
 * Binds attendance records into a RecyclerView list, one row per record showing a formatted date,
 * the weekday name and a colored status badge. The hosting screen passes the list to the
 * constructor and may replace it later through setAttendanceList, which redraws every row.
 * onCreateViewHolder inflates the row layout and caches the parent's context. onBindViewHolder
 * converts the record's date string through two helpers that fall back on parse failure, and maps
 * the record's type id to a label and a color. Each holder looks up its views once, and they are
 * reused as the list scrolls.
 */
package com.cyvevel.college.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.R;
import com.cyvevel.college.data.Attendances;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {

    /**
     * Replaced as a whole by setAttendanceList; when it is null, getItemCount reports zero rows,
     * so no bind happens.
     */
    private List<Attendances> attendanceList;
    /**
     * Filled from the parent view in onCreateViewHolder, so it stays null until the first row is
     * created.
     */
    private Context context;

    public AttendanceAdapter(List<Attendances> attendanceList) {
        this.attendanceList = attendanceList;
    }

    /**
     * Stores the new list reference without copying it and redraws all rows, because no per-item
     * change information is computed.
     */
    public void setAttendanceList(List<Attendances> newList) {
        this.attendanceList = newList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_attendance_record, parent, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceViewHolder holder, int position) {
        Attendances item = attendanceList.get(position);

            // Both the date and the weekday come from the same yyyy-MM-dd string; a record without
            // a date shows both blank.
            if(item.getDate() != null ) {
                holder.tvDate.setText(formatDate(item.getDate()));
                holder.tvDay.setText(getDayName(item.getDate()));
            } else {
                holder.tvDate.setText("");
                holder.tvDay.setText("");
            }

            int colorGreen = Color.parseColor("#4CAF50");
            int colorRed = Color.parseColor("#F44336");
            int colorOrange = Color.parseColor("#FF9800");
            int colorBlue = Color.parseColor("#2196F3");
            int colorGrey = Color.parseColor("#9E9E9E");
            int colorBlack = Color.parseColor("#000000");

            String statusText = "";
            int statusColor = colorBlack;
            // Type ids arrive as strings. Null becomes an empty string because a switch on a null
            // String throws, so a missing id falls into the Unknown branch.
            String typeId = item.getAttendenceTypeId();
            if (typeId == null) typeId = "";
            switch (typeId) {
                case "1":
                    statusText = "Present";
                    statusColor = colorGreen;
                    break;
                case "2":
                    statusText = "Late (Excused)";
                    statusColor = colorOrange;
                    break;
                case "3":
                    statusText = "Late";
                    statusColor = colorOrange;
                    break;
                case "4":
                    statusText = "Absent";
                    statusColor = colorRed;
                    break;
                case "5":
                    statusText = "Holiday";
                    statusColor = colorGrey;
                    break;
                case "6":
                    statusText = "Half Day";
                    statusColor = colorBlue;
                    break;
                default:
                    statusText = "Unknown";
                    statusColor = colorBlack;
                    break;
            }

            if (holder.tvStatus != null) {
                holder.tvStatus.setText(statusText);
                
                // Tint a mutated copy of the status background with the status color
                Drawable background = holder.tvStatus.getBackground();
                if (background != null) {
                    // mutate gives this view its own drawable state, so tinting one row's badge
                    // does not recolor other views that share the same background resource.
                    background = background.mutate();
                    // A shape background keeps its outline and only changes its fill. Any other
                    // drawable is tinted with SRC_IN, which keeps its alpha shape and replaces its
                    // colors with the status color.
                    if (background instanceof GradientDrawable) {
                        ((GradientDrawable) background).setColor(statusColor);
                    } else {
                        background.setColorFilter(statusColor, PorterDuff.Mode.SRC_IN);
                    }
                    holder.tvStatus.setBackground(background);
                }
            }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list can be set later through setAttendanceList.
        return attendanceList != null ? attendanceList.size() : 0;
    }

    public static class AttendanceViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvDay, tvStatus;

        public AttendanceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_attendance_date);
            tvDay = itemView.findViewById(R.id.tv_day_name);
            tvStatus = itemView.findViewById(R.id.tv_attendance_status);
        }
    }

    /**
     * Parses yyyy-MM-dd and re-emits it as two-digit day, short month name and four-digit year in
     * the device locale. Any failure returns the input string unchanged, so odd formats still show
     * something.
     */
    private String formatDate(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat displayFmt = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            return displayFmt.format(sdf.parse(dateStr));
        } catch (Exception e) {
            return dateStr;
        }
    }

    /**
     * Returns the full weekday name in the device locale. Unlike formatDate it falls back to an
     * empty string, so a bad date leaves the day view blank.
     */
    private String getDayName(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat dayFmt = new SimpleDateFormat("EEEE", Locale.getDefault());
            return dayFmt.format(sdf.parse(dateStr));
        } catch (Exception e) {
            return "";
        }
    }
}
