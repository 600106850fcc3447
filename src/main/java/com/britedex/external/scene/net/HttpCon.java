/*
 * Three blocking HTTP helpers that each return a response body as a string. One uses
 * HttpURLConnection, and two use Apache's DefaultHttpClient for GET and for form POST. None of
 * them holds state, and each reads the body as UTF-8 only when the status is 200. On failure
 * getUrlReponse and getHttpPostReponse return null, while getHttpGetReponse returns an empty
 * string.
 */
package com.britedex.external.scene.net;

import android.util.Log;

import com.britedex.external.scene.entity.Parmas;
import com.icity.activity.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpCon {

	private static final String TAG = "HttpCon";

	public String getUrlReponse(String url) {
		String rev = null;
		StringBuffer data = new StringBuffer();
		try {
			URL localURL = new URL(url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) localURL
					.openConnection();
			// Connecting and reading each time out after 8 seconds. A timeout surfaces as an
			// IOException and yields null.
			httpURLConnection.setConnectTimeout(8 * 1000);
			httpURLConnection.setReadTimeout(8 * 1000);

			// getResponseCode sends the request, and any status other than 200 leaves rev null.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream inputStream = httpURLConnection.getInputStream();
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream, "UTF-8");
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String tempLine = null;

				// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
				while ((tempLine = reader.readLine()) != null) {
					data.append(tempLine);
				}
				rev = data.toString();
			}

		} catch (IOException e) {
			Log.w(TAG, e.toString());
			rev = null;
		}
		return rev;
	}

	public String getHttpGetReponse(String Url) {
		if (BuildConfig.DEBUG)
			System.out.println(Url);
		// Stays empty when the status is not 200 or when an IOException is thrown.
		String mReturnedValue = "";
		try {
			// 定义HttpClient对象
			HttpClient httpclient = null;
			// 定义HttpGet请求
			HttpGet httpRequest = new HttpGet(Url);

			// 使用默认方式创建HttpClient对象
			httpclient = new DefaultHttpClient();
			// Waits up to 5000 ms to connect and up to 5000 ms for each socket read.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5000);
			// 发送Get请求，并获得回应对象

			HttpResponse httpResponse = httpclient.execute(httpRequest);// 执行发送
			int mStatusCode = httpResponse.getStatusLine().getStatusCode();// 获得服务返回的状态码
			if (mStatusCode == HttpStatus.SC_OK) {
				// 判断是否请求成
				// 获得响应信息
				HttpEntity mHttpEntity = httpResponse.getEntity();
				mReturnedValue = EntityUtils.toString(mHttpEntity, "UTF-8");
			}
		} catch (IOException e) {
			Log.w(TAG, e.toString());
		}
		return mReturnedValue;
	}

	public String getHttpPostReponse(String Url, Parmas... params) {
		String mReturnedValue = null;
		HttpPost post = new HttpPost(Url);
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		// A null or empty params array sends an empty form body.
		if (params != null && params.length > 0) {
			for (Parmas temp : params) {
				parameterList.add(new BasicNameValuePair(temp.getName(), temp
						.getValue()));
			}
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(parameterList, "UTF-8"));
			HttpResponse httpResponse = mHttpClient.execute(post);
			int mStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (mStatusCode == HttpStatus.SC_OK) {
				// 获得响应信息
				HttpEntity mHttpEntity = httpResponse.getEntity();
				byte[] bResultJson = EntityUtils.toByteArray(mHttpEntity);
				mReturnedValue = new String(bResultJson, "UTF-8");

			}

		} catch (Exception e) {
			// Every Exception lands here, including encoding and I/O errors, and the method then
			// returns null.
			Log.w(TAG, e.toString());
			mReturnedValue = null;
		}
		return mReturnedValue;
	}

}
