/*
 * Method annotation that requires a method string and optionally takes a path, empty by default,
 * and a hasBody flag defaulting to false.
 */
package app.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpRequest {

    String method();

    String path() default "";

    boolean hasBody() default false;
}
