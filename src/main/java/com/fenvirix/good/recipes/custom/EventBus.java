/*
 * A process-wide RxJava channel for Integer events. getInstance() creates one EventBus on first
 * use and returns it after that, publish() pushes a value into the subject, and getSubject()
 * exposes it to subscribers as an Observable. Because it is a PublishSubject, a subscriber sees
 * only events published after it subscribed.
 */
package com.fenvirix.good.recipes.custom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EventBus {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    @Nullable
    private static EventBus instance;

    private final io.reactivex.subjects.PublishSubject<Integer> subject;
    public static final EventBus.Companion Companion;

    @NotNull
    public final io.reactivex.Observable<Integer> getSubject() {
        return this.subject;
    }

    /**
     * Passes the event straight to onNext, so every current subscriber receives it synchronously
     * on the calling thread.
     */
    public final void publish(@Nullable Integer event) {
        this.subject.onNext(event);
    }

    private EventBus() {
        this.subject = io.reactivex.subjects.PublishSubject.create();
    }

    static {
        Companion = new EventBus.Companion();
    }

    public static EventBus getInstance() {
        return Companion.getInstance();
    }

    public static int getTypeHeader() {
        return TYPE_HEADER;
    }

    public static int getTypeItem() {
        return TYPE_ITEM;
    }

    public static final class Companion {
        public final int getTypeHeader() {
            return EventBus.TYPE_HEADER;
        }

        public final int getTypeItem() {
            return EventBus.TYPE_ITEM;
        }

        public final EventBus getInstance() {
            // Created on the first call through either getInstance; every later call returns that
            // same object.
            if (EventBus.instance == null) {
                EventBus.instance = new EventBus();
            }

            return EventBus.instance;
        }

        private Companion() {
        }

    }

}
