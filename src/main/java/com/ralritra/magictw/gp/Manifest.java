package com.ralritra.magictw.gp;

/**
 * Wrapper class holding nested class definitions for permissions defined by the
 * developer. Each nested class is named for the namespace / authority of the
 * permissions and contains String fields that have values identical to the
 * permission names.
 * 
 */
public final class Manifest {
    public static final class permission {
        /**
         * Value is the full permission name, prefixed with this package's own name.
         */
        public static final String C2D_MESSAGE = "com.ralritra.magictw.gp.permission.C2D_MESSAGE";
    }
}
