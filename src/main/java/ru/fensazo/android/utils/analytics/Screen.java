/*
 * Attaches a fixed screen name to a method; it is kept at runtime, so the name can be read
 * reflectively.
 */
package ru.fensazo.android.utils.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Screen {

    String screenName();

}
