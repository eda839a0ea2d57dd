/*
 * Runtime-kept annotation on a receiver type listing the intent actions for its filter.
 */
package app.receiver.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The actions of the receiver's filter. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Actions {
    String[] value();
}
