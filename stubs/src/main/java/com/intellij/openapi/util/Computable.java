/* Stand-in for IntelliJ IDEA: a computation that returns a value. */
package com.intellij.openapi.util;

public interface Computable<T> {
    T compute();
}
