/*
 * Shows an app-update dialog that downloads an APK from the URL given to the constructor and hands
 * the file to the installer. Tapping the update button swaps the button for a progress group and
 * calls startDownload. The FileDownloader listener in startDownload fills the progress bar and
 * percentage text. On completion it installs the file and dismisses; on error or warn it shows a
 * toast and dismisses. Views are found through findCachedView, whose id-to-view map is emptied in
 * onDestroyView so views from a destroyed layout are not reused.
 */
package app.ui.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.permission.ViewIds;
import app.config.DownloadPaths;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import com.belvitia.fresh.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class UpdateDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Source of the APK; the constructor requires it to be non-null.
     */
    public String downloadUrl;
    /**
     * Applied in onCreate; connected later forces the dialog non-cancelable whatever this holds.
     */
    public boolean cancelable;
    /**
     * Maps boxed view ids to views; findCachedView creates it lazily, and clearViewCache empties
     * it but keeps the map.
     */
    public HashMap viewCache;

    public UpdateDialog(String downloadUrl, boolean cancelable) {
        Intrinsics.checkParameterIsNotNull(downloadUrl, "downloadUrl");
        this.downloadUrl = downloadUrl;
        this.cancelable = cancelable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // With a null parent, layout params on the layout's root are not taken from a container;
        // DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_update_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        ((ImageView)this.findCachedView(ViewIds.updateButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The progress group appears and the button goes GONE before the download starts,
                // and a GONE view takes no more clicks, so one tap starts one download.
                Group group = (Group)UpdateDialog.this.findCachedView(ViewIds.group);
                Intrinsics.checkExpressionValueIsNotNull(group, "group");
                group.setVisibility(View.VISIBLE);
                ImageView updateButton = (ImageView)UpdateDialog.this.findCachedView(ViewIds.updateButton);
                Intrinsics.checkExpressionValueIsNotNull(updateButton, "updateButton");
                updateButton.setVisibility(View.GONE);
                UpdateDialog.this.startDownload();
            }
        });
    }

    // Looks up a view of the dialog's root by id and caches it
    public View findCachedView(int id) {
        // The map is created on first use because the field starts null.
        if (this.viewCache == null)
            this.viewCache = new HashMap();
        View view = (View)this.viewCache.get(id);
        // A missing entry means the id has not been looked up yet. If there is no view yet, or it
        // has been destroyed, getView is null, so null is returned and nothing is cached.
        if (view == null) {
            View root = this.getView();
            if (root == null)
                return null;
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the normal frame and the app dialog style; this has to happen before the dialog is
        // built.
        this.setStyle(STYLE_NORMAL, R.style.DialogFragment);
        this.setCancelable(this.cancelable);
    }

    public void clearViewCache() {
        if (this.viewCache != null)
            this.viewCache.clear();
    }

    public final void startDownload() {
        LogUtils.d("准备下载:" +this.downloadUrl);
        // A millisecond timestamp gives each attempt its own file, such as
        // <downloadDir>/<millis>.apk.
        String filePath = DownloadPaths.INSTANCE.getDownloadDir() + "/" + System.currentTimeMillis() + ".apk";
        // FileDownloader must be given a context before getImpl is used.
        FileDownloader.setup(this.getContext());
        BaseDownloadTask task = FileDownloader.getImpl().create(this.downloadUrl);
        task.setPath(filePath);
        task.setListener(new com.liulishuo.filedownloader.FileDownloadListener() {
            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                ToastUtils.showShort("下载失败");
                LogUtils.d("下载失败:" +e.getMessage());
                UpdateDialog.this.dismiss();
            }

            @Override
            public void started(BaseDownloadTask task) {
                LogUtils.d("started");
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Dismissed while downloading: the download goes on with no view to show it.
                if (UpdateDialog.this.getView() == null)
                    return;
                ProgressBar progress = (ProgressBar)UpdateDialog.this.findCachedView(ViewIds.progress);
                Intrinsics.checkExpressionValueIsNotNull(progress, "progress");
                // Progress is counted in raw bytes, on the same scale as the max set in connected.
                progress.setProgress(soFarBytes);
                // Float division gives a fraction. For example, 512 of 2048 bytes is 0.25, which
                // is passed as 25.0 into the download_progress string before "%)" is appended.
                float percent = (float)soFarBytes / totalBytes;
                String progressStr = UpdateDialog.this.getString(R.string.download_progress, 100 * percent) + "%)";
                TextView downloadProgressText = (TextView)UpdateDialog.this.findCachedView(ViewIds.downloadProgressText);
                Intrinsics.checkExpressionValueIsNotNull(downloadProgressText, "downloadProgressText");
                downloadProgressText.setText(progressStr);
                LogUtils.d("progress soFarBytes=" + soFarBytes + ",totalBytes=" + totalBytes + " percent=" + soFarBytes / totalBytes);
            }

            @Override
            public void connected(BaseDownloadTask task, String etag, boolean isFromBeginning, int soFarBytes, int totalBytes) {
                // Dismissed while downloading: the download goes on with no view to show it.
                if (UpdateDialog.this.getView() == null)
                    return;
                LogUtils.d("connected soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                ProgressBar progress = (ProgressBar)UpdateDialog.this.findCachedView(ViewIds.progress);
                Intrinsics.checkExpressionValueIsNotNull(progress, "progress");
                // Setting max to the total byte count lets progress take byte counts directly.
                progress.setMax(totalBytes);
                progress.setProgress(soFarBytes);
                // Once the connection is up, back presses and outside taps can no longer dismiss
                // the dialog during the download.
                UpdateDialog.this.setCancelable(false);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                LogUtils.d("下载完成:" + (task != null ? task.getTargetFilePath() : null));
                // The saved APK path goes to the installer before the dialog is dismissed.
                com.blankj.utilcode.util.AppUtils.installApp(task != null ? task.getTargetFilePath() : null);
                UpdateDialog.this.dismiss();
            }

            @Override
            public void warn(BaseDownloadTask task) {
                LogUtils.d("下载警告");
                ToastUtils.showShort("下载失败");
                UpdateDialog.this.dismiss();
            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // pending and paused only log and leave the dialog as it is.
                LogUtils.d("pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtils.d("下载暂停");
            }
        });
        // start queues the task, and the listener callbacks arrive later.
        task.start();
    }

}
