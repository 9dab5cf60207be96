/*
 * Downloads resources with Retrofit and writes them under the app cache folder, starting a new
 * thread for each response. downloadSongPack fetches a zip, saves it, extracts it into the cache
 * folder and deletes it, logging and reporting the network, write and extract times.
 * downloadWithProgress routes progress through DownloadProgressManager to a ProgressDispatcher,
 * then saves the file under the name taken from the URL. downloadAudio chooses a source URL and a
 * local path by resource type, and calls back on the main thread once the write attempt ends.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selrevan.cet4word.WordApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResourceDownloader {
	
	/**
	 * Selects both the source URL and the local path in downloadAudio. DalilySentence uses the
	 * text itself as the URL.
	 */
	public static enum ResourceType{
		DalilySentence, Sentence, Word
	}

	/**
	 * Retrofit on Android delivers onResponse on the main thread, so the file work is moved to a
	 * new thread.
	 */
	public static void downloadSongPack(final Context context) {
		final long startTime = System.currentTimeMillis();
		
		Retrofit retrofit = new Retrofit.Builder().baseUrl("https://data.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
		DownloadApi m = retrofit.create(DownloadApi.class);
		
		Call<ResponseBody> call = m.getSongZip();
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				// Elapsed times are in milliseconds and are cast to int for the event values.
				final long responseTime = System.currentTimeMillis();
				Log.i("testd", "net total :" + (responseTime - startTime));
				Analytics.onEvent(context, "get_word_zip", (int)(responseTime - startTime));
				
				new Thread(new Runnable() {
					public void run() {
						long startWriteTime = System.currentTimeMillis();
		
						// Entries are extracted directly into the cache folder, so an entry
						// "song/a.dat" becomes cacheDir/song/a.dat.
						String zipFilePath = AppPaths.cacheDir + File.separator + "song.zip";
						String songDataDir = AppPaths.cacheDir + File.separator;
						// A null body, which Retrofit gives for an unsuccessful status, returns
						// false and skips extraction.
						boolean written = writeBodyToFile(response.body(), zipFilePath);
						long startExtractTime = System.currentTimeMillis();
						
						long de = startExtractTime - startWriteTime;
						Log.i("testd", "write total :" + de);
						Analytics.onEvent(context, "get_word_wirte", (int)de);
						
						if (written) {
							unzip(zipFilePath, songDataDir);
						}
						long d = System.currentTimeMillis() - startExtractTime;
						Log.i("testd", "decompress total :" + d);
						Analytics.onEvent(context, "get_word_unzip", (int)d);

						// Deleted even when the write failed, so a partial zip does not stay
						// behind.
						File zipFile = new File(zipFilePath);
						if(zipFile.exists()) {
							zipFile.delete();
						}
					}
				}).start();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}
		});
	}
	
	
	/**
	 * The dispatcher is stored in DownloadProgressManager's static field, so it receives progress
	 * from any client built with that interceptor until it is replaced.
	 */
	public static void downloadWithProgress(final Context context, final String url, ProgressDispatcher dispatcher) {
		final long startTime = System.currentTimeMillis();
		
		OkHttpClient.Builder b = DownloadProgressManager.withProgressInterceptor(null);
		Retrofit retrofit = new Retrofit.Builder().baseUrl("https://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(b.build())
                .build();
		
		DownloadProgressManager.setCallback(dispatcher);
		DownloadApi m = retrofit.create(DownloadApi.class);
		Call<ResponseBody> call = m.getDataByUrl(url);

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				new Thread(new Runnable() {
					public void run() {
						// Write failures are reported only inside writeBodyToFile; nothing is
						// signalled to the caller.
						String targetFilePath = AppPaths.cacheDir + File.separator + AppUtils.getFileNameFromUrl(url);
						writeBodyToFile(response.body(), targetFilePath);
					}
				}).start();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}
		});
	}
	
	
	public static void downloadAudio(final String text, final DownloadCallback callback, final ResourceType type) {
		Retrofit retrofit = new Retrofit.Builder() .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://app.wordapp.example/") .build();
		DownloadApi d = retrofit.create(DownloadApi.class);

		String url = null;
		// Sentence text is URL-encoded into a speech service query; Word text is inserted into the
		// path unchanged.
		if (type == ResourceType.DalilySentence) {
			url = text;
		} else if (type == ResourceType.Sentence) {
			url = "https://tts.baidu.com/text2audio?per=1&aue=3&cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&tex=" + Uri.encode(text);
		} else if (type == ResourceType.Word) {
			url = "https://app.wordapp.example//word_data/song/" + text + ".dat";
		}
		Call<ResponseBody> call = d.getFileByUrl(url);

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				new Thread(new Runnable() {
					public void run() {
						String audioPath = null;
						if (type == ResourceType.DalilySentence) {
							audioPath = AppUtils.getAudioPath(text, type);
						} else if (type == ResourceType.Sentence) {
							audioPath = AppUtils.getAudioPath(text, type);
						} else if (type == ResourceType.Word) {
							audioPath = AppUtils.getWordAudioPath(text);
						}
						// On a failed write the partial file is removed, so no broken audio file
						// remains at that path.
						if (!writeBodyToFile(response.body(), audioPath)) {
							new File(audioPath).delete();
						}

						// Runs after both a successful and a failed write; a failed network call
						// never reaches it.
						if (callback != null) {
							Handler mainHandler = new Handler(Looper.getMainLooper());
							// Posting to the main looper lets the callback touch UI directly.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onReady(text);
								}
							});
						}
					}
				}).start();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}
		});
	}
	
	
	/**
	 * 
	 * @param path
	 *            文件全路径名
	 * @param response
	 * @return 保存是否成功
	 */
	private static boolean writeBodyToFile(ResponseBody response, String path) {
		// A null body counts as a failure without creating or touching the file.
		if (response == null )
			return false;

		try {
			File destFile = new File(path);
			AppUtils.prepareFile(path);
			InputStream is = null;
			OutputStream os = null;
			try {
				byte[] buf = new byte[4096];
				int len = 0;
				is = response.byteStream();
				os = new FileOutputStream(destFile);
				// Copies in 4 KB chunks until read returns -1.
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				os.flush();

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Analytics.reportError(WordApplication.appContext, e);
				return false;
			} finally {
				// If a close throws, that exception replaces the earlier return true; the outer
				// catch then reports it and returns false.
				if (is != null){
					is.close();
				}
				if (os != null){
					os.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Analytics.reportError(WordApplication.appContext, e);
			return false;
		}
	}
	
	/**
	 * 解压到指定目录
	 * @param zipPath
	 * @param descDir
	 */
	public static void unzip(String zipPath,String descDir) {
		ZipFile zip = null;
		try{
			File zipFile = new File(zipPath);
			if (!zipFile.exists()){
				// Thrown so that the catch below reports it like any other error.
				throw new RuntimeException(zipPath + "所指文件不存在");
			}
			zip = new ZipFile(zipFile);
			File baseDir = new File(descDir);
			Enumeration<?> entries = zip.entries();
			while (entries.hasMoreElements()){
				ZipEntry entry = (ZipEntry)entries.nextElement();
				System.out.println("解压" + entry.getName());
				if (entry.isDirectory()){
					String protoDir = descDir + entry.getName();
					File dir = new File(protoDir);
					// Directory entries are created only when they resolve inside the target
					// folder.
					if (isInsideDir(baseDir, dir)) {
						dir.mkdirs();
					}
					continue;
				}
				// The entry name is appended directly, so descDir must end with a separator.
				File target = new File(descDir + entry.getName());
				// Entries that resolve outside the base folder are skipped. For example, with base
				// /c, the entry "../etc/x" resolves to /etc/x and is skipped.
				if (!isInsideDir(baseDir, target)) {
					continue;
				}
				if (!target.exists()) {
					target.getParentFile().mkdirs();
				}
				// Existing files are overwritten.
				target.createNewFile();
				InputStream is = zip.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(target);
				try {
					int len = 0;
					byte[] buf = new byte[1024];
					while ((len = is.read(buf)) != -1){
						fos.write(buf, 0, len);
					}
				} finally {
					is.close();
					fos.close();
				}
			}
		} catch(Throwable t) {
			// Any failure stops extraction of the remaining entries; files already written are
			// left in place.
			t.printStackTrace();
			Analytics.reportError(WordApplication.appContext, t);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator on
	 * the prefix keeps /data/cache2 from counting as inside /data/cache.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
