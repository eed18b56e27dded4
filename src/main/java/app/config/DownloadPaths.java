/*
 * Fixes the download directory as a "download" folder under the app's cache directory. The path is
 * built once, when the class first loads, from the application that Utils.getApp returns.
 */
package app.config;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public final class DownloadPaths {
    public static final DownloadPaths INSTANCE = new DownloadPaths();
    public static final String downloadDir;

    static {
        Application application = Utils.getApp();
        downloadDir = application.getCacheDir().toString() + "/download";
    }

    public final String getDownloadDir() {
        return downloadDir;
    }
}
