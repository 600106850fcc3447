/*
 * Stores the home and "more" app lists received for the current user and city, and reads them
 * back. saveMoreAppToDb merges the server data with the stored rows before replacing the table, so
 * per-app local state such as the new flag survives a refresh. hasNewApp later reads that flag
 * from the store.
 */
package com.britedex.icity.model.service;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.database.DBApp;
import com.britedex.icity.model.database.DBMoreService;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.HomeApps;
import com.britedex.icity.model.entity.MoreAppsEntity;
import com.britedex.icity.model.entity.MoreServiceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动服务类
 */
public class LaunchServer {

	/**
	 * A null list leaves the table untouched, while an empty list clears it. Each saved row gets
	 * newState "0" plus the current user and city ids, so the application's user and city entities
	 * must already be set.
	 */
	public void saveHomeAppToDb(ArrayList<HomeApps> appsEntities){
    	if(appsEntities == null) return;
    	DBApp dbApp = new DBApp();
    	dbApp.deleteAll();
    	for (HomeApps apps : appsEntities) {
    		apps.setNewState("0");
		    apps.setUserId(ContextApplication.getApp().getUserEntity().getUserId());
		    apps.setCityId(ContextApplication.getApp().getCityEntity().getRegionId());
    		dbApp.save(apps);
		}
    }
    
    public List getHomeAppsList(){
    	DBApp dbApp = new DBApp();
    	return dbApp.findAll();
    }
    
    public void saveMoreAppToDb(ArrayList<MoreServiceEntity> appsEntities){
    	if(appsEntities == null) return;
    	String cityId = ContextApplication.getApp().getCityEntity().getRegionId();
    	String userId = ContextApplication.getApp().getUserEntity().getUserId();
    	DBMoreService dbMoreService = new DBMoreService();
    	//合并app
    	mergeApp(appsEntities, cityId, userId);
    	//删除原有app
    	dbMoreService.deleteAll();
    	// Saving comes only after mergeApp has read the old rows and deleteAll has removed them;
    	// deleting first would leave nothing to merge.
    	dbMoreService.saveOneToMany(appsEntities);
    }
    //新的app数据与本地数据的数据合并
    public void mergeApp(ArrayList<MoreServiceEntity> appsEntities, String cityId, String userId){
    	List<MoreAppsEntity> localAppsList = getAllMoreApps((ArrayList<MoreServiceEntity>) getMoreAppsList());
    	List<MoreAppsEntity> serverAppsList = getAllMoreApps(appsEntities);
    	for (MoreServiceEntity apps : appsEntities) {
    		List<MoreAppsEntity> serverApps = apps.getApps();
    		if(serverApps == null) {
    			continue;
    		}
    		for (MoreAppsEntity serverApp : serverApps) {
    			//如果本地与服务器app_id相同且城市相同，则使用本地的状态数据
    			for (MoreAppsEntity localApp : localAppsList) {
    				if(!localApp.getAppId().equals(serverApp.getAppId()) || !cityId.equals(localApp.getCityId())) {
    					continue;
					}
    				serverApp = localToServerApp(localApp, serverApp);
    				break;
				}
			}
		}
    }
    
    /**
     * Flattens the apps of every group into one list, skipping groups whose app list is null; an
     * empty input gives an empty list.
     */
    public List<MoreAppsEntity> getAllMoreApps(ArrayList<MoreServiceEntity> entityList){
    	ArrayList<MoreAppsEntity> entityAllList = new ArrayList<MoreAppsEntity>();
    	for (MoreServiceEntity moreServiceEntity : entityList) {
    		List<MoreAppsEntity> apps = moreServiceEntity.getApps();
    		if(apps != null){
    			entityAllList.addAll(apps);
    		}
		}
    	return entityAllList;
    }

    /**
     * Returns true at the first stored app whose newState is "1", and false when none is or the
     * table is empty.
     */
    public boolean hasNewApp(){
    	List<MoreAppsEntity> entityAllList = getAllMoreApps((ArrayList<MoreServiceEntity>) getMoreAppsList());
    	boolean isExists = false;
    	for (AppsEntity appsEntity : entityAllList) {
    		if(appsEntity.getNewState().equals("1")){
    			isExists = true;
    			break;
    		}
		}
    	return isExists;
    }
    
    public List<MoreServiceEntity> getMoreAppsList(){
    	DBMoreService dbMoreService = new DBMoreService();
    	return dbMoreService.findAll();
    }
    
	/**
	 * 将本地app的id、状态、创建时间和父级复制到服务器app上
	 * @param localApp
	 * @param serverApp
	 * @return
	 */
	public MoreAppsEntity localToServerApp(MoreAppsEntity localApp,
			MoreAppsEntity serverApp) {
		serverApp.set_id(localApp.get_id());
		serverApp.setNewState(localApp.getNewState());
		serverApp.setCreateTime(localApp.getCreateTime());
		serverApp.setParent(localApp.getParent());
		return serverApp;
	}
}
