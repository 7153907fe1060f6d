/*
 * Lists exam names and opens the exam detail screen when a row's name or its forward arrow is
 * tapped. Each bind attaches two listeners that build the same Intent from the bound record. The
 * Intent carries the exam name, the exam group id and the record id under the keys exam_name,
 * exam_id and student_id. The context given to the constructor is used both to inflate rows and to
 * start the activity.
 */
package com.cyvevel.college.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.ExamDetailActivity;
import com.cyvevel.college.R;
import com.cyvevel.college.data.ExamNameData;

import java.util.List;

public class ExamNameAdapter extends RecyclerView.Adapter<ExamNameAdapter.ViewHolder> {
    List<ExamNameData> examNameData;
    Context context;

    public ExamNameAdapter(List<ExamNameData> examNameData, Context context) {
        this.examNameData = examNameData;
        this.context = context;
    }
    @NonNull
    @Override
    public ExamNameAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exam_name_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExamNameAdapter.ViewHolder holder, int position) {
        ExamNameData exam=examNameData.get(position);
        holder.examname.setText(exam.getExam());

        // The lambda captures this position's record, so each rebind of a recycled holder replaces
        // the listener with one for the new data.
        holder.examname.setOnClickListener(v->{
            Intent intent=new Intent(context, ExamDetailActivity.class);
            intent.putExtra("exam_name", exam.getExam());
            intent.putExtra("exam_id", exam.getExam_group_class_batch_exam_id());
            // The value sent as student_id is the getId of the exam-name record itself.
            intent.putExtra("student_id", exam.getId());
            context.startActivity(intent);

        });
        // The arrow repeats the name's action, so either tap target opens the same details.
        holder.arrow_forward.setOnClickListener(v->{
            Intent intent=new Intent(context, ExamDetailActivity.class);
            intent.putExtra("exam_name", exam.getExam());
            intent.putExtra("exam_id", exam.getExam_group_class_batch_exam_id());
            intent.putExtra("student_id", exam.getId());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read directly.
        return examNameData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView arrow_forward;
        TextView examname,exam_id;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            examname=itemView.findViewById(R.id.tvExamName);
            arrow_forward=itemView.findViewById(R.id.go_forward);
        }
    }
}
