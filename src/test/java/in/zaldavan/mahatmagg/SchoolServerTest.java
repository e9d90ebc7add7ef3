package in.zaldavan.mahatmagg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import school.SchoolServer;

/** Runs the stand-in school server, on this machine under the school's name, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SchoolServerTest {

    SchoolServer server;
    Path positions;

    @Before
    public void startServer() throws Exception {
        positions = Files.createTempFile("positions", ".txt");
        moveBuses("pickupbus=Bus 7,10.5301,76.2101\ndropbus=Bus 9,10.5222,76.2230\n");
        server = new SchoolServer(443, positions, Path.of("target/school.p12"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Files.delete(positions);
    }

    void moveBuses(String text) throws Exception {
        Files.writeString(positions, text);
    }

    /** The intent with which the main screen's button opens the map. */
    static Intent mapIntent() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.openMap).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the main looper, without moving its clock, until the condition holds; 10 s at the most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            boolean done = condition.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();
            if (done) {
                return;
            }
        }
        fail("timed out");
    }
}
