/*
 * Lets the user replace their avatar with a camera shot or a gallery picture, which is cropped
 * square and uploaded. A click on the take-photo or get-photo item starts the camera (request 2)
 * or a picker (request 1). onActivityResult sends either image to startPhotoZoom, and its crop
 * result (request 3) reaches setPicToView, which writes the bitmap to a PNG and passes its path to
 * the model's editUserHeader. chooseHeaderCallBack closes the loading dialog, shows the given
 * response as a toast and finishes. The timeString field links the camera launch to its result,
 * because the photo path is rebuilt from it rather than read from the returned intent.
 */
package com.britedex.icity.uicontainer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.HeaderChooseModel;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.widget.dialog.LoadingDialog;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.BitmapUtils;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.GsonBuilder;
import com.icity.activity.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderChooseActivity extends BaseActivity<HeaderChooseModel> implements
		View.OnClickListener{

	private static final String TAG = "HeaderChooseActivity";
	private LoadingDialog dialog;
	private String mFilename;

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
	}

	@Override
	public int getContentView() {
		return R.layout.layout_header_choose;
	}

	@Override
	public IModel initModel() {
		return new HeaderChooseModel(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_take_photo:
			// The pattern gives a quoted IMG literal, an underscore and 14 digits from year to
			// second, so two shots in the same second get the same name.
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"'IMG'_yyyyMMddHHmmss");
			timeString = dateFormat.format(date);
			getModel().createSDCardDir();
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to this file, and both camera branches of onActivityResult must
			// rebuild the same path from timeString, or cropping would open a file that does not
			// exist.
			Uri uri = Uri.fromFile(new File(
					Environment.getExternalStorageDirectory() + "/DCIM/Camera",
					timeString + ".jpg"));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, 2);
			break;
		case R.id.tv_get_photo:
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}catch (Exception e){
				CToast.showToast(this, "未发现相册相关应用，请使用拍照更改头像");
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UinLog.e("result",resultCode +"" + data);
		if (data != null){
			switch (requestCode) {
				case 1:// 如果是直接从相册获取
					startPhotoZoom(data.getData());		
					break;
				case 2:// 如果是调用相机拍照时
					String path = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/DCIM/Camera/"
							+ timeString
							+ ".jpg";
					File photo = new File(path);
					startPhotoZoom(Uri.fromFile(photo));
					break;
				case 3:// 取得裁剪后的图片
					// Queues the save and upload to run on the main looper after onActivityResult
					// returns.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							setPicToView(data);
						}
					});
					break;
			}
		}else{
			// Camera apps given EXTRA_OUTPUT may return no intent, so a successful request 2 is
			// still cropped from the saved file; any other empty result, such as a cancelled pick
			// or crop, closes the screen.
			if (requestCode == 2 && resultCode == RESULT_OK){
				String path = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/DCIM/Camera/"
						+ timeString
						+ ".jpg";
				File photo = new File(path);
				startPhotoZoom(Uri.fromFile(photo));
			}else{
				finish();
			}
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 拍照图片文件名（按时间生成）
	 */
	private String timeString;

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView(Intent picdata) {
		// The crop activity returns its bitmap under the "data" extra because startPhotoZoom asks
		// for return-data; the PNG name uses the same second-resolution pattern, inside the app
		// image directory.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
			String picName = dateFormat.format(date);
			mFilename = ContextApplication.getApp().getImageFile() + File.separator
					+ picName +".png";
			BitmapUtils.saveBitmapToPath(bitmap, mFilename, 100);
			// Only a non-null bitmap brings up the loading dialog and the upload.
			if (bitmap != null) {
				showLoadDialog();
				getModel().editUserHeader(mFilename);
			}
		}
		
	}
	
	/**
	 * 上传头像的结果处理
	 * @param response 请求结果
	 * @param path 图片路径（用于重命名）
	 */
	private void headerChooseSuccess(String response, String path) {
		// Reads data.avatar from the response; for example, an avatar ending in "/u/42.png" gives
		// "42.png". The local upload is renamed to that name in the image directory, and the user
		// entity is saved as JSON under store "user", key "1". A malformed response shows the
		// failure toast instead.
		UinLog.i(TAG, "头像上传的结果：   " + response);
		try {
			JSONObject object = new JSONObject(response);
			JSONObject dataObject = object.getJSONObject("data");
			String avatar = dataObject.getString("avatar");
			File oldFile = new File(path);
			String avatarFileName = avatar.substring(avatar.lastIndexOf("/") + 1,
					avatar.length());
			String newFileName = ContextApplication.getApp().getImageFile() + File.separator
					+ avatarFileName;
			oldFile.renameTo(new File(newFileName));

			UserEntity userEntity = ContextApplication.getApp()
					.getUserEntity();
			userEntity.setAvatar(avatar);
			ContextApplication.getApp().setUserEntity(userEntity);
			SPUtils.putString(this, "user",
					"1",
					new GsonBuilder().create().toJson(userEntity));
			CToast.showToast(this,
					getResources().getString(R.string.modify_success));

		} catch (JSONException e) {
			UinLog.e(TAG, UinLog.getPrintException(e));
			CToast.showToast(this,
					getResources().getString(R.string.modify_failed));
		}

	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks for a 1:1 crop scaled to 160 by 160 pixels and returned inline, so setPicToView can
		// read it from the request 3 extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	public void chooseHeaderCallBack(String response){
		// Dismisses only when the activity is not finishing, the dialog exists and it is showing.
		if (!(isFinishing() || dialog == null) && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// An empty response falls back to the failure text; otherwise the response itself is
		// shown, and the screen closes either way.
		if(TextUtils.isEmpty(response)){
			response = getResources().getString(R.string.modify_failed);
		}
		CToast.showToast(this,
				response);
		finish();
	}

	
	
}
