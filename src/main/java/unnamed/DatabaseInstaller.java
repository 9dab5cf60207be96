/*
 * Copies the bundled "cet.db" asset into the app's databases folder unless a copy marked with this
 * version or a newer one is already there. The version key is written only after a complete copy,
 * so a copy that fails is retried on the next call. Any error is printed and reported instead of
 * being thrown.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseInstaller {
	private static final String outDirPath = "/data/data/com.selrevan.cet4word/databases/";
	static final String outDbPath = "/data/data/com.selrevan.cet4word/databases/cet.db";
	private static final String name = "cet.db";
	private static final String versionName = "7.8.5";
	private static final String versionKey =  "db_file_version";

	
	public static void installDatabase(Context context) {
		try{
			File outputDir = new File(outDirPath);
			if (!outputDir.mkdirs()) {
				outputDir.mkdirs();
			}
			
			File dbFile = new File(outDbPath);
			if (dbFile.exists()) {
				String curVersion = PrefsUtils.getAppInfo(versionKey);
				// String compareTo orders versions character by character, so for example "7.9.0"
				// ranks above "7.8.5". A missing key forces a fresh copy.
				if (curVersion != null && curVersion.compareTo(versionName) >= 0) {
					return;
				}
			}
			
			InputStream mInput = context.getAssets().open(name);
			OutputStream mOutput = new FileOutputStream(outDbPath);
			try {
				byte[] mBuffer = new byte[1024];
				int mLength;
				while ((mLength = mInput.read(mBuffer)) > 0) {
					mOutput.write(mBuffer, 0, mLength);
				}
				mOutput.flush();
			} finally {
				mOutput.close();
				mInput.close();
			}
			// Reached only after the copy has finished without an exception.
			PrefsUtils.putAppInfo(versionKey, versionName);
		} catch(Throwable t) {
			t.printStackTrace();
			Analytics.reportError(context, t);
		}
	}
}
