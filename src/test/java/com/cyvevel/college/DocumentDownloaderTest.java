/*
 * Checks that DocumentDownloader hands each file to the system DownloadManager, read back through
 * Robolectric's shadow. It covers the encoded URL, title, MIME type, Downloads destination,
 * notification setting and toast.
 */
package com.cyvevel.college;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import com.cyvevel.college.utils.DocumentDownloader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DocumentDownloader.downloadDocument: hands the file to the system's DownloadManager. */
public class DocumentDownloaderTest extends AppTestBase {

    /** A file name with spaces is fetched encoded and saved under its name, with its type. */
    @Test
    public void enqueuesTheFileForTheDownloadsFolder() {
        Context app = RuntimeEnvironment.getApplication();
        DocumentDownloader.downloadDocument(app, server.baseUrl() + "uploads/school_content/material/friction notes.pdf");
        DocumentDownloader.downloadDocument(app, server.baseUrl() + "uploads/school_content/marks.qzx");

        // The shadow keeps enqueued requests in call order, so index 0 is the PDF and index 1 is
        // the .qzx file.
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(2, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest pdf = shadowOf(downloads.getRequest(0));
        // The space in the name is sent as %20, while the title and the saved file keep the plain
        // space.
        assertEquals(server.baseUrl() + "uploads/school_content/material/friction%20notes.pdf", pdf.getUri().toString());
        assertEquals("friction notes.pdf", pdf.getTitle().toString());
        assertEquals("application/pdf", pdf.getMimeType().toString());
        // Only the end of the path is fixed, since the folder before Downloads depends on the
        // environment.
        assertTrue(pdf.getDestination().getPath(), pdf.getDestination().getPath().endsWith(
                Environment.DIRECTORY_DOWNLOADS + "/friction notes.pdf"));
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, pdf.getNotificationVisibility());
        // A type that is not known is saved as plain bytes.
        assertEquals("application/octet-stream", shadowOf(downloads.getRequest(1)).getMimeType().toString());
        // This is read after both calls, so it is the latest toast shown.
        assertEquals("Download started...", ShadowToast.getTextOfLatestToast());
    }
}
