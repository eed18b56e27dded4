/*
 * Holds the API and image base URLs. Both are read once from AppPreferences when the class loads
 * and can be replaced through the setters, which write the shared statics.
 */
package app.network;

import app.util.AppPreferences;

public final class UrlConfig {
    public static final UrlConfig INSTANCE = new UrlConfig();

    public static String apiBaseUrl = AppPreferences.INSTANCE.getApiBaseUrl();

    public static String imageBaseUrl = AppPreferences.INSTANCE.getImageBaseUrl();

    public static String getImageUrl(String path) {
        // Plain concatenation: no slash is added between base and path, and a null base puts the
        // text "null" in front.
        return imageBaseUrl + path;
    }

    public static String getApiUrl(String path) {
        return apiBaseUrl + path;
    }

    public final void setImageBaseUrl(String imageBaseUrl) {
        UrlConfig.imageBaseUrl = imageBaseUrl;
    }

    public final void setApiBaseUrl(String apiBaseUrl) {
        UrlConfig.apiBaseUrl = apiBaseUrl;
    }
}
