/*
 * Runtime-visible annotation holding one string, which defaults to "##default".
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultValue {
  String value() default "##default";
}
