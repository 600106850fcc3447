/*
 * Exercises the login form inside the more popup of a WisdomWebViewActivity, starting from a
 * tourist user. The server answers the page's config with nothing to share, no history and no
 * orders. Once the more button is enabled, the popup's register button must start
 * RegisterActivity. The popup is then reopened and login is tried with inputs that fail each check
 * in turn, until a valid pair logs in and the popup replaces the form with the user's details.
 */
package com.britedex.icity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.RegisterActivity;
import com.britedex.icity.uicontainer.web.WisdomWebViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.icity.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WisdomMorePopupTest extends AppTestBase {

	@Test
	public void inlineLoginOfTheMorePopup() throws Exception {
		saveCity("238", "75", "成都");
		// The saved user of type "0" acts as the tourist, and the popup is expected to offer the
		// login form for it.
		UserEntity tourist = new UserEntity();
		tourist.setUserId("t9");
		tourist.setType("0");
		app.saveUser(tourist);
		// the page's more-entity: nothing to share, no history, no orders
		server.main().on("share/getConfigInfoRe",
				p -> new Gson().fromJson("{share:{state:'0'},history:{state:'0'},order:{state:'0'}}", JsonObject.class));
		WebEntity page = new WebEntity();
		page.setId("a2");
		page.setType("7");
		page.setContentUrl(server.url("/files/a2.html"));
		// The page is started directly, with the entity in the parcelable extra.
		WisdomWebViewActivity web = Robolectric.buildActivity(WisdomWebViewActivity.class,
				new Intent(app, WisdomWebViewActivity.class).putExtra("parcelable", page)).setup().get();
		View more = web.findViewById(R.id.more);
		waitFor(more::isEnabled);
		more.performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// The popup is opened again after the register click, and the login fields are looked up
		// in this newest popup.
		more.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View view = popup.getContentView();
		// The phone number goes into the name field inside ui_login, while the password field is
		// found in the whole popup view.
		EditText phone = (EditText) view.findViewById(R.id.ui_login).findViewById(R.id.name);
		EditText password = (EditText) view.findViewById(R.id.password);
		View login = view.findViewById(R.id.login);

		// The checks run in order: empty phone, then phone format (a number starting with 2 is
		// rejected), then empty password. Each one stops the login with its own toast.
		login.performClick();
		assertEquals(web.getString(R.string.toast_phone_can_not_null), ShadowToast.getTextOfLatestToast());
		phone.setText("23800000000");
		login.performClick();
		assertEquals(web.getString(R.string.toast_phone_number_format_error), ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		login.performClick();
		assertEquals(web.getString(R.string.toast_password_can_not_null), ShadowToast.getTextOfLatestToast());
		password.setText("000000");
		login.performClick();
		// The wrong password is rejected by the server, so its message arrives asynchronously and
		// has to be polled for.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		password.setText("123456");
		login.performClick();
		// On success the popup hides the form and shows the user's view, with the name taken from
		// the server's user data.
		waitFor(() -> view.findViewById(R.id.ui_login_user).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view.findViewById(R.id.ui_login).getVisibility());
		assertEquals("张三", ((TextView) view.findViewById(R.id.ui_login_user).findViewById(R.id.name)).getText().toString());
		assertTrue(app.isUserLogin());
		// The logged-in user is now u100, which replaces the tourist t9.
		assertEquals("u100", app.getUserFromShared("1").getUserId());
	}
}
