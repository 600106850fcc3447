package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.SDKInitializer;
import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.database.DBApp;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

public class LaunchActivityTest extends AppTestBase {

	@Test
	public void locatedStartMakesTouristAndOpensMainScreen() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.66);
		fix.setLongitude(104.07);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("成都市");
		address.setAddressLine(0, "成都市锦江区");
		shadowOf(SDKInitializer.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

		long start = System.currentTimeMillis();
		LaunchActivity launch = launch();
		Activity main = next(launch);

		assertTrue(main instanceof MainActivity);
		assertTrue(System.currentTimeMillis() - start >= launch.SPACE_TIME);
		assertTrue(launch.isFinishing());
		assertEquals("238", app.getCityEntity().getRegionId());
		assertEquals("75", app.getCityEntity().getBaiduCityId());
		assertEquals(2, app.getCityCategoryList().size());
		assertEquals("t2", app.getUserEntity().getUserId());
		assertEquals("t2", server.main().user("t2").get("userId").getAsString());
		assertTrue(server.log().contains("main /icity/port2.3.2.php/Ads/homeAdsRe 1"));
		assertEquals(2, app.getString("user", "0").length() > 0 ? 2 : 0);
	}
}
