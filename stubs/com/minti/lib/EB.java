package com.minti.lib;

import rx.Subscription;

/**
 * Stand-in for RxJava 1's subscription handle (rx.Subscription), under the renamed name the
 * project's files import. It hands on to the real subscription.
 */
public final class EB {
    private final Subscription subscription;

    EB(Subscription subscription) {
        this.subscription = subscription;
    }

    /** Unsubscribes: nothing more reaches the subscriber. */
    public void g() {
        subscription.unsubscribe();
    }
}
