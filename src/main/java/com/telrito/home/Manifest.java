/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.telrito.home;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telrito.home.permission.JPUSH_MESSAGE";
    }
}
