/*
 * Firebase messaging service that, when a new registration token arrives, posts it as the form
 * field regid to a school-specific server, then passes it to MainActivity.updateUI.
 */
package in.zaldavan.mahatmagg;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "Campus Tracker";

    @Override
    public void onNewToken(String refreshedToken) {
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
        // Runs only after the blocking post below has returned or failed.
        MainActivity.getInstance().updateUI(refreshedToken);

    }

    /**
     * Sends the registration token to the school server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        // The host is built from the school string resource.
        String url = "https://"+getString(R.string.school)+".schoolportal.example/getdevice.php";

        /* 1) Create HttpClient */
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        /* 2) Set Post data in parameters */
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("regid", token));

        /* 3) Execute Post-call to server */
        try {
            // Sent as a URL-encoded form body; if encoding fails, the post goes out with no body.
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch ( UnsupportedEncodingException e ){ e.printStackTrace(); }

        // Failures are only printed; the token is not retried.
        try {
            // Execute HTTP Post Request
            client.execute(post);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The client is created per call, so its connection manager is shut down after each one.
        client.getConnectionManager().shutdown();
    }
}
