/*
 * Runtime-visible marker for fields, and for annotations; BeanMapper.toStringMap leaves out every
 * field that carries it.
 */
package net.garrobex.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.FIELD})
public @interface ExcludeField {
}
