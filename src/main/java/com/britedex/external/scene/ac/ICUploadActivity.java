/*
 * Lets the user collect pictures from the camera or the gallery, shows them in a grid and passes
 * them with a description to UploadFile. The list always ends with a placeholder item whose big
 * image is "0". Tapping it opens a camera/gallery chooser, and getPic inserts each returned
 * picture just before it. The chosen source lives in the shared static BaseData.isFromCamera and
 * the camera's target path in fileName; both are kept across recreation in the saved state. Grid
 * rows are cached by position in myViewMap, so that cache is cleared whenever the list changes.
 */
package com.britedex.external.scene.ac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.britedex.external.scene.cache.ImageUtil;
import com.britedex.external.scene.entity.GalleryData;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.external.scene.utils.SDCard;
import com.britedex.external.scene.utils.Tools;
import com.britedex.external.scene.utils.UploadFile;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ICUploadActivity extends Activity implements View.OnTouchListener {
	static final String TAG="ICUploadActivity";
	private EditText descText;
	private GridView gridView;
	private ImageAdapter adapter;
	private LinearLayout.LayoutParams params;
	private LayoutInflater inflater;
	private List<GalleryData> list;
	private GalleryData galleryData;
	/**
	 * Read only on submit, as the first argument to startUpload; this class never assigns it.
	 */
	public static String jqid;
	private View backView,submitView;
	/**
	 * Camera and gallery share this code, so the result handler cannot tell them apart by it and
	 * relies on BaseData.isFromCamera instead.
	 */
	private int requestCode=1;
	/**
	 * getView returns a cached row without rebinding it, so these entries must be dropped whenever
	 * positions shift, or a position would keep showing its old picture.
	 */
	public SparseArray<View> myViewMap = new SparseArray<View>();
	private String fileName;
	/**
	 * Overwritten in getView from the screen width, e.g. 1080 px wide with R.dimen.dimen_60
	 * resolving to 180 px gives (1080 - 180) / 3 = 300 px.
	 */
	private int size=100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_ac_upload);
		initViews();
		// A screen rebuilt while the camera was in front gets the shot's file and source back.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			BaseData.isFromCamera = savedInstanceState.getBoolean("isFromCamera");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// fileName is null here until a camera shot has been started; isFromCamera is saved with
		// it so getPic takes the right branch after recreation.
		outState.putString("fileName", fileName);
		outState.putBoolean("isFromCamera", BaseData.isFromCamera);
	}
	
	/**
	 * Seeding the list with the placeholder means the list is never empty and its last index is
	 * the "add" item, which getPic preserves by inserting at size-1.
	 */
	private void initViews(){
		backView=findViewById(R.id.ac_upload_left_view);
		submitView=findViewById(R.id.ac_upload_right_view);
		backView.setOnTouchListener(this);
		submitView.setOnTouchListener(this);
		inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		list=new ArrayList<GalleryData>();
		// the last grid item is the "add picture" placeholder
		GalleryData data =new GalleryData();
		data.setSmallImage("0");
		data.setBigImage("0");
		list.add(data);
		descText=(EditText)findViewById(R.id.ac_upload_desc);
		gridView=(GridView)findViewById(R.id.ac_upload_gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the placeholder reacts; tapping an already chosen picture does nothing.
				if(position==list.size()-1){
					setIcon();
				}
			}
		});
		adapter=new ImageAdapter();
		gridView.setAdapter(adapter);
	}
	
	/**
	 * The camera writes its output into a directory on external storage, so with no card this only
	 * shows a toast and opens no chooser.
	 */
	private void setIcon() {
		if (!SDCard.SDCardExist()) {
			Toast.makeText(ICUploadActivity.this, "请插入SD卡!", Toast.LENGTH_SHORT).show();
			return;
		}
		final File dir = new File(SDCard.getSDCardPath()
				+ "/MEYEE/ICITY/camera_image/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择图片");
		dialog.setItems(new String[] { "相机", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the camera item and 1 the gallery item, following the order
						// of the array given to setItems.
						switch (which) {
						case 0:
							BaseData.isFromCamera = true;
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The path is kept in a field (and in the saved state) because the
							// camera result carries no data; getPic reads it back. The millisecond
							// timestamp keeps names distinct between shots.
							fileName = dir.getAbsolutePath() + File.separator
									+ System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(fileName)));
							startActivityForResult(intent, requestCode);
							break;
						case 1:
							// Cleared so that getPic reads the picked URI from the result Intent
							// instead of fileName.
							BaseData.isFromCamera = false;
							Intent galleryIntent = new Intent();
							// 开启Pictures画面Type设定为image
							galleryIntent.setType("image/*");
							// 使用Intent.ACTION_GET_CONTENT这个Action
							galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
							// 取得相片后返回本画面
							startActivityForResult(galleryIntent, requestCode);
							break;
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * 显示图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any result other than OK, leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Matches the requestCode field (1) used in setIcon.
			case 1:
				getPic(data);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each result becomes one GalleryData holding the full-size path and an empty small image,
	 * inserted before the placeholder; e.g. [A, +] plus B gives [A, B, +]. Nothing is added when
	 * no SD card is found.
	 */
	private void getPic(Intent data){
		if (!SDCard.SDCardExist()) {
			return;
		}
		galleryData=new GalleryData();
		if(!BaseData.isFromCamera){
			Uri uri = data.getData();
			ContentResolver cr = getContentResolver();
			if (cr == null || uri == null) {
				return;
			}
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the content URI to a file path through the DATA column; this path is what
			// gets decoded and uploaded.
			// A provider with no cursor, no row, no DATA column or no path in it gives no picture.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor == null) {
				return;
			}
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0 || !cursor.moveToFirst()) {
				return;
			}
			String path = cursor.getString(column_index);
			if (path == null) {
				return;
			}
			galleryData.setBigImage(path);
			galleryData.setSmallImage("");
			list.add(list.size()-1,galleryData);
			myViewMap.clear();
			adapter.notifyDataSetChanged();	
		}else{
			// Camera results use the path chosen in setIcon, restored after recreation if needed;
			// the result Intent is not read here.
			galleryData.setBigImage(fileName);
			galleryData.setSmallImage("");
			list.add(list.size()-1,galleryData);
			myViewMap.clear();
			adapter.notifyDataSetChanged();	
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause bracket the analytics session with the screen's visible time.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts on release only, and returning false leaves the event to the view. Submit checks
		// run in order: at least one picture besides the placeholder, a description that passes
		// Tools.isNotNull, then at most 60 characters; 60 goes through, 61 shows a toast.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(v==submitView){
				if(list.size()>1){
					String desc=descText.getText().toString();
					if(Tools.isNotNull(desc)){
						if(desc.length()>60){
							Toast.makeText(ICUploadActivity.this, "描述不能超过60个字符!", Toast.LENGTH_SHORT).show();
						}else{
							// UploadFile receives the whole list, placeholder entry included.
							new UploadFile(this,list).startUpload(jqid, desc);
						}
					}else{
						Toast.makeText(ICUploadActivity.this, "写点描述再上传吧!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ICUploadActivity.this, "请先选择要上传的图片!", Toast.LENGTH_SHORT).show();
				}
			}else if(v==backView){
				this.finish();
			}
		}
		return false;
	}

	/**
	 * Reads the activity's list, inflater and cache directly; each position's view is built once
	 * and then served from myViewMap.
	 */
	class ImageAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return (null!=list?list.size():0);
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = myViewMap.get(position);
			GalleryData data=list.get(position);
			if (v == null) {
				v=inflater.inflate(R.layout.ictity_scene_upload_item, null);
				ImageView image=(ImageView)v.findViewById(R.id.upload_item_image);
				// The shared params and size fields are recomputed for every new row, so every
				// image gets the same square side.
				params = (LinearLayout.LayoutParams)image.getLayoutParams();
				int w=Tools.getScreenInfo(ICUploadActivity.this).getWidth();
				size=(int)((w-getResources().getDimension(R.dimen.dimen_60))/3);
				params.width = size;
				params.height = size;
				image.setLayoutParams(params);
				System.out.println(position);
				if(data.getBigImage()!=null){
					// The placeholder shows the add icon; other items are decoded from the file
					// path by ImageUtil with 100 and 100 as arguments.
					if (data.getBigImage().equals("0")) {
						image.setImageResource(R.drawable.ictity_scene_add_pic);
					} else {
						image.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(data.getBigImage(), 100, 100));
					}
				}
				myViewMap.put(position, v);
			}
			return v;
		}
	}
}
