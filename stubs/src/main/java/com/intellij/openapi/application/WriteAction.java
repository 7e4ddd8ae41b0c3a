/* Stand-in for IntelliJ IDEA: runs code as a write action (at once, on the calling thread). */
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public abstract class WriteAction {
    private WriteAction() {
    }

    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
        return action.compute();
    }
}
