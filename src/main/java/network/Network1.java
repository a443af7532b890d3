/*
 * Runs the same POST-and-dispatch flow as Network, but LoadNetwork also takes an index. The
 * listener captures that index and hands it back only through onSuccess, while onFailure and
 * onException still receive just the url. Each instance owns its own Volley queue and its
 * UserInformationCall1 handler.
 */
package network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network1 {

    private Context mContext;
    private UserInformationCall1 mCallbacks;
    private RequestQueue requestQueue;

    public Network1(Context context, UserInformationCall1 userInformationCall) {
        mContext = context;
        requestQueue =  Volley.newRequestQueue(mContext);
        mCallbacks = userInformationCall;
    }

    /**
     * The index is never sent with the request; it is only echoed back to the caller when the
     * reply succeeds.
     */
    public void LoadNetwork(final HashMap<String, String> params, final String url,final int index) {
        Log.e("Network", params.toString());
        Log.e("Network", url);
        Request<JSONObject> request = new NormalPostRequest( url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Network", response.toString());

                try {
                    // A missing "code" key throws JSONException, which is only printed, so none of
                    // the three callbacks runs for that reply.
                    String success = response.getString("code");
                    if (("ok").equals(success)) {
                        mCallbacks.onSuccess(response, url,index);
                    } else
                        mCallbacks.onFailure(response, url);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onErrorResponse", error.toString());

                mCallbacks. onException(url);
            }
        }, params);

        // Long timeout, no retries; the retry count is always reported as 1
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f) {
            @Override
            public int getCurrentRetryCount() {
                return 1;
            }
        });
        requestQueue.add(request);
    }


}
