// A small stand-in for the JPush client (cn.jpush.android), written for this project.
package cn.jpush.android.api;

/** A custom (in-app) message: its extra is the app's JSON payload. */
public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', extra='" + extra + "'}";
    }
}
