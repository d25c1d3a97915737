/*
 * Marks methods with a required analytics category and optional action and label, empty by
 * default; runtime retention lets reflection read them.
 */
package ru.fensazo.android.utils.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Event {
    public abstract String category();

    public String action() default "";

    public String label() default "";
}
