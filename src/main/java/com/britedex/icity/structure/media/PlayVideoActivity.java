/*
 * Plays a video in a VideoView with a MediaController, taking its URL from a VideoEntity passed in
 * the intent extras under the key "parcelable". onDataFinish reads the entity and sets the video
 * source, onStart starts playback or shows a toast when there is no URL, and the other lifecycle
 * methods pause, resume and stop the view. VideoEntity carries the video fields across the intent
 * as a Parcelable.
 */
package com.britedex.icity.structure.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

public class PlayVideoActivity extends BaseActivity {

    private VideoEntity mEntity;

    @UinInjectView(id = R.id.video_view)
    private VideoView mVideoView;

    private MediaController mController;

    @Override
    public int getContentView() {
        return R.layout.activity_play_video;
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);

        mController = new MediaController(this);
        mVideoView.setMediaController(mController);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEntity = bundle.getParcelable("parcelable");
        }
        // A missing bundle or entity falls back to an empty one, so later getUrl() calls return
        // null instead of failing, and onStart then shows the toast.
        if (mEntity == null) {
            mEntity = new VideoEntity();
        }
        if (!TextUtils.isEmpty(mEntity.getUrl())) {
            mVideoView.setVideoURI(Uri.parse(mEntity.getUrl()));
        }
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads mEntity, so it depends on onDataFinish having set it before this runs.
        if (!TextUtils.isEmpty(mEntity.getUrl())) {
            mVideoView.start();
        } else {
            showToast(getString(R.string.toast_get_play_address_fail));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopPlayback releases the view's player, unlike the pause done in onPause.
        mVideoView.stopPlayback();
    }

    public static class VideoEntity implements Parcelable {
        private String id;
        private String url;
        private String title;
        private String context;
        private String duration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(url);
            dest.writeString(title);
            dest.writeString(context);
            dest.writeString(duration);
        }

        /**
         * Used by Bundle.getParcelable in onDataFinish to rebuild the entity from a Parcel.
         */
        public static Creator<VideoEntity> CREATOR = new Parcelable.Creator<VideoEntity>() {

            public VideoEntity createFromParcel(Parcel source) {
                return new VideoEntity(source);
            }

            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };

        public VideoEntity() {
        }

        private VideoEntity(Parcel source) {
            this.id = source.readString();
            this.url = source.readString();
            this.title = source.readString();
            this.context = source.readString();
            this.duration = source.readString();
        }
    }
}
