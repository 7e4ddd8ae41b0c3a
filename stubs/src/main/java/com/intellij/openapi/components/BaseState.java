/* Stand-in for IntelliJ IDEA: bean whose properties are StoredProperty delegates; values kept in memory. */
package com.intellij.openapi.components;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseState {
    final Map<String, Object> values = new HashMap<>();

    protected StoredPropertyBase<String> string(String defaultValue) {
        return new StoredPropertyBase<>(defaultValue);
    }
}
