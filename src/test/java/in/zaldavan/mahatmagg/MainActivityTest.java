/*
 * Checks that the main screen's button opens MapView, and that each extra holds the string
 * resource of the same name. The school string is expected to appear inside the base URL.
 */
package in.zaldavan.mahatmagg;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonOpensTheMapWithEverySetting() {
        Context context = RuntimeEnvironment.getApplication();
        // mapIntent clicks the real button and takes the intent that the activity started.
        Intent intent = SchoolServerTest.mapIntent();

        assertEquals(MapView.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://" + context.getString(R.string.school) + ".schoolportal.example/",
                intent.getStringExtra("baseurl"));
        for (String name : new String[] { "busurl", "homeurl", "user", "token", "defloc", "zoom", "refresh", "padding" }) {
            // Looks up the string resource named after the extra. The loop works only while every
            // extra key matches its resource name.
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            assertEquals(name, context.getString(id), intent.getStringExtra(name));
        }
    }
}
