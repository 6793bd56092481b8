package com.evdenor.manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks generated-style methods (coverage exclusion). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
@interface PIOGenerated {
}
