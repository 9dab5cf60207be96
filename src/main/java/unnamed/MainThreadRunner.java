/*
 * Runs Runnables on the main thread. Each one is wrapped in a message with code 1000 and posted,
 * 16 ms later, to a Handler bound to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadRunner {
	private static final Handler handler = new RunnableDispatchHandler();
	
	public static void postToMain(Runnable runnable){
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = runnable;
		handler.sendMessageDelayed(msg, 16);
	}
	
	private static class RunnableDispatchHandler extends android.os.Handler {

		RunnableDispatchHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code, or with no Runnable, are ignored.
			if (msg.what == 1000 && msg.obj != null){
				((Runnable)msg.obj).run();
			}
		}
		
	};
	
}
