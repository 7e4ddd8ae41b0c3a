/*
 * Persistent state of a FortiSOAR run configuration: two string properties that the platform saves
 * with the configuration.
 */
package com.fendalor.fortisoar.execution;

import com.intellij.execution.configurations.RunConfigurationOptions;
import com.intellij.openapi.components.StoredProperty;

public class FortiRunConfigurationOptions extends RunConfigurationOptions {

    /**
     * Each property defaults to an empty string and is stored under its key, scriptName or
     * commands. Renaming a key loses values already saved.
     */
    private final StoredProperty<String> myScriptName = string("").provideDelegate(this, "scriptName");
    private final StoredProperty<String> myCommands = string("").provideDelegate(this, "commands");


    public String getScriptName() {
        return myScriptName.getValue(this);
    }

    public void setScriptName(String scriptName) {
        myScriptName.setValue(this, scriptName);
    }

    public String getCommands() {
        return myCommands.getValue(this);
    }

    public void setCommands(String commands) {
        myCommands.setValue(this, commands);
    }
}
