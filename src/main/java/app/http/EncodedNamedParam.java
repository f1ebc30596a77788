/*
 * Parameter annotation carrying a required name string and an encoded flag that is false unless
 * set; reflection can read both at runtime.
 */
package app.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface EncodedNamedParam {

    String value();

    boolean encoded() default false;
}
