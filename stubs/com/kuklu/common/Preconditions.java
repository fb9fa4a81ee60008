// Stand-in for the Kuklu ad SDK (com.kuklu.common.Preconditions).
package com.kuklu.common;

public class Preconditions {
    public static void checkNotNull(Object object) {
        if (object == null) throw new NullPointerException("Object can not be null.");
    }
}
