/*
 * Posts each progress update as a message to a handler on the main looper, and calls
 * onProgressUpdate there. Once an update marked done has been delivered, later updates are skipped
 * until one that is not done resets the state.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public abstract class ProgressDispatcher extends ProgressCallback {
    protected UiHandler handler;
    private int completed;

    public ProgressDispatcher(){
        super();
        completed = 0;
        handler = new UiHandler(this, Looper.getMainLooper());
    }
    

	protected void postProgress(ProgressInfo progress) {
		// Message code 1 is the only one that handleProgressMessage reacts to.
		handler.obtainMessage(1, progress).sendToTarget();
	}

	@Override
	protected void handleProgressMessage(Message message) {
		switch (message.what) {
			case 1:
				ProgressInfo progress = (ProgressInfo) message.obj;
				boolean done = progress.isDone();

				// For example, the sequence done, done, not done, not done delivers only the first
				// and last updates.
				if(this.completed == 0){
				    onProgressUpdate( progress.getBytesRead(), progress.getContentLength(), progress.isDone() );
                }
				
				if (done) {
				    this.completed = 1;
				} else {
				    this.completed = 0;
				}
		}
	}
}
