/*
 * Stand-in for afinal's FinalHttp (no registry serves afinal): real form POSTs with Apache's
 * DefaultHttpClient on a background thread, the callback run on the main looper.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String charset = "UTF-8";

    public FinalHttp() {
        configTimeout(30 * 1000);
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void configCharset(String charSet) {
        charset = charSet;
    }

    public void configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        // Each call starts a thread of its own in this stub, unlike afinal, which runs requests on
        // a small shared thread pool.
        new Thread("FinalHttp") {
            @Override
            public void run() {
                try {
                    HttpPost post = new HttpPost(url);
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        post.addHeader(h.getKey(), h.getValue());
                    }
                    if (params != null) {
                        post.setEntity(new UrlEncodedFormEntity(params.getParamsList(), charset));
                    }
                    HttpResponse response = httpClient.execute(post);
                    int status = response.getStatusLine().getStatusCode();
                    String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), charset);
                    if (status >= 300) {
                        fail(callBack, new HttpResponseException(status, response.getStatusLine().getReasonPhrase()), status, body);
                    } else {
                        succeed(callBack, body);
                    }
                } catch (Exception e) {
                    fail(callBack, e, 0, String.valueOf(e.getMessage()));
                }
            }
        }.start();
    }

    @SuppressWarnings("unchecked")
    private static <T> void succeed(final AjaxCallBack<T> callBack, final String body) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess((T) body);
            }
        });
    }

    private static void fail(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }
}
