/*
 * Declares a single callback that receives a parsed JSON object.
 */
package app.modules;

import org.json.JSONObject;

public interface JsonCallback {
    void handleJson(JSONObject jsonObject);
}
