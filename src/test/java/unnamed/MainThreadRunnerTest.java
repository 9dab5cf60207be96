package unnamed;

import android.os.Looper;

import com.selrevan.cet4word.AppTest;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

public class MainThreadRunnerTest extends AppTest {

    @Test
    public void workPostedFromAWorkerThreadRunsOnTheMainThread() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        Thread worker = new Thread(() -> MainThreadRunner.postToMain(() -> ranOn.set(Thread.currentThread())));
        worker.start();
        worker.join();
        waitUntil(() -> ranOn.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), ranOn.get());
    }
}
