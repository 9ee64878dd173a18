package com.minti.lib;

import rx.subjects.Subject;

/**
 * Stand-in for RxJava 1's subject (rx.subjects.Subject), under the renamed name the project's files
 * import. It hands on to the real subject.
 */
public class ZM<T, R> extends VM<R> {
    private final Subject<T, R> subject;

    ZM(Subject<T, R> subject) {
        super(subject);
        this.subject = subject;
    }

    /** Emits a value to the subscribers. */
    public void b(T value) {
        subject.onNext(value);
    }
}
