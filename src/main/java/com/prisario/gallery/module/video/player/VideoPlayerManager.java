package com.prisario.gallery.module.video.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.core.display.PlayerDisplay;
import com.prisario.gallery.module.video.core.display.PlayerSurfaceFactory;
import com.prisario.gallery.module.video.core.event.MediaDisplayChangedEvent;
import com.prisario.gallery.module.video.core.event.VideoChangedEvent;
import com.prisario.gallery.module.video.core.event.VideoPlayCompleteEvent;
import com.prisario.gallery.module.video.player.event.MediaPreparedEvent;
import com.prisario.gallery.module.video.player.event.PlayStateChangedEvent;
import com.prisario.gallery.module.video.player.event.SpeedChangedEvent;
import com.prisario.gallery.module.video.player.event.VideoProgressEvent;
import com.lb.library.SdkUtil;

import app.core.gallery.data.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The one video player of the app, shared by the full-screen screen and the floating window. It
 * plays a playlist of videos with MediaPlayer, renders to the display it is given and posts its
 * state on the EventBus: VideoChangedEvent and MediaPreparedEvent(true) when a video is opened,
 * MediaPreparedEvent(false) when it is prepared or failed, PlayStateChangedEvent on start and stop,
 * VideoProgressEvent every 100 ms while playing, SpeedChangedEvent, MediaDisplayChangedEvent when
 * the display type changes and VideoPlayCompleteEvent when the playlist ends. Call it on the main
 * thread.
 */
public class VideoPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static volatile VideoPlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageEntity> playlist = new ArrayList<>();
    private int index = -1;
    private MediaPlayer player;
    private PlayerDisplay display = PlayerSurfaceFactory.createDetached();
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean playWhenPrepared;
    private boolean unsupportedMedia;
    private float speed = 1.0f;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                EventBus.getInstance().post(VideoProgressEvent.create(getCurrentPosition()));
                handler.postDelayed(this, 100);
            }
        }
    };

    private VideoPlayerManager() {
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the list the playlist and opens entity, which must be in it. Mode 1 starts playback as
     * soon as the video is prepared; mode 0 only prepares it, for a screen that starts it with
     * play().
     */
    public void play(List<ImageEntity> list, ImageEntity entity, int mode) {
        playlist.clear();
        playlist.addAll(list);
        index = playlist.indexOf(entity);
        open(mode == 1);
    }

    /**
     * Starts or resumes the current video. While it is being prepared, it starts once prepared; a
     * stopped or failed player opens it again.
     */
    public void play() {
        if (getCurrentVideo() == null) {
            return;
        }
        if (player == null) {
            open(true);
        } else if (preparing) {
            playWhenPrepared = true;
        } else if (prepared && !playing) {
            start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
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
     * Releases the player. The playlist stays, so play() opens the current video again.
     */
    public void stop() {
        playWhenPrepared = false;
        preparing = false;
        releasePlayer();
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
            EventBus.getInstance().post(VideoProgressEvent.create(position));
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPreparing() {
        return preparing;
    }

    /**
     * True when the current video failed to open or to prepare, so it can't be played here.
     */
    public boolean isUnsupportedMedia() {
        return unsupportedMedia;
    }

    public ImageEntity getCurrentVideo() {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    /**
     * The position in milliseconds, 0 while no video is prepared.
     */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getVideoCount() {
        return playlist.size();
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Takes effect at once while playing, else at the next start (MediaPlayer starts playing when
     * given a speed while paused).
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (playing) {
            applySpeed();
        }
        EventBus.getInstance().post(SpeedChangedEvent.create(speed));
    }

    /**
     * Plays the next video; after the last one it wraps to the first only in loop mode 2.
     */
    public void playNext() {
        if (moveToNext()) {
            open(true);
        }
    }

    /**
     * Plays the previous video; before the first one it wraps to the last only in loop mode 2.
     */
    public void playPrevious() {
        if (index > 0) {
            index--;
        } else if (VideoSettings.getInstance().getLoopMode() == 2) {
            index = playlist.size() - 1;
        } else {
            return;
        }
        open(true);
    }

    public PlayerDisplay getDisplay() {
        return display;
    }

    /**
     * Renders to the display's surface. A change of display type is posted, so the screens of the
     * other types close or pause and FloatingWindowManager shows or removes the floating window.
     */
    public void setDisplay(PlayerDisplay display) {
        boolean typeChanged = display.getType() != this.display.getType();
        this.display = display;
        if (player != null) {
            player.setSurface(display.getSurface());
        }
        if (typeChanged) {
            EventBus.getInstance().post(MediaDisplayChangedEvent.create(display));
        }
    }

    /**
     * Moves playback into the floating window.
     */
    public void startFloatingPlay() {
        setDisplay(PlayerSurfaceFactory.createFromSurface(null));
    }

    /**
     * Replaces the playlist's copy of entity (found by equals) with it, e.g. after its subtitle
     * changed.
     */
    public void updateVideo(ImageEntity entity) {
        int i = playlist.indexOf(entity);
        if (i >= 0) {
            playlist.set(i, entity);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        preparing = false;
        prepared = true;
        EventBus.getInstance().post(MediaPreparedEvent.create(false));
        if (playWhenPrepared) {
            playWhenPrepared = false;
            start();
        }
    }

    /**
     * Loop mode 1 repeats the video. Otherwise the next video plays (wrapping in mode 2); after the
     * last one in mode 0 playback stops and VideoPlayCompleteEvent is posted.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        if (VideoSettings.getInstance().getLoopMode() == 1) {
            player.seekTo(0);
            player.start();
        } else if (moveToNext()) {
            open(true);
        } else {
            setPlaying(false);
            EventBus.getInstance().post(new VideoPlayCompleteEvent());
        }
    }

    /**
     * An error while preparing marks the video unsupported. The player is released either way and
     * the end of preparing is posted.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != player) {
            return true;
        }
        unsupportedMedia = preparing || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
        preparing = false;
        playWhenPrepared = false;
        releasePlayer();
        EventBus.getInstance().post(MediaPreparedEvent.create(false));
        return true;
    }

    private boolean moveToNext() {
        if (index < playlist.size() - 1) {
            index++;
        } else if (VideoSettings.getInstance().getLoopMode() == 2) {
            index = 0;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens the current video in a new MediaPlayer; prepared listeners run on the main thread.
     */
    private void open(boolean autoPlay) {
        releasePlayer();
        ImageEntity video = getCurrentVideo();
        if (video == null) {
            return;
        }
        playWhenPrepared = autoPlay;
        unsupportedMedia = false;
        preparing = true;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setSurface(display.getSurface());
        EventBus.getInstance().post(new VideoChangedEvent());
        EventBus.getInstance().post(MediaPreparedEvent.create(true));
        try {
            player.setDataSource(video.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        }
    }

    private void start() {
        player.start();
        applySpeed();
        setPlaying(true);
    }

    private void applySpeed() {
        if (SdkUtil.isSpeedSupported()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.post(progressTask);
        }
        EventBus.getInstance().post(PlayStateChangedEvent.create(playing));
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        if (playing) {
            setPlaying(false);
        }
    }
}
