/*
 * Settings-screen model. It reports the combined size of the external and internal cache
 * directories in whole megabytes and deletes both directories. It also forwards a logout request
 * to the controller.
 */
package com.britedex.icity.model;

import android.os.Handler;

import com.britedex.icity.core.ContextApplication;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.utils.FileUtils;

import java.io.File;

public class SetModel extends InitModel {
	
	public SetModel(IControl control) {
		super(control);
	}

	/**
	 * 获取文件夹大小
	 *
	 */
	public long getFolderSize() {
		File externalCache = ContextApplication.getApp().getExternalCacheDir();
		long size = 0;
		size += getCacheSize(externalCache);
		File innerCache = ContextApplication.getApp().getCacheDir();
		size += getCacheSize(innerCache);
		// Integer division truncates to whole megabytes. For example, 1,572,864 bytes, which is
		// 1.5 MB, gives 1, and anything under 1 MB gives 0.
		return size / (1024 * 1024);
	}

	/**
	 * 遍历文件夹
	 * @param file
	 * @return
	 */
	private long getCacheSize(File file){
		long size = 0;
		try{
			// For a null or unreadable directory, listFiles gives null. The loop then throws, and
			// the catch returns what was summed so far, which is 0 here.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++){
				if (fileList[i].isDirectory()) {
					size += getCacheSize(fileList[i]);
				} else {
					size += fileList[i].length();
				}
			}
		}catch(Exception e){
			return size;
		}
		return size;
	}
	
	public boolean deleteCacheFile() {
		// The Handler is bound to the calling thread's Looper, so the deletion runs later on that
		// thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				Boolean isSuccess = false;
				File externalCache = ContextApplication.getApp().getExternalCacheDir();
				File innerCache = ContextApplication.getApp().getCacheDir();
				// Both directories are deleted regardless, and success is reported when at least
				// one deletion succeeds.
				if (FileUtils.deleteDir(externalCache)) {
					isSuccess = true;
				}
				if (FileUtils.deleteDir(innerCache)) {
					isSuccess = true;
				}
				dataCallback(Boolean.class, isSuccess, "clearCacheCallback");
			}
		});
		
		// The returned value is always false; the real result only arrives through
		// clearCacheCallback.
		return false;
	}
	
	/**
	 * 退出
	 */
	public void logout(){
		// No local state is cleared here; the controller handles logoutCallBack.
		dataCallback("logoutCallBack");
	}
}
