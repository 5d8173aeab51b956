/*
 * The app's start here, where Robolectric stands in for the device: it starts the document server
 * stand-in on a free port, points the app at it, runs HomeActivity and prints what the home screen
 * shows.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.models.CategoryListItem;

import de.galradex.util.RemoteService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper, where the app's answers from the server arrive, until done holds or 10 s pass. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        DocumentServer server = new DocumentServer(0);
        RemoteService.setServerIp("127.0.0.1");
        RemoteService.setServerport(String.valueOf(server.getPort()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView categories = home.findViewById(R.id.documentcategorygridview);
        waitFor(() -> categories.getCount() > 0);
        for (int i = 0; i < categories.getCount(); i++) {
            System.out.println("Category: " + ((CategoryListItem) categories.getItemAtPosition(i)).getName());
        }
        System.out.println("User button: " + ((Button) home.findViewById(R.id.catUserButton)).getText());
        server.stop();
    }
}
