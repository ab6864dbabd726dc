/*
 * IgnoringCallback implements this interface and drops both outcomes.
 */
package app.listener;

import org.json.JSONObject;

/**
 * Result of an SSO request: the parsed JSON reply, or the error text.
 */
public interface SsoResponseCallback {

    void onSuccess(JSONObject result);

    void onFail(String error);
}
