/*
 * Handles search for the current city and user. Keywords are stored in a local history table,
 * where an existing key is updated instead of inserted again, and the stored history can be read
 * back. A keyword search goes to the server, and the parsed SearchEntity, or null, reaches the
 * controller through searchCallback. A helper shows the soft keyboard after a short delay.
 */
package com.britedex.icity.model;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.database.DBSearchHistory;
import com.britedex.icity.model.entity.SearchEntity;
import com.britedex.icity.model.entity.SearchHistoryEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel extends AbstractModel {
	private String TAG = "SearchModel";
	
	public SearchModel(IControl control) {
		super(control);
	}
	
	/**
     * 保存搜索历史
     * @param key 关键词
     */
    public void saveSearchHistory(String key){
    	SearchHistoryEntity historyEntity = new SearchHistoryEntity();
    	historyEntity.setKey(key);
		DBSearchHistory database = new DBSearchHistory();
		// 单引号转义，防止拼接查询条件出错
		String safeKey = String.valueOf(historyEntity.getKey()).replace("'", "''");
		// The lookup uses a string-built where clause, so it depends on the quote doubling above.
		// Only an exact key match counts as an existing entry.
		List<SearchHistoryEntity> histories = database.findByWhere(SearchHistoryEntity.class, "key='" + safeKey + "'");
		if (histories != null && histories.size() > 0) {
			// The first matching row is updated rather than a duplicate being saved, so each
			// keyword keeps a single history row.
			database.update(histories.get(0));
		} else {
			database.save(historyEntity);
		}			
    }
    
    /**
     * 获取搜索历史
     * @return
     */
    public List<SearchHistoryEntity> getSearchHistory(){
    	DBSearchHistory database = new DBSearchHistory();
    	// Returns whatever the history table holds, in the order findAll gives.
    	return database.findAll();
    }
    
    /**
	 * 弹出软键盘
	 * @param edit
	 */
	public void popSoftInput(final EditText edit) {
		// Shows the soft keyboard 100 ms later, a shorter delay than the registration screen's,
		// from the Timer's thread.
		Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
             public void run() {  
                 InputMethodManager inputManager =   
                     (InputMethodManager) edit.getContext().  
                     getSystemService(Context.INPUT_METHOD_SERVICE);   
                 inputManager.showSoftInput(edit, 0); 
             }  
        }, 100); 
	}
    
    /**
     * 搜索请求（通过关键词）
     * @param keyWords
     */
    public void search(String keyWords) {
    	HashMap<String, String> params = new HashMap<String, String>();
		// Region and user ids come from the application's current city and user, so both must be
		// set before search is called.
		params.put("region_id", ContextApplication.getApp().getCityEntity().getRegionId());
		params.put("user_id", ContextApplication.getApp().getUserEntity().getUserId());
		params.put("keywords", keyWords);
		ServerData.searchInfoByKeyWords(params, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				SearchEntity searchEntity = null;
				JSONObject json = null;
				try {
					json = new JSONObject(response);
					if (ServerData.isRequestSuccess(json)) {
						JSONObject data = json.getJSONObject("data");
						Gson gson = new GsonBuilder().create();
						// Only the data object is mapped to a SearchEntity; a server failure
						// leaves searchEntity null.
						searchEntity = gson.fromJson(data.toString(), SearchEntity.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// In finally, so the controller always receives searchCallback, with null
					// after a server error or a parse failure.
					dataCallback(SearchEntity.class, searchEntity, "searchCallback");
				}
			}
			
			@Override
			public void onError(Object object) {
				super.onError(object);
				// On a transport error the callback carries only the type and no entity.
				dataCallback(SearchEntity.class, "searchCallback");
			}
		});
		
    }
}
