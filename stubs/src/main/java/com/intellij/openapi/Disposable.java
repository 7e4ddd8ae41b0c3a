/* Stand-in for IntelliJ IDEA: an object with a lifetime that ends with dispose(). */
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
