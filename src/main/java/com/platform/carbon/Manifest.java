/*
 * Holds the app's custom permission names as string constants in a nested class, so code refers to
 * them as Manifest.permission.NAME instead of repeating the literal.
 */
package com.platform.carbon;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.platform.carbon.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.platform.carbon.permission.JPUSH_MESSAGE";
        /**
         * Unlike its neighbours, this name has a push segment before permission, so it does not
         * follow the shared prefix.
         */
        public static final String MESSAGE = "com.platform.carbon.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.platform.carbon.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.platform.carbon.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.platform.carbon.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.platform.carbon.permission.PUSH_WRITE_PROVIDER";
    }
}
