/*
 * Fixes the ResponseCallback payload type to EmptyData.
 */
package app.callback;

import com.belvitia.fresh.bean.EmptyData;

public interface EmptyCallback extends ResponseCallback<EmptyData> {}
