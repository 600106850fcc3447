/*
 * Moves the owner's zoom bar to the camera's final zoom value once a smooth zoom stops, when
 * smooth zoom is supported.
 */
package cn.solvovia.core;

import android.hardware.Camera;

final class ZoomListener implements Camera.OnZoomChangeListener {

	private CameraCapture owner;

	ZoomListener(CameraCapture owner) {
		this.owner = owner;
	}

	@Override
	public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
		if (owner.smoothZoomSupported) {
			if (stopped) {
				owner.zoomBar.setProgress(zoomValue);
			}
		}

	}

}
