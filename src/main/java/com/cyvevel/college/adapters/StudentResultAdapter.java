/*
 * Binds exam results to rows of the item_student_result layout for a RecyclerView, one row per
 * ExamData. RecyclerView calls onCreateViewHolder to inflate a row and look up its four text
 * views, then onBindViewHolder to fill them for a position. getItemCount reads the same list, so
 * that list must not be null.
 */
package com.cyvevel.college.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.R;
import com.cyvevel.college.data.ExamData;

import java.util.List;

public class StudentResultAdapter extends RecyclerView.Adapter<StudentResultAdapter.ViewHolder> {

    private List<ExamData> examDataList;
    private Context context;

    /**
     * Keeps the given list and Context as they are; the Context is used only to get the inflater
     * for new rows.
     */
    public StudentResultAdapter(List<ExamData> examDataList, Context context) {
        this.examDataList = examDataList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_student_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null subject shows "Unknown" and each null mark shows "-", so a partly filled record
        // still yields a full row instead of a blank cell.
        ExamData data = examDataList.get(position);
        holder.tvSubjectName.setText(data.getSubject() != null ? data.getSubject() : "Unknown");
        holder.tvMaxMarks.setText(data.getMaxMarks() != null ? data.getMaxMarks() : "-");
        holder.tvMinMarks.setText(data.getMinMarks() != null ? data.getMinMarks() : "-");
        holder.tvObtainedMarks.setText(data.getObtainedMarks() != null ? data.getObtainedMarks() : "-");
    }

    @Override
    public int getItemCount() {
        return examDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubjectName, tvMaxMarks, tvMinMarks, tvObtainedMarks;

        /**
         * Views are looked up once per inflated row, so rebinding a recycled row only sets text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSubjectName = itemView.findViewById(R.id.tvSubjectName);
            tvMaxMarks = itemView.findViewById(R.id.tvMaxMarks);
            tvMinMarks = itemView.findViewById(R.id.tvMinMarks);
            tvObtainedMarks = itemView.findViewById(R.id.tvObtainedMarks);
        }
    }
}
