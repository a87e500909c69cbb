/*
 * Deprecated fragment that plays a looping raw-resource video on a TextureView through
 * MediaPlayerBuilder. It registers itself as the surface listener. When a surface is available, it
 * builds and prepares a player on that surface. Once prepared, the player loops, starts, and hides
 * the placeholder image when rendering starts or buffering ends. onPause saves the position and
 * releases the player, and onResume rebuilds the player if the surface is still alive.
 */
package com.melriro.core.draft;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.melriro.core.R;

@Deprecated
public class TutorialFragment extends Fragment implements TextureView.SurfaceTextureListener {
    protected Button button;
    private String videoPath;
    protected ImageView placeholder;
    protected RelativeLayout bottomLayout;
    private RelativeLayout tutorial_text_layout;

    private TextureView videoView;
    private View view;
    /**
     * Taken from the runtime class, so subclasses log under their own name.
     */
    protected String Tag = getClass().getSimpleName();
    /**
     * One builder per fragment instance; each surface callback calls init on it again to create a
     * fresh player.
     */
    protected MediaPlayerBuilder mediaPlayerBuilder = new MediaPlayerBuilder();
    /**
     * Non-null only while the texture surface exists; set when it becomes available and cleared
     * when destroyed, which gates the rebuild in onResume.
     */
    private SurfaceTexture surface;
    /**
     * Run at the start of the transition animation when set.
     */
    private Runnable dismissCheckmark;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tutorial_fragment, container, false);
        button = view.findViewById(R.id.btn);
        bottomLayout = view.findViewById(R.id.bottomView);
        tutorial_text_layout = view.findViewById(R.id.tutorial_text_layout);
        videoView = view.findViewById(R.id.tutorial_video);

        // Registered before the surface is created so the availability callback reaches this
        // fragment.
        videoView.setSurfaceTextureListener(this);

        placeholder = view.findViewById(R.id.placeholder);
        Log.i(Tag, "onCreateView");


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root view reference once the view hierarchy is gone.
        view=null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The availability callback does not fire again when a paused fragment resumes with its
        // texture intact, so it is invoked by hand to rebuild the player released in onPause.
        if (surface != null && videoView != null && videoView.isAvailable()) {
            onSurfaceTextureAvailable(videoView.getSurfaceTexture(), videoView.getWidth(), videoView.getHeight());
        }
    }

    @Override
    public void onPause() {
        Log.i(Tag, "onCreateView");
        // The position must be read before release, because release nulls the player.
        mediaPlayerBuilder.onPauseMediaPlayer();
        mediaPlayerBuilder.releaseMediaPlayer();
        super.onPause();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Zero means no animation resource was given; returning null leaves the default fragment
        // behaviour.
        if (nextAnim != 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (dismissCheckmark != null) {
                        dismissCheckmark.run();
                    }
                    Log.i(Tag, "onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.i(Tag, "onAnimationEnd");
                    if (videoView != null) {
                        videoView.getVisibility();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            return animation;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d("Tutorial", "onSurfaceTextureAvailable");
        System.gc();
        this.surface = surface;
        // Creates a new player and replaces the builder's reference; the previous player was
        // released in onPause.
        mediaPlayerBuilder.init();
        mediaPlayerBuilder.setSurface(new Surface(surface))
                .setVideo("android.resource://" + getActivity().getPackageName() + "/raw/" + videoPath, getContext())
                .prepare(new android.media.MediaPlayer.OnPreparedListener() {
                             @Override
                             public void onPrepared(android.media.MediaPlayer mediaPlayer) {
                                 mediaPlayer.setLooping(true);
                                 mediaPlayer.start();
                                 // The info and error listeners are registered only on API 17 and
                                 // above.
                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                     videoView.requestFocus();
                                     mediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                                         @Override
                                         public boolean onInfo(android.media.MediaPlayer mediaPlayer, int what, int extra) {
                                             // The placeholder image is hidden once the first
                                             // video frame renders or buffering ends; returning
                                             // false marks the info as not handled.
                                             if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                                 placeholder.setVisibility(View.GONE);
                                             }

                                             if (android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                                                 placeholder.setVisibility(View.GONE);
                                             }

                                             return false;
                                         }
                                     });
                                     mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
                                         @Override
                                         public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
                                             // Returning false reports the error as unhandled, so
                                             // the player goes on to its completion listener if
                                             // one is set.
                                             return false;
                                         }
                                     });
                                 }
                             }
                         }
                )
                .setAudioStreamType(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d("Tutorial", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing the field makes onResume skip rebuilding until a new surface arrives.
        Log.d("Tutorial", "onSurfaceTextureDestroyed");
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        this.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
