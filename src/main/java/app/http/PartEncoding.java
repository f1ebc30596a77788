/*
 * Parameter annotation with an encoding string that defaults to binary when omitted, retained at
 * runtime for reflection.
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
public @interface PartEncoding {
    String encoding() default "binary";
}
