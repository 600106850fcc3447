/*
 * A callback that receives either a typed response or an untyped error object.
 */
package com.britedex.icity.utils.http.inf;

/**
 *@Description 请求后的响应
 **/
public interface IResponse<T> {
    void onResponse(T response);

    void onError(Object error);
}
