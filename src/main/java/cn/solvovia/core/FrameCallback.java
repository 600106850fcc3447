/*
 * Receives buffered preview frames for CameraCapture. While processFrames is off, each buffer goes
 * straight back to the camera. Otherwise the frame is passed, cropped to a square when enabled, to
 * the recorder's filter, and the owner's recording flag, frame counters and timestamps are
 * updated.
 */
package cn.solvovia.core;

import android.hardware.Camera;
import android.util.Log;

final class FrameCallback implements Camera.PreviewCallback {
	private CameraCapture owner;
	private final Boolean cutToSquare;
	private final int cutLeft;
	private final int cutWidth;
	private final int cutHeight;
	private byte[] lastFrame;

	FrameCallback(CameraCapture owner,Boolean cutToSquare, int cutLeft,int cutWidth, int cutHeight) {

		this.owner = owner;
		this.cutToSquare = cutToSquare;
		this.cutLeft = cutLeft;
		this.cutWidth = cutWidth;
		this.cutHeight = cutHeight;
		lastFrame = null;
	}


	@Override
	synchronized public void onPreviewFrame(byte[] data, Camera c) {
		if (!owner.processFrames) {
			
			c.addCallbackBuffer(data);
		} else {
			try {
				if (owner.recorder != null) {
					byte frame[];// 编码帧
					if (cutToSquare) {
						frame = owner.bufferPool.acquire();
					}else {
						frame = data;
					}
					if (cutToSquare) { // 如果要裁剪成正方形
						CameraCapture.cropNv21(owner.captureContext.video_resolution.width,
								owner.captureContext.video_resolution.height,
								cutLeft, 0, cutWidth, cutHeight,
								data, frame);
						//裁剪好的图片在frame中
					}
					// 将预览框图片写进编码器
					int filterResult = owner.recorder.filter(frame);
					// Zero means the recorder did not keep the frame, so the same buffer is queued
					// again.
					if (filterResult == 0) {
						if (cutToSquare) {
							owner.bufferPool.release(frame);
						}
					} else {
						if (filterResult >= 2) {
							owner.recording = true;
						}
						owner.framesSinceStat += 1.0;
						owner.totalFrames += 1;
						// An accepted frame is held until the next accepted one, and then its
						// buffer returns to the pool; a fresh pool buffer replaces the one given
						// away.
						if (lastFrame != null) {
							owner.bufferPool.release(lastFrame);
						}
						lastFrame = frame;
						if (!cutToSquare) {// 从缓冲池取新buffer交还给摄像头
							data = owner.bufferPool.acquire();
						}
					}
					c.addCallbackBuffer(data);

					if (owner.startTime == 0) {
						owner.startTime = System.currentTimeMillis();
					}
					if (owner.recording && (owner.firstRecordTime == 0)) {
						owner.firstRecordTime = System.currentTimeMillis();
					}
				}
			} catch (Exception e) {
				Log.e("VideoCapture", "addCallbackBuffer error");
			}
		}
	}
}
