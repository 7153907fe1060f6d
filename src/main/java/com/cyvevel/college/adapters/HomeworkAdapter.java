/*
 * Renders homework cards with the subject, an HTML description that collapses to two lines,
 * publish and due dates, an Overdue badge, and buttons for the attached document and for
 * submission. onBindViewHolder reads expandedPositions to choose collapsed or expanded text. The
 * See more link flips that flag and asks RecyclerView to rebind the row. setStatusBadge compares
 * the due date with today. The document button builds a file URL from Constants.schoolUrl and
 * opens it in OpenPdf. Expansion state lives in the adapter rather than the holder, so it survives
 * view recycling.
 */
package com.cyvevel.college.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.OpenPdf;
import com.cyvevel.college.R;
import com.cyvevel.college.data.Homework;
import com.cyvevel.college.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.ViewHolder> {

    private List<Homework> homeworkList;
    Context context;
    /**
     * Maps adapter positions to the expanded flag, and missing entries read as collapsed. The keys
     * are positions, so a flag stays with the row slot rather than the homework item if rows
     * shift.
     */
    private SparseBooleanArray expandedPositions = new SparseBooleanArray();

    /**
     * A copy of the list taken at construction, so later changes to homeworkList do not affect it.
     */
    private List<Homework> originalHomeworkList;

    public HomeworkAdapter(List<Homework> homeworkList, Context context) {
        this.homeworkList = homeworkList;
        // homeworkList must be non-null here, because copying a null list into a new ArrayList
        // throws.
        this.originalHomeworkList = new ArrayList<>(homeworkList);

        this.context=context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homework_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Homework homework = homeworkList.get(position);

        holder.tvSubject.setText(homework.getSubjectName());

        // Description Handling
        boolean isExpanded = expandedPositions.get(position, false);

        if (homework.getDescription() != null && !homework.getDescription().trim().isEmpty()) {
            // Trailing whitespace is trimmed by moving end back past whitespace characters, since
            // HTML paragraphs leave trailing newlines that would add blank lines. Example: if the
            // text is Read followed by two newlines, end moves from 6 to 4.
            Spanned descSpanned = Html.fromHtml(homework.getDescription());
            int end = descSpanned.length();
            while (end > 0 && Character.isWhitespace(descSpanned.charAt(end - 1))) {
                end--;
            }

            // An end of zero means the HTML held only whitespace, so the row hides the description
            // and link as if it were empty.
            if (end > 0) {
                holder.tvDescription.setText(descSpanned.subSequence(0, end));
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.tvDescription.setMaxLines(isExpanded ? Integer.MAX_VALUE : 2);
                holder.tvSeeMore.setText(isExpanded ? "See less" : "See more");

                // Line and ellipsis counts exist only after layout, so the check is posted to run
                // after the TextView is measured. If getLayout is still null, See more keeps
                // whatever visibility it had before.
                holder.tvDescription.post(() -> {
                    if (holder.tvDescription.getLayout() != null) {
                        int lines = holder.tvDescription.getLayout().getLineCount();
                        int ellipsisCount = 0;
                        // ellipsisCount is how many characters are hidden in the last visible line
                        if (lines > 0) {
                            ellipsisCount = holder.tvDescription.getLayout().getEllipsisCount(lines - 1);
                        }

                        if (!isExpanded) {
                            // In collapsed mode, show "See more" only if it's actually ellipsized or has more than 2 lines
                            if (ellipsisCount > 0 || holder.tvDescription.getLineCount() > 2) {
                                holder.tvSeeMore.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvSeeMore.setVisibility(View.GONE);
                            }
                        } else {
                            // In expanded mode, always show so they can "See less"
                            holder.tvSeeMore.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Reads the live adapter position, because the bound position may be stale after
                // list changes. It flips the state captured at bind time, and notifyItemChanged
                // rebinds this row with the new line limit and label.
                holder.tvSeeMore.setOnClickListener(v -> {
                    int currentPos = holder.getAdapterPosition();
                    if (currentPos != RecyclerView.NO_POSITION) {
                        boolean newState = !isExpanded;
                        expandedPositions.put(currentPos, newState);
                        notifyItemChanged(currentPos);
                    }
                });
            } else {
                holder.tvDescription.setVisibility(View.GONE);
                holder.tvSeeMore.setVisibility(View.GONE);
            }
        } else {
            holder.tvDescription.setVisibility(View.GONE);
            holder.tvSeeMore.setVisibility(View.GONE);
        }

        // Assigned Date (Published Date)
        holder.tvAssignedDate.setText(homework.getPublishDate());

        // Due Date (Submit Date)
        holder.tvDueDate.setText(homework.getSubmitDate());

        // Status Badge Logic:
        // 1. Show "Overdue" ONLY if submit date is in the past (not today).
        // 2. Hide it in all other cases.
        setStatusBadge(holder, homework);

        // Document Logic
        if (homework.getDocument() != null && !homework.getDocument().isEmpty()) {
            holder.btnDocument.setVisibility(View.VISIBLE);
            holder.btnDocument.setText("View Document");
            holder.btnDocument.setOnClickListener(view -> {
                String file=homework.getDocument();
                String addedWhiteSpaceFileName=addWhitespace(file);

                // The URL is schoolUrl, then uploads/homework/, then the file name with
                // underscores replaced. OpenPdf receives it under the imageUrl key.
                String pdfUrl = Constants.schoolUrl + "uploads/homework/" + addedWhiteSpaceFileName;
                Log.d("HomeworkAdapter", "Sending to viewer: " + pdfUrl);

                Intent intent = new Intent(context, OpenPdf.class);
                intent.putExtra("imageUrl", pdfUrl);
                context.startActivity(intent);

            });
        } else {
            holder.btnDocument.setVisibility(View.GONE);
        }

        // Submit Logic
        holder.btnSubmit.setOnClickListener(v -> {
            Toast.makeText(context, "Submit feature coming soon", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * The due date parses to midnight at the start of its day, so before(today) is already true
     * during the due day itself. The extra same-day check keeps a task due today from showing
     * Overdue. A missing (null) or unparsable due date hides the badge.
     */
    private void setStatusBadge(ViewHolder holder, Homework homework) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date dueDate = sdf.parse(homework.getSubmitDate());
            Date today = new Date();
            Calendar dueCal = Calendar.getInstance();
            Calendar todayCal = Calendar.getInstance();
            dueCal.setTime(dueDate);
            todayCal.setTime(today);
            
            // Year plus day of year identifies a single calendar day, so the time of day is
            // ignored.
            boolean isToday = dueCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) &&
                            dueCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR);

            if (dueDate.before(today) && !isToday) {
                holder.tvStatus.setText("Overdue");
                holder.tvStatus.setBackgroundColor(Color.parseColor("#F44336")); // Red
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }
        } catch (ParseException | NullPointerException e) {
            holder.tvStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every underscore with a space, so unit_1_notes.pdf becomes unit 1 notes.pdf.
     */
    private String addWhitespace(String file){
        return file.replaceAll("_"," ");
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read directly.
        return homeworkList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubject, tvStatus, tvDescription, tvAssignedDate, tvDueDate,tvSeeMore;
        Button btnDocument, btnSubmit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSubject = itemView.findViewById(R.id.tvHomeworkSubject);
            tvStatus = itemView.findViewById(R.id.tvHomeworkStatus);
            tvDescription = itemView.findViewById(R.id.tvHomeworkDescription);
            tvSeeMore = itemView.findViewById(R.id.tvSeeMore);
            tvAssignedDate = itemView.findViewById(R.id.tvAssignedDate);
            tvDueDate = itemView.findViewById(R.id.tvHomeworkDueDate);
            btnDocument = itemView.findViewById(R.id.btn_document);
            btnSubmit = itemView.findViewById(R.id.btnSubmitHomework);
        }
    }
}
