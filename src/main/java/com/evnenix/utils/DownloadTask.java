/*
 * Fetches a URL on a background thread into files/update.apk, replacing any earlier download. The
 * file is then handed to the package installer through a FileProvider content URI. The caller's
 * progress dialog is shown first, fed percentages while bytes arrive, and then dismissed on
 * success or cancelled with a toast on failure. doInBackground returns null for a non-200 answer,
 * an I/O error or cancellation, and onPostExecute treats each null the same way.
 */
package com.evnenix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update into the app's files with the progress dialog showing, then opens the
 * installer. A failed download cancels the progress dialog.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
    /**
     * Authority of the content URI given to the installer, as ModuleTest checks in the started
     * intent.
     */
    private static final String AUTHORITY = "com.evnenix.fileprovider";
    private final Context context;
    private final ProgressDialog progressDialog;

    public DownloadTask(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // -1 when the server sends no length. In that case no progress is published at all.
            int length = connection.getContentLength();
            File file = new File(context.getFilesDir(), "update.apk");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                long total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buffer, 0, count);
                    total += count;
                    if (length > 0) {
                        // Computed in long, so total*100 cannot overflow. For example, 2,048 of
                        // 4,096 bytes gives 50.
                        publishProgress((int) (total * 100 / length));
                    }
                }
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Each update makes the dialog a determinate bar from 0 to 100, the range the percentages
        // use.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            // Uses cancel rather than dismiss, so the dialog's cancel listener runs. ModuleTest
            // sees the update dialog shown again after a failed download.
            progressDialog.cancel();
            return;
        }
        progressDialog.dismiss();
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the app-private file. NEW_TASK allows starting
        // from a context that need not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
