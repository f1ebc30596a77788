/*
 * Parameter annotation with an optional string value, empty by default, and an encoding string
 * defaulting to binary; both are runtime-retained.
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
public @interface PartParam {
    String value() default "";
    String encoding() default "binary";
}
