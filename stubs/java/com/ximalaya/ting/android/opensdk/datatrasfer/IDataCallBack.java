// Replacement of the Ximalaya open SDK's IDataCallBack (not served by any registry): the answer of
// a CommonRequest call, always delivered on the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
