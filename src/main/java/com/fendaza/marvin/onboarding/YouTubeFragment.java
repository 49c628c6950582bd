/*
 * Plays a single video, whose id comes from the video_id argument, in an embedded player view that
 * starts playback as soon as the player reports it is ready. The player view is tied to the host
 * activity's lifecycle from onCreateView until onDestroyView, where it is detached and released.
 */
package com.fendaza.marvin.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendaza.marvin.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.jetbrains.annotations.NotNull;

public class YouTubeFragment extends Fragment {

    YouTubePlayerView playerView;

    /**
     * Returns a fragment with no arguments, so the caller must add arguments with video_id before
     * onCreateView runs.
     */
    public static YouTubeFragment newInstance() {
        return new YouTubeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_youtube, container, false);

        playerView = rootView.findViewById(R.id.youtube_player_view);
        // Registering the view as an observer lets the player follow the activity's lifecycle
        // events until onDestroyView removes it.
        getActivity().getLifecycle().addObserver(playerView);
        // Read once here and captured by the listener below, so the fragment plays only this id.
        String videoId = getArguments().getString("video_id");
        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NotNull YouTubePlayer youTubePlayer) {
                // Loads the video from 0.0 seconds, then calls play explicitly.
                youTubePlayer.loadVideo(videoId, 0.0F);
                youTubePlayer.play();
            }

        });

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone at this point, so the player leaves the activity's lifecycle and is
        // released along with it.
        getActivity().getLifecycle().removeObserver(playerView);
        playerView.release();
    }
}
