package app.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host: Robolectric's SmsManager shadow, keeping every text the phone sent and the number it went
 * to (its own keeps the last only; one it refuses is not sent). Tests using it run with @Config(shadows = SentTexts.class) and call install() first.
 */
@Implements(SmsManager.class)
public class SentTexts extends ShadowSmsManager {

    public static final List<String> numbers = new ArrayList<>();
    /** The text of each, by the same index. */
    public static final List<String> texts = new ArrayList<>();

    /**
     * Makes the phone's default SmsManager one of this shadow, on SIM subscription 1 (an earlier test
     * of the same sandbox may have made it with another shadow), and forgets earlier texts.
     */
    public static void install() {
        ReflectionHelpers.setStaticField(SmsManager.class, "DEFAULT_INSTANCE", SmsManager.getSmsManagerForSubscriptionId(1));
        numbers.clear();
        texts.clear();
    }

    @Implementation
    @Override
    protected void sendTextMessage(String to, String from, String text, PendingIntent sent, PendingIntent delivered) {
        super.sendTextMessage(to, from, text, sent, delivered);   // refuses an empty number or text, as the phone does
        numbers.add(to);
        texts.add(text);
    }

    @Implementation
    @Override
    protected void sendMultipartTextMessage(String to, String from, ArrayList<String> parts, ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered) {
        super.sendMultipartTextMessage(to, from, parts, sent, delivered);
        numbers.add(to);
        texts.add(String.join("", parts));
    }
}
