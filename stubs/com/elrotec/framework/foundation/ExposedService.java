/*
 * Stand-in for the plug-in framework that hosts this plug-in: the real framework is not served by any
 * registry. Only the members that the project uses are here.
 */
package com.elrotec.framework.foundation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service interface with the class that implements it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExposedService {
    /**
     * Full class name of the implementation.
     */
    String impl();

    /**
     * Name of the service, for the named lookup.
     */
    String name() default "";
}
