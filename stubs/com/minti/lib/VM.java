package com.minti.lib;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stand-in for RxJava 1's Observable (rx.Observable), under the renamed name the project's files
 * import. Each operator hands on to io.reactivex:rxjava.
 */
public class VM<T> {
    final Observable<T> observable;

    VM(Observable<T> observable) {
        this.observable = observable;
    }

    /** Creates a publish subject: subscribers get the values emitted after they subscribed. */
    public static <T> ZM<T, T> da() {
        return new ZM<>(PublishSubject.<T>create());
    }

    /** Passes a value on only when it differs (equals) from the one before. */
    public final VM<T> x() {
        return new VM<>(observable.distinctUntilChanged());
    }

    /** Passes a value on once no newer one came within the given time. */
    public final VM<T> q(long time, TimeUnit unit) {
        return new VM<>(observable.debounce(time, unit));
    }

    /** Subscribes with a value handler and an error handler. */
    public final EB b(SB<? super T> onNext, SB<Throwable> onError) {
        return new EB(observable.subscribe(onNext, onError));
    }
}
