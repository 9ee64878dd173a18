package com.minti.lib;

/**
 * Stand-in for Kotlin's default-constructor marker (kotlin.jvm.internal.DefaultConstructorMarker),
 * under the renamed name the project's files import. It is only ever passed as null.
 */
public final class Do {
    private Do() {
    }
}
