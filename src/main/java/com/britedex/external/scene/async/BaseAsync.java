/*
 * Runs one BaseService request off the main thread using a copy of the given parameters. It
 * reports the start and the result to a BaseResultListener on the main thread. Any strings passed
 * to execute are ignored.
 */
package com.britedex.external.scene.async;

import android.os.AsyncTask;

import com.britedex.external.scene.entity.ResultDTO;
import com.britedex.external.scene.server.BaseService;

import java.util.HashMap;

/**
 * 执行异步操作的方法--
 */

public class BaseAsync extends AsyncTask<String, Integer, ResultDTO> {

	private HashMap<String, String> hashMapParams;
	
	private BaseResultListener baseResultListener;
	
	public BaseAsync(HashMap<String, String> hashMapParams, BaseResultListener baseResultListener) {
		// Copying the map means later changes made by the caller do not affect the running
		// request.
		this.hashMapParams = new HashMap<String, String>(hashMapParams);
		this.baseResultListener = baseResultListener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		baseResultListener.onPreExecute();
	}
	
	@Override
	protected ResultDTO doInBackground(String... params) {
		ResultDTO resultDTO = null;
		try {
			resultDTO = new BaseService().getResultDTO(hashMapParams);
		} catch (Exception e) {
			// Any exception becomes ResultDTO(-1), so the listener gets a result object instead of
			// an error.
			resultDTO = new ResultDTO(-1);
		}
		return resultDTO;
	}
	
	@Override
	protected void onPostExecute(ResultDTO actionResult) {
		super.onPostExecute(actionResult);
		baseResultListener.onPostExecute(actionResult);
	}
	
	/**
	 * 定义异步执行后的回调接口
	 */
	public static interface BaseResultListener{
		abstract void onPreExecute();
		abstract void onPostExecute(ResultDTO actionResult);
	}

}
