/*
 * Stand-in for com.sprylab.android.widget.TextureVideoView (the sprylab "texturevideoview" library),
 * which no registry serves. A TextureView that plays one video through android.media.MediaPlayer,
 * with only the members the welcome screens call: setVideoURI(Uri), start() and seekTo(int).
 * Written from those callers; it is not the library's code.
 */
package com.sprylab.android.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private Uri uri;
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    /** start() was called before the player was ready: it starts once prepared. */
    private boolean startRequested;
    /** seekTo() was called before the player was ready: the seek is done once prepared (-1 = none). */
    private int pendingSeekMs = -1;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** Sets the video to play and starts preparing it; playback begins on start(). */
    public void setVideoURI(Uri uri) {
        release();
        this.uri = uri;
        startRequested = false;
        pendingSeekMs = -1;
        openVideo();
    }

    public void start() {
        startRequested = true;
        if (prepared) {
            player.start();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            pendingSeekMs = msec;
        }
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (pendingSeekMs >= 0) {
                    mp.seekTo(pendingSeekMs);
                    pendingSeekMs = -1;
                }
                if (startRequested) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w("TextureVideoView", "Cannot play " + uri + " (" + what + ", " + extra + ")");
                prepared = false;
                return true;
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w("TextureVideoView", "Cannot open " + uri, e);
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view detached earlier released its player; it is opened again with the same video.
        if (player == null && uri != null) {
            openVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    // region SurfaceTextureListener

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    // endregion
}
