/*
 * Callbacks through which Network reports each POST outcome, keyed by request url.
 */
package network;

import org.json.JSONObject;

public interface UserInformationCall {
    void onSuccess(JSONObject response, String resource );
    void onFailure(JSONObject response, String resource );
    void onException(String resource);
}
