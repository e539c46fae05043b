/*
 * Routes error and warn messages to android.util.Log only while the static isOpen switch is true.
 */
package com.EvlaRex.common.util;

import android.util.Log;

/**控制log打印*/
public class L {
    private static boolean isOpen = true;

    /**日志等级error*/
    public static void e(String title, String content) {
        if (isOpen) {
            Log.e(title, content);
        }
    }

    /**日志等级error*/
    public static void e(String title, Object o) {
        if (isOpen) {
            // String concatenation turns a null object into the text null before logging.
            Log.e(title, "" + o);
        }
    }


    /**日志等级warn*/
    public static void w(String title, String content) {
        if (isOpen) {
            Log.w(title, content);
        }
    }


}
