// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served; the real one needs ijkplayer
// natives): a player view on Android's VideoView with a title bar, a cover shown until playback
// starts, a play/pause button and, when enabled, a horizontal swipe that seeks.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final FrameLayout thumbContainer;
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView playButton;
    private String url;
    private boolean opened;
    private boolean touchWiget = true;
    private float seekRatio = 1f;
    private float downX;
    private int downPosition;
    private boolean seeking;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        top.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        top.addView(titleTextView);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // The play button and title bar stay on screen at all times. GSYVideoPlayer's standard
        // player hides its controls after a while and shows them again on a tap.
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(android.R.drawable.ic_media_play);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The next tap opens the url again; VideoView still shows its own error message.
                opened = false;
                playButton.setImageResource(android.R.drawable.ic_media_play);
                return false;
            }
        });
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    /** The video to play on the first tap, and the title shown above it. */
    public void setUp(String url, String title) {
        videoView.stopPlayback();
        this.url = url;
        opened = false;
        titleTextView.setText(title);
        thumbContainer.setVisibility(VISIBLE);
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /** The cover shown until playback starts. */
    public void setThumbImageView(View thumb) {
        thumbContainer.removeAllViews();
        if (thumb.getParent() instanceof ViewGroup) {
            ((ViewGroup) thumb.getParent()).removeView(thumb);
        }
        thumbContainer.addView(thumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether a horizontal swipe over the video seeks. */
    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    /** A swipe across the whole width seeks through duration / ratio. */
    public void setSeekRatio(float seekRatio) {
        this.seekRatio = seekRatio > 0 ? seekRatio : 1f;
    }

    private void togglePlay() {
        if (videoView.isPlaying()) {
            onVideoPause();
            return;
        }
        if (!opened) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            videoView.setVideoURI(Uri.parse(url));
            opened = true;
        }
        thumbContainer.setVisibility(GONE);
        videoView.start();
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void onVideoPause() {
        videoView.pause();
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void release() {
        videoView.stopPlayback();
        opened = false;
    }

    /**
     * Only a horizontal swipe is handled, and it seeks once on release. GSYVideoPlayer's standard
     * player also changes brightness and volume with vertical swipes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchWiget || !opened || getWidth() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downPosition = videoView.getCurrentPosition();
                seeking = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!seeking) {
                    seeking = Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (seeking) {
                    int duration = videoView.getDuration();
                    int target = downPosition + (int) ((ev.getX() - downX) / getWidth() * duration / seekRatio);
                    videoView.seekTo(Math.max(0, Math.min(target, duration)));
                }
                seeking = false;
                break;
            default:
                seeking = false;
                break;
        }
        return true;
    }
}
