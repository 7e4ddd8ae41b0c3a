/* Stand-in for IntelliJ IDEA: the message bus; a publisher delivers to every subscriber, then rethrows the first failure. */
package com.intellij.util.messages.impl;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * connect ignores its parent Disposable, so handlers stay subscribed for good, whereas IntelliJ
 * IDEA disconnects them when the parent is disposed.
 */
public class MessageBusImpl implements MessageBus {
    private final Map<Topic<?>, List<Object>> subscribers = new ConcurrentHashMap<>();

    @Override
    public MessageBusConnection connect(Disposable parentDisposable) {
        return new MessageBusConnection() {
            public <L> void subscribe(Topic<L> topic, L handler) {
                subscribers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
            }
        };
    }

    @Override
    public <L> L syncPublisher(Topic<L> topic) {
        Class<L> type = topic.getListenerClass();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(topic, args);
            }
            Throwable failure = null;
            for (Object handler : subscribers.getOrDefault(topic, List.of())) {
                try {
                    method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    failure = failure == null ? e.getCause() : failure;
                }
            }
            if (failure != null) {
                throw failure;
            }
            return null;
        }));
    }
}
