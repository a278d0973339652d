// Stand-in for the host's event bus: calls the @Subscribe methods taking the event's type, higher priority first.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Singleton;

import lombok.Value;

@Singleton
public class EventBus {
    private static final Logger log = Logger.getLogger(EventBus.class.getName());
    private final List<Subscriber> subscribers = new ArrayList<>();

    public synchronized void register(Object object) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // A @Subscribe method that does not take exactly one parameter is skipped silently
                // in this stub, whereas RuneLite's EventBus rejects it with an exception at
                // registration.
                if (subscribe != null && method.getParameterCount() == 1) {
                    method.setAccessible(true);
                    subscribers.add(new Subscriber(object, method, subscribe.priority()));
                }
            }
        }
        subscribers.sort(Comparator.comparingInt(Subscriber::getPriority).reversed());
    }

    public synchronized void unregister(Object object) {
        subscribers.removeIf(subscriber -> subscriber.getObject() == object);
    }

    public void post(Object event) {
        List<Subscriber> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Subscriber subscriber : targets) {
            Method method = subscriber.getMethod();
            if (method.getParameterTypes()[0] != event.getClass()) {
                continue;
            }
            try {
                method.invoke(subscriber.getObject(), event);
            } catch (InvocationTargetException e) {
                log.log(Level.WARNING, "Uncaught exception in event subscriber " + method, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Value
    private static class Subscriber {
        Object object;
        Method method;
        int priority;
    }
}
