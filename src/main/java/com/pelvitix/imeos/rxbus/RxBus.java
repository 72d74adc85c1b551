/*
 * A single, process-wide event bus built on one serialized PublishRelay. post pushes an event to
 * whoever is subscribed at that moment, and subscribers can filter the stream by event type.
 */
package com.pelvitix.imeos.rxbus;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

public class RxBus {
    /*将Relay转为线程安全的*/
    private final Relay<Object> relay = PublishRelay.create().toSerialized();

    private RxBus() {
    }

    public static RxBus get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 判断是否有订阅者
     */
    public boolean hasObservers() {
        return relay.hasObservers();
    }

    /**
     * 发送事件
     */
    public void post(Object object) {
        // A PublishRelay does not replay events, so anything posted while no one is subscribed is
        // lost.
        relay.accept(object);
    }

    /**
     * 返回被订阅的对象,持有相同的Relay对象.
     */
    public Observable<Object> toObservable() {
        return relay;
    }

    /**
     * 订阅
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType passes only instances of eventType, subclasses included, and casts them to T.
        return relay.ofType(eventType);
    }

    /**
     * INSTANCE is created when get() is first called, and class initialization makes that
     * thread-safe.
     */
    private static class SingletonHolder {
        private static final RxBus INSTANCE = new RxBus();
    }
}
