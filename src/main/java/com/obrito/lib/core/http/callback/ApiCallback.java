package com.obrito.lib.core.http.callback;

import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.HttpResponse;

/** Result of a download, on the main thread. */
public interface ApiCallback<T> {

    void onSuccess(Call<T> call, HttpResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
