package gg.normetro.client.plugins.fw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention is required, since TaskManager reads this through getAnnotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskDescriptor {
    /**
     * Stored as TaskManager.currentTask when the task acts.
     */
    String name();

    // higher runs first
    int priority() default 0;

    // when the task acts, no further task runs that tick
    boolean blocking() default false;

    // the task subscribes to events
    boolean register() default false;
}
