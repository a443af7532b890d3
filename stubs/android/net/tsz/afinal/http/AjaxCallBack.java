/*
 * Stand-in for afinal's AjaxCallBack (no registry serves afinal): FinalHttp calls it on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** The reply body, as text, of a request the server answered with 2xx. */
    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no reply came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
