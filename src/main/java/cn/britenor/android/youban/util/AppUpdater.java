/*
 * Offers an app update to the user, downloads the APK over HTTP on a background thread and hands
 * it to the system installer. showUpdateDialog asks first; accepting opens showDownloadDialog,
 * which shows a progress bar and starts the download thread. The thread never touches views: it
 * writes the shared progress field and posts MSG_PROGRESS, MSG_INSTALL or MSG_FAILED to the
 * handler, which updates the bar, installs, or reopens the offer on the handler's thread. When
 * forceUpdate is set, no dialog offers a way out, so the user can only download.
 */
package cn.britenor.android.youban.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdater {
    private Context context;
    private Dialog updateDialog, progressDialog;
    private String updateMessage = "有最新的软件包，请下载！";
    private String downloadUrl;
    private Thread downloadThread;
    private boolean cancelled = false;
    private ProgressBar progressBar;
    private int progress;
    private boolean forceUpdate;
    private WelcomeActivity activity;

    private String downloadDir;
    private String apkPath;

    private static final int MSG_PROGRESS = 0x1;
    private static final int MSG_INSTALL = 0x2;
    private static final int MSG_FAILED = 0x3;


    /**
     * The context must be a WelcomeActivity, since declining or cancelling calls its
     * navigateToLogin; any other context fails the cast below.
     */
    public AppUpdater(Context context, String downloadUrl, boolean is_force) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        forceUpdate = is_force;
        activity = (WelcomeActivity) context;
        // The APK always lands at youban.apk in the app's external downloads folder and each
        // download overwrites it; installApk reads the same path.
        downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
        apkPath = downloadDir + "youban.apk";
    }

    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMessage);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        // Back and outside taps cannot close the dialog, so the user must pick a button.
        builder.setCancelable(false);
        // Only an optional update gets a decline button, which leaves the updater and moves on to
        // login.
        if (!forceUpdate) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.navigateToLogin();
                }
            });
        }
        updateDialog = builder.create();
        updateDialog.show();
    }

    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        View v = LayoutInflater.from(context).inflate(R.layout.progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        if (!forceUpdate) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Raising the flag stops the download loop after its current chunk and keeps a
                    // later failure from reopening the offer.
                    AppUpdater.this.cancelled = true;
                    activity.navigateToLogin();
                }
            });
        }
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();

        // The dialog must exist before the thread starts, because the handler writes to
        // progressBar and dismisses progressDialog.
        startDownload();
    }

    private void startDownload() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * Built with no looper argument, the handler belongs to the thread that constructs AppUpdater,
     * so that thread must have a looper, such as the main thread, for messages to reach the views.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    progressBar.setProgress(progress);
                    break;
                case MSG_INSTALL:
                    installApk();
                    break;
                case MSG_FAILED:
                    // A failed download closes the progress dialog and, unless the user cancelled,
                    // shows the offer again so they can retry.
                    progressDialog.dismiss();
                    if (!cancelled) {
                        showUpdateDialog();
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private Runnable downloadTask = new Runnable() {

        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();

                File file = new File(downloadDir);
                if (!file.exists()) {
                    file.mkdir();
                }

                File ApkFile = new File(apkPath);
                FileOutputStream outStream = new FileOutputStream(ApkFile);
                int count = 0;
                byte[] buf = new byte[1024];

                while (true) {
                    int numread = ins.read(buf);
                    // read returns -1 at end of stream; clamping to zero keeps the byte count from
                    // dropping.
                    count += Math.max(numread, 0);
                    // Percent done, e.g. 512000 of 1024000 bytes gives 0.5 * 100 = 50.
                    progress = (int) (((float) count / length) * 100);

                    handler.sendEmptyMessage(MSG_PROGRESS);

                    // The end-of-stream pass has already posted a final progress update before
                    // asking for install, so the bar reaches 100 when the full length arrived.
                    if (numread <= 0) {

                        handler.sendEmptyMessage(MSG_INSTALL);
                        break;
                    }
                    outStream.write(buf, 0, numread);

                    // A cancel leaves the loop without posting MSG_INSTALL, so nothing is
                    // installed and the partial file stays on disk.
                    if (cancelled == true) {
                        break;
                    }
                }
                outStream.close();
                ins.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Any error, from a bad URL to a broken connection or write, is reported to the
                // handler instead of ending the thread with an exception.
                handler.sendEmptyMessage(MSG_FAILED);
            }
        }
    };

    /**
     * Does nothing when no file exists at apkPath; otherwise opens it with the APK MIME type so
     * the system installer takes over.
     */
    protected void installApk() {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
