/*
 * Speaks a word or other text from a cached audio file if there is one, then from a downloaded
 * file, and finally through the platform text-to-speech engine. speakWithType checks the local
 * path for the text first. If the file is missing and the network is up, it downloads through
 * ResourceDownloader and plays the result. Offline, or when the file is still absent after the
 * download, it starts TTS. The single instance keeps one TextToSpeech engine and shuts down the
 * previous one each time TTS is needed.
 */
package unnamed;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class TtsSpeaker {

	private TextToSpeech tts;
	private static TtsSpeaker instance;

	private TtsSpeaker() {

	}

	public static TtsSpeaker getInstance() {
		if (instance == null) {
			synchronized (TtsSpeaker.class) {
				if (instance == null) {
					instance = new TtsSpeaker();
				}
			}
		}
		return instance;
	}
	
	public void speak(Context context, String text) {
		speakWithType(context, text, ResourceDownloader.ResourceType.Word);
	}
	
	public void speakWithType(final Context context, final String text,final ResourceDownloader.ResourceType type) {
		String localPath = AppUtils.getAudioPath(text, type);
		if (AppUtils.fileExists(localPath)) {
			AudioPlayer.getInstance().playUrl(localPath);
		} else {
			if (AppUtils.isNetworkAvailable(context)) {
				ToastUtils.showToast(context, "正在加载语音...");
				ResourceDownloader.downloadAudio(text, new DownloadCallback() {
					@Override
					public void onReady(String url) {
						// The path is derived from the value handed to onReady and checked again;
						// a missing file falls back to TTS.
						String localPath = AppUtils.getAudioPath(url, type);
						if (AppUtils.fileExists(localPath)) {
							AudioPlayer.getInstance().playUrl(localPath);
						} else {
							initTts(context, text);
						}
					}
				},type);
			} else {
				initTts(context, text);
			}
		}
	}
	
	private void initTts(final Context context, final String msg) {
		if (tts != null) {
			tts.shutdown();
		}
		// The engine binds asynchronously, so the text is spoken from onInit only when it reports
		// SUCCESS, in English and queued after any pending speech.
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.ENGLISH);
					synchronized (this) {
						tts.setPitch(1.0f);
						HashMap<String, String> myHashStream = new HashMap<String, String>();
						myHashStream.put(TextToSpeech.Engine.KEY_PARAM_STREAM,"STREAM_NOTIFICATION");
						tts.speak(msg, TextToSpeech.QUEUE_ADD, myHashStream);
					}
				}
			}
		});
	}
}
