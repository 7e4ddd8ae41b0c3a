/* Stand-in for IntelliJ IDEA: the registered configuration types (plugin.xml <configurationType>), found by id. */
package com.intellij.execution.configurations;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigurationTypeUtil {
    private static final List<ConfigurationType> TYPES = new CopyOnWriteArrayList<>();

    private ConfigurationTypeUtil() {
    }

    /** Registers a configuration type, replacing one with the same id (what plugin.xml does in the IDE). */
    public static void registerConfigurationType(ConfigurationType type) {
        TYPES.removeIf(t -> t.getId().equals(type.getId()));
        TYPES.add(type);
    }

    public static ConfigurationType findConfigurationType(String id) {
        return TYPES.stream().filter(t -> t.getId().equals(id)).findFirst().orElse(null);
    }
}
