/*
 * Adds a network interceptor to an OkHttp builder that wraps each response body, so reading the
 * body reports progress to one shared static callback. A single ProgressInfo object is refilled
 * and posted for every update. Because the callback is static, setting a new one redirects
 * progress from every client built here.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class DownloadProgressManager {
	private static ProgressCallback callback;
	private static ProgressInfo progress;
	
	static {
		progress = new ProgressInfo();
	}
	
	public static OkHttpClient.Builder withProgressInterceptor(OkHttpClient.Builder builder){
		// A null builder is replaced with a fresh default one; downloadWithProgress relies on this
		// by passing null.
		if(builder == null){
			builder = new OkHttpClient.Builder();
		}
		
		final ProgressListener listener = new ProgressListener() {
            @Override public void onProgress(long bytesRead, long contentLength, boolean done) {
                
            	// Updates are dropped while no callback is set.
            	if(callback == null){
                	return;
                }
            	
                progress.setBytesRead(bytesRead);
                progress.setContentLength(contentLength);
                progress.setDone(done);
                callback.postProgress(progress);
            }
        };

        // As a network interceptor, it wraps the body exactly as the server sent it.
        builder.networkInterceptors().add(new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), listener))
                    .build();
            }
        });
		
		return builder;
	}
	
	public static void setCallback(ProgressCallback callback) {
		DownloadProgressManager.callback = callback;
	}
	
}
