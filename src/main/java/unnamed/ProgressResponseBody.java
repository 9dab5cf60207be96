/*
 * Wraps an OkHttp response body so that each read through its source reports the running byte
 * total to a listener. Content type and length are passed through from the wrapped body. The
 * buffered source is built once and reused, so all reads share one counter.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

  private final ResponseBody delegate;
  private final ProgressListener listener;
  private BufferedSource bufferedSource;

  public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
    this.delegate = responseBody;
    this.listener = progressListener;
  }

  @Override public MediaType contentType() {
    return delegate.contentType();
  }

  @Override public long contentLength() {
    return delegate.contentLength();
  }

  @Override public BufferedSource source() {
    // Built lazily and only once; wrapping a second time would restart the count at zero.
    if (bufferedSource == null) {
      bufferedSource = Okio.buffer(source(delegate.source()));
    }
    return bufferedSource;
  }

  private Source source(Source source) {
    return new ForwardingSource(source) {
      long totalBytesRead = 0L;

      @Override public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // End of stream returns -1, which must not lower the total, and that same call reports
        // done. contentLength can be -1 when the length is unknown.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        listener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
        return bytesRead;
      }
    };
  }
}
