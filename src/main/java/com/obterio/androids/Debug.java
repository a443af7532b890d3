/*
 * Logs a long string in pieces of at most 4000 characters, each trimmed and written to standard
 * output and the dev_debug log.
 */
package com.obterio.androids;

import android.util.Log;

class Debug {
    /**
     * 显示
     */
	public static  void show(String str){
		
        str=str.trim();
        int index = 0;
        String msg;
        int max = 4000; //显示字符数量
        while (index < str.length()) {
            // For example, 9000 characters gives the pieces 0–4000, 4000–8000 and 8000–9000.
            if (str.length() <= index + max) {
                msg = str.substring(index);
            } else {
                msg = str.substring(index, index + max);
            }
            index += max;
            System.out.println(msg.trim());
            Log.i("dev_debug",msg.trim());
        }
        
	}
}
