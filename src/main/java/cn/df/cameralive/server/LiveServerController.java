/*
 * Runs a client's requests to a live-streaming server off the caller's thread. The constructor
 * creates a LiveServerApi only when a server address is configured, and Init must run next to
 * create the worker HandlerThread and its Handler. Every async method except the list-streaming
 * one completes at once with null when there is no api. Otherwise it posts a Runnable that calls
 * the api, retries once after need_login re-logs in, and delivers the result to the Callback on
 * the worker thread. startLive sets liveId, which the streaming, play-info, thumbnail and message
 * calls then read, and endLive clears it.
 */
package cn.df.cameralive.server;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.solvovia.core.CaptureContext;
import cn.df.cameralive.entity.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveServerController {
	/**
	 * Shared handle to stored preferences (config) and settings (setting), read by almost every
	 * method.
	 */
	protected Context context = null;

	/**
	 * Stays null when no server address is configured; each method checks it before doing any
	 * network work.
	 */
	protected LiveServerApi api = null;

	/**
	 * Run by need_login when the server asks for a login and there is no stored User_ID, or when
	 * the automatic re-login returns no User_ID.
	 */
	private Runnable loginFailedCallback = null;

	/**
	 * The api is built only for a non-null, non-empty live_server_address.
	 */
	public LiveServerController(Context _context) {
		this.context = _context;

		if (this.context.setting.live_server_address != null
				&& this.context.setting.live_server_address.length() > 0)
			this.api = new LiveServerApi(
					this.context.setting.live_server_address);
	}

	/**
	 * Each method passes its own result type: JSONObject, Long, Boolean, List<Integer> or
	 * JSONArray. Failure gives null, and sendMessage gives false.
	 */
	public interface Callback {
		void execute(Object result);
	}

	public void setOnLoginFailedCallback(Runnable runnable) {
		this.loginFailedCallback = runnable;
	}

	/**
	 * liveId is the live in progress, so endLive clears it. latestLiveId keeps the last started
	 * live after it ends.
	 */
	protected Long liveId;
	protected Long latestLiveId;
	protected String liveName;
	protected String rtmpAddress;

	/**
	 * Loaded from config in Init, then changed in place and saved back by countNewStreamingLive.
	 */
	protected Date streamingAfterTime; // 最后一个streamingLive的开始时间
	private String sessionKey;

	private HandlerThread workerThread = null;
	/**
	 * Null until Init runs, so calling any async method that posts to it before Init throws
	 * NullPointerException.
	 */
	Handler handler = null;

	public void Init() {
		this.workerThread = new HandlerThread("LiveController");
		this.workerThread.start();
		this.handler = new Handler(this.workerThread.getLooper());

		// A missing key gives 0, so the first query counts from the epoch.
		streamingAfterTime = new Date(context.config.getLong(
				"newStreamingLiveAfterTime", 0));
		context.config.getString("User_ID", "");

	}

	public Long getLatestLive_ID() {
		return latestLiveId;
	}

	/**
	 * Returns the last IPv4 address on the interface whose display name is "wlan0". It returns an
	 * empty string when there is none or when enumeration throws SocketException.
	 */
	public static String getIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			for (NetworkInterface networkInterface : Collections
					.list(networkInterfaces)) {
				if (networkInterface.getDisplayName().equals("wlan0")) {
					Enumeration<InetAddress> inetAddresses = networkInterface
							.getInetAddresses();
					for (InetAddress inetAddress : Collections
							.list(inetAddresses)) {
						if (inetAddress instanceof Inet4Address) {
							ipaddress = inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return ipaddress;
	}

	/**
	 * The callback gets null whether the logout succeeds or throws IOException.
	 */
	public void logout(final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}

		handler.post(new Runnable() {
			public void run() {
				try {
					api.logout();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (cb != null)
					cb.execute(null);
			}
		});
	}

	/**
	 * Returns the server's need_login flag, and when it is true first tries to log in again as a
	 * side effect so the caller can repeat its request once. For example, {"need_login":true} with
	 * a stored User_ID whose login comes back without a User_ID runs loginFailedCallback and still
	 * returns true.
	 */
	public Boolean need_login(JSONObject r) {
		if (this.api == null) {
			return false;
		}
		if (r == null) {
			return false;
		}
		Boolean need_login = false;
		try {
			// A missing or non-boolean key leaves the flag false.
			need_login = r.getBoolean("need_login");
		} catch (JSONException e) {
		}
		if (need_login) {
			String User_Name = context.config.getString("User_Name", null);
			String User_PSW = context.config.getString("User_PSW", null);

			String User_ID = context.config.getString("User_ID", null);
			// Without a stored User_ID no login is tried and only the failure callback runs.
			if (User_ID != null) {
				JSONObject login_r = null;
				try {
					login_r = api.simpleLogin(User_Name, User_PSW);
				} catch (IOException e1) {
				}

				String User_ID_r = null;
				if (login_r != null)
					User_ID_r = login_r.optString("User_ID");
				// optString yields "" for a missing key, so the length test also catches a
				// response without User_ID.
				if (User_ID_r == null || User_ID_r.length() <= 0) {
					if (loginFailedCallback != null)
						loginFailedCallback.run();
				}
			} else {
				if (loginFailedCallback != null)
					loginFailedCallback.run();
			}

		}
		return need_login;
	}

	/**
	 * Logs in with the stored name and password and passes the raw response, or null after
	 * IOException.
	 */
	public void login(final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				final String User_Name = context.config.getString("User_Name",
						null);
				final String User_PSW = context.config.getString("User_PSW",
						null);

				JSONObject json_r;
				try {
					json_r = api.simpleLogin(User_Name, User_PSW);
					if (cb != null)
						cb.execute(json_r);
				} catch (IOException e) {
					e.printStackTrace();
					if (cb != null)
						cb.execute(null);
				}
			}
		});
	}

	/**
	 * Logs in, then registers a new live with the capture parameters. The callback gets the new
	 * Live_ID as a Long on success and null on any failure.
	 */
	public void startLive(CaptureContext _ci, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}

		final CaptureContext ci = (_ci == null) ? CaptureContext.getInfo(context) : _ci;

		handler.post(new Runnable() {
			public void run() {
				// 1.打开session
				final String User_Name = context.config.getString("User_Name",
						null);
				final String User_PSW = context.config.getString("User_PSW",
						null);
				String Live_Name;
				// With automatic addressing the name is left null for the server to choose,
				// otherwise the capture context's live_id is sent.
				if (context.setting.cfg_auto_live_address)
					Live_Name = null;
				else
					Live_Name = ci.live_id;

				final String User_ID_r;
				final String rtmp_address;
				final String Client_IP = getIp();
				final String Video_Format = "flv/x264";
				final String Video_Dimension;
				// Rotation 1 swaps the order, so a 1280 wide, 720 high resolution is sent as
				// "720x1280" instead of "1280x720".
				if (ci.video_rotation == 1)
					Video_Dimension = ci.video_resolution.height + "x"
							+ ci.video_resolution.width;
				else
					Video_Dimension = ci.video_resolution.width + "x"
							+ ci.video_resolution.height;
				final String Video_FPS = Integer.toString(ci.video_fps);
				final String Video_Bitrate = Integer
						.toString(ci.video_bitrate);
				final String Audio_Sample_Rate = Integer
						.toString(ci.audio_sample_rate);
				final String Audio_Channel_Count = "2";
				final String Audio_Bitrate = Integer
						.toString(ci.audio_bitrate);
				final String Audio_Format = "libfaac";

				// Defaults to a public live when shareToACS was never stored.
				final Boolean IsPublic = context.config.getBoolean(
						"shareToACS", true);

				try {
					JSONObject json_r = api.simpleLogin(User_Name, User_PSW);
					// optString never returns null, so these are null only when the login response
					// itself is null.
					User_ID_r = (json_r == null) ? null : json_r
							.optString("User_ID");
					rtmp_address = (json_r == null) ? null : json_r
							.optString("rtmp_address");
					if (User_ID_r != null && User_ID_r.length() > 0) {
						// 2.开始直播
						String theRtmpAddress = rtmp_address;
						if (theRtmpAddress.regionMatches(true, 0,
								"rtmp", 0, 4) == false)
							theRtmpAddress = "rtmp://" + theRtmpAddress;
						// Stored before startLive is called, so it is saved even when starting the
						// live then fails.
						if (context.setting.cfg_auto_live_address)
							context.config.edit()
									.putString("live_address", theRtmpAddress)
									.commit();

						json_r = api.startLive(Live_Name, Client_IP, IsPublic,
								Video_Format, Video_Dimension, Video_FPS,
								Video_Bitrate, Audio_Sample_Rate,
								Audio_Channel_Count, Audio_Bitrate,
								Audio_Format);
						if (json_r != null) {
							try {
								// getLong throws when Live_ID is missing, which skips the
								// assignments and ends in the null callback.
								liveId = json_r.getLong("Live_ID");
								latestLiveId = liveId;
								liveName = json_r.optString("xsname");
								// An empty xsname falls back to the id's digits, for example
								// Live_ID 42 gives "42". liveName also names the default thumbnail
								// file.
								if (liveName.length() == 0)
									liveName = liveId.toString();
								if (context.setting.cfg_auto_live_address)
									context.config
											.edit()
											.putString("live_id",
													liveName)
											.commit();

								if (cb != null)
									cb.execute(liveId);
								// Returning here is what keeps the failure callback below from
								// also running.
								return; // success
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached for a login with no User_ID, a null startLive response, a missing
				// Live_ID, or an IOException.
				if (cb != null)
					cb.execute(null); // fail
			}
		});

	}

	/**
	 * Reports the current live to the server as streaming. With no live set the task returns
	 * without calling the callback, and otherwise the callback gets null even after IOException.
	 */
	public void streamingLive(final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				if (liveId == null)
					return;

				try {
					api.streamingLive(liveId);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (cb != null)
					cb.execute(null);
			}
		});
	}

	/**
	 * Fetches play information for the current live, with one retry after a re-login. r holds the
	 * last response received, or null if the first call throws.
	 */
	public void livePlayInfo(final boolean withDetail, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}

		handler.post(new Runnable() {
			public void run() {
				if (liveId == null)
					return;
				JSONObject r = null;
				try {
					r = api.livePlayInfo(liveId, withDetail);
					if (need_login(r)) {
						r = api.livePlayInfo(liveId, withDetail);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				if (cb != null)
					cb.execute(r);

			}
		});

	}

	/**
	 * Asks how many lives started streaming after streamingAfterTime. On success it moves that
	 * time forward to the server's latestTime and gives the callback [count, allCount].
	 */
	public void countNewStreamingLive(final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				Integer count = 0;
				Integer allCount = 0;
				try {
					JSONObject o = api.countNewStreamingLive(streamingAfterTime);
					if (need_login(o)) {
						 o = api.countNewStreamingLive(streamingAfterTime);
					}
					if (o != null) {
						// 返回值如果太大，可能会溢出，暂时没有处理
						count = o.getInt("count");
						allCount = o.getInt("allCount");
						// A value shaped like "/Date(12345)/" is stripped down to "12345" before
						// parsing as milliseconds.
						String strDate = o.getString("latestTime");
						strDate = strDate.replaceAll("/", "");
						strDate = strDate.replace("Date", "");
						strDate = strDate.replace("(", "");
						strDate = strDate.replace(")", "");
						try {
							// If the stripped text is not a number, the old afterTime stays but
							// the counts are still reported.
							long millSecDate = Long.parseLong(strDate);
							Log.d("LiveController",
									"获取到新的streamingLive信息，前一个afterTime:"
											+ streamingAfterTime.toString());
							// 修改最后一个streamingLive的时间
							streamingAfterTime.setTime(millSecDate);
							context.config
									.edit()
									.putLong("newStreamingLiveAfterTime",
											millSecDate).commit();
							Log.d("LiveController",
									"获取到新的streamingLive信息（" + count + "） " + "afterTime:"
											+ streamingAfterTime.toString());
						} catch (NumberFormatException e) {

						}

						// Index 0 holds count and index 1 holds allCount.
						List<Integer> r = new ArrayList<Integer>();
						r.add(count);
						r.add(allCount);
						if (cb != null)
							cb.execute(r);

						// A missing count, allCount or latestTime throws JSONException instead,
						// which ends in the null callback.
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
				}
				if (cb != null)
					cb.execute(null);
			}
		});
	}

	/**
	 * liveId is cleared before the request is sent, so later tasks treat the live as ended even if
	 * endLive throws. The callback always gets null.
	 */
	public void endLive(final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				if (liveId != null) {
					try {
						final Long temp = liveId;
						liveId = null;
						api.endLive(temp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (cb != null)
					cb.execute(null);
			}
		});
	}

	/**
	 * Gets the play address for any live id, with one retry after a re-login, and passes the
	 * response or null.
	 */
	public void playAddress(final Long Live_ID, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				JSONObject json_r;
				try {
					json_r = api.playAddress(Live_ID);
					if (need_login(json_r)) {
						json_r = api.playAddress(Live_ID);
					}
					if (cb != null)
						cb.execute(json_r);
				} catch (IOException e) {
					e.printStackTrace();
					if (cb != null)
						cb.execute(null);
				}
			}
		});
	}

	/**
	 * Fetches one page of streaming lives and re-logs in inline rather than through need_login, so
	 * loginFailedCallback is never run here. The callback gets the "array" member, or null when it
	 * is absent.
	 */
	public void _unuserd_listStreamingLive(final int page, final int pageSize,
			final Callback cb) {
		handler.post(new Runnable() {
			public void run() {
				JSONObject json_r;
				try {
					json_r = api.listStreamingLive(page, pageSize);
					if (json_r == null) {
						if (cb != null)
							cb.execute(null);
					} else {
						Boolean need_login = false;
						try {
							need_login = json_r.getBoolean("need_login");
						} catch (JSONException e) {
						}
						if (need_login) {
							final String User_Name = context.config.getString(
									"User_Name", null);
							final String User_PSW = context.config.getString(
									"User_PSW", null);
							api.simpleLogin(User_Name, User_PSW);
							json_r = api.listStreamingLive(page, pageSize);
						}
						JSONArray json_array = null;
						try {
							json_array = json_r.getJSONArray("array");
						} catch (JSONException e) {
						}
						if (cb != null) {
							cb.execute(json_array);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (cb != null)
						cb.execute(null);
				}
			}
		});
	}

	/**
	 * Passes a null filter for streaming or history.
	 */
	public void listLives(final Long page, final Long pageSize, final Callback cb) {
		listLives(page, pageSize, null, cb);
	}

	/**
	 * Gets one page of lives, with one retry after a re-login, and passes the response or null on
	 * IOException.
	 */
	public void listLives(final Long page, final Long pageSize, final Boolean streamingOrHistory, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				JSONObject json_r;
				try {
					json_r = api.listLives(page, pageSize, streamingOrHistory);
					if (need_login(json_r)) {
						json_r = api.listLives(page, pageSize,streamingOrHistory);
					}
					if (cb != null) {
						cb.execute(json_r);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (cb != null)
						cb.execute(null);
				}
			}
		});
	}

	public void updateThumbnailImage(final Callback cb) {
		updateThumbnailImage(null, null, cb);
	}

	/**
	 * Uploads a thumbnail for Live_ID, or for the current live when it is null. The default path
	 * is cfg_local_cache_folder/thumbnails/<liveName>.jpg. The callback gets true after the upload
	 * and null on IOException.
	 */
	public void updateThumbnailImage(final Long Live_ID, final String theFilePath, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			// The counter belongs to this one Runnable, which reposts itself. The file is checked
			// up to six times at one-second spacing, after which the task stops without calling
			// the callback.
			private int retryCount = 5;

			public void run() {
				try {
					// With no explicit id and no current live, the task ends without calling the
					// callback.
					if (Live_ID == null && liveId == null)
						return;

					String fileFolder = context.setting.cfg_local_cache_folder
							+ "/thumbnails";

					String filePath;
					if (theFilePath != null)
						filePath = theFilePath;
					else
						filePath = fileFolder + "/" + liveName + ".jpg";
					File f = new File(filePath);
					if (f.exists() == false) {
						// the image may not be written yet, check again later
						if (retryCount-- > 0)
							handler.postDelayed(this, 1000);
						return;
					}

					api.updateThumbnailImage(Live_ID != null ? Live_ID
							: liveId, filePath);
					if (cb != null)
						cb.execute(true);
				} catch (IOException e) {
					e.printStackTrace();
					if (cb != null)
						cb.execute(null);
				}
			}
		});
	}

	/**
	 * Sends the stored watermark timestamp, which defaults to the epoch text. A non-null reply
	 * means a newer image exists: its time is stored and it is downloaded over
	 * cfg_local_storage_folder/watermark.png. The callback gets true unless IOException occurs.
	 */
	public void checkWatermark(final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US);
					Date latestUpdateTime = null;
					try {
						// If the stored text fails to parse, null is passed on to the api.
						latestUpdateTime = sdf.parse(context.config
								.getString("watermark_latestUpdateTime",
										"1970-1-1 0:0:0"));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					JSONObject r = api.checkWatermark(latestUpdateTime);

					if (r == null || r == JSONObject.NULL) {
						// 不需要更新
					} else {
						Log.d("LiveServer", "需要更新水印");
						try {
							String lastUpdateTime_j = r
									.getString("latestUpdateTime");
							String url = r.getString("url");

							// The timestamp is committed before the download starts, so it is
							// stored even when the download then throws.
							context.config
									.edit()
									.putString("watermark_latestUpdateTime",
											lastUpdateTime_j).commit();

							URL fileUrl = new URL(url);
							String fileFolder = context.setting.cfg_local_storage_folder;
							String filePath = fileFolder + "/watermark.png";
							// 下载文件
							FileOutputStream fos = new FileOutputStream(
									filePath);
							// Copies in 1024-byte chunks until read returns -1 at end of stream.
							byte[] buf = new byte[1024];
							int numread;
							InputStream is = fileUrl.openStream();
							while (true) {
								numread = is.read(buf);
								if (numread == -1) {
									break;
								}
								fos.write(buf, 0, numread);
							}
							fos.close();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (cb != null)
						cb.execute(true);
				} catch (IOException e) {
					e.printStackTrace();
					if (cb != null)
						cb.execute(null);
				}
			}
		});
	}

	/**
	 * Same check-then-store flow as the watermark, but the template text and its timestamp are
	 * committed together in one edit.
	 */
	public void checkShareTextTemplate(final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US);
					Date latestUpdateTime = null;
					try {
						latestUpdateTime = sdf.parse(context.config
								.getString("shareTextTemplate_latestUpdateTime",
										"1970-1-1 0:0:0"));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					JSONObject r = api.checkShareTextTemplate(latestUpdateTime);

					if (r == null || r == JSONObject.NULL) {
						// 不需要更新
					} else {
						Log.d("LiveServer", "需要更新短信模版");
						try {
							String lastUpdateTime_j = r
									.getString("latestUpdateTime");
							String shareTextTemplate = r
									.getString("shareTextTemplate");

							context.config
									.edit()
									.putString(
											"shareTextTemplate_latestUpdateTime",
											lastUpdateTime_j)
									.putString("shareTextTemplate",
											shareTextTemplate).commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (cb != null)
						cb.execute(true);
				} catch (IOException e) {
					e.printStackTrace();
					if (cb != null)
						cb.execute(null);
				}
			}
		});
	}

	/**
	 * Passes a null filter for streaming or history.
	 */
	public void countLive(final Date after,  final Callback cb) {
		countLive(after,null,cb);
	}
	
	/**
	 * Counts lives after the given time, or after the stored countLive_latestTime (epoch by
	 * default) when after is null. One retry follows a re-login. The callback gets the count, 0
	 * for a null reply, or null on IOException.
	 */
	public void countLive(final Date after, final Boolean streamingOrHistory, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				try {
					Date correct_after = null;
					if (after != null)
						correct_after = after;
					else {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss", Locale.US);
						try {
							correct_after = sdf.parse(context.config.getString(
									"countLive_latestTime", "1970-1-1 0:0:0"));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}
					JSONObject r = api.countLive(correct_after, streamingOrHistory);
					if (need_login(r)) {
						r = api.countLive(correct_after, streamingOrHistory);
					}
					Long count = 0L;
					if (r == null || r == JSONObject.NULL) {
					} else {
						try {
							count = r.getLong("count");
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.US);
							try {
								// Both dates are parsed with the same format and time zone, so the
								// default epoch text compares equal. A query that started from
								// that default always reports 0.
								if (correct_after
										.compareTo(sdf.parse("1970-1-1 0:0:0")) == 0) {
									count = 0L;
								}
							} catch (ParseException e) {
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (cb != null)
						cb.execute(count);
				} catch (IOException e) {
					e.printStackTrace();
					if (cb != null)
						cb.execute(null);
				}
			}
		});
	}

	/**
	 * Builds baseUrl plus path and query, for example "liveThumbnailImage?Live_ID=42". Returns
	 * null without an api, as do the two URL builders below.
	 */
	public String liveThumbnailImageUrl(long Live_ID) {
		if (this.api == null) {
			return null;
		}
		return (this.api.baseUrl + "liveThumbnailImage?Live_ID=" + Live_ID);
	}

	public String playPageUrl(long Live_ID) {
		if (this.api == null) {
			return null;
		}
		return (this.api.baseUrl + "PlayPage?Live_ID=" + Live_ID);
	}

	public String livePageUrl(long Live_ID) {
		if (this.api == null) {
			return null;
		}
		return (this.api.baseUrl + "LivePage?Live_ID=" + Live_ID);
	}

	/**
	 * A null Live_ID falls back to the current live. The finally block makes sure the callback
	 * always gets the latest response, or null.
	 */
	public void getMessage(final Long Live_ID, final Date after, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				JSONObject json_r = null;
				try {
					json_r = api.getMessage(
							Live_ID != null ? Live_ID : liveId, after);
					if (need_login(json_r)) {
						json_r = api.getMessage(
								Live_ID != null ? Live_ID : liveId, after);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (cb != null) {
						cb.execute(json_r);
					}
				}
			}
		});

	}

	/**
	 * The callback gets a Boolean taken from the response's result field.
	 */
	public void sendMessage(final long Live_ID, final String messageText,
			final String desUserID, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				JSONObject r = null;
				try {
					r = api.sendMessage(Live_ID, messageText, desUserID);
					if (need_login(r)) {
						r = api.sendMessage(Live_ID, messageText, desUserID);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Boolean success = false;
					// isNull is true for a missing key or JSON null, and either case leaves
					// success false.
					if (r != null && r.isNull("result") == false) {
						try {
							success = r.getBoolean("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (cb != null) {
						cb.execute(success);
					}
				}
			}

		});
	}

	/**
	 * Sends a GET for any server method name, with one retry after a re-login, and passes the
	 * response or null.
	 */
	public void invoke(final String methodName,
			final List<NameValuePair> params, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				JSONObject r = null;
				try {
					r = api.requestGet(methodName, params);
					if (need_login(r)) {
						r = api.requestGet(methodName, params);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (cb != null) {
						cb.execute(r);
					}
				}
			}

		});
	}

	/**
	 * The multipart upload is repeated in full after a re-login, and progressCb is handed to both
	 * attempts.
	 */
	public void invoke(final String methodName,
			final List<NameValuePair> params, final String uploadName,
			final String uploadFilePath,
			final ProgressMultipartEntity.ProgressListener progressCb, final Callback cb) {
		if (this.api == null) {
			if (cb != null)
				cb.execute(null);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				JSONObject r = null;
				try {
					r = api.postMultipart(methodName, params, uploadName,
							uploadFilePath, progressCb);
					if (need_login(r)) {
						r = api.postMultipart(methodName, params, uploadName,
								uploadFilePath,progressCb);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (cb != null) {
						cb.execute(r);
					}
				}
			}

		});
	}
	
	/**
	 * Appends subUrl to baseUrl exactly as given, or returns null without an api.
	 */
	public String buildUrl(String subUrl) {
		if (this.api == null) {
			return null;
		}
		return (this.api.baseUrl + subUrl);
	}

}
