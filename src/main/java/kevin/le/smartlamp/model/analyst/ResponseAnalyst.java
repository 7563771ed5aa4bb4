/*
 * Splits a raw device response into lines. When a callback is supplied, it also pulls out type,
 * IrID, TRIAC limit and MQTT topic lines, reports each through the callback and returns the rest.
 * LampResponseAnalyst calls analysisResponse from its override to get these lines before its own
 * parsing.
 */
package kevin.le.smartlamp.model.analyst;

import java.util.ArrayList;
import java.util.List;

public class ResponseAnalyst {
    /**
     * When null, lines are only split and none are handled here.
     */
    private final ResponseAnalystCallback callback;

    public ResponseAnalyst() {
        this(null);
    }

    public ResponseAnalyst(final ResponseAnalystCallback callback) {
        this.callback = callback;
    }

    public String[] analysisResponse(String response) {
        return replaceAndSplit(response);
    }

    private String[] replaceAndSplit(String line) {
        // Every > is removed first. Lines are then split on CRLF, CR or LF, with CRLF tried first
        // so it counts as one break; split drops trailing empty strings.
        String[] split = line.replaceAll(">", "").split("\\r\\n|\\r|\\n");
        if (callback == null) {
            return split;
        }
        List<String> resultList = new ArrayList<>();
        for (String s : split) {
            try {
                if (HandleCommand.TYPE.isHandle(s)) {
                    String typeValue = HandleCommand.TYPE.getValue(s);
                    // The value is trimmed, so type:  lamp yields lamp.
                    callback.onTypeChange(typeValue == null ? "" : typeValue.trim());
                } else if (HandleCommand.IRID.isHandle(s)) {
                    String val = HandleCommand.IRID.getValue(s);
                    // Two hex characters, so IrID:0A gives 10. Values that are too short or not
                    // hex throw, and the line is kept.
                    callback.onIrIdChange(Integer.parseInt(val, 16));
                } else if (HandleCommand.TRIAC.isHandle(s)) {
                    String val = HandleCommand.TRIAC.getValue(s);
                    callback.onTriacChange(val);
                } else if (HandleCommand.MQTT_PUBLISH.isHandle(s)) {
                    String val = HandleCommand.MQTT_PUBLISH.getValue(s);
                    callback.onMQTTPublishTopicRetrieved(val);
                } else if (HandleCommand.MQTT_SUBSCRIBE.isHandle(s)) {
                    String val = HandleCommand.MQTT_SUBSCRIBE.getValue(s);
                    callback.onMQTTSubscribeTopicRetrieved(val);
                } else {
                    resultList.add(s);
                }
            } catch (NumberFormatException e) {
                resultList.add(s);
            }
        }
        return resultList.toArray(new String[0]);
    }

    public interface ResponseAnalystCallback {
        void onTypeChange(String type);

        void onIrIdChange(int id);

        void onTriacChange(String triacLimit);

        void onMQTTPublishTopicRetrieved(String topic);

        void onMQTTSubscribeTopicRetrieved(String topic);
    }
}
