/*
 * Checks that the manifest routes the messaging event to MyFirebaseInstanceIDService. Starting the
 * service should then show the current token on the main screen and register it with the server
 * exactly once.
 */
package in.zaldavan.mahatmagg;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class MyFirebaseInstanceIDServiceTest extends SchoolServerTest {

    @Test
    public void newTokenIsRegisteredAndShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The main screen is set up first, so there is a text view to receive the token.
        TextView shown = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.tokenText);

        // Firebase starts the service that the manifest registers for its messaging events.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // Resolves the service through the package manager, so the test fails if the manifest does
        // not register this class for the event.
        ResolveInfo service = context.getPackageManager().queryIntentServices(event, 0).get(0);
        assertEquals(MyFirebaseInstanceIDService.class.getName(), service.serviceInfo.name);
        // Starts the service with flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> token.equals(shown.getText().toString()));
        // A singleton set means exactly this one token reached the server, and no other.
        assertEquals(Collections.singleton(token), server.regids);
    }
}
