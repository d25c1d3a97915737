/*
 * Attaches a timing's required category and its optional name and label to a method; it is kept at
 * runtime, so callers can read these values reflectively.
 */
package ru.fensazo.android.utils.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Timing {

    /* Тип измерения */
    String category();

    /* Данные измерения */
    String name() default "";

    /* Ярлык измерения */
    String label() default "";

}
