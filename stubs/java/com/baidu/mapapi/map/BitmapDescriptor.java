// Stand-in for the Baidu Map SDK's BitmapDescriptor: names the drawable a marker is shown with.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
