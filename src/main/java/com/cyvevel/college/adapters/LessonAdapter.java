/*
 * Shows lesson rows with the subject and the start and end times, and reports taps to a
 * LessonClickListener supplied by the caller. The card and each of its three text views get a
 * listener that passes the bound LessonData to onLessonClick, so a tap anywhere on the row reaches
 * the caller. setNewList replaces the data and redraws all rows.
 */
package com.cyvevel.college.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.R;
import com.cyvevel.college.data.LessonData;

import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.ViewHolder> {

    private List<LessonData> dataList;

    /**
     * May be null; every click handler checks it first, so taps are then ignored.
     */
    private LessonClickListener lessonClickListener;

    public LessonAdapter(List<LessonData> dataList, LessonClickListener lessonClickListener) {
        this.dataList = dataList;
        this.lessonClickListener = lessonClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lessons_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LessonData data = dataList.get(position);
        holder.subjectTextView.setText("Subject: "+data.getSubname());
        holder.timeFromTextView.setText(data.getTimeFrom());
        holder.timeToTextView.setText(data.getTimeTo());

      // A text view with its own click listener handles taps itself instead of passing them to the
      // card, so each one gets the same handler as the card.
      holder.cardView.setOnClickListener(view -> {
          if (lessonClickListener != null) {
              lessonClickListener.onLessonClick(data);
          }
      });
      holder.subjectTextView.setOnClickListener(view -> {
          if (lessonClickListener != null) {
              lessonClickListener.onLessonClick(data);
          }
      });
        holder.timeFromTextView.setOnClickListener(view -> {
            if (lessonClickListener != null) {
                lessonClickListener.onLessonClick(data);
            }
        });
        holder.timeToTextView.setOnClickListener(view -> {
            if (lessonClickListener != null) {
                lessonClickListener.onLessonClick(data);
            }
        });

    }
    /**
     * Keeps the caller's list reference and redraws every row. getItemCount calls size on this
     * list, so it must be non-null.
     */
    public void setNewList(List<LessonData> newList) {
        dataList = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Only the card, the subject view and the two time views are looked up, and onBindViewHolder
     * uses just these.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        Button attach;
        TextView classTextView, subjectTextView, timeFromTextView,timeToTextView,dayTextView,roomNoTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            subjectTextView = itemView.findViewById(R.id.subjectTextView);
            timeFromTextView = itemView.findViewById(R.id.timeFromTextView);
            timeToTextView = itemView.findViewById(R.id.timeToTextView);

        }
    }
    /**
     * Implemented by whoever creates the adapter, to react to the lesson tapped in a row.
     */
    public interface LessonClickListener {
        void onLessonClick(LessonData lessonData);
    }
}
