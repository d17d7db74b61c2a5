package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draderen.library.geofence.MMMFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Push messages for the tests that need them. */
public final class Push {
    private Push() {
    }

    /** A data message as Firebase hands it to the app's messaging service. */
    public static void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        Robolectric.setupService(MMMFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
