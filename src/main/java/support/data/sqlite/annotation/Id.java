/*
 * Runtime-retained field marker for the primary key; insertable defaults to true when a field
 * leaves it unset.
 */
package support.data.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The primary key column; insertable false when the database assigns it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    boolean insertable() default true;
}
