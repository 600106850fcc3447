/*
 * Drives an Android camera preview shown in a SurfaceView and feeds its frames to an AudioDataSink
 * recorder. bind stores the capture settings and recorder and registers the surface callback, so
 * bind must come before the surface is created. On surface creation or change, openCamera sets
 * orientation, frame rate, preview size, the zoom bar, a frame buffer pool and a buffered preview
 * callback, and then startPreview starts the preview. startRecording sizes the recorder buffers,
 * calls recorder.init and sets processFrames so FrameCallback starts passing frames. FrameCallback
 * writes recording, the frame counters and the timestamps that getStatInfo, isRecording and
 * getFirstRecordTime read.
 */
package cn.solvovia.core;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import cn.df.cameralive.fps.FrameBufferPool;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 视频捕获
 */
public final class CameraCapture {
	/** surfaceView */
	private SurfaceView previewView = null;
	/**
	 * Null while no camera is open: openCamera sets it and releaseCamera clears it, and most
	 * methods check it before use.
	 */
	private Camera camera;
	/**
	 * Set true by startPreview and false by releaseCamera, so preview is started once per opened
	 * camera.
	 */
	private Boolean previewing;
	SeekBar zoomBar = null;
	boolean smoothZoomSupported = false;
	private boolean zoomSupported = false;
	/**
	 * Frames accepted by the recorder since the last getStatInfo call, which reads it and resets
	 * it to zero.
	 */
	double framesSinceStat = 0;
	/**
	 * Incremented by FrameCallback for each frame the recorder accepts (filter result non-zero)
	 * and never reset here.
	 */
	long totalFrames = 0;
	/**
	 * Wall-clock milliseconds of the first frame FrameCallback processes; 0 until then.
	 */
	long startTime = 0;
	/**
	 * Wall-clock milliseconds of the first frame seen after recording became true; startRecording
	 * resets it to 0 so the next recording stamps it again.
	 */
	long firstRecordTime = 0;
	/**
	 * Built in openCamera from the frame byte size; FrameCallback takes buffers from it and gives
	 * them back.
	 */
	FrameBufferPool bufferPool = null;
	CaptureContext captureContext;
	/**
	 * Read by FrameCallback on every preview frame: while false, frames go straight back to the
	 * camera; while true, they are handed to the recorder.
	 */
	boolean processFrames = false;
	/**
	 * Set true by FrameCallback once recorder.filter returns 2 or more; startRecording and
	 * stopRecording clear it.
	 */
	boolean recording = false;
	AudioDataSink recorder;

	/**
	 * Screen size from the display metrics, read on the first updatePreviewLayout call; 0 means
	 * not read yet.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	public CameraCapture() {
		previewing = false;
	}

	// SurfaceView的监视器，在摄像头预览界面发生改变时调用
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("surfaceHolder", "surfaceDestroyed");
			releaseCamera();
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d("surfaceHolder", "surfaceCreated");
			if (camera == null) {
				openCamera();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.d("surfaceHolder", "surfaceChanged");
			if (camera == null) {
				openCamera();
			}
			startPreview();
		}
	};

	/** 配置摄像头方向、预览帧率和预览尺寸 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean applyCameraParameters() {
		Camera.Parameters p = camera.getParameters();
		if (previewView.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			p.set("orientation", "portrait"); // 强制竖屏
			Log.d("camera", "setDisplayOrientation portrait");
			camera.setDisplayOrientation(90);
			p.setRotation(90);// 强制竖屏
		} else {
			p.set("orientation", "landscape");
			Log.d("camera", "setDisplayOrientation landscape");
			camera.setDisplayOrientation(0);
			p.setRotation(0);
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			List<int[]> supportedFpsRanges = p.getSupportedPreviewFpsRange();
			// Sets each supported range that contains the target fps, so the last such range wins
			// unless a fixed range is found first. Example, target 25 with ranges [15,30],
			// [25,25], [10,30]: [15,30] is set, then [25,25] is set and the loop stops.
			for (Iterator<int[]> i = supportedFpsRanges.iterator(); i.hasNext();) {
				int[] tmpRate = i.next();
				if (tmpRate[0] <= captureContext.video_fps.intValue()
						&& tmpRate[1] >= captureContext.video_fps.intValue()) {
					p.setPreviewFpsRange(tmpRate[0], tmpRate[1]);
					if (tmpRate[0] == tmpRate[1]) {
						break;
					}
				}
			}
		} else {
			// Sets each rate in list order and stops after the first rate above the target.
			// Example, target 25 with rates 15, 24, 30: the rate left set is 30. If no rate is
			// above the target, the last rate in the list stays set.
			List<Integer> supportedPreviewFrameRates = p
					.getSupportedPreviewFrameRates();
			for (Iterator<Integer> i = supportedPreviewFrameRates.iterator(); i
					.hasNext();) {
				Integer tmpRate = i.next();
				p.setPreviewFrameRate(tmpRate);
				if (tmpRate > this.captureContext.video_fps.intValue()) {
					break;
				}
			}
		}
		// The size is taken from the settings as given; Camera.setParameters throws a
		// RuntimeException when a value is not accepted.
		p.setPreviewSize(this.captureContext.video_resolution.width,
				this.captureContext.video_resolution.height);
		Log.d("camera", "setParameters setupCamera");
		camera.setParameters(p);
		return true;
	}

	// 从NV21格式图片中裁剪出以(left, top)为起点、dst_width x dst_height的区域
	static void cropNv21(int src_width, int src_height, int left,
			int top, int dst_width, int dst_height, byte[] src, byte[] dst) {
		// NV21 stores a full-resolution Y plane of width*height bytes, followed by interleaved V/U
		// rows at half height and full width.
		int src_area = src_width * src_height;
		int dst_area = dst_width * dst_height;

		// Copies dst_width luma bytes from each source row in the crop window.
		for (int y = top; y < top + dst_height; y++) {
			System.arraycopy(src, (y * src_width) + left, dst,
					(y - top) * dst_width, dst_width);
		}

		// Each chroma row serves two luma rows, so the row range is halved. Example, a 640x480
		// source cropped to 480x480 at left 160, top 0: chroma rows 0..239 are read from
		// 307200+160+y*640 and written to 230400+y*480, so dst must hold 345600 bytes. The V/U
		// pairs stay aligned only when left is even.
		for (int y = top / 2; y < (top + dst_height) / 2; y++) {
			System.arraycopy(src, src_area + left + (y * src_width),
					dst, (y - top / 2) * dst_width + dst_area, dst_width);
		}

	}

	private void setupPreviewCallback() {
		Boolean cut_to_square = false; // 是否将预览图像裁剪为正方形
		int video_rotation = captureContext.video_rotation;
		int frameLeftBoundary = 0;

		// For any camera index other than 0, the crop offset is the difference of the two sides,
		// for example 160 for 640x480; the square side is the shorter side, 480.
		if (captureContext.camera_index != 0) {
			frameLeftBoundary = Math
					.abs(captureContext.video_resolution.width.intValue()
							- captureContext.video_resolution.height.intValue());
		}
		int frameWidth = Math.min(captureContext.video_resolution.width,
				captureContext.video_resolution.height);
		int frameHeight = frameWidth;

		Size previewSize = camera.getParameters().getPreviewSize();
		int bitsPerPixel = ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat());
		// Bytes of one frame in the preview format. For example, NV21 at 12 bits per pixel and
		// 640x480 gives 460800.
		int previewBufSize = (int) (captureContext.video_resolution.width
				* captureContext.video_resolution.height * (bitsPerPixel / 8.0));
		int buf_size;
		// cut_to_square is a local false, so buf_size is always the full frame size here.
		if (cut_to_square) {
			buf_size = (int) (Math.pow(
					Math.min(captureContext.video_resolution.width,
							captureContext.video_resolution.height), 2.0f) * (bitsPerPixel / 8.0));
		} else {
			buf_size = previewBufSize;
		}
		Log.v("videocapture", "\u6444\u50cf\u5934buffer size\uff1a" + buf_size + ";"
				+ previewSize.width + "x" + previewSize.height
				+ " bitsPerPixel:" + bitsPerPixel);
		Log.v("VideoCapture",
				"PreviewFormat"
						+ Integer.toString(camera.getParameters()
								.getPreviewFormat()));

		// If the pool cannot be built, no preview callback is installed and no frames reach the
		// recorder.
		try {
			bufferPool = new FrameBufferPool(buf_size, 3);
		} catch (Exception e1) {
			return;
		}

		Log.d("camera", "addCallbackBuffer");
		// Only one buffer is queued; after each frame, FrameCallback requeues that buffer or a
		// fresh one from the pool.
		camera.addCallbackBuffer(cut_to_square ? new byte[previewBufSize]
				: bufferPool.acquire());
		Log.d("camera", "setPreviewCallbackWithBuffer");
		camera.setPreviewCallbackWithBuffer(new FrameCallback(this, cut_to_square,
				frameLeftBoundary, frameWidth, frameHeight));
	}

	/** 更新预览窗口布局 */
	private void updatePreviewLayout() {
		// Display metrics are read once and cached in the fields.
		if (this.screenWidth == 0 || this.screenHeight == 0) {
			Resources resources = this.previewView.getContext()
					.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			this.screenWidth = dm.widthPixels;
			this.screenHeight = dm.heightPixels;
		}

		int width = captureContext.video_resolution.width;
		int height = captureContext.video_resolution.height;

		// In portrait the displayed image is rotated 90 degrees, so width and height are swapped
		// before fitting.
		if (screenWidth < screenHeight) // 竖屏
		{
			width = captureContext.video_resolution.height;
			height = captureContext.video_resolution.width;
		}

		// Divides both sides by the larger of the two ratios, so one side fills the screen and the
		// aspect ratio is kept. Example, a 1080x1920 screen with 640x480 video in portrait: width
		// 480 and height 640 give ratios 0.444 and 0.333, so the view becomes 1080x1440. The
		// view's layout params must be RelativeLayout.LayoutParams for the cast to work.
		if (previewView != null) {
			float width_rate = (float) width / (float) this.screenWidth;
			float height_rate = (float) height / (float) this.screenHeight;
			LayoutParams lp = (LayoutParams) previewView
					.getLayoutParams();
			if (width_rate < height_rate) {
				lp.width = (int) (width / height_rate);
				lp.height = this.screenHeight;
			} else {
				lp.width = this.screenWidth;
				lp.height = (int) (height / width_rate);
			}

			previewView.setLayoutParams(lp);
		}
	}

	/** 打开摄像头 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void openCamera() {
		// Releases any camera already open, so restart and repeated surface events hold at most
		// one camera.
		releaseCamera();
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				// From Gingerbread on, the camera index comes from the settings; before that, the
				// default camera is opened.
				this.camera = Camera.open(captureContext.camera_index);
			} else {
				this.camera = Camera.open();
			}
			Log.d("camera", "open");
			Parameters p = this.camera.getParameters();
			if (previewView.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				p.set("orientation", "portrait"); // 强制竖屏
				Log.d("camera", "setDisplayOrientation portrait");
				camera.setDisplayOrientation(90); // 强制竖屏
				p.setRotation(90);// 强制竖屏
			} else {
				p.set("orientation", "landscape");
				Log.d("camera", "setDisplayOrientation landscape");
				camera.setDisplayOrientation(0);
				p.setRotation(0);
			}

			// Uses the same frame-rate selection as applyCameraParameters.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				List<int[]> supportedFpsRanges = p
						.getSupportedPreviewFpsRange();
				for (Iterator<int[]> i = supportedFpsRanges.iterator(); i
						.hasNext();) {
					int[] tmpRate = i.next();
					if (tmpRate[0] <= captureContext.video_fps.intValue()
							&& tmpRate[1] >= captureContext.video_fps
									.intValue()) {
						p.setPreviewFpsRange(tmpRate[0], tmpRate[1]);
						if (tmpRate[0] == tmpRate[1]) {
							break;
						}
					}
				}
			} else {
				List<Integer> supportedPreviewFrameRates = p
						.getSupportedPreviewFrameRates();
				for (Iterator<Integer> i = supportedPreviewFrameRates
						.iterator(); i.hasNext();) {
					Integer tmpRate = i.next();
					p.setPreviewFrameRate(tmpRate);
					if (tmpRate > this.captureContext.video_fps.intValue()) {
						break;
					}
				}
			}
			p.setPreviewSize(this.captureContext.video_resolution.width,
					this.captureContext.video_resolution.height);
			Log.d("camera", "setParameters setupCamera");
			camera.setParameters(p);

			// Zoom limits are read only when a zoom bar is bound; the same steps are in
			// updateZoom.
			if (camera != null && zoomBar != null) {
				Parameters parameters = camera.getParameters();
				zoomSupported = parameters.isZoomSupported();
				smoothZoomSupported = parameters.isSmoothZoomSupported();
				if (zoomSupported || smoothZoomSupported) {
					zoomBar.setMax(camera.getParameters().getMaxZoom());
					zoomBar.setProgress(0);
					zoomBar.setThumbOffset(0);
					camera.setZoomChangeListener(new ZoomListener(this));
				} else {
					zoomBar.setThumbOffset(-10);
				}
			}
			// The surface buffer is sized with the video dimensions swapped, the height passed as
			// width.
			previewView.getHolder().setFixedSize(
					captureContext.video_resolution.height,
					captureContext.video_resolution.width);
			Boolean cut_to_square = false; // 是否将预览图像裁剪为正方形
			int video_rotation = captureContext.video_rotation;
			int frameLeftBoundary = 0;
			if (captureContext.camera_index != 0) {
				frameLeftBoundary = Math
						.abs(captureContext.video_resolution.width.intValue()
								- captureContext.video_resolution.height.intValue());
			}
			int frameWidth = Math.min(captureContext.video_resolution.width,
					captureContext.video_resolution.height);
			int frameHeight = frameWidth;
			Size previewSize = this.camera.getParameters().getPreviewSize();
			int bitsPerPixel = ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat());
			int previewBufSize = (int) (captureContext.video_resolution.width
					* captureContext.video_resolution.height * (bitsPerPixel / 8.0));
			int buf_size = 0;
			if (cut_to_square) {
				buf_size = (int) (Math.pow(
						Math.min(captureContext.video_resolution.width,
								captureContext.video_resolution.height), 2.0f) * (bitsPerPixel / 8.0));
			} else {
				buf_size = previewBufSize;
			}
			Log.v("videocapture", "\u6444\u50cf\u5934buffer size\uff1a" + buf_size + ";"
					+ previewSize.width + "x" + previewSize.height
					+ " bitsPerPixel:" + bitsPerPixel);
			Log.v("VideoCapture",
					"PreviewFormat"
							+ Integer.toString(camera.getParameters()
									.getPreviewFormat()));
			// 缓冲池创建失败时跳过预览回调的设置，但仍继续完成打开流程
			boolean poolCreated = true;
			try {
				bufferPool = new FrameBufferPool(buf_size, 3);
			} catch (Exception e1) {
				poolCreated = false;
			}

			if (poolCreated) {
				Log.d("camera", "addCallbackBuffer");
				this.camera.addCallbackBuffer(cut_to_square ? new byte[previewBufSize]
						: bufferPool.acquire());
				Log.d("camera", "setPreviewCallbackWithBuffer");
				this.camera.setPreviewCallbackWithBuffer(new FrameCallback(this, cut_to_square,
						frameLeftBoundary, frameWidth, frameHeight));
			}
			Log.v("videocapture", "Camera.open " + captureContext.camera_index);
			Camera.Size previewsize = this.camera.getParameters()
					.getPreviewSize();
			Log.d("videocapture", "\u6444\u50cf\u5934\u5206\u8fa8\u7387\uff1a"
					+ previewsize.width + "x" + previewsize.height);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.v("videocapture", "Camera.open \u6253\u5f00\u6444\u50cf\u5934\u5931\u8d25");
			this.releaseCamera();
		}
	}

	/** 启动预览 */
	protected void startPreview() {
		// Runs only when a camera is open and its preview has not started, so repeated
		// surfaceChanged calls do not restart it.
		if (this.camera != null && !this.previewing) {
			if (this.previewing) {
				Log.d("camera", "stopPreview");
				this.camera.stopPreview();
			}
			Log.d("camera", "startPreview");
			SurfaceHolder holder = this.previewView.getHolder();
			try {
				// An IOException here is only printed, and the preview is still started.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.camera.startPreview();
			this.previewing = true;

			// i959、c620 机型不设置连续对焦
			if (Build.MODEL.toLowerCase(Locale.US).indexOf("i959") < 0
					&& Build.MODEL.toLowerCase(Locale.US).indexOf("c620") < 0) {
				Log.d("camera", "准备设置 FOCUS_MODE_CONTINUOUS_VIDEO");
				Camera.Parameters p = this.camera.getParameters();
				List<String> list = p.getSupportedFocusModes();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).equalsIgnoreCase(
							Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
						p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
						Log.d("camera", "setParameters getSupportedFocusModes");
						this.camera.setParameters(p);
						Log.d("videocapture", "\u652f\u6301\u81ea\u52a8\u53d8\u7126"); // 支持自动变焦
						break;
					}
				}
				Log.d("camera", "设置完毕 FOCUS_MODE_CONTINUOUS_VIDEO");
			}
			Log.v("videocapture", "surfaceChangestartPreview ");
		}
	}

	/** 关闭摄像头 */
	protected void releaseCamera() {
		// Stops the preview and detaches the display and frame callback before release, and resets
		// previewing so a reopened camera can start again. Calling this with no camera open does
		// nothing.
		if (this.camera != null) {
			Log.d("camera", "stopPreview");
			this.camera.stopPreview();
			try {
				this.camera.setPreviewDisplay(null);
			} catch (IOException e) {
			}
			this.camera.setPreviewCallbackWithBuffer(null);
			this.previewing = false;
			Log.d("camera", "release");
			this.camera.release();
			this.camera = null;
		}
	}

	/**
	 * 绑定音视频数据接收器和捕获配置 包括分辨率等等配置信息等等
	 */
	public void bind(SurfaceView view, CaptureContext ci,
			AudioDataSink dataSink) {
		// Must come before surface events, because openCamera and updatePreviewLayout read
		// captureContext and previewView.
		this.captureContext = ci;
		this.recorder = dataSink;
		this.attachPreviewView(view);
	}

	private Camera getCamera() {
		return this.camera;
	}

	private void setPictureParameters() {
		if (this.camera != null) {
			Parameters parameters = camera.getParameters();
			// 设置照片的输出格式：jpg
			if (parameters.getSupportedPictureFormats().contains(ImageFormat.JPEG)) {
				parameters.setPictureFormat(ImageFormat.JPEG);
				// 照片质量
				parameters.setJpegQuality(100);
			} else {
				parameters.setPictureFormat(ImageFormat.RGB_565);
			}
			// 设置照片的大小
			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
			// Takes the last entry of the supported picture sizes list.
			Camera.Size size = sizes.get(sizes.size() - 1);
			parameters.setPictureSize(size.width, size.height);
			// 设置白平衡
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			// 设置闪光灯
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			// 设置场景模式
			parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			// 设置聚焦模式
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(parameters);
		}
	}

	/**
	 * 脱离音视频数据接收器和捕获配置 同时释放摄像头资源
	 */
	public void detach() {
		// attachPreviewView ignores null, so the current view and its surface callback stay
		// registered; only the camera is released.
		this.captureContext = null;
		this.recorder = null;
		this.attachPreviewView(null);
		this.releaseCamera();
	}

	/**
	 * 重新初始化摄像头和视频捕获尺寸控件布局等等
	 */
	public void restart() {
		// Reloads the settings and layout only when bound, then reopens the camera and starts the
		// preview.
		if (this.captureContext != null) {
			this.captureContext.update();
			this.updatePreviewLayout();
		}
		this.openCamera();
		this.startPreview();
	}

	/** 绑定预览窗口并配置相关属性 */
	private void attachPreviewView(SurfaceView view) {
		if (view != null) { // 如果有挂载预览窗
			// Detaches the callback from the old view so its surface events no longer open or
			// release the camera.
			if (this.previewView != null) { // 且之前有过预览窗口
				// 则先把之前预览窗口的绑定解了
				SurfaceHolder holder = this.previewView
						.getHolder();
				if (holder != null) { // 释放SurfaceHolder中去除预览窗监视器
					holder.removeCallback(surfaceCallback);
				}
			}

			this.previewView = view;

			// 设置重新分配的新的预览窗
			if (this.previewView != null) {
				this.updatePreviewLayout(); // 更新预览窗口尺寸和布局
				SurfaceHolder holder = this.previewView
						.getHolder();
				// The push-buffers surface type is set before the callback is added.
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

				if (holder != null) { // 绑定SurfaceHolder到回调函数
					holder.addCallback(surfaceCallback);
				}
			}
		}
	}

	/** 开始记录 */
	public void startRecording() {
		this.captureContext.update();
		// Frame bytes times fps times the buffered seconds. For example, 460800 * 25 * 2 =
		// 23040000. If no camera is open, getBufferSize returns 0 and so does this size.
		this.captureContext.video_buffer_size = this.getBufferSize()
				* this.captureContext.video_fps
				* this.captureContext.context.setting.cfg_buffer_size_sec;
		// Sample rate times 4 bytes per second, times the buffered seconds. For example, 44100 * 4
		// * 2 = 352800.
		this.captureContext.audio_buffer_size = ((this.captureContext.audio_sample_rate
				.intValue() << 1) << 1)
				* this.captureContext.context.setting.cfg_buffer_size_sec; // 秒缓冲

		// Cleared before init so FrameCallback sets recording and firstRecordTime again from this
		// recording's own frames.
		this.recording = false;
		firstRecordTime = 0;
		recorder.init(this.captureContext);
		// recording stays false until the recorder reports that it has started; only processFrames
		// enables frame delivery now.
		processFrames = true; // 开始处理预览帧
	}

	private void pauseFrames() {
		// Acts only after the recorder has reported its start; before that, processFrames is left
		// unchanged.
		if (this.recording) {
			processFrames = false;
		}
	}

	private void resumeFrames() {
		if (this.recording) {
			processFrames = true;
		}
	}

	private boolean takePicture(PictureCallback jpeg) {
		boolean flag = false;
		if (this.camera != null) {
			// The shutter and raw callbacks are empty, so only the jpeg callback receives data.
			// The method returns true once the request is issued, not when the picture is taken.
			camera.takePicture(new ShutterCallback() {
				@Override
				public void onShutter() {
				}
			}, new PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
				}
			}, jpeg);
			flag = true;
		}
		return flag;
	}

	/**
	 * 结束视频记录
	 */
	public void stopRecording() {
		// The recorder is stopped first, and then the flags are cleared, so later frames go
		// straight back to the camera.
		recorder.stop();
		this.recording = false;
		processFrames = false;
	}

	/** 获得视频帧buffer大小 */
	private int getBufferSize() {
		// Returns 0 when no camera is open.
		int size = 0;
		if (this.camera == null) {
			Log.d("videocapture",
					"[VideoCapture.Video.getBufferSize()]\u6444\u50cf\u5934\u672a\u6253\u5f00\uff0c\u672a\u80fd\u83b7\u53d6\u5e27\u5927\u5c0f\u3002");
		} else {
			// 按预览格式的每像素位数计算帧大小
			Camera.Size previewSize = this.camera.getParameters()
					.getPreviewSize();
			// Preview width * height * bits per pixel / 8. For example, 640x480 NV21 gives 460800.
			size = (int) (previewSize.height * previewSize.width * (ImageFormat
					.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8.0));
		}
		return size;
	}

	/** 更新缩放控件 */
	private void updateZoom() {
		// Zoom is enabled on the bar if either zoom kind is supported. Otherwise only the thumb
		// offset is changed.
		if (camera != null && zoomBar != null) {
			Parameters parameters = camera.getParameters();
			zoomSupported = parameters.isZoomSupported();
			smoothZoomSupported = parameters.isSmoothZoomSupported();
			if (zoomSupported || smoothZoomSupported) {
				zoomBar.setMax(camera.getParameters().getMaxZoom());
				zoomBar.setProgress(0);
				zoomBar.setThumbOffset(0);
				camera.setZoomChangeListener(new ZoomListener(this));
			} else {
				zoomBar.setThumbOffset(-10);
			}
		}
	}

	/** 绑定一个seekbar控件用于控制缩放 */
	public void bindZoomBar(SeekBar zoomSb) {
		// A null bar unbinds the listener from the current bar and stops zoom updates.
		if (zoomSb == null) {
			if (zoomBar != null) {
				zoomBar.setOnSeekBarChangeListener(null);
			}
			zoomBar = null;
			return;
		}
		zoomBar = zoomSb;
		// The support flags are refreshed only if a camera is open; otherwise the earlier values
		// stay.
		if (this.camera != null) {
			Parameters parameters = this.camera.getParameters();
			zoomSupported = parameters.isZoomSupported();
			smoothZoomSupported = parameters.isSmoothZoomSupported();
		}

		zoomSb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only plain zoom support is checked here. A progress outside 0..maxZoom, or equal
				// to the current zoom, is ignored.
				if (camera != null && zoomSupported) {
					Parameters param = camera.getParameters();
					int maxZoom = camera.getParameters().getMaxZoom();
					if (progress >= 0 && progress <= maxZoom) {
						if (param.getZoom() != progress) {
							param.setZoom(progress);
							Log.d("VideoCapture", "setZoom : " + progress);
							camera.setParameters(param);
						}
					}
				}
			}
		});
	}

	public MediaCapturer.VideoCaptureStatInfo getStatInfo() {
		MediaCapturer.VideoCaptureStatInfo statInfo = new MediaCapturer.VideoCaptureStatInfo();
		// Returns the frames accepted since the previous call and resets the count.
		statInfo.fpc = (int) this.framesSinceStat;
		this.framesSinceStat = 0;
		// Total frames divided by the seconds since the first processed frame. For example, 750
		// frames in 30 s gives 25. Before any frame, startTime is 0, so the elapsed time is the
		// whole clock value.
		statInfo.avgFps = totalFrames
				/ ((System.currentTimeMillis() - startTime) / 1000.0);
		statInfo.totalFrames = totalFrames;
		return statInfo;
	}

	public boolean isRecording() {
		return recording;
	}

	public long getFirstRecordTime() {
		return firstRecordTime;
	}

	public void setTorch(boolean enable) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// A null flash mode means the camera has no flash, so the call is skipped.
			if (parameters.getFlashMode() != null) {
				parameters.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH
						: Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean hasTorch() {
		Camera cam = null;
		// Uses the open camera, or briefly opens one just to read its flash modes. If that open
		// fails, the method returns false.
		if (camera != null) {
			cam = camera;
		} else {
			try {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					cam = Camera.open(captureContext.camera_index);
				} else {
					cam = Camera.open();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		List<String> flashModes = cam.getParameters().getSupportedFlashModes();

		// Only the temporary camera is released; the one held in the field stays open.
		if (camera == null && cam != null) {
			cam.release();
		}

		return flashModes != null
				&& flashModes.contains(Parameters.FLASH_MODE_TORCH);
	}
}
