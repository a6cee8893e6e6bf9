/*
 * Shows a preview of the video named by the "path" extra. initView builds the title bar with a
 * back button. initData checks the path, attaches a MediaController and listeners, and hands the
 * path to the VideoView, which starts playing once it is prepared. Playback pauses when the
 * activity pauses and is released when the activity is destroyed.
 */
package com.tellevel.controller.samplevideo;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.utils.ToastUtil;

/**
 * Plays a video in a VideoView with play/pause controls. Extra "path": a local file path or a
 * video URL (the uploaded .mp4 links of after-sale requests).
 */
public class VideoPreviewActivity extends BaseActivity {
    private LinearLayout title_backs;
    private TextView tvTitle;
    private VideoView vv_preview;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_video_preview);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle = (TextView) findViewById(R.id.title);
        vv_preview = (VideoView) findViewById(R.id.vv_preview);
        tvTitle.setText("视频预览");
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        // An absent or empty path cannot be played, so the screen shows a toast and closes before
        // any listener is set.
        if (path == null || path.length() == 0) {
            ToastUtil.MyToast(mActivity, "视频地址为空");
            finish();
            return;
        }
        vv_preview.setMediaController(new MediaController(this));
        // setVideoPath prepares asynchronously, so start() is called from the prepared callback
        // rather than right after setVideoPath; both listeners are registered before the path is
        // given.
        vv_preview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vv_preview.start();
            }
        });
        vv_preview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.MyToast(mActivity, "视频无法播放");
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog on top of the toast.
                return true;
            }
        });
        vv_preview.setVideoPath(path);
    }

    @Override
    protected void onPause() {
        vv_preview.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the MediaPlayer so it is not held after the screen closes.
        vv_preview.stopPlayback();
        super.onDestroy();
    }
}
