/*
 * Process-wide player that plays a file path or URL, or a bundled raw resource, through one
 * MediaPlayer created on first use. Each call resets that player, so new audio stops whatever was
 * playing. Playback is prepared synchronously on the calling thread. Any failure is printed and
 * sent to Analytics instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.selrevan.cet4word.WordApplication;

public class AudioPlayer {

	private static AudioPlayer instance;
	private MediaPlayer player;

	private AudioPlayer() {

	}

	/**
	 * Double-checked lazy creation: the lock is taken only while instance is still null.
	 */
	public static AudioPlayer getInstance() {
		if (instance == null) {
			synchronized (AudioPlayer.class) {
				if (instance == null) {
					instance = new AudioPlayer();
				}
			}
		}
		return instance;
	}

	public void playUrl(String url) {
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			// reset() returns a reused player to the idle state, so setDataSource is accepted
			// again.
			player.reset();
			player.setDataSource(url);
			// prepare() blocks until the source is ready, including the fetch of a remote URL.
			player.prepare();
			player.start();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

				}
			});

		} catch (Throwable ex) {
			ex.printStackTrace();
			Analytics.reportError(WordApplication.appContext, ex);
		}
	}

	public void playRawResource(int resId, Context context) {
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			player.reset();
			// Builds an android.resource URI from the package name and resource id, so bundled
			// audio goes through the same setDataSource(Context, Uri) path.
			player.setDataSource(context,Uri.parse("android.resource://" + context.getPackageName() + "/" + resId));
			player.prepare();
			player.start();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

				}
			});

		} catch (Throwable ex) {
			ex.printStackTrace();
			Analytics.reportError(WordApplication.appContext, ex);
		}
	}

}
