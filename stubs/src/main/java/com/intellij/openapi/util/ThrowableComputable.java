/* Stand-in for IntelliJ IDEA: a computation that returns a value or throws E. */
package com.intellij.openapi.util;

public interface ThrowableComputable<T, E extends Throwable> {
    T compute() throws E;
}
