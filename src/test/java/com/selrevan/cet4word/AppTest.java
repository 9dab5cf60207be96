package com.selrevan.cet4word;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.DatabaseInstaller;
import unnamed.SentenceDao;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each starts from a fresh copy of the shipped word database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Where DatabaseInstaller puts the word database and SentenceDao opens it. */
    static final String DATABASE = "/data/data/com.selrevan.cet4word/databases/cet.db";

    static {
        // Retrofit answers on the main thread, as on a device, only when it sees Android's VM name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void installDatabase() throws Exception {
        Field instance = SentenceDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new File(DATABASE).delete();
        DatabaseInstaller.installDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper, its clock 100 ms a step, until done holds, giving background threads and
     * the network real time.
     */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
