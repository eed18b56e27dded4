/*
 * Delivers either a typed result through onSuccess or a message string through onFailure.
 */
package app.callback;

public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onFailure(String errorMsg);
}
