/*
 * Appends each event record as JSON to one file in the app's files directory. The path lives in a
 * static field, so every instance writes the file that EventUpLoadUtils backs up and uploads.
 */
package com.britedex.icity.structure.eventstatistic;

import android.text.TextUtils;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.structure.eventstatistic.core.IEventOutput;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class DefaultOutput implements IEventOutput {
  private static final String TAG = "DefaultOutput";
  private static String mFilePath;

  public DefaultOutput() {
    mFilePath = getTextFilePath();
  }

  /**
   * The path is computed on first use and cached, and later calls return the cached value.
   */
  public static String getTextFilePath(){
    if (TextUtils.isEmpty(mFilePath)) {
      mFilePath =
          ContextApplication.getApp().getFilesDir() + File.separator + "event" + File.separator
              + "user_action.txt";
    }
     return mFilePath;
  }

  @Override public <T> String print(T entity) {
      String json = "unknown";
      if (entity != null && !TextUtils.isEmpty(mFilePath)) {
        FileUtils.createFile(mFilePath);
        Gson gson = new GsonBuilder().create();
        json = gson.toJson(entity);
        // Records are joined by trailing commas, e.g. {"key":"a"},{"key":"b"}, so the file is not
        // a JSON array until it is wrapped in brackets and the last comma is dropped.
        json += ",";
        PrintWriter printWriter = null;
        try {
          FileWriter fileWriter = new FileWriter(mFilePath, true);
          printWriter = new PrintWriter(fileWriter);
          printWriter.append(json);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (printWriter != null) {
            printWriter.close();
          }
        }
        UinLog.d(TAG,   "写入统计数据_" + mFilePath);
        UinLog.i(TAG,   "用户行为统计数据:\n" + json);
      }
    return json;
  }
}
