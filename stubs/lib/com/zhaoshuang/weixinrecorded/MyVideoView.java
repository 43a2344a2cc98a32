// Stand-in for WeiXinRecordedDemo's MyVideoView (never published): a VideoView that also loops,
// releases its player and reports the video's size.
package com.zhaoshuang.weixinrecorded;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    private MediaPlayer player;
    private boolean looping;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                mp.setLooping(looping);
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** Width of the prepared video in pixels, 0 before it is prepared. */
    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    /** Stops playback and frees the player; setVideoPath opens a new one. */
    public void release() {
        player = null;
        stopPlayback();
    }
}
