/*
 * Network1's callbacks, where onSuccess alone also gets the index given to LoadNetwork.
 */
package network;

import org.json.JSONObject;

public interface UserInformationCall1 {
    void onSuccess(JSONObject response, String resource,int index );
    void onFailure(JSONObject response, String resource );
    void onException(String resource);
}
