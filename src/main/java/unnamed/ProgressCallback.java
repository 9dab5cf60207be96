/*
 * Abstract receiver of download progress. postProgress is called on the network thread, and a
 * subclass passes it to a UiHandler. The handler's handleMessage runs on its looper and forwards
 * to handleProgressMessage, which then calls onProgressUpdate.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ProgressCallback {
	
	public ProgressCallback(){
	}

    protected abstract void onProgressUpdate(long bytesRead, long contentLength, boolean done) ;

	protected abstract void postProgress(ProgressInfo progress);

	protected abstract void handleProgressMessage(Message message);

    /**
     * A Handler bound to the given looper that keeps a strong reference to its owner.
     */
    protected static class UiHandler extends Handler {
        private ProgressCallback owner;
        
        public UiHandler(ProgressCallback owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        public void handleMessage(Message msg) {
        	this.owner.handleProgressMessage(msg);
        }
    }
}
