/*
 * Stand-in for the appkefu chat SDK's StringUtils (a chat service, not rebuilt): the user name of
 * a chat address name@host/resource.
 */
package com.appkefu.smack.util;

public class StringUtils {

    public static String parseName(String address) {
        if (address == null || address.indexOf('@') < 0) {
            return address;
        }
        return address.substring(0, address.indexOf('@'));
    }
}
