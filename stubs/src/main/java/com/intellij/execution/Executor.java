/* Stand-in for IntelliJ IDEA: identifies how a run configuration is launched (Run, Debug, ...). */
package com.intellij.execution;

public abstract class Executor {
    private final String id;

    protected Executor(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
