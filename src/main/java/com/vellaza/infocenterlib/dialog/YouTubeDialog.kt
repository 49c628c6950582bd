/*
 * Plays one YouTube video, named by the "youtube_id" argument, in a full-screen dialog. The
 * Factory stores the application context that onCreateDialog reads, onCreate reads the id, and
 * onCreateView binds the player; once the player is ready it loads the video and only then
 * attaches the fullscreen listener. Entering or leaving fullscreen switches orientation and chrome
 * through FullScreenController and records it in isFullscreen, which the Back key handler reads to
 * decide between leaving fullscreen and dismissing. The dialog closes whenever the fragment
 * pauses, and onDestroyView detaches and releases the player.
 */
package com.vellaza.infocenterlib.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.vellaza.baselib.util.FullScreenController
import com.vellaza.infocenterlib.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import java.util.HashMap

class YouTubeDialog : DialogFragment() {

    private var youtubeId : String? = null
    private var mainLayout: LinearLayout? = null
    private var closeButton: ImageView? = null
    /**
     * Written by the fullscreen listener and the key handler; read only by the key handler.
     */
    private var isFullscreen: Boolean = false
    private var playerView: YouTubePlayerView? = null
    private var fullScreenHelper: FullScreenController? = null
    private var viewCache: HashMap<Any?, Any>? = null

    companion object Factory {
        /**
         * The application context is stored in the companion object and shared by every instance;
         * onCreateDialog dereferences it, so newInstance must run before the dialog is created.
         */
        fun newInstance(context: Context): YouTubeDialog {
            val dialog = YouTubeDialog()
            appContext = context.applicationContext
            return dialog
        }

        private var appContext: Context? = null

    }

    /**
     * Called from onReady, so a player that reports ready again would get another listener.
     */
    private fun addFullscreenListener() {
        playerView?.addFullScreenListener(object : YouTubePlayerFullScreenListener {
            override fun onYouTubePlayerEnterFullScreen() {
                // Landscape is forced while fullscreen and portrait on exit, replacing any earlier
                // requested orientation.
                activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                fullScreenHelper?.hideChrome()
                isFullscreen = true
            }

            override fun onYouTubePlayerExitFullScreen() {
                activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                fullScreenHelper?.showChrome()
                isFullscreen = false
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Closes the dialog on any pause, such as the app going to the background, so playback
        // does not resume.
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id must be supplied, as onReady dereferences it with !!.
        youtubeId = arguments?.getString("youtube_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_youtube, container, false)

        mainLayout = view.findViewById<View>(R.id.llYoutubeMain) as LinearLayout
        closeButton = view.findViewById<View>(R.id.imgVideoClose) as ImageView
        closeButton!!.setOnClickListener { dialog?.dismiss() }

        playerView = view.findViewById(R.id.youtubePlayerView)
        // Lets the player follow the host activity's lifecycle; onDestroyView removes it again.
        activity!!.lifecycle.addObserver(playerView!!)

        playerView?.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // Starts from 0 seconds and plays immediately without user input.
                youTubePlayer.loadVideo(youtubeId!!, 0F)
                youTubePlayer.play()
                addFullscreenListener()
            }
        })
        return view
    }

    /**
     * Clears the view cache.
     */
    fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // DialogFragment calls onCreateDialog before onCreateView, so the helper exists before any
        // fullscreen callback can use it.
        fullScreenHelper = FullScreenController(activity)

        val relativeLayout = RelativeLayout(activity)
        relativeLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT)

        val alertDialog = Dialog(activity)

        alertDialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation
        // Must precede setContentView, since the window rejects feature requests once content is
        // set.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(relativeLayout)
        // A colour resource loaded as the window background through the stored application
        // context.
        alertDialog.window!!.setBackgroundDrawable(appContext!!.resources.getDrawable(R.color.primary_color_two))
        alertDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return alertDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Let the dialog resize when the soft keyboard is shown
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
        // The listener sees both key down and key up; Back acts on key up alone, so one press
        // either leaves fullscreen or, outside fullscreen, dismisses, and the key is consumed.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            var result = false
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (this.isFullscreen) {
                    playerView?.exitFullScreen()
                    // Orientation and chrome are reset here as well, not left to the exit
                    // listener.
                    activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    fullScreenHelper?.showChrome()
                    isFullscreen = false
                } else {
                    dialog?.dismiss()
                }
                // Only the Back key-up is consumed; every other key event returns false and keeps
                // default handling.
                result = true
            }
            result
        })

    }


    /**
     * The player leaves the activity's lifecycle and is released together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (playerView != null) {
            activity?.lifecycle?.removeObserver(playerView!!)
            playerView!!.release()
        }
        // Runs after the player is released, when nothing else is held by the view.
        clearCache()
    }
}
