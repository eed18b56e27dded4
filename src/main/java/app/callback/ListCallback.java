/*
 * Fixes the ResponseCallback payload type to a ListData of T.
 */
package app.callback;

import com.belvitia.fresh.bean.ListData;

public interface ListCallback<T> extends ResponseCallback<ListData<T>> {}
