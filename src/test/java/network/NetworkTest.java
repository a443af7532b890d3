/*
 * Checks that Network turns each post into exactly one of three callbacks: a reply whose code is
 * ok goes to onSuccess, any other code goes to onFailure with the reply's msg, and a call that
 * cannot connect goes to onException with its URL. The recorder writes every callback into one
 * StringBuilder. Each step clears it, posts, waits until something has been written and compares
 * the whole string, so a second callback or a missing one shows up.
 */
package network;

import static org.junit.Assert.assertEquals;

import com.obterio.androids.Ui;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final StringBuilder calls = new StringBuilder();

    private final UserInformationCall recorder = new UserInformationCall() {
        @Override
        public void onSuccess(JSONObject response, String resource) {
            calls.append("success:").append(response.optString("echo"));
        }

        @Override
        public void onFailure(JSONObject response, String resource) {
            calls.append("failure:").append(response.optString("msg"));
        }

        @Override
        public void onException(String resource) {
            calls.append("exception:").append(resource);
        }
    };

    @Test
    public void codeOkIsSuccessOtherCodeIsFailureNoServerIsException() {
        BackendServer server = BackendServer.start();
        // a route of this test's own: answers the posted code, echoing a posted field
        server.route("/NetworkTest/Echo", call -> {
            // The reply's code and its message both come from the posted code, so posting OK
            // yields the msg "said OK". echo returns the 名字 field, which checks that non-ASCII
            // parameters arrive intact.
            com.google.gson.JsonObject o = BackendServer.reply(call.p("code"), "said " + call.p("code"));
            o.addProperty("echo", call.p("名字"));
            return o;
        });
        Network network = new Network(RuntimeEnvironment.getApplication(), recorder);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", "ok");
        params.put("名字", "卡车");
        network.LoadNetwork(params, "https://api.example/NetworkTest/Echo");
        Ui.waitUntil("the ok reply", () -> calls.length() > 0);
        assertEquals("success:卡车", calls.toString());

        calls.setLength(0);
        // Only the letter case differs from ok, so this step shows that the success check is
        // case-sensitive.
        params.put("code", "OK");
        network.LoadNetwork(params, "https://api.example/NetworkTest/Echo");
        Ui.waitUntil("the OK reply", () -> calls.length() > 0);
        assertEquals("failure:said OK", calls.toString());

        calls.setLength(0);
        // Nothing listens on port 1 of the loopback address in this test, so the post cannot
        // connect and the recorder gets the URL as the resource.
        network.LoadNetwork(params, "http://127.0.0.1:1/NetworkTest/Echo");
        Ui.waitUntil("the refused call", () -> calls.length() > 0);
        assertEquals("exception:http://127.0.0.1:1/NetworkTest/Echo", calls.toString());
    }
}
