/*
 * Startup screen that reads the screen size, makes sure the image cache folder exists on external
 * storage, then opens ICHomeActivity and finishes itself so Back does not return here.
 */
package com.britedex.external.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britedex.external.scene.ac.ICHomeActivity;
import com.britedex.external.scene.utils.SDCard;
import com.britedex.external.scene.utils.Screen;
import com.icity.activity.R;

import java.io.File;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_test);

		Screen.getScreenSize(this);

		String imageDirPath = SDCard.getSDCardPath() + "/MEYEE/ICITY/cache_image/";
		File imageDir = new File(imageDirPath);
		// mkdirs also creates missing parent folders, and its result is ignored.
		if(!imageDir.exists()) {
			imageDir.mkdirs();
		}

		startActivity(new Intent(TestActivity.this, ICHomeActivity.class));
		finish();
	}
}
