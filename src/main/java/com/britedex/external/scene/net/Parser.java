/*
 * Turns JSON text into entity objects, one method per response type, each building fresh objects
 * with setters and holding no state. Each method returns null when Tools.isNotNull rejects the
 * input. JSONException is caught outside the loop, so a malformed item ends parsing while the
 * items read before it are still returned. Fields read with getString are required and throw on a
 * missing key; fields wrapped in their own try, or read with optInt, may be absent.
 */
package com.britedex.external.scene.net;

import com.britedex.external.scene.entity.AD;
import com.britedex.external.scene.entity.AlbumData;
import com.britedex.external.scene.entity.BigImage;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.entity.JDDetail;
import com.britedex.external.scene.entity.JQ;
import com.britedex.external.scene.entity.NearData;
import com.britedex.external.scene.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	/**
	 * Expects a top-level array. If there are three items and the second lacks "ip_id", the result
	 * holds only the first ad.
	 */
	public List<AD> getAd(String result) {
		List<AD> list = null;
		if (Tools.isNotNull(result)) {
			try {
				JSONArray array = new JSONArray(result);
				list = new ArrayList<AD>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					AD ad = new AD();
					ad.setId(item.getString("ip_id"));
					ad.setDesc(item.getString("ip_desc"));
					ad.setPath(item.getString("ip_picurl"));
					// The link and name are optional: a missing key leaves that field unset, and
					// the ad is still added.
					try {
						ad.setUrlOrId(item.getString("ip_linkurl"));
					} catch (Exception e) {
					}
					try {
						ad.setName(item.getString("ip_name"));
					} catch (Exception e) {
					}
					list.add(ad);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 
	 * 获取景点数据
	 */
	public List<JDData> getJdDatas(String result) {
		// Same pattern as getAd: "jd_id", "jd_name" and "jd_gps" are required, while the title and
		// title picture may be missing.
		List<JDData> jdList = null;
		if (Tools.isNotNull(result)) {
			try {
				JSONArray array = new JSONArray(result);
				jdList = new ArrayList<JDData>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					JDData data = new JDData();
					data.setId(item.getString("jd_id"));
					data.setName(item.getString("jd_name"));
					try {
						data.setTitle(item.getString("jd_title"));
					} catch (Exception e) {
					}
					try {
						data.setPic(item.getString("jd_title_pic"));
					} catch (Exception e) {
					}
					data.setGps(item.getString("jd_gps"));
					jdList.add(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jdList;
	}

	public JDDetail getSubJDDetail(String result) {
		JDDetail jdDetail = null;
		if (Tools.isNotNull(result)) {
			try {
				// Expects a single object rather than an array. If a key is missing, the exception
				// leaves the detail partly filled, so callers get a non-null object with the later
				// fields unset.
				JSONObject object = new JSONObject(result);

				jdDetail = new JDDetail();
				jdDetail.setId(object.getString("jd_id"));
				jdDetail.setName(object.getString("jd_name"));
				jdDetail.setJqid(object.getString("jd_jq_id"));
				jdDetail.setVideo(object.getString("jd_video"));
				jdDetail.setDesc(object.getString("jd_desc"));
				jdDetail.setGps(object.getString("jd_gps"));
				jdDetail.setPicurl(object.getString("jd_picurl"));
				jdDetail.setScflag(object.getString("scflag"));
				jdDetail.setTq_d1_max(object.getString("tq_d1_max"));
				jdDetail.setTq_d1_min(object.getString("tq_d1_min"));
				jdDetail.setTq_d1_pic(object.getString("tq_d1_pic"));
				jdDetail.setM3u8(object.getString("jd_video_m3u8"));

				jdDetail.setTq_d2_max(object.getString("tq_d2_max"));
				jdDetail.setTq_d2_min(object.getString("tq_d2_min"));
				jdDetail.setTq_d2_pic(object.getString("tq_d2_pic"));

				jdDetail.setTq_d3_max(object.getString("tq_d3_max"));
				jdDetail.setTq_d3_min(object.getString("tq_d3_min"));
				jdDetail.setTq_d3_pic(object.getString("tq_d3_pic"));

				jdDetail.setJd_picurl_jdjj(object.getString("jd_picurl_jdjj"));
				jdDetail.setJd_picurl_mstj(object.getString("jd_picurl_mstj"));
				jdDetail.setJd_picurl_xc(object.getString("jd_picurl_xc"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jdDetail;
	}

	public List<NearData> getNearDatas(String result) {
		List<NearData> nearDatas = null;
		if (Tools.isNotNull(result)) {
			try {
				// All eight keys are required. If one is missing, for example "tel", that place
				// and every place after it are dropped.
				JSONArray array = new JSONArray(result);
				nearDatas = new ArrayList<NearData>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					NearData nearData = new NearData();
					nearData.setGps(item.getString("gps"));
					nearData.setName(item.getString("name"));
					nearData.setTel(item.getString("tel"));
					nearData.setUid(item.getString("uid"));
					nearData.setPrice(item.getString("price"));
					nearData.setJuli(item.getString("juli"));
					nearData.setPingfen(item.getString("pingfen"));
					nearData.setUrl(item.getString("url"));
					nearDatas.add(nearData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nearDatas;
	}

	public List<AlbumData> getAlbumDatas(String result) {
		List<AlbumData> datas = null;
		if (Tools.isNotNull(result)) {
			try {
				JSONArray array = new JSONArray(result);
				datas = new ArrayList<AlbumData>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					AlbumData adata = new AlbumData();
					adata.setDesc(item.getString("p_desc"));
					adata.setImage(item.getString("p_url_sl"));
					adata.setId(item.getString("p_id"));
					adata.setHeight(item.getString("p_height"));
					adata.setWidth(item.getString("p_width"));
					// optInt yields 0 when the count is missing or not numeric.
					adata.setP_likes_cnt(item.optInt("p_likes_cnt"));
					// "plist" is required and is read as a string holding a nested array of
					// full-size images.
					String json = item.getString("plist");
					List<BigImage> images = null;
					if (Tools.isNotNull(json)) {
						images = new ArrayList<BigImage>();
						JSONArray aList = new JSONArray(json);
						for (int j = 0; j < aList.length(); j++) {
							JSONObject it = aList.getJSONObject(j);
							BigImage image = new BigImage();
							image.setId(it.getString("p_id"));
							image.setUrl(it.getString("p_url"));
							// The like count and like flag default to 0 when absent.
							image.setP_likes(it.optInt("p_likes"));
							image.setP_likeflag(it.optInt("p_likeflag"));
							images.add(image);
							// setImages runs inside the inner loop with the same list each time,
							// so an empty nested array leaves the album's images unset.
							adata.setImages(images);
						}
					}
					datas.add(adata);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	public List<JQ> getJqs(String result) {
		List<JQ> jqs = null;
		if (Tools.isNotNull(result)) {
			try {
				// All four keys are required for each item, as in getNearDatas.
				JSONArray array = new JSONArray(result);
				jqs = new ArrayList<JQ>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					JQ jq = new JQ();
					jq.setId(item.getString("jq_id"));
					jq.setName(item.getString("jq_name"));
					jq.setCityid(item.getString("jq_cityid"));
					jq.setGps(item.getString("jq_gps"));
					jqs.add(jq);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jqs;
	}

}
