package com.DalbeVel.SpiritCatcherKakao;

/**
 * The permission string is the package name followed by ".permission.C2D_MESSAGE".
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name for receiving the push notification for this app
         */
        public static final String C2D_MESSAGE = "com.DalbeVel.SpiritCatcherKakao.permission.C2D_MESSAGE";
    }
}
