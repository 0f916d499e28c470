// Stand-in for the maker's property library (com.miratra.q.core.prop), which is not published:
// the description of a string property, on the class or on its extends clause.
package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescS {
    String key();

    /** The default value; empty means unset. */
    String def() default "";

    String desc();

    /** Most properties are read once, when the program starts; the others say needsRestart = false. */
    boolean needsRestart() default true;

    /** Other keys, comma-separated, that set the value when the key is unset. */
    String alternates() default "";
}
