/*
 * Downloads one file per queued intent on the IntentService worker thread. onHandleIntent reads
 * the name and URL. download streams the response into a temporary file beside the target and then
 * renames it. The callback either hands the file to onDownloaded, which opens the package
 * installer for .apk names, or logs the failure. isDownload is a static flag other code can read;
 * it is set for each request and cleared in a finally block even if download or the callback
 * throws.
 */
package com.tellevel.server.http;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件（新版本安装包）。Extras: "fileName" (name of the saved file) and "fileUrl". The
 * file is saved in the app's download folder and, when it is an .apk, the installer is opened.
 * Requests arriving while one download runs are queued and handled one after another.
 */
public class DownloadFileService extends IntentService {

    private static final String TAG = "DownloadFileService";
    /**
     * Used for both the connect and the read timeout, in milliseconds (30 s).
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * 是否正在下载，下载开始时置 true，结束（成功或失败）后置 false
     */
    public static volatile boolean isDownload = false;

    public DownloadFileService() {
        super("DownloadFileService");
    }

    protected DownloadFileService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String fileName = intent.getStringExtra("fileName");
        String fileUrl = intent.getStringExtra("fileUrl");
        // Set on the worker thread; volatile so readers on other threads see the change.
        isDownload = true;
        try {
            // Runs synchronously: the callback methods are invoked on this worker thread before
            // download returns.
            download(fileUrl, new File(getDownloadDir(), fileName), new DownloadFileCallback() {
                @Override
                public void downloadSuccess(Object object) {
                    onDownloaded((File) object);
                }

                @Override
                public void downloadError(Exception e, String filepath) {
                    Log.e(TAG, "下载失败：" + filepath, e);
                }
            });
        } finally {
            // Cleared after each intent, so between two queued requests the flag is briefly false.
            isDownload = false;
        }
    }

    /**
     * 应用的下载目录（外部存储不可用时用内部存储）
     */
    protected File getDownloadDir() {
        // getExternalFilesDir returns null when external storage is unavailable; the fallback is a
        // folder of the same name under internal files.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            // If the folder cannot be created, the failure surfaces later when download opens the
            // temporary file and is reported through downloadError.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 下载完成：安装包则打开安装界面
     */
    protected void onDownloaded(File file) {
        Log.i(TAG, "下载完成：" + file.getAbsolutePath());
        // The check ignores case, so "App.APK" also opens the installer; any other file is only
        // logged.
        if (!file.getName().toLowerCase().endsWith(".apk")) {
            return;
        }
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            // From Android 7 on, file:// Uris are refused; the installer reads the file through the FileProvider.
            Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a Service context; the read grant lets
            // the installer open the content Uri.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (Exception e) {
            // No installer could be opened; the file stays in the download folder.
            Log.e(TAG, "无法打开安装界面", e);
        }
    }

    /**
     * 把 fileUrl 下载到 file（先写临时文件，完成后改名），结果通过 callback 通知：
     * 成功时 downloadSuccess(file)，失败时 downloadError(异常, 文件路径)。
     */
    public static void download(String fileUrl, File file, DownloadFileCallback callback) {
        // Writing to "<name>.tmp" first means the target path only receives a completely
        // downloaded file; e.g. update.apk is filled as update.apk.tmp.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            int code = connection.getResponseCode();
            // Any status other than 200 is turned into an exception, so the catch block removes
            // the temporary file and reports the failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // && binds tighter than ||. If the target exists and cannot be deleted, the method
            // throws without trying the rename; otherwise the rename is attempted, and a failed
            // rename also throws.
            if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                throw new IOException("cannot write " + file.getPath());
            }
            if (callback != null) {
                callback.downloadSuccess(file);
            }
        } catch (Exception e) {
            // Removes any partial temporary file so a failed attempt leaves no .tmp behind.
            temp.delete();
            if (callback != null) {
                callback.downloadError(e, file.getPath());
            }
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike.
                connection.disconnect();
            }
        }
    }
}
