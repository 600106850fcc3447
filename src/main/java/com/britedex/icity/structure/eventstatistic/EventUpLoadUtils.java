/*
 * Uploads recorded events. The current record file is first moved to a timestamped backup, then
 * every other file in its directory is posted to the server. Each file is deleted only after the
 * server reports success, so failed uploads stay on disk for the next call.
 */
package com.britedex.icity.structure.eventstatistic;

import com.britedex.icity.config.ServerConfig;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.unicorn.http.HttpUploader;
import com.britedex.unicorn.http.SimpleProgressListener;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.FileUtils;
import com.britedex.unicorn.utils.file.DirOperator;
import com.britedex.unicorn.utils.file.IFileIteration;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUpLoadUtils {
  private static final String TAG = "EventUpLoadUtils";

  public static void uploadEventFiles() {

    final String filePath = DefaultOutput.getTextFilePath();
    File defaultFile = new File(filePath);
    File fileDir = defaultFile.getParentFile();
    //复制当前统计数据文件
    copyEventFile(filePath);
    // 上传目录中除当前统计文件外的所有备份文件
    IFileIteration fileIteration = new IFileIteration() {
      @Override public boolean onFile(File f) {
        // The current file is skipped because new events may be appended to it; after a successful
        // copy it no longer exists unless a new event has recreated it.
        if (!f.getAbsolutePath().equalsIgnoreCase(filePath)) {
          UinLog.d(TAG,   "找到并上传备份文件：" + f.getAbsolutePath());
          uploadUserAction(f.getAbsolutePath());
        }
        return false;
      }

      @Override public boolean onDir(File f) {
        return false;
      }

      @Override public void onFinish() {

      }
    };

    DirOperator operator = new DirOperator(fileDir, fileIteration);
    operator.iteration();
  }

  private static void uploadUserAction(final String filePath) {
    HttpUploader httpUploader = new HttpUploader();
    // The file is added under "file" to the server's common parameters before they are posted to
    // /user/userActionRe.
    HashMap<String, Object> params = (HashMap) ServerData.getParams();
    params.put("file", new File(filePath));
    httpUploader.uploadFileInBack(ServerConfig.url("/user/userActionRe"), params,
        new SimpleProgressListener() {
          @Override public void onComplete(Object response) {
            super.onComplete(response);
            try {
              JSONObject json = new JSONObject((String) response);
              if (ServerData.isRequestSuccess(json)) {
                FileUtils.deleteFile(filePath);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
  }

  private static boolean copyEventFile(String filePath) {
    // The backup name inserts the current millisecond count before the extension, e.g.
    // user_action.txt becomes user_action1234.txt.
    String backUp = filePath.replace(".txt", System.currentTimeMillis() + ".txt");
    boolean result = FileUtils.copy(filePath, backUp);
    // On a failed copy, the partial backup is removed and the original is kept, so no events are
    // lost. On success, the original is deleted so new events start a fresh file.
    if (!result) {
      UinLog.d(TAG,   "拷贝统计文件失败，删除拷贝的文件。");
      FileUtils.deleteFile(backUp);
    } else {
      UinLog.d(TAG,   "拷贝成功，删除原文件。");
      //移除源文件
      FileUtils.deleteFile(filePath);
    }
    return result;
  }
}
