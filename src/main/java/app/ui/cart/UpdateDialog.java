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

import c.d.a.a.l;
import c.d.a.a.t;
import c.l.a.a_2;
import c.l.a.q;

import com.belvitia.fresh.R;

import f.x.d.i_2;

import java.util.HashMap;

public final class UpdateDialog extends b.j.a.c_2 {
    public String downloadUrl;
    public boolean cancelable;
    public HashMap viewCache5;

    public UpdateDialog(String downloadUrl, boolean cancelable) {
        i_2.b(downloadUrl, "downloadUrl");
        this.downloadUrl = downloadUrl;
        this.cancelable = cancelable;
    }

    @Override
    public void R() {
        super.R();
        this.clearViewCache();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        i_2.b(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_update_layout, null);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        i_2.b(view, "view");
        ((ImageView)this.findCachedView(ViewIds.updateButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Group group = (Group)UpdateDialog.this.findCachedView(ViewIds.group);
                i_2.a(group, "group");
                group.setVisibility(View.VISIBLE);
                ImageView updateButton = (ImageView)UpdateDialog.this.findCachedView(ViewIds.updateButton);
                i_2.a(updateButton, "updateButton");
                updateButton.setVisibility(View.GONE);
                UpdateDialog.this.startDownload();
            }
        });
    }

    // Looks up a view of the dialog's root by id and caches it
    public View findCachedView(int id) {
        if (this.viewCache5 == null)
            this.viewCache5 = new HashMap();
        View view = (View)this.viewCache5.get(id);
        if (view == null) {
            View root = this.F();
            if (root == null)
                return null;
            view = root.findViewById(id);
            this.viewCache5.put(id, view);
        }
        return view;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        this.b(0, R.style.DialogFragment);
        this.j(this.cancelable);
    }

    public void clearViewCache() {
        if (this.viewCache5 != null)
            this.viewCache5.clear();
    }

    public final void startDownload() {
        l.b(new Object[] { "准备下载:" +this.downloadUrl });
        String fileName = DownloadPaths.INSTANCE.getDownloadDir() + "/" + System.currentTimeMillis() + ".apk";
        q.a(this.n());
        a_2 task = q.e().a(this.downloadUrl);
        task.b(fileName);
        task.a(new c.l.a.i_2() {
            @Override
            public void a(a_2 task, Throwable e) {
                i_2.b(e, "e");
                t.b("下载失败");
                l.b(new Object[] { "下载失败:" +e.getMessage() });
                UpdateDialog.this.i0();
            }

            @Override
            public void c(a_2 task) {
                l.b(new Object[] { "started" });
            }

            @Override
            public void c(a_2 task, int soFarBytes, int totalBytes) {
                ProgressBar progress = (ProgressBar)UpdateDialog.this.findCachedView(ViewIds.progress);
                i_2.a(progress, "progress");
                progress.setProgress(soFarBytes);
                float percent = (float)soFarBytes / totalBytes;
                String progressStr = UpdateDialog.this.a(R.string.download_progress, new Object[] { 100 * percent }) + "%)";
                TextView downloadProgressText = (TextView)UpdateDialog.this.findCachedView(ViewIds.downloadProgressText);
                i_2.a(downloadProgressText, "downloadProgressText");
                downloadProgressText.setText(progressStr);
                l.b(new Object[] { "progress soFarBytes=" + soFarBytes + ",totalBytes=" + totalBytes + " percent=" + soFarBytes / totalBytes });
            }

            @Override
            public void a(a_2 task, String etag, boolean isFromBeginning, int soFarBytes, int totalBytes) {
                l.b(new Object[] { "connected soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes });
                ProgressBar progress = (ProgressBar)UpdateDialog.this.findCachedView(ViewIds.progress);
                i_2.a(progress, "progress");
                progress.setMax(totalBytes);
                ProgressBar progress2 = (ProgressBar)UpdateDialog.this.findCachedView(ViewIds.progress);
                i_2.a(progress2, "progress");
                progress2.setProgress(soFarBytes);
                UpdateDialog.this.j(false);
            }

            @Override
            public void b(a_2 task) {
                l.b(new Object[] { "下载完成:" + (task != null ? task.o() : null) });
                c.d.a.a.c_2.c(task != null ? task.o() : null);
                UpdateDialog.this.i0();
            }

            @Override
            public void d(a_2 task) {
                l.b(new Object[] { "下载警告" });
                t.b("下载失败");
                UpdateDialog.this.i0();
            }

            @Override
            public void b(a_2 task, int soFarBytes, int totalBytes) {
                l.b(new Object[] { "pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes });
            }

            @Override
            public void a(a_2 task, int soFarBytes, int totalBytes) {
                l.b(new Object[] { "下载暂停" });
            }
        });
        task.start();
    }

}
