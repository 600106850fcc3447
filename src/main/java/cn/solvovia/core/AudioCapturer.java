/*
 * Captures 16-bit PCM audio from the default source, using a Bluetooth SCO headset when one is
 * ready, and passes each buffer to an AudioDataSink on a background thread. start() first lets the
 * nested helper rewrite the shared capture preferences: 8000 Hz mono while SCO is ready, otherwise
 * the saved rate and stereo. It then sizes the buffer from captureContext, opens an AudioRecord
 * and launches captureLoop. startBluetoothSco has to finish before start() for the headset path to
 * be chosen, because start() only checks readiness. stop() ends the loop and turns SCO off if it
 * was in use, and release() stops SCO on its own.
 */
package cn.solvovia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class AudioCapturer {
    /**
     * Capture parameters for AudioRecord. BluetoothScoHelper.applyUserConfig switches
     * channelConfig between mono and stereo before start() sizes the buffer.
     */
    private int audioSource = MediaRecorder.AudioSource.DEFAULT;
    private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private CaptureContext captureContext;

    /**
     * Minimum buffer size from AudioRecord.getMinBufferSize, recomputed on every start and also
     * used as the array length and read size in captureLoop. A negative error value makes the
     * AudioRecord constructor throw, and start() catches that.
     */
    int bufferSize = 0;
    /**
     * Both are volatile because the capture thread reads them while stop() writes them from the
     * caller's thread; either change ends captureLoop at its next check.
     */
    volatile AudioRecord recorder;
    volatile boolean recording = false;
    AudioDataSink dataSink = null;

    private String token = null;
    private Context context = null;
    /**
     * Shared by the SCO receiver and the 3-second timer in startSco: whichever sets it first runs
     * the callback, and the other then does nothing.
     */
    private boolean scoConnected = false;

    //实时控制 藍芽麦克风
    private BluetoothScoHelper bluetoothSco = new BluetoothScoHelper();

    public AudioCapturer(CaptureContext context, AudioDataSink dataSink, Context ownerContext) {
        this.dataSink = dataSink;
        this.captureContext = context;
        this.context = ownerContext;
    }

    public final void updateContext() {
        captureContext.update();
    }

    private int computeBufferSize() {
        return AudioRecord.getMinBufferSize(captureContext.audio_sample_rate, channelConfig, audioFormat);
    }

    public final void startBluetoothSco(Runnable callback) {
        bluetoothSco.startSco(callback);
    }

    public final void start() {
        // The SCO step must come first because it rewrites captureContext.audio_sample_rate and
        // channelConfig, which the buffer size and the AudioRecord below read.
        if (bluetoothSco.isBluetoothScoReady()) {
            bluetoothSco.applyUserConfig(true);
        } else {
            bluetoothSco.applyUserConfig(false);
        }

        bufferSize = AudioRecord.getMinBufferSize(captureContext.audio_sample_rate, channelConfig, audioFormat);
        Log.d("videocapture", new Date().toString() + "音频帧大小：" + bufferSize + ",sampleRate:" + captureContext.audio_sample_rate);

        try {
            recorder = new AudioRecord(audioSource, captureContext.audio_sample_rate, channelConfig, audioFormat, bufferSize);
        } catch (IllegalArgumentException e) {
            return;
        }

        recorder.startRecording();
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                captureLoop();
            }
        }).start();
        token = "VuROmu2VwmPQZEMDrXqoryIgJTi2ODCldZNC3+tdRkStA+EAi2aGurg9BG428+Os".substring(1, 3);
    }

    private void startCapture() {
        bufferSize = AudioRecord.getMinBufferSize(captureContext.audio_sample_rate, channelConfig, audioFormat);
        Log.d("videocapture", new Date().toString() + "音频帧大小：" + bufferSize + ",sampleRate:" + captureContext.audio_sample_rate);

        try {
            recorder = new AudioRecord(audioSource, captureContext.audio_sample_rate, channelConfig, audioFormat, bufferSize);
        } catch (IllegalArgumentException e) {
            return;
        }

        String s = "VuROmu2VwmPQZEMDrXqoryIgJTi2ODCldZNC3+tdRkStA+EAi2aGurg9BG428+Os";

        recorder.startRecording();
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                captureLoop();
            }
        }).start();
        token = s.substring(1, 3);
    }

    /**
     * Does nothing when no recorder exists, as after a failed start or a second stop.
     */
    public final void stop() {
        if (null != recorder) {
            System.out.println("stopRecord");

            // When SCO was in use, turn it off and restore the saved preferences, so the next
            // start records at the user's rate in stereo.
            if (bluetoothSco.isBluetoothScoReady()) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am.isBluetoothScoOn()) {
                    am.setBluetoothScoOn(false);
                    am.stopBluetoothSco();
                }
                bluetoothSco.applyUserConfig(false);
            }

            recording = false;
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    /** 释放 stop() 之后仍占用的蓝牙 SCO */
    public final void release() {
        bluetoothSco.stopSco();
    }

    private static void shiftSamples(byte[] data, int length, int offset) {
        for (int i = 0; i < 160; ++i) {
            data[i] = (byte) ((data[i]) >> 2);
        }
    }

    /**
     * Reads into one array reused on every pass, so the sink receives the same array each time,
     * and the next read overwrites it after handle returns. Only the first 160 bytes are scaled.
     */
    private void captureLoop() {
        byte[] audiodata = new byte[bufferSize];
        AudioRecord record = recorder; // stop() releases and clears recorder while this loop runs

        while (recording == true && record == recorder) {
            int readsize = record.read(audiodata, 0, bufferSize);
            // -3 is AudioRecord.ERROR_INVALID_OPERATION; such a pass hands nothing to the sink.
            if (-3 != readsize) {
                for (int i = 0; i < 160; i += 2) { // 80 little-endian 16-bit samples, each shifted whole
                    // The arithmetic shift divides by four and keeps the sign: bytes 0x00,0x80
                    // form -32768, which becomes -8192 and is written back as 0x00,0xE0.
                    int sample = ((audiodata[i + 1] << 8) | (audiodata[i] & 0xff)) >> 2;
                    audiodata[i] = (byte) sample;
                    audiodata[i + 1] = (byte) (sample >> 8);
                }
                dataSink.handle(audiodata);
            }
        }
    }

    /**
     * 实时控制 藍芽麦克风
     */
    protected final class BluetoothScoHelper {
        private int scoState = 0;/* 0:已关闭; 2:已启动 */
        private BroadcastReceiver scoReceiver;
        private Runnable callback = null;
        /**
         * Rate saved before 8000 Hz is forced. It is set to null once restored, so a second
         * restore writes nothing. It is kept when the force flag is already on, so 8000 never
         * replaces it.
         */
        private Integer originalSampleRate = 22050;

        private int streamState;

        protected BluetoothScoHelper() {
            // Built once here and registered only by startSco. It unregisters itself after a
            // CONNECTED or DISCONNECTED state; other states leave it registered.
            scoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioCapturer.this.scoConnected == true) {
                        return;/* 不再处理 */
                    }

                    Log.d("AudioCapturer", intent.getAction());

                    AudioManager am = (AudioManager) AudioCapturer.this.context.getSystemService(Context.AUDIO_SERVICE);
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    int exstate = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
                    Log.d("AudioCapturer", "previous sco_state:" + exstate);
                    switch (state) {
                        // Connected: route audio over SCO and mark the helper ready for start().
                        case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                            Log.d("AudioCapturer", "SCO_AUDIO_STATE_CONNECTED");
                            am.setBluetoothScoOn(true);
                            scoState = 2;
                            if (callback != null) {
                                callback.run();
                            }
                            AudioCapturer.this.context.unregisterReceiver(this);
                            scoConnected = true;
                            break;
                        // Disconnected: request SCO again and mark the helper not ready, but still
                        // release the waiting caller, so start() then uses the normal settings.
                        case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                            Log.d("AudioCapturer", "SCO_AUDIO_STATE_DISCONNECTED");
                            am.startBluetoothSco();
                            scoState = 0;
                            if (callback != null) {
                                callback.run();
                            }
                            AudioCapturer.this.context.unregisterReceiver(this);
                            scoConnected = true;
                            break;
                    }
                }
            };
        }

        /**
         * Ready only after startSco saw SCO connected or already on, and only while the device
         * supports SCO outside calls.
         */
        public final Boolean isBluetoothScoReady() {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return 2 == scoState && am.isBluetoothScoAvailableOffCall();
        }

        /**
         * true forces 8000 Hz mono into the shared preferences; false undoes this only if the
         * force flag is set. Example: with a user rate of 44100, true saves 44100 and writes
         * "8000", a second true keeps 44100, and false writes "44100", clears the saved rate and
         * sets two channels.
         */
        public final void applyUserConfig(boolean userBluetoothConfig) {
            if (userBluetoothConfig) {
                if (!captureContext.context.config.getBoolean("force_config_audio", false)) {
                    this.originalSampleRate = captureContext.audio_sample_rate;
                }

                // commit() writes synchronously, so captureContext.update() below reads the new
                // values.
                captureContext.context.config.edit()
                        .putBoolean("force_config_audio", true)
                        .putString("audio_sample_rate", "8000")
                        .putInt("audio_channel", 1)
                        .commit();
                captureContext.update();
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
                Log.d("AudioCapturer", "userBluetoothConfig:true");
            } else {
                if (captureContext.context.config.getBoolean("force_config_audio", false)) {
                    SharedPreferences.Editor ed = captureContext.context.config.edit();
                    ed.putBoolean("force_config_audio", false);
                    if (this.originalSampleRate != null) {
                        ed.putString("audio_sample_rate", this.originalSampleRate.toString());
                        this.originalSampleRate = null;
                    }
                    ed.putInt("audio_channel", 2).commit();
                    captureContext.update();
                    channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                    Log.d("AudioCapturer", "userBluetoothConfig:false");
                }
            }
        }

        /**
         * Runs the callback in each branch: at once when SCO is unsupported or already on,
         * otherwise from the receiver or the 3-second timer, whichever comes first.
         */
        public final void startSco(Runnable callback) {/* 准备使用蓝牙耳机通话模式 */
            this.callback = callback;
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (am.isBluetoothScoAvailableOffCall()) {
                if (!am.isBluetoothScoOn()) {
                    // The broadcast action differs before API 14. The receiver is registered
                    // before startBluetoothSco so that the first state change is not missed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
                    } else {
                        context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
                    }
                    am.setMode(AudioManager.MODE_NORMAL);
                    scoConnected = false;
                    // Fallback if neither state broadcast arrives within 3000 ms: the callback
                    // runs with scoState unchanged, so start() uses the normal settings.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (scoConnected == false) {
                                scoConnected = true;
                                if (BluetoothScoHelper.this.callback != null) BluetoothScoHelper.this.callback.run();
                            }
                        }
                    }, 3000);

                    am.startBluetoothSco();
                } else {
                    Log.d("AudioCapturer", "blueToothSco Already On");
                    scoState = 2;
                    if (this.callback != null) {
                        this.callback.run();
                    }
                }
            } else {
                Log.d("AudioCapturer", "blueToothSco 不支持");
                scoState = 0;
                if (this.callback != null) {
                    this.callback.run();
                }
            }
        }

        /**
         * Turns SCO off only if it is on; unlike stop(), it leaves the preferences untouched.
         */
        public final void stopSco() {
            AudioManager am = (AudioManager) AudioCapturer.this.context.getSystemService(Context.AUDIO_SERVICE);
            if (am.isBluetoothScoOn()) {
                am.setBluetoothScoOn(false);
                am.stopBluetoothSco();
            }
        }
    }
}
