/*
 * Lists school content items. Each row shows a title and a note, plus a button that is visible
 * only when the item has a file path. Pressing the button turns underscores in the last segment of
 * that path into spaces and puts Constants.schoolUrl in front. It then opens OpenPdf with the
 * resulting address under the imageUrl extra, with replaceUnderscoresInFileName doing the path
 * rewrite.
 */
package com.cyvevel.college.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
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
import com.cyvevel.college.data.SchoolContent;
import com.cyvevel.college.utils.Constants;

import java.util.List;

public class SchoolContentAdapter extends RecyclerView.Adapter<SchoolContentAdapter.ViewHolder> {
    private List<SchoolContent> schoolContents;
    private Context context;

    public SchoolContentAdapter(List<SchoolContent> schoolContents, Context context ) {
        this.schoolContents = schoolContents;
        this.context = context;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle;
        TextView textDes;
        Button downloadBt;

        public ViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            textDes = itemView.findViewById(R.id.text_description);
            downloadBt = itemView.findViewById(R.id.downloadBt);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_school_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SchoolContent content = schoolContents.get(position);
        holder.textTitle.setText(content.getTitle());
        holder.textDes.setText(content.getNote());
        String file = content.getFile();

        Log.e("smartschool_tag", "file name : " + file);

        // Show download button only if there's a file
        if (!file.isEmpty()) {
            holder.downloadBt.setVisibility(View.VISIBLE);
        } else {
            holder.downloadBt.setVisibility(View.GONE);
        }

        // Download button click listener
        holder.downloadBt.setOnClickListener(view -> {
            // The rewrite runs at click time on the file captured during this bind, so each button
            // opens its own row's file.
            String updatedfile = replaceUnderscoresInFileName(file);
            // The path is appended to the base with no separator added, so any needed slash has to
            // come from one of the two parts.
            String fileUrl = Constants.schoolUrl + updatedfile;

            Log.d("smartschool_tag", "fileUrl : " + fileUrl);

            Intent intent = new Intent(context, OpenPdf.class);
            intent.putExtra("imageUrl", fileUrl);
            context.startActivity(intent);
        });
    }

    private void downloadFileWithManager(Context context, String fileUrl, String fileName) {
        try {
            // Create download request
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            request.setDescription("Downloading " + fileName)
                    .setTitle(fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                manager.enqueue(request);
                Toast.makeText(context, "Download started: " + fileName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Download service not available.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to start download: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return schoolContents.size();
    }

    /**
     * Turns each underscore in the last path segment into a space and leaves earlier segments
     * unchanged. For docs_a/my_file.pdf the last slash is at index 6, the directory part is
     * docs_a/ and the result is docs_a/my file.pdf; a plain name like my_file.pdf becomes my
     * file.pdf.
     */
    String replaceUnderscoresInFileName(String filePath) {
        // A plain file name without any directory part
        if (!filePath.isEmpty() && !filePath.contains("/")) {
            // replaceAll takes a regex, but an underscore has no special meaning in one, so each
            // underscore is replaced literally.
            return filePath.replaceAll("_", " ");
        }

        // Find the index of the last forward slash
        int lastSeparatorIndex = filePath.lastIndexOf("/");

        // Split the file path into directory and file name
        String directoryPath = filePath.substring(0, lastSeparatorIndex + 1);
        // Both substrings split at lastSeparatorIndex + 1, so the slash stays at the end of the
        // directory part and never lands in the file name.
        String fileName = filePath.substring(lastSeparatorIndex + 1);

        // Replace underscores with spaces in the file name
        String modifiedFileName = fileName.replaceAll("_", " ");

        // Reconstruct the file path
        String finalFileName = directoryPath + modifiedFileName;

        Log.e("smartschool_tag", " lastSeparatorIndex: " + lastSeparatorIndex + " directoryPath: " + directoryPath + "filename: " + fileName + "modifiedfile: " + modifiedFileName + " final file name: " + finalFileName);

        return finalFileName;
    }

}
