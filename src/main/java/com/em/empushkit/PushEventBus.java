/*
 * Delivers push tokens to one-shot listeners. Each vendor receiver calls publish with a prefixed
 * token, and code elsewhere registers with subscribe or unsubscribe through the single INSTANCE.
 * The list is static and copy-on-write, so subscribing, unsubscribing and publishing may happen on
 * different threads without locking.
 */
package com.em.empushkit;

import java.util.concurrent.CopyOnWriteArrayList;

import callback.PushSubscriber;

public final class PushEventBus {
    public static final PushEventBus INSTANCE = new PushEventBus();
    private static final CopyOnWriteArrayList<PushSubscriber> subscribers = new CopyOnWriteArrayList<>();

    private PushEventBus() {
    }

    /**
     * Iteration runs over a snapshot, so removing entries inside the loop is allowed, and a
     * subscriber added during publish is not called in this pass. If invoke throws, that
     * subscriber stays in the list and later ones are not reached.
     */
    public final void publish(String string) {
        // Each subscriber is notified once and then dropped.
        for (PushSubscriber subscriber : subscribers) {
            subscriber.invoke(string);
            subscribers.remove(subscriber);
        }
    }

    public final void subscribe(PushSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public final void unsubscribe(PushSubscriber subscriber) {
        subscribers.remove(subscriber);
    }
}
