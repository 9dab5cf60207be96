/*
 * Receives the running byte total, the expected length and whether the stream has ended.
 */
package unnamed;

public interface ProgressListener {
  void onProgress(long bytesRead, long contentLength, boolean done);
}
