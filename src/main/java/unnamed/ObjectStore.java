/*
 * Persists Java-serialized objects in a cache folder, one file per key, named by the MD5 hex of
 * the key. saveObject creates the file and its parent folders before writing, and loadObject
 * returns null when no file exists. Errors are printed, reported and swallowed, so callers see
 * null on load or nothing at all on save.
 */
package unnamed;

import com.selrevan.cet4word.WordApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStore {
    public static void saveObject(String key, Object obj){
        try {
            String filePath = resolvePath(key);
            // If ensureFile fails it returns null; the stream constructor then throws and the
            // catch below handles it.
            File file = ensureFile(filePath);

            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(obj);
            } finally {
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Analytics.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * Creates any missing parent folders and an empty file; an existing file is left untouched.
     * Any error yields null.
     */
    public static File ensureFile(String path){
        try{
            File f = new File(path);
            if(!f.exists()){
                File parent = f.getParentFile();
                parent.mkdirs();
                f.createNewFile();
            }
            return f;

        } catch(Exception e) {
            e.printStackTrace();
            Analytics.reportError(WordApplication.appContext, e);
            return null;
        }
    }


    /**
     * Returns null both when nothing was saved under the key and when reading or deserializing
     * fails, so callers cannot tell the two cases apart.
     */
    public static Object loadObject(String key){
        try {
            String filePath = resolvePath(key);

            File file = new File(filePath);
            if(!file.exists()){
                return null;
            }else{
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Analytics.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * Hashing turns any key, such as a URL, into a fixed-length file name. No separator is added
     * between the folder and the name.
     */
    public static String resolvePath(String key){
        return getCacheDir() + Md5Utils.md5Hex(key);
    }

    public static String getCacheDir(){
        return AppPaths.cacheDir + AppPaths.apiCachePath;
    }
}
