/*
 * Holds the name of the app's push message permission as a constant.
 */
package com.obterio.androids;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.obterio.androids.permission.JPUSH_MESSAGE";
    }
}
