package com.minti.lib;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stand-in for Kotlin's null-check and equality helpers (kotlin.jvm.internal.Intrinsics), under the
 * renamed name the project's files import. Each call hands on to Intrinsics.
 */
public final class Qo {
    private Qo() {
    }

    /** Throws when a parameter that must not be null is null. */
    public static void f(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** Throws when an expression whose value must not be null gave null. */
    public static void a(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Null-safe equality. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
