package com.prisario.gallery.module.video.cut;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The cut screen's preview: its own MediaPlayer on a SurfaceView that plays only the chosen range,
 * from its start time to its end time and round again. Times are milliseconds; the end time is the
 * video's duration until set.
 */
public class VideoPlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private ImageEntity entity;
    private PlayerListener listener;
    private boolean prepared;
    private boolean playing;
    private int startTime;
    private int endTime;

    /**
     * While playing, reports the position every 30 ms and goes back to the start time once it
     * leaves the range.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int position = player.getCurrentPosition();
            if (position < startTime || position >= endTime) {
                player.seekTo(startTime);
                position = startTime;
            }
            if (listener != null) {
                listener.onProgressChanged(position);
            }
            handler.postDelayed(this, 30);
        }
    };

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the video; the listener hears onVideoPrepared when it is ready. A file that can't be
     * opened never gets prepared.
     */
    public void setEntity(ImageEntity entity) {
        release();
        this.entity = entity;
        startTime = 0;
        endTime = (int) entity.getDuration();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        try {
            player.setDataSource(entity.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            // Stays unprepared: the screen keeps its controls disabled.
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    /**
     * Starts from the start time when the position is outside the range.
     */
    public void play() {
        if (!prepared || playing) {
            return;
        }
        int position = player.getCurrentPosition();
        if (position < startTime || position >= endTime) {
            player.seekTo(startTime);
        }
        player.start();
        setPlaying(true);
    }

    public void pause() {
        if (playing) {
            player.pause();
            setPlaying(false);
        }
    }

    public void togglePlay() {
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    /**
     * With play, playback starts (or goes on) after the seek.
     */
    public void seekTo(int position, boolean play) {
        if (prepared) {
            player.seekTo(position);
            if (play) {
                play();
            }
        }
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playing = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (listener != null) {
            listener.onVideoPrepared(entity);
        }
    }

    /**
     * The range reaches the end of the video: play it again from the start time.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playing) {
            player.seekTo(startTime);
            player.start();
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.post(progressTask);
        }
        if (listener != null) {
            listener.onPlayingChanged(playing);
        }
    }

    public interface PlayerListener {
        void onVideoPrepared(ImageEntity entity);

        void onPlayingChanged(boolean isPlaying);

        void onProgressChanged(int progress);
    }
}
