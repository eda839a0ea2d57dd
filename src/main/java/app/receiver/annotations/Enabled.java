/*
 * Runtime-kept annotation on a receiver type carrying one boolean that reflection can read.
 */
package app.receiver.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Whether the receiver's component is enabled. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Enabled {
    boolean value();
}
