/*
 * Declares a POST request that takes a URL and a body and reports its outcome through an IResponse
 * callback.
 */
package com.britedex.icity.utils.http.inf;

/**
 *@Description 请求接口
 **/
public interface IRequest<T> {
    void post(String url, T parmer, IResponse response);
}
