/*
 * Runtime retention is required, because Kit reads this annotation through getAnnotation and
 * isAnnotationPresent while the app runs.
 */
package app.kit.core.internal.executor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The kits (classes or interfaces) whose initialization must finish before this kit's starts.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DependsOn {

    Class<?>[] value();
}
