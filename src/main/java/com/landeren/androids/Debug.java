/*
 * Splits a trimmed string into pieces of up to 4000 characters and writes each piece to standard
 * output and the dev_debug log tag.
 */
package com.landeren.androids;

import android.util.Log;

//日志调试方法
class Debug {

    //调试输出方法，按段输出过长的内容
    public static void show(String str) {

        str = str.trim();
        int index = 0;
        int maxLength = 4000;
        String sub;

        while (index < str.length()) {
            // A 9000-character string gives pieces 0–4000, 4000–8000 and 8000–9000. An empty
            // string prints nothing.
            if (str.length() <= index + maxLength) {
                sub = str.substring(index);
            } else {
                sub = str.substring(index, index + maxLength);
            }

            index += maxLength;

            System.out.println(sub.trim());
            Log.i("dev_debug", sub.trim());
        }

    }
}
