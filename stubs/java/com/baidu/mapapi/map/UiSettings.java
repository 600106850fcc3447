// Stand-in for the Baidu Map SDK's UiSettings: the map's gesture switches (this flat map has no overlooking gesture).
package com.baidu.mapapi.map;

public class UiSettings {

	boolean overlookingGesturesEnabled = true;

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}
}
