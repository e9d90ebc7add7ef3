/*
 * Sets up the main screen and keeps it in a static field so other components can reach it. Its
 * button starts MapView with nine string extras, all read from string resources. updateUI puts a
 * token into the text view from whatever thread calls it.
 */
package in.zaldavan.mahatmagg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen. It shows the push token that MyFirebaseInstanceIDService hands it and opens the map
 * with the settings from the string resources.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the most recently created main screen. getInstance returns null until the first
     * onCreate has run.
     */
    private static MainActivity instance;
    private TextView tokenText;

    /** The running main screen. */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        tokenText = findViewById(R.id.tokenText);
        // Set only after tokenText is found, so a caller that reaches this screen through
        // getInstance gets one whose text view is ready for updateUI.
        instance = this;

        findViewById(R.id.openMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MapView.class);
                // baseurl is the only extra built from two resources: the school string is passed
                // as the format argument of the baseurl string.
                intent.putExtra("baseurl", getString(R.string.baseurl, getString(R.string.school)));
                intent.putExtra("busurl", getString(R.string.busurl));
                intent.putExtra("homeurl", getString(R.string.homeurl));
                intent.putExtra("user", getString(R.string.user));
                intent.putExtra("token", getString(R.string.token));
                intent.putExtra("defloc", getString(R.string.defloc));
                // zoom, refresh and padding travel as strings like the other extras, exactly as
                // they appear in the resources.
                intent.putExtra("zoom", getString(R.string.zoom));
                intent.putExtra("refresh", getString(R.string.refresh));
                intent.putExtra("padding", getString(R.string.padding));
                startActivity(intent);
            }
        });
    }

    /** Shows the token. It may be called on any thread. */
    public void updateUI(final String token) {
        // runOnUiThread runs the update at once when called on the UI thread, and otherwise posts
        // it to that thread. A view may only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tokenText.setText(token);
            }
        });
    }
}
