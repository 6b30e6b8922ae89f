/*
 * Runtime-retained annotation that exposes a Companion constant taken from
 * CompanionHolder2.$$INSTANCE.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeRetained {
    @NotNull
    CompanionHolder2 Companion = CompanionHolder2.$$INSTANCE;
}
