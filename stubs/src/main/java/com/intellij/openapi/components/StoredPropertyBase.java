/* Stand-in for IntelliJ IDEA: a named property with a default value, stored in its BaseState. */
package com.intellij.openapi.components;

public class StoredPropertyBase<T> implements StoredProperty<T> {
    private final T defaultValue;
    private String name;

    StoredPropertyBase(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public StoredProperty<T> provideDelegate(Object thisRef, String name) {
        this.name = name;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getValue(BaseState thisRef) {
        return thisRef.values.containsKey(name) ? (T) thisRef.values.get(name) : defaultValue;
    }

    @Override
    public void setValue(BaseState thisRef, T value) {
        thisRef.values.put(name, value);
    }
}
