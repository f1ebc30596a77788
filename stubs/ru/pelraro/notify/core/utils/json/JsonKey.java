// Stand-in for the core of the push SDK (ru.pelraro.notify.core, not served by Maven Central): names the JSON string of an enum constant.
package ru.pelraro.notify.core.utils.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String value();
}
