/*
 * Click handler for debug MQTT buttons that runs one call on the MqttClient given at construction,
 * picked by the action code. The calls are connect, disconnect, subscribe to a fixed test topic,
 * or publish a fixed chat message.
 */
package app.debug.listeners;

import android.view.View;

import com.bravatix.chat.models.IChatMessage;
import com.bravatix.chat.mqttconnector.MqttClient;
import com.bravatix.chat.mqttconnector.PostDataWrapper;
import com.bravatix.debug.DebugViewActivity;

import java.util.Random;

public final class MqttActionClickListener implements View.OnClickListener {
    public final int action;
    public final MqttClient client;

    public MqttActionClickListener(MqttClient mqtt, int action) {
        this.action = action;
        this.client = mqtt;
    }

    @Override
    public final void onClick(View view) {
        MqttClient client = this.client;
        switch(this.action) {
        case 0: {
            Random random = DebugViewActivity.random;
            client.connect();
            return;
        }
        case 1: {
            Random random = DebugViewActivity.random;
            client.disconnect();
            return;
        }
        case 2: {
            Random random = DebugViewActivity.random;
            client.subscribeToTopic("dummy_topic");
            return;
        }
        // Any code other than 0 to 2 publishes a chat message with text and two null fields,
        // wrapped as the Chat sub-topic type with the method string POST.
        default: {
            Random random = DebugViewActivity.random;
            client.publishData(new PostDataWrapper(new IChatMessage("Hello there!", null, null),
                PostDataWrapper.SubTopicType.Chat, "POST"));
            return;
        }
        }
    }
}
