package net.tsz.afinal;

import static org.junit.Assert.assertEquals;

import com.obterio.androids.Ui;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {

    private final StringBuilder calls = new StringBuilder();

    private final AjaxCallBack<Object> recorder = new AjaxCallBack<Object>() {
        @Override
        public void onSuccess(Object t) {
            calls.append("success:").append(t);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            calls.append("failure:").append(errorNo);
        }
    };

    @Test
    public void replyTextIsSuccessHttpErrorIsFailure() {
        BackendServer server = BackendServer.start();
        server.route("/FinalHttpTest/Echo", call -> BackendServer.ok(call.p("q")));
        AjaxParams params = new AjaxParams();
        params.put("sJson", "{\"q\":\"二手车\"}");
        FinalHttp http = new FinalHttp();
        http.addHeader("Content-Type", "application/x-www-form-urlencoded");
        http.post("https://api.carmarket.example/FinalHttpTest/echo", params, recorder);
        Ui.waitUntil("the reply", () -> calls.length() > 0);
        assertEquals("success:{\"code\":\"ok\",\"msg\":\"二手车\"}", calls.toString());

        calls.setLength(0);
        http.post("http://api.members.example/FinalHttpTest/NoSuchPath", params, recorder);
        Ui.waitUntil("the error", () -> calls.length() > 0);
        assertEquals("failure:404", calls.toString());
    }
}
