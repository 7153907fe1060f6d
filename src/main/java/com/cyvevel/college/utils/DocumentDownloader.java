package com.cyvevel.college.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

/**
 * Static helpers that queue file downloads into the public Downloads folder through the system
 * DownloadManager.
 */
public class DocumentDownloader {

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Download a document from a given URL. Generic method for all document types.
     *
     * @param context The context.
     * @param url     The URL of the document to download.
     */
    public static void downloadDocument(Context context, String url) {
        // When permission is missing, this only asks for it. The download does not start after the
        // grant, so the caller must call again.
        if (checkPermission(context)) {
            startDownload(context, url);
        } else {
            requestPermission(context);
        }
    }

    /**
     * Check if the storage permission is granted.
     *
     * @param context The context.
     * @return True if permission is granted, false otherwise.
     */
    private static boolean checkPermission(Context context) {
        // From Android 10 (Q) onward, DownloadManager can write to public Downloads without this
        // permission. Below Android 6 (M), install-time grant applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return true; // Permission is granted automatically for Android versions less than M
    }

    /**
     * Request the storage permission.
     *
     * @param context The context.
     */
    private static void requestPermission(Context context) {
        // The context must be an Activity, or the cast throws.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Start the document download process.
     *
     * @param context The context.
     * @param url     The URL of the document to download.
     */
    private static void startDownload(Context context, String url) {
        try {
            // Replace spaces with '%20' to handle URLs with spaces
            String encodedUrl = url.replace(" ", "%20");

            // The request uses the space-encoded URL, while the file name and extension below come
            // from the raw URL without its query or fragment.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(encodedUrl));
            String path = url.split("[?#]", 2)[0];

            // Extract the file name from the URL
            String fileName = getFileName(path);

            // Determine file extension and corresponding MIME type
            String fileExtension = getFileExtension(path);
            String mimeType = getMimeType(fileExtension);

            request.setTitle(fileName);
            request.setDescription("Downloading " + mimeType + "...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // An empty file name, which comes from a URL ending in "/", is passed through as it
            // is.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setMimeType(mimeType);

            // Enqueue the download manager
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                downloadManager.enqueue(request);
                Toast.makeText(context, "Download started...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "DownloadManager is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Handle the exception (URL parsing or download manager issues)
            Log.e("DocumentDownloader", "Download failed: " + e.getMessage());
            Toast.makeText(context, "Download failed: Invalid URL", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get the file name from the URL.
     *
     * @param url The URL of the document.
     * @return The file name.
     */
    private static String getFileName(String url) {
        String fileName = "";
        int lastIndex = url.lastIndexOf('/');
        if (lastIndex != -1 && lastIndex < url.length() - 1) {
            fileName = url.substring(lastIndex + 1);
        }
        return fileName;
    }

    /**
     * Get the file extension from the URL.
     *
     * @param url The URL of the document.
     * @return The file extension.
     */
    private static String getFileExtension(String url) {
        String fileExtension = "";
        // Takes the text after the last "." anywhere in the URL, e.g. "report.pdf" gives "pdf". It
        // returns "" when there is no dot or the URL ends with one.
        int lastIndex = url.lastIndexOf('.');
        if (lastIndex != -1 && lastIndex < url.length() - 1) {
            fileExtension = url.substring(lastIndex + 1);
        }
        return fileExtension;
    }

    /**
     * Get the MIME type based on the file extension.
     *
     * @param fileExtension The file extension.
     * @return The MIME type.
     */
    private static String getMimeType(String fileExtension) {
        // Empty or unmapped extensions fall back to a generic binary type.
        String mimeType = "application/octet-stream";  // default MIME type
        if (fileExtension != null && !fileExtension.isEmpty()) {
            String mappedType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            // Unknown extensions keep the default
            if (mappedType != null) {
                mimeType = mappedType;
            }
        }
        return mimeType;
    }

    /**
     * Request MANAGE_EXTERNAL_STORAGE permission for managing all files (Android 11+).
     *
     * @param context The context.
     */
    public static void requestManageExternalStoragePermission(Context context) {
        // Android 11 (R) and later open the all-files-access settings screen. If that screen
        // cannot be started, the app's details screen opens instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                ((Activity) context).startActivityForResult(intent, PERMISSION_REQUEST_CODE);

            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                ((Activity) context).startActivityForResult(intent, PERMISSION_REQUEST_CODE);
            }
        } else {
            String[] permissions = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // Older versions ask for both storage permissions at runtime, with the same request
            // code as requestPermission.
            ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODE);
        }
    }

}
