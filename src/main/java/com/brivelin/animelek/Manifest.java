package com.brivelin.animelek;

public final class Manifest {

    public static final class permission {
        /**
         * Full permission name, built on the package name com.brivelin.animelek.
         */
        public static final String C2D_MESSAGE = "com.brivelin.animelek.permission.C2D_MESSAGE";
    }
}
