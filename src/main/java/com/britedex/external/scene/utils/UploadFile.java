/*
 * Uploads the big image of each gallery entry to the server, one multipart POST per image, while a
 * progress dialog shows the percentage. The constructor adds up the file sizes so that
 * doInBackground can turn its running byte count into a percentage of the whole batch. startUpload
 * builds the query URL and starts the task. On the UI thread, onPreExecute creates the dialog,
 * onProgressUpdate rewrites its text, and onPostExecute closes it and, on success, finishes the
 * hosting Activity with result 17. The Context must be an Activity, since it is cast to one.
 */
package com.britedex.external.scene.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.britedex.external.scene.entity.GalleryData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class UploadFile {
	private Context context;
	private GalleryData galleryData;
	private List<GalleryData> list;
	private String newName,uploadFile;
	private long total = 0;
	
	public UploadFile(Context context,List<GalleryData> list){
		this.list = list;
		this.context = context;
		// Stops at size()-1 like the upload loop, so the final entry is neither counted nor sent
		// and the counted bytes equal the sent ones; with fewer than two entries total stays 0.
		for(int i=0;i<list.size()-1;i++){
			total+=new File(list.get(i).getBigImage()).length();
		}
	}
	
	public void startUpload(String jqid,String desc){
		UpLoadImg loadImg = new UpLoadImg(context);
		try {
			// The description is UTF-8 percent-encoded and a millisecond timestamp is appended;
			// the task gets the whole URL as params[0] and posts every file to it.
			loadImg.execute(Constant.UPLOAD_IMAGE+"jqid="+jqid+"&desc="+URLEncoder.encode(desc, "UTF-8")+"&time="+System.currentTimeMillis());
		} catch (UnsupportedEncodingException e) {
			Log.e("UploadFile", e.toString());
		}
	}

	class UpLoadImg extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog dialog;
		String Info;
		boolean isSucceed;
		public UpLoadImg(Context context) {
			Log.i("CH_DEBUG", "UpLoadImg  AsyncTask  creat !");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Log.i("CH_DEBUG", "doInBackground  creat !");
			// Not reset per file, so progress covers the batch: with files of 300 and 700 bytes,
			// finishing the first gives 300/1000, or 30%.
			int count = 0;
			// Each file gets its own connection to the same URL. The first failure returns false
			// and leaves later files unsent, while an empty or one-entry list returns true at once
			// and is reported as success.
			for(int i=0;i<list.size()-1;i++){
				galleryData = list.get(i);
				uploadFile = galleryData.getBigImage();
				// Keeps the leading slash, so /sdcard/a/b.jpg is sent as /b.jpg.
				newName = galleryData.getBigImage().substring(galleryData.getBigImage().lastIndexOf("/"));
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****";
				try {
					URL url = new URL(params[0]);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					/* 允许Input、Output，不使用Cache */
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					/* 设置传送的method=POST */
					con.setRequestMethod("POST");
					/* setRequestProperty */
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
					DataOutputStream ds = new DataOutputStream(con.getOutputStream());
					// Body: the boundary line, a part header for field userpic, a blank line, the
					// raw file bytes, then CRLF and the closing boundary with trailing hyphens.
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; "
							+ "name=\"userpic\";filename=\"" + newName + "\""+ end);
					ds.writeBytes(end);
					/* 设置每次写入1024bytes */
					FileInputStream fStream = new FileInputStream(uploadFile);
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					/* 从文件读取数据到缓冲区 */

					while ((length = fStream.read(buffer)) != -1) {
						/* 将数据写入DataOutputStream中 */
						ds.write(buffer, 0, length);
						count += length;
						publishProgress((int) (((float) count / (float) total) * 100.0f));
						// Adds 5 ms per 1024-byte chunk, so a 1 MB file takes about 5 s longer.
						Thread.sleep(5);
						if((int) (((float) count / (float) total) * 100.0f)>=100){
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.setMessage("正在处理图片,请稍后!");
								}
							});
							
						}
					}
					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
					fStream.close();
					ds.flush();

					/* 取得Response内容 */

					InputStream is = con.getInputStream();
					StringBuffer response = new StringBuffer();
					int ch;
					while ((ch = is.read()) != -1) {
						response.append((char) ch);
					}
					isSucceed = true;
					ds.close();
				} catch (Exception e) {
					Log.w("error", e.toString());
					isSucceed = false;
					Info = e.toString();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT)
						.show();
				((Activity)context).setResult(17);
				((Activity)context).finish();
			} else {
				Toast.makeText(context, "上传失败,请稍后再试!",	Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context);
			dialog.setMessage("图片上传中...");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setMessage("正在上传,已上传" + values[0] + "%");
			super.onProgressUpdate(values);
		}

	}
}
