/*
 * Stand-in for afinal's AjaxParams (no registry serves afinal): the form fields of one POST.
 */
package net.tsz.afinal.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

    private final List<NameValuePair> fields = new ArrayList<NameValuePair>();

    public void put(String key, String value) {
        fields.add(new BasicNameValuePair(key, value));
    }

    public List<NameValuePair> getParamsList() {
        return fields;
    }
}
