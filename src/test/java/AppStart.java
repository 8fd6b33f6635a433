import com.iflytek.icola.module_math.MathRunAloneActivity;
import com.iflytek.icola.module_math.app.MathApplication;
import com.iflytek.stub.server.StubServer;
import com.iflytek.testsupport.AppHost;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

/**
 * Starts the app the way Android would, under Robolectric: the manifest's Application, then its
 * launcher activity; lets it run, prints each activity that comes to the front and saves a PNG of
 * each front window under target/screens/. The stub server is started beside it.
 * README: mvn -q test -Dtest=AppStart#app (the app) or -Dtest=AppStart#math (the math module alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void app() throws IOException {
        run(null, "app");
    }

    @Test
    @Config(application = MathApplication.class)
    public void math() throws IOException {
        run(new Intent(RuntimeEnvironment.getApplication(), MathRunAloneActivity.class), "math");
    }

    private void run(Intent start, String name) throws IOException {
        StubServer server = new StubServer(StubServer.DEFAULT_PORT, new File("stubs/server/data")).start();
        try {
            AppHost host = new AppHost().verbose();
            if (start == null) {
                host.launch();
            } else {
                host.start(start);
            }
            int shot = 0;
            String last = null;
            for (int i = 0; i < 12; i++) {
                host.pump(i == 0 ? 50 : 500);
                String front = host.front() == null ? null : host.front().getClass().getSimpleName();
                if (front != null && !front.equals(last)) {
                    last = front;
                    File png = host.screenshot(new File("target/screens/" + name + "-" + (++shot) + "-" + front + ".png"));
                    System.out.println("screen: " + png.getPath());
                }
            }
        } finally {
            server.stop();
        }
    }
}
