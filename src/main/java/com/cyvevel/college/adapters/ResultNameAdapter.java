/*
 * Lists exam names from ExamNameData in a RecyclerView, one exam_name_rv_item row each. Tapping
 * either the exam name or the forward arrow of a row starts StudentResultActivity, and that row's
 * exam name, exam group id and id go with it as intent extras.
 */
package com.cyvevel.college.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.R;
import com.cyvevel.college.StudentResultActivity;
import com.cyvevel.college.data.ExamNameData;

import java.util.List;

public class ResultNameAdapter extends RecyclerView.Adapter<ResultNameAdapter.ViewHolder> {

    List<ExamNameData> examNameData;
    Context context;
    public ResultNameAdapter(List<ExamNameData> examNameData, Context context) {
        this.examNameData = examNameData;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView examname;
        ImageView arrow_forward;

        public ViewHolder(View itemView) {
            super(itemView);
            examname = itemView.findViewById(R.id.tvExamName);
            arrow_forward = itemView.findViewById(R.id.go_forward);
        }
    }

    @Override
    public ResultNameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the adapter's own context; attachToRoot is false because RecyclerView adds
        // the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.exam_name_rv_item, parent, false);

        return new ResultNameAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ResultNameAdapter.ViewHolder viewHolder, int position) {


        ExamNameData exam = examNameData.get(position);
        viewHolder.examname.setText(exam.getExam());
        // Set click listener to pass data to new activity
        View.OnClickListener clickListener = v -> {
            // Create an intent to start the target activity
            Intent intent = new Intent(context, StudentResultActivity.class);

            // Pass the required data to the intent
            intent.putExtra("exam_name", exam.getExam());
            // The receiving activity has to read these same keys; note that student_id carries the
            // row's getId value.
            intent.putExtra("exam_id", exam.getExam_group_class_batch_exam_id());
            intent.putExtra("student_id", exam.getId());
            // Start the new activity
            context.startActivity(intent);
        };

        // One listener object serves both views, so a tap on the text or on the arrow builds the
        // same intent; it is reassigned on every bind because holders are recycled.
        viewHolder.examname.setOnClickListener(clickListener);
        viewHolder.arrow_forward.setOnClickListener(clickListener);
    }


    @Override
    public int getItemCount() {
        return examNameData.size();
    }
}
