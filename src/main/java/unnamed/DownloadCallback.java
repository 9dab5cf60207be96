/*
 * Told which word or text has finished its download attempt.
 */
package unnamed;

public interface DownloadCallback {
    void onReady(String word);
}
