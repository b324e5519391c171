package com.tortetor.djlibrary.http;

/**
 * Callbacks for one request: onStart, then onSuccess or onFailure with the response.
 */
public interface RequestImpl {
    /**
     * 请求开始时回调
     */
    public void onStart();

    /**
     * 请求成功后回调
     * @param result
     */
    public void onSuccess(ResponseBase result);

    /**
     * 请求异常回调
     * @param result
     */
    public void onFailure(ResponseBase result);
}
