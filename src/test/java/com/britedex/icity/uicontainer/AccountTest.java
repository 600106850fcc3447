/*
 * Covers the account screens end to end against the test server. It tests login with field checks,
 * a login that goes on to the page that needed it, registering a tourist's phone with an SMS code,
 * and a forgotten or changed password. It also covers personal info edits, settings and feedback.
 * tourist() adds a copy of the stored user u100 as user t9 and saves it locally, while asUser()
 * saves u100 itself. Codes are read back from the server's log by code(). loginStatus() sends the
 * app's own login request to show which password the server now accepts.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.uicontainer.web.HtmlAboutActivity;
import com.britedex.icity.uicontainer.web.WisdomWebViewActivity;
import com.britedex.icity.utils.StringCst;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.icity.activity.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	@Test
	public void loginFromTheDrawer() throws Exception {
		// Starts as the tourist so the drawer's user area leads to login.
		tourist();
		ActivityController<MainActivity> main = main();
		main.get().findViewById(R.id.layout_user_detail).performClick();
		LoginActivity login = (LoginActivity) next(main.get());
		EditText phone = (EditText) login.findViewById(R.id.edit_phone_num);
		EditText password = (EditText) login.findViewById(R.id.edit_password);
		View submit = login.findViewById(R.id.btn_register);

		// The checks run in this order: an empty phone, then a 10-digit phone, then an empty
		// password. Each error is set on its field and read back with getError.
		submit.performClick();
		assertEquals(StringCst.MSG_INFO_PHONE_EMPTY, String.valueOf(phone.getError()));
		phone.setText("1380000000");
		submit.performClick();
		assertEquals(StringCst.MSG_INFO_INCORRECT, String.valueOf(phone.getError()));
		phone.setText("13800000000");
		submit.performClick();
		assertEquals(StringCst.MSG_INFO_PWD_EMPTY, String.valueOf(password.getError()));
		password.setText("654321");
		// The server rejects the wrong password with a toast and the login screen stays open.
		submit.performClick();
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", cleared(login, R.id.edit_password));

		password.setText("123456");
		// Phone 13800000000 with password 123456 logs in as u100. Login finishes with the user in
		// its result intent under "parcelable" and the nickname also in the user read with
		// getUserFromShared("1").
		submit.performClick();
		waitFor(login::isFinishing);
		assertEquals("u100", app.getUserEntity().getUserId());
		assertTrue(app.isUserLogin());
		assertEquals("张三", app.getUserFromShared("1").getNickName());
		assertEquals("u100", ((UserEntity) shadowOf(login).getResultIntent().getParcelableExtra("parcelable")).getUserId());
		// Pausing and resuming the main screen makes the drawer show the logged-in nickname.
		main.pause().resume();
		assertEquals("张三", ((TextView) main.get().findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void loginGoesOnToThePageThatNeedsIt() throws Exception {
		saveCity("238", "75", "成都");
		Activity main = next(launch());
		GridView apps = (GridView) main.findViewById(R.id.app_grid_view);
		// Waits for the app grid to hold more than two entries before tapping position 1.
		waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 2);
		apps.performItemClick(null, 1, 1); // 违章查询 needs a login
		LoginActivity login = (LoginActivity) next(main);
		((EditText) login.findViewById(R.id.edit_phone_num)).setText("13800000000");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.btn_register).performClick();
		waitFor(login::isFinishing);
		// After login, the login screen itself starts WisdomWebViewActivity with a WebEntity
		// pointing at a2.html.
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(WisdomWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.url("/files/a2.html"), ((WebEntity) page.getParcelableExtra("parcelable")).getContentUrl());
	}

	@Test
	public void registerAFreePhoneWithItsCode() throws Exception {
		// Registration must bind the new phone to this same tourist id rather than make a new
		// user.
		String touristId = tourist();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
		login.findViewById(R.id.tv_register_user).performClick();
		RegisterActivity register = (RegisterActivity) next(login);
		EditText phone = (EditText) register.findViewById(R.id.edit_phone_num);
		TextView getCode = (TextView) register.findViewById(R.id.btn_get_verify_code);

		phone.setText("13800000000");
		// An already registered phone gets a toast, and the code button stays enabled.
		getCode.performClick();
		waitFor(() -> "该手机号已经注册过了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(getCode.isEnabled());
		phone.setText("13900000001");
		// A new phone starts the countdown: the button text begins with the retry prefix and the
		// button is disabled.
		getCode.performClick();
		waitFor(() -> getCode.getText().toString().startsWith("重新获取("));
		assertFalse(getCode.isEnabled());

		((EditText) register.findViewById(R.id.edit_password)).setText("abc12");
		((EditText) register.findViewById(R.id.edit_verify_code)).setText("000000");
		// The five-character password is refused on the field before the code is checked; the
		// six-character "abc123" below gets past this check to the code check.
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(StringCst.ERROR_INFO_PWD_ERROR,
				String.valueOf(((EditText) register.findViewById(R.id.edit_password)).getError()));
		assertEquals("", cleared(register, R.id.edit_password));
		((EditText) register.findViewById(R.id.edit_password)).setText("abc123");
		register.findViewById(R.id.btn_register).performClick();
		// A wrong code is refused by the server with a toast.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) register.findViewById(R.id.edit_verify_code)).setText(code("13900000001"));
		// With the real code, registration finishes with result code 2. The tourist id is still
		// the current user, now logged in, and the server record holds the phone. A login with the
		// new phone and password returns status "1".
		register.findViewById(R.id.btn_register).performClick();
		waitFor(register::isFinishing);
		assertEquals(2, shadowOf(register).getResultCode());
		assertEquals(touristId, app.getUserEntity().getUserId());
		assertTrue(app.isUserLogin());
		assertEquals("13900000001", server.main().user(touristId).get("tellPhone").getAsString());
		assertEquals("1", loginStatus("13900000001", "abc123"));
		// Handing result 2 to the login screen makes it finish as well.
		shadowOf(login).receiveResult(register.getIntent(), 2, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenAndChangedPassword() throws Exception {
		saveCity("238", "75", "成都");
		tourist();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		ModifyPasswordActivity reset = (ModifyPasswordActivity) next(login);
		assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
		((EditText) reset.findViewById(R.id.edit_phone_num)).setText("13800000000");
		// Different passwords must end in a mismatch toast and leave the second field empty.
		setPassword(reset, "newpass1", "newpass2", R.id.btn_register);
		waitFor(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", cleared(reset, R.id.edit_password_again));
		// Matching passwords finish the reset with result 2 and log in as u100. The old password
		// now gets status "0" and the new one status "1".
		setPassword(reset, "newpass1", "newpass1", R.id.btn_register);
		waitFor(reset::isFinishing);
		assertEquals(2, shadowOf(reset).getResultCode());
		assertEquals("u100", app.getUserEntity().getUserId());
		assertTrue(app.isUserLogin());
		assertEquals("0", loginStatus("13800000000", "123456"));
		assertEquals("1", loginStatus("13800000000", "newpass1"));

		Activity info = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
		info.findViewById(R.id.rl_modify_password).performClick();
		// The change screen is the same activity reached from personal info: different title,
		// phone filled in and disabled.
		ModifyPasswordActivity change = (ModifyPasswordActivity) next(info);
		EditText phone = (EditText) change.findViewById(R.id.edit_phone_num);
		assertEquals("修改密码", ((TextView) change.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("13800000000", phone.getText().toString());
		assertFalse(phone.isEnabled());
		// The earlier countdown may still run; setPassword then asks for no new code and code()
		// returns the last code logged for this phone.
		setPassword(change, "newpass3", "newpass3", R.id.tv_save);
		waitFor(change::isFinishing);
		assertEquals("1", loginStatus("13800000000", "newpass3"));
	}

	@Test
	public void personalInfoNicknameSexAndAvatar() throws Exception {
		asUser();
		ActivityController<MainActivity> main = main();
		main.get().findViewById(R.id.layout_user_detail).performClick();
		EditPersonalInfoActivity info = (EditPersonalInfoActivity) next(main.get());
		assertEquals("张三", text(info, R.id.et_nickname));
		// The phone is shown with only its first three and last four digits.
		assertEquals("138****0000", text(info, R.id.phone));
		assertEquals("男", text(info, R.id.tv_gender));

		info.findViewById(R.id.rl_name).performClick();
		ModifyNameActivity name = (ModifyNameActivity) next(info);
		assertEquals("张三", text(name, R.id.et_nickname));
		assertEquals("", cleared(name, R.id.et_nickname));
		((EditText) name.findViewById(R.id.et_nickname)).setText("李四");
		// Saving the nickname updates the server record.
		name.findViewById(R.id.tv_save).performClick();
		waitFor(name::isFinishing);
		assertEquals("李四", server.main().user("u100").get("nickName").getAsString());
		info.findViewById(R.id.rl_sex).performClick();
		SexChooseActivity sex = (SexChooseActivity) next(info);
		// Choosing female stores sex "2" on the server; the label on the info screen changes only
		// after the chooser's result is handed back.
		sex.findViewById(R.id.tv_female).performClick();
		waitFor(sex::isFinishing);
		assertEquals("2", server.main().user("u100").get("sex").getAsString());
		shadowOf(info).receiveResult(sex.getIntent(), Activity.RESULT_OK, shadowOf(sex).getResultIntent());
		assertEquals("女", text(info, R.id.tv_gender));
		assertEquals("李四", app.getUserFromShared("1").getNickName());

		info.findViewById(R.id.iv_head).performClick();
		HeaderChooseActivity header = (HeaderChooseActivity) next(info);
		header.findViewById(R.id.tv_take_photo).performClick();
		IntentForResult camera = shadowOf(header).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A camera result with no data must start the crop on the very URI the camera intent was
		// given as EXTRA_OUTPUT.
		shadowOf(header).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(header).getNextStartedActivityForResult();
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());

		header.findViewById(R.id.tv_get_photo).performClick();
		IntentForResult gallery = shadowOf(header).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A picked gallery image is cropped directly, with request code 3.
		shadowOf(header).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(header).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		assertEquals(3, crop.requestCode);
		// A 160 by 160 bitmap under "data" stands for the crop's output; the screen then finishes
		// with the success toast.
		shadowOf(header).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
		waitFor(header::isFinishing);
		assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		// The same avatar URL must be stored locally and on the server.
		String avatar = app.getUserFromShared("1").getAvatar();
		assertEquals(avatar, server.main().user("u100").get("avatar").getAsString());
		// The local copy is named after the URL's last path segment, so an avatar ending in /x.png
		// is saved as x.png; its bytes must equal those the URL serves.
		File local = new File(app.getImageFile(), avatar.substring(avatar.lastIndexOf('/') + 1));
		assertArrayEquals(Files.readAllBytes(local.toPath()), new URL(avatar).openStream().readAllBytes());
	}

	@Test
	public void settingsTogglesCacheAboutAndLogout() throws Exception {
		asUser();
		RandomAccessFile cache = new RandomAccessFile(new File(app.getCacheDir(), "big"), "rw");
		// A 3 MiB file in the cache directory makes the screen show "3M".
		cache.setLength(3 * 1024 * 1024);
		cache.close();
		ActivityController<MainActivity> main = main();
		main.get().findViewById(R.id.setting).performClick();
		SetActivity set = (SetActivity) next(main.get());
		assertEquals("V2.3.2", text(set, R.id.version));
		assertEquals("3M", text(set, R.id.fileCacheSize));

		// One click on each of the three switches turns them all off.
		for (int id : new int[] { R.id.load_img_view, R.id.cache_content_view, R.id.open_push_view })
			set.findViewById(id).performClick();
		assertFalse(SPUtils.getBoolean(app, "set_toggle", "load_pic", true));
		assertFalse(SPUtils.getBoolean(app, "set_toggle", "open_push", true));
		// A fresh settings screen shows the cache switch off, so the choice outlives the screen.
		SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertFalse(again.findViewById(R.id.cache_content_view).isSelected());

		set.findViewById(R.id.clear_cache).performClick();
		// Clearing the cache must bring the size to "0M" and show the success toast.
		waitFor(() -> "0M".equals(text(set, R.id.fileCacheSize)));
		assertEquals(app.getString(R.string.toast_clear_cache_success), ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.about_icity).performClick();
		Intent about = shadowOf(set).getNextStartedActivity();
		assertEquals(HtmlAboutActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(app.getString(R.string.text_icity_plus), ((WebEntity) about.getParcelableExtra("parcelable")).getTitle());

		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_user_logout).getVisibility());
		// After logout the logout label hides, no user is logged in, and the current user is a
		// different one whose server record has type "0".
		set.findViewById(R.id.logout).performClick();
		waitFor(() -> set.findViewById(R.id.tv_user_logout).getVisibility() == View.GONE);
		assertFalse(app.isUserLogin());
		assertNotEquals("u100", app.getUserEntity().getUserId());
		assertEquals("0", server.main().user(app.getUserEntity().getUserId()).get("type").getAsString());
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		asUser();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.yijianfankui).performClick();
		AdviceFeedbackActivity feedback = (AdviceFeedbackActivity) next(set);
		// Submitting an empty form only shows a toast.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("请填写您的宝贵意见，再反馈给我们", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.content)).setText("地图打不开");
		feedback.findViewById(R.id.submit).performClick();
		// With text, the screen finishes with the success toast and the server logs the user id
		// and the text.
		waitFor(feedback::isFinishing);
		assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		assertTrue(server.log().contains("feedback u100 地图打不开"));
	}

	/** A tourist of the server's, as the start makes one; returns its id. */
	private String tourist() {
		// A deep copy, so the stored u100 record is left as it is.
		JsonObject t = server.main().user("u100").deepCopy();
		t.addProperty("userId", "t9");
		t.addProperty("nickName", "游客");
		t.addProperty("tellPhone", "");
		t.addProperty("type", "0");
		// Added to the server's store so requests for t9 find it.
		server.main().store.users.add(t);
		UserEntity user = new Gson().fromJson(t, UserEntity.class);
		app.saveUser(user);
		// The tourist is saved locally before switchLogin("0") is called.
		app.switchLogin("0");
		return "t9";
	}

	/** The seeded user, logged in. */
	private void asUser() {
		saveCity("238", "75", "成都");
		UserEntity user = new Gson().fromJson(server.main().user("u100"), UserEntity.class);
		app.saveUser(user);
	}

	private ActivityController<MainActivity> main() {
		// Saves the city before the main screen is created and set up.
		saveCity("238", "75", "成都");
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Selects the whole text of a field and deletes it, as a user would; gives what is left. */
	private static String cleared(Activity a, int id) {
		((EditText) a.findViewById(id)).getText().delete(0, text(a, id).length());
		return text(a, id);
	}

	/** The code the server sent to a phone, read from its log. */
	private String code(String phone) throws Exception {
		// The log line must appear within 5000 ms.
		assertTrue(server.awaitLog("sms " + phone + " ", 5000));
		String code = null;
		// The loop keeps the last matching line, so after two code requests for one phone the
		// newer code is used; the code is the line's last word.
		for (String line : server.log())
			if (line.startsWith("sms " + phone + " ")) code = line.substring(line.lastIndexOf(' ') + 1);
		return code;
	}

	/** Asks for a code (unless one is counting down), then fills in the passwords and submits with the given button. */
	private void setPassword(ModifyPasswordActivity a, String password, String again, int submit) throws Exception {
		// The phone comes from the field, which the change screen fills in itself.
		String phone = ((EditText) a.findViewById(R.id.edit_phone_num)).getText().toString();
		View getCode = a.findViewById(R.id.btn_get_verify_code);
		if (getCode.isEnabled()) getCode.performClick(); // disabled while the code's countdown runs
		// A disabled button shows a countdown is running before code() reads the log.
		waitFor(() -> !getCode.isEnabled());
		((EditText) a.findViewById(R.id.edit_verify_code)).setText(code(phone));
		((EditText) a.findViewById(R.id.edit_password)).setText(password);
		((EditText) a.findViewById(R.id.edit_password_again)).setText(again);
		a.findViewById(submit).performClick();
	}

	/** The status the server answers to a login with phone and password (the app's own request). */
	private String loginStatus(String phone, String password) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telphone", phone);
		params.put("password", password);
		// The one-element array lets the anonymous callback pass the status out; the wait ends
		// once the response has been parsed.
		final String[] status = new String[1];
		ServerData.loginRequest(params, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String response) {
				status[0] = new Gson().fromJson(response, JsonObject.class).get("status").getAsString();
			}
		});
		waitFor(() -> status[0] != null);
		return status[0];
	}
}
