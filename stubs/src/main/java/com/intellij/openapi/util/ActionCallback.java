/* Stand-in for IntelliJ IDEA: completion callback of an action execution (done when returned). */
package com.intellij.openapi.util;

public class ActionCallback {
}
