/*
 * Wraps a live-video server's HTTP API in blocking calls that all share one DefaultHttpClient and
 * one HttpContext. Each public request method appends an endpoint name to baseUrl, adds
 * URL-encoded query parameters (or a form or multipart body), executes the request, and usually
 * turns a 200 response body into a JSONObject, or null when anything fails. Because every execute
 * passes httpContext, cookies the server sets (for example after simpleLogin or register) are
 * stored in cookieStore and sent back on every later call made through the same instance. The
 * cookie helpers copy that store into Android's WebView CookieManager, so pages opened from the
 * URL builders can see the same cookies.
 */
package cn.df.cameralive.server;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * More info see server project define.
 */
final public class LiveServerApi {
	// 以下两个变量表示：原始请求到业务层面所需与 HTTP 相关的变量。
	// 如果业务层面还需要更高级的封装，请建立一个更上层类，
	// 里面定义包含这两个变量并封装。
	private BasicCookieStore cookieStore = new BasicCookieStore();
	/**
	 * Passing this context to every execute() is what makes cookieStore persist cookies between
	 * requests; the constructor binds the two together.
	 */
	private BasicHttpContext httpContext = new BasicHttpContext();
	
	/**
	 * One client serves every request of this instance, so the timeouts and user agent set in the
	 * constructor apply to all of them.
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	
	private String sessionId;
	
	/**
	 * Package-private and normalised by the constructor to end in '/', so each endpoint name can
	 * be appended directly without a separator.
	 */
	String baseUrl; 
	
	/**
	 * JSONObject.NULL.equals is true both for a Java null and for the NULL sentinel, so either
	 * gives null; any other object gives its JSON text.
	 */
	private static String jsonToString(JSONObject json) {
		return JSONObject.NULL.equals(json) ? null : String
				.valueOf(json);
	}

	/**
	 * Same null handling as jsonToString; otherwise the object's text is parsed with
	 * Integer.valueOf, which throws NumberFormatException unless that text is a plain integer.
	 */
	private static Integer jsonToInteger(JSONObject json) {
		return JSONObject.NULL.equals(json) ? null : Integer
				.valueOf(String.valueOf(json));
	}
	
	/**
	 * Matching is case-insensitive, so any capitalisation of the cookie name is found. The first
	 * match wins, and an empty string, never null, is returned when no such cookie exists.
	 */
	private String getAspNetSessionId() {
		// There should be a ASP.NET_SessionID in the cookies set.
		// Query the value and return.
		// They said usually it will be named "ASP.NET_SessionId" or "ASP.NET_sessionid" in different situations.
		String SessionKey = "asp.net_sessionid";
		
		List<Cookie> cookies = cookieStore.getCookies();
		
		String result = "";
		for (int i = 0; i < cookies.size(); i++) {
			// Find the string include 'ASP.NET_SessionID' 
			if (cookies.get(i).getName().equalsIgnoreCase(SessionKey)) {
				result = cookies.get(i).getValue();
				break;
			}
		}
	
		return result;
	}

	// Clear all cookies carried by http-client.
	private void clearCookies() {
		// Only the local store is emptied; cookies already copied into a WebView CookieManager are
		// not touched.
		cookieStore.clear();
	}

	/**
	 * Returns null on any non-200 status (the status is logged) and also on a read or parse
	 * failure (stack trace printed), so callers cannot tell these cases apart from the return
	 * value alone.
	 */
	private static JSONObject responseToJson(HttpResponse response) {
		JSONObject result = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				String str_result = EntityUtils.toString(response.getEntity());
				
				//如果返回格式是JSONArray，就添加array标头
				if (str_result.indexOf("[") == 0)
					str_result = "{array:"+str_result+"}";					
				
				result = new JSONObject(str_result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Log.d("LiveServer", "jsonFromResponse status:"
					+ response.getStatusLine().getStatusCode());
		}

		return result;
	}

	/**
	 * No wrapping here: the body must itself be a JSON array, and a non-200 status or a parse
	 * failure gives null without logging.
	 */
	private static JSONArray responseToJsonArray(HttpResponse response) {
		JSONArray result = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				String str_result = EntityUtils.toString(response.getEntity());
				result = new JSONArray(str_result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Errors are swallowed, so a body of "42" gives 42, while " 42" or "42\n" gives null because
	 * parseInt does not trim.
	 */
	private static Integer responseToInteger(HttpResponse response) {
		Integer result = null;

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				String str = EntityUtils.toString(response.getEntity());
				result = Integer.parseInt(str);
			} catch (Exception ex) {
			}
		}

		return result;
	}

	/**
	 * Returns the raw body on 200 and null otherwise; a read failure is also swallowed into null.
	 */
	private static String responseToString(HttpResponse response) {
		String result = null;

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				result = EntityUtils.toString(response.getEntity());
			} catch (Exception ex) {
			}
		}

		return result;
	}

	private HttpClient getHttpClient() {
		return this.httpClient;
	}
	
	////////////////////////////////////////////////////////////////
	// Http requests
	/**
	 * @param live_server_address
	 *            base address of the live server
	 */
	LiveServerApi(String live_server_address) {
        // Both limits are in milliseconds: 5000 ms to connect and 5000 ms of socket inactivity;
        // exceeding either surfaces as an IOException from execute().
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Apache-HttpClient/release Android " + Build.VERSION.RELEASE);
		// Without this binding the client would not store the cookies it receives in cookieStore,
		// and later calls would lose the session.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		
		//接受到的URL必须是类似于这样/2/          这样的字符串，以保证链接是可用且正确的
		baseUrl = live_server_address;
		if (baseUrl.length() > 0 &&  baseUrl.charAt(baseUrl.length()-1) != '/')
			baseUrl += "/";
	}

	// The HTTP REST API
	public final JSONObject checkShareTextTemplate(Date latestUpdateTime)
			throws IOException {

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		// Formats in the device's default time zone; Locale.US keeps the digits ASCII. After URL
		// encoding, the space becomes '+' and each colon becomes %3A.
		String latestUpdateTimeStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US))
				.format(latestUpdateTime);
		qparams.add(new BasicNameValuePair("latestUpdateTime", latestUpdateTimeStr));

		HttpGet get = new HttpGet(this.baseUrl + "checkShareTextTemplate?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer", "checkShareTextTemplate");

		// Send the request; It will immediately return the response
        HttpResponse response = getHttpClient().execute(get, httpContext);
        
        // Then use the response
        JSONObject json = responseToJson(response);
          
        get.abort();

		return json;

	}

	public final JSONObject checkWatermark(Date latestUpdateTime)
			throws IOException {

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		String latestUpdateTimeStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US))
				.format(latestUpdateTime);
		qparams.add(new BasicNameValuePair("latestUpdateTime", latestUpdateTimeStr));

		HttpGet get = new HttpGet(this.baseUrl + "CheckWatermark?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer", "CheckWatermark");

		// Send the request; It will immediately return the response
        HttpResponse response = getHttpClient().execute(get, httpContext);
        
        // Then use the response
        JSONObject json = responseToJson(response);
          
        get.abort();

		return json;

	}

	/**
	 * The after date is mandatory, since formatting a null Date throws; a null streamingOrHistory
	 * simply leaves that parameter out, and otherwise it is sent as "true" or "false".
	 */
	public final JSONObject countLive(Date after, Boolean streamingOrHistory)
			throws IOException {

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		String afterStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US))
				.format(after);
		qparams.add(new BasicNameValuePair("after", afterStr));
		if (streamingOrHistory != null)
			qparams.add(new BasicNameValuePair("streamingOrHistory",
					String.valueOf(streamingOrHistory)));

		HttpGet get = new HttpGet(this.baseUrl + "countLive?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer", "countLive");

		// Send the request; It will immediately return the response
        HttpResponse response = getHttpClient().execute(get, httpContext);
        
        // Then use the response
        JSONObject json = responseToJson(response);
        
        get.abort();

		return json;

	}

	public final JSONObject countNewStreamingLive(Date afterTime)
			throws IOException {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		// This endpoint takes slashes in its date format rather than the dashes the other methods
		// use. A null afterTime sends no parameter, leaving the URL ending in a bare '?'.
		if (afterTime != null) {
			String afterTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
					Locale.US).format(afterTime);
			qparams.add(new BasicNameValuePair("afterTime", afterTimeStr));
		}

		HttpGet get = new HttpGet(this.baseUrl + "CountNewStreamingLive?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer", "countNewStreamingLive afterTime:"
				+ (afterTime != null ? (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US))
						.format(afterTime) : null));

		// Send the request; It will immediately return the response
        HttpResponse response = getHttpClient().execute(get, httpContext);
        
        // Then use the response
        JSONObject json = responseToJson(response);
        
        get.abort();

		return json;
	}

	/**
	 * Unlike the public calls, this method returns straight from the parsed response without
	 * calling abort().
	 */
	private JSONObject countStreamingLive() throws IOException {

		HttpGet get = new HttpGet(this.baseUrl.concat("CountStreamingLive"));
		Log.d("LiveServer", "countStreamingLive");

		
        HttpResponse response = getHttpClient().execute(get, httpContext);
        return responseToJson(response);
	}

	/**
	 * Fire-and-forget: the response status and body are ignored, so only a transport IOException
	 * tells the caller something went wrong.
	 */
	public final void endLive(long Live_ID) throws IOException {
		
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("Live_ID", String
				.valueOf(Live_ID)));

		HttpGet get = new HttpGet(this.baseUrl + "EndLive?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer", "endLive");

		getHttpClient().execute(get, httpContext);

		// abort() runs after execute() returns, which ends the request's use of the connection
		// before the shared client sends its next request.
		get.abort();
	}

	public final JSONObject getMessage(long Live_ID, Date after)
			throws IOException {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("Live_ID", Long.toString(Live_ID)));
		qparams.add(new BasicNameValuePair("after",(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US)).format(after)));
		
		HttpGet get = new HttpGet(this.baseUrl + "GetMessage?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());
		
		Log.d("LiveServer","GetMessage");
		
		HttpResponse response = getHttpClient().execute(get, httpContext);
		
		JSONObject result = responseToJson(response);
		
		get.abort();
		
		return result;
	}

	/**
	 * page and pageSize go out exactly as given; the method does no range checking of its own.
	 */
	public final JSONObject listLives(long page, long pageSize,
			Boolean streamingOrHistory) throws IOException {

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		qparams.add(new BasicNameValuePair("page", String.valueOf(page)));
		qparams.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		if (streamingOrHistory != null)
			qparams.add(new BasicNameValuePair("streamingOrHistory",
					String.valueOf(streamingOrHistory)));

		HttpGet get = new HttpGet(this.baseUrl + "listLives?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer", "listLives");

		// Send the request; It will immediately return the response
        HttpResponse response = getHttpClient().execute(get, httpContext);
        
        // Then use the response
        JSONObject json = responseToJson(response);
        
        get.abort();

		return json;
	}

	public final JSONObject listStreamingLive(int page, int pagesize)
			throws IOException {

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		qparams.add(new BasicNameValuePair("page", String.valueOf(page)));
		qparams.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));

		HttpGet get = new HttpGet(this.baseUrl + "ListStreamingLive?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer", "listStreamingLive");

		// Send the request; It will immediately return the response
        HttpResponse response = getHttpClient().execute(get, httpContext);
        
        // Then use the response
        JSONObject json = responseToJson(response);
        
        get.abort();

		return json;

	}

	/**
	 * Builds a string only and sends nothing; Live_ID 7 gives baseUrl + "LivePage?Live_ID=7". The
	 * cookie helpers can make this store's cookies visible to a WebView that loads such a page.
	 */
	public final String getLivePageUrl(long Live_ID) {

		return this.baseUrl.concat("LivePage?Live_ID=" + Live_ID);
	}

	public final JSONObject livePlayInfo(long Live_ID, boolean withDetail)
			throws IOException {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		qparams.add(new BasicNameValuePair("Live_ID", String.valueOf(Live_ID)));
		// Boolean will be lower case when serialized to URL encoded string.
		qparams.add(new BasicNameValuePair("withDetail", String
				.valueOf(withDetail)));

		HttpGet get = new HttpGet(this.baseUrl + "LivePlayInfo?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer", "livePlayInfo");

		// Send the request; It will immediately return the response
        HttpResponse response = getHttpClient().execute(get, httpContext);
        
        // Then use the response
        JSONObject json = responseToJson(response);
        
        get.abort();

		return json;
	}

	public final String getThumbnailImageUrl(long Live_ID) {

		return this.baseUrl.concat("liveThumbnailImage?Live_ID=" + Live_ID);
	}

	/**
	 * Credentials travel in a UTF-8 form body rather than the URL. A null name or password is left
	 * out instead of being sent as empty. Any session cookie in the reply lands in cookieStore
	 * through httpContext.
	 */
	public final JSONObject simpleLogin(String User_Name, String User_PSW)
			throws IOException {

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		
		if(User_Name != null) qparams.add(new BasicNameValuePair("User_Name", User_Name));
		if(User_PSW != null) qparams.add(new BasicNameValuePair("User_PSW", User_PSW));

		HttpPost post = new HttpPost(this.baseUrl + "SimpleLogin");
		post.setEntity(new UrlEncodedFormEntity(qparams, HTTP.UTF_8));

		Log.d("LiveServer", "login");

			// Send the request; It will immediately return the response
        HttpResponse response = getHttpClient().execute(post, httpContext);
        JSONObject json = responseToJson(response);
        
        post.abort();

		return json;
	}

	/**
	 * The response is ignored and cookieStore is left as is; clearCookies is the separate step
	 * that drops the local cookies.
	 */
	public final void logout() throws IOException {
		HttpGet get = new HttpGet(this.baseUrl + "Logout");
		getHttpClient().execute(get, httpContext);
		get.abort();
	}
	
	public final JSONObject playAddress(long Live_ID) throws IOException {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("Live_ID", String.valueOf(Live_ID)));
		
		HttpGet get = new HttpGet(this.baseUrl + "playAddress?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());
		
		Log.d("LiveServer","playAddress");
		
		HttpResponse response = getHttpClient().execute(get, httpContext);
		
		// Then use the response
        JSONObject json = responseToJson(response);
        get.abort();

		
		return json;
	}

	public final String getPlayPageUrl(long Live_ID) {
		return this.baseUrl.concat("PlayPage?Live_ID=" + Live_ID);
	}

	/**
	 * User_Name and User_PSW are sent only as a pair, both non-null and non-empty, while User_ID
	 * is added on its own test. If none qualify, an empty form is posted.
	 */
	private JSONObject register(String User_Name, String User_PSW, String User_ID)
			throws IOException {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		// Must have either User_ID or (User_Name,User_PSW)
		if (User_Name != null && User_PSW != null && !User_Name.isEmpty() && !User_PSW.isEmpty()) {
			qparams.add(new BasicNameValuePair("User_Name", User_Name));
			qparams.add(new BasicNameValuePair("User_PSW", User_PSW));
		}

		if (User_ID != null)
			qparams.add(new BasicNameValuePair("User_ID", User_ID));

		HttpPost post = new HttpPost(this.baseUrl + "Register");
		post.setEntity(new UrlEncodedFormEntity(qparams, HTTP.UTF_8));

		HttpResponse response = getHttpClient().execute(post, httpContext);
		JSONObject json = responseToJson(response);
        post.abort();
		
		return json;
	}

	public final JSONObject sendMessage(long Live_ID, String messageText, String desUserID)
			throws IOException {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        qparams.add(new BasicNameValuePair("Live_ID", Long.toString(Live_ID)));
		qparams.add(new BasicNameValuePair("messageText", messageText));
		// A null desUserID omits the recipient parameter, so the request carries only Live_ID and
		// the text.
		if (desUserID != null) 
			qparams.add(new BasicNameValuePair("desUserID",desUserID));
		
		HttpGet get = new HttpGet(this.baseUrl + "SendMessage?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());
		
		// Rebuilds the same query string just for the log, so the full message text appears in the
		// debug log.
		Log.d("LiveServer","SendMessage:" 
		+ this.baseUrl
		+ "SendMessage?" 
		+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());
		
		HttpResponse response = getHttpClient().execute(get, httpContext);

        // Then use the response
        JSONObject json = responseToJson(response);
        get.abort();
		
		return json;
	}

	public final JSONObject startLive(String Live_Name,
				String Client_IP, 
				Boolean IsPublic, 
				String Video_Format, String Video_Dimension, String Video_FPS,String Video_Bitrate, 
				String Audio_Sample_Rate, String Audio_Channel_Count, String Audio_Bitrate, String Audio_Format) 
				throws IOException {
		
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		qparams.add(new BasicNameValuePair("Live_Name", Live_Name));
		qparams.add(new BasicNameValuePair("Client_IP", Client_IP));
		// IsPublic is unboxed with toString(), so a null value throws NullPointerException before
		// any request is made.
		qparams.add(new BasicNameValuePair("IsPublic", IsPublic.toString()));
		qparams.add(new BasicNameValuePair("Video_Format", Video_Format));
		qparams.add(new BasicNameValuePair("Video_Dimension", Video_Dimension));
		qparams.add(new BasicNameValuePair("Video_FPS", Video_FPS));
		qparams.add(new BasicNameValuePair("Video_Bitrate", Video_Bitrate));
		qparams.add(new BasicNameValuePair("Audio_Sample_Rate", Audio_Sample_Rate));
		qparams.add(new BasicNameValuePair("Audio_Channel_Count", Audio_Channel_Count));
		qparams.add(new BasicNameValuePair("Audio_Bitrate", Audio_Bitrate));
		qparams.add(new BasicNameValuePair("Audio_Format", Audio_Format));
		
		HttpGet get = new HttpGet(this.baseUrl + "StartLive?"
				+ URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer","startLive");
		
		HttpResponse response = getHttpClient().execute(get, httpContext);
		// Then use the response
        JSONObject json = responseToJson(response);
        get.abort();
        
		return json;
		
	}

	public final void streamingLive(long Live_ID) throws IOException {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		
		qparams.add(new BasicNameValuePair("Live_ID",String.valueOf(Live_ID)));
		
		HttpGet get = new HttpGet(this.baseUrl+"StreamingLive?"
				+URLEncodedUtils.format(qparams, HTTP.UTF_8).toString());

		Log.d("LiveServer","streamingLive");
		
		// Like endLive, the response is discarded and only transport failures surface.
		getHttpClient().execute(get, httpContext);
		get.abort();
		
	}

	private void syncCookiesToWebView(Context context, String url) {

		// createInstance must run before CookieSyncManager.getInstance() at the end, which would
		// otherwise have no instance to return.
		CookieSyncManager.createInstance(context);
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies already held by the WebView are dropped before the copy, so only cookies
		// from this store remain for the session.
		cookieManager.removeSessionCookie();

		final List<Cookie> cookies = cookieStore.getCookies();
		
		String cookieValue;
		Date expdate = new Date();
		expdate.setTime(System.currentTimeMillis() + 1471228928);

		for (int i = 0; i < cookies.size(); i++) {
			// Each cookie is written as "name=value ; path=... ; domain=..." against the given
			// url, keeping the path and domain this store recorded.
			cookieValue = String.format("%s=%s ; path=%s ; domain=%s ",
					cookies.get(i).getName(), cookies.get(i).getValue(), cookies
							.get(i).getPath(), cookies.get(i).getDomain());
			cookieManager.setCookie(url, cookieValue);
		}
		// Flushes the CookieManager so a WebView opened afterwards sees the copied cookies.
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Does the same copy as syncCookiesToWebView into a caller-supplied manager and store, but
	 * clears nothing first and does not call sync.
	 */
	private static void syncCookies(CookieManager manager, String url, CookieStore cookieStore) {

		final List<Cookie> cookies = cookieStore.getCookies();
		
		String cookieValue;
		Date expdate = new Date();
		expdate.setTime(System.currentTimeMillis() + 1471228928);

		for (int i = 0; i < cookies.size(); i++) {
			cookieValue = String.format("%s=%s ; path=%s ; domain=%s ",
					cookies.get(i).getName(), cookies.get(i).getValue(), cookies
							.get(i).getPath(), cookies.get(i).getDomain());
			manager.setCookie(url, cookieValue);
		}
		
	}

	public final void updateThumbnailImage(long Live_ID, String filePath) throws IOException {
		
		HttpPost post = new HttpPost(this.baseUrl+"updateThumbnailImage"); 
		
		// Sends two parts, the file as "image" and the id as text "Live_ID"; the response is
		// ignored, as in endLive.
		MultipartEntity mpart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		File file = new File(filePath);
        // The File is not checked here; FileBody opens it only while the body is written, so a
        // missing file fails inside execute() as an IOException.
        ContentBody cbFile = new FileBody(file);
        mpart.addPart("image", cbFile);
        
        StringBody stLiveid = new StringBody(String.valueOf(Live_ID));
		mpart.addPart("Live_ID", stLiveid);
		
		post.setEntity(mpart);
        
		Log.d("LiveServer","updateThumbnailImage");
		
        getHttpClient().execute(post, httpContext);
     	post.abort();
	}

	/**
	 * methodName is appended unencoded to baseUrl, and params must not be null because the loop
	 * iterates it directly.
	 */
	public final JSONObject postMultipart(String methodName, List<NameValuePair> params, 
			String uploadName, String uploadFilePath, ProgressMultipartEntity.ProgressListener listener) throws IOException {

		HttpPost post = new HttpPost(this.baseUrl + methodName);
		
		// Multipart entity that reports upload progress to the listener
		ProgressMultipartEntity mpart = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, listener);
		
		File file = new File(uploadFilePath);
        ContentBody cbFile = new FileBody(file);
        mpart.addPart(uploadName, cbFile);
        
        for(NameValuePair i:params){
        	// Each text part is encoded explicitly as UTF-8, so non-ASCII values keep their
        	// characters in the multipart body.
        	mpart.addPart(i.getName(), new StringBody(i.getValue(),Charset.forName("utf-8")));
        }
        
		post.setEntity(mpart);
		Log.d("LiveServer",methodName);
        HttpResponse response = getHttpClient().execute(post, httpContext);
	    JSONObject json = responseToJson(response);
	    post.abort();
	    
	    return  json;
	}

	/**
	 * Generic form of the GET calls above: methodName is appended as is, and an empty params list
	 * leaves a bare '?' at the end of the URL.
	 */
	public final JSONObject requestGet(final String methodName, final List<NameValuePair> params) throws IOException {
		
		HttpGet get = new HttpGet(this.baseUrl + methodName + "?" + URLEncodedUtils.format(params, HTTP.UTF_8).toString());

		Log.d("LiveServer",methodName);

		// Send the request; It will immediately return the response
      	HttpResponse response = getHttpClient().execute(get, httpContext);
      
      	// Then use the response
      	JSONObject json = responseToJson(response);
      
      	get.abort();
	return json;
	}

	/**
	 * Sends nothing and adds no separator; the trailing '/' set by the constructor already sits
	 * between baseUrl and methodName.
	 */
	public final String buildUrl(String methodName) {
		return baseUrl.concat(methodName);
	}
}
