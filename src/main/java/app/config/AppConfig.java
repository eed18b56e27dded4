/*
 * Holds the app name, package name and URL scheme strings in mutable static fields. The
 * singleton's getters read those statics, so a reassignment shows through every getter.
 */
package app.config;

public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    public static String httpScheme = "http";

    public static String httpsScheme = "https";

    public static String appName = "fresh";

    public static String packageName = "com.belvitia.fresh";

    public final String getHttpScheme() {
        return httpScheme;
    }

    public final String getHttpsScheme() {
        return httpsScheme;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getPackageName() {
        return packageName;
    }
}
