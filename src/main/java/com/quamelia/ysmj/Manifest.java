/*
 * Holds the custom permission name as a compile-time string constant.
 */
package com.quamelia.ysmj;

public final class Manifest {
    public static final class permission {
        public static final String XG_REMOTE_SERVICE="com.quamelia.ysmj.permission.XG_REMOTE_SERVICE";
    }
}
