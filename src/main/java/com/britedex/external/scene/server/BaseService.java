package com.britedex.external.scene.server;

import com.britedex.external.scene.entity.ResultDTO;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.utils.BaseData;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按参数请求接口，返回结果码（status）
 */
public class BaseService {

	public ResultDTO getResultDTO(HashMap<String, String> params) throws Exception {
		StringBuilder url = new StringBuilder(BaseData.BASE_URL);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			url.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		JSONObject json = new JSONObject(new HttpCon().getHttpGetReponse(url.toString()));
		return new ResultDTO(json.getInt("status"));
	}
}
