package com.minti.lib;

import rx.functions.Action1;

/**
 * Stand-in for RxJava 1's one-argument action (rx.functions.Action1), under the renamed name the
 * project's files import.
 */
public interface SB<T> extends Action1<T> {
    @Override
    void call(T t);
}
