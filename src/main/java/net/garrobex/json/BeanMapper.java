/*
 * Turns an object's instance fields into a String-to-String map by reflection. collectFields
 * gathers the class's declared fields first, then each superclass's in turn. toStringMap then
 * skips static, final, transient and @ExcludeField fields and names each key by the field name or
 * a FieldKeyMapper. A null value becomes "", collections and arrays become comma-joined text, and
 * anything else uses toString.
 */
package net.garrobex.json;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanMapper {

    /**
     * Chooses the map key for a field in place of its plain name.
     */
    public interface FieldKeyMapper<I, O> {
        O mapKey(I key);
    }

    public static Map<String, String> toStringMap(Object object) {
        return toStringMap(object, null);
    }

    /**
     * get all fields of clazz & its super class
     */
    private static List<Field> collectFields(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<>();
        // 添加本class所有字段
        final Field[] declaredFields = clazz.getDeclaredFields();
        Collections.addAll(fieldList, declaredFields);
        // 处理父class的所有字段
        // The raw superclass, so that one declared with type arguments is collected too; null
        // above Object.
        Class<?> superclass = clazz.getSuperclass();
        if (superclass != null) {
            List<Field> superFieldList = collectFields(superclass);
            if (superFieldList != null && !superFieldList.isEmpty()) {
                fieldList.addAll(superFieldList);
            }
        }
        return fieldList;
    }

    /**
     * Returns null for a null object; otherwise a new HashMap, so the field order is not kept.
     * Superclass fields come later in the list, so when a subclass and its superclass both declare
     * a field named "id", the superclass value ends up under "id".
     */
    public static Map<String, String> toStringMap(Object object, FieldKeyMapper<Field, String> mapper) {
        if (object == null) {
            return null;
        }
        List<Field> fieldList = collectFields(object.getClass());
        HashMap<String, String> data = new HashMap<>();
        for (Field field : fieldList) {
            try {
                // Needed so private fields can be read by field.get below.
                field.setAccessible(true);
                int mod = field.getModifiers();
                //不处理静态、final修饰的字段
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                if (Modifier.isTransient(mod)) {
                    continue;
                }
                if (Modifier.isNative(mod)) {
                    continue;
                }
                //忽略不合并的字段
                Annotation mark = field.getAnnotation(ExcludeField.class);
                if (mark != null) {
                    continue;
                }

                String keyName = field.getName();
                if (mapper != null) {
                    // Two fields mapped to the same key overwrite each other, and the later one in
                    // the list wins.
                    keyName = mapper.mapKey(field);
                }
                Object value = field.get(object);
                if (value == null) {
                    // A null field still gets a key with an empty value, while an empty collection
                    // or array adds no key.
                    data.put(keyName, "");
                } else if (value instanceof Iterable) {
                    // The non-null elements are joined with commas under the one key: [a, null, b]
                    // gives "a,b". An empty or all-null collection adds no key.
                    final Iterable collection = (Iterable) value;
                    String joined = null;
                    for (Object item : collection) {
                        if (item != null) {
                            joined = joined == null ? item.toString() : joined + "," + item;
                        }
                    }
                    if (joined != null) {
                        data.put(keyName, joined);
                    }
                } else if (value.getClass().isArray()) {
                    // Array.get boxes primitive elements, so int[]{1, 2, 3} gives "1,2,3".
                    int len = Array.getLength(value);
                    String joined = null;
                    for (int i = 0; i < len; i++) {
                        Object item = Array.get(value, i);
                        if (item != null) {
                            joined = joined == null ? item.toString() : joined + "," + item;
                        }
                    }
                    if (joined != null) {
                        data.put(keyName, joined);
                    }
                } else {
                    data.put(keyName, value.toString());
                }
                //关闭
                field.setAccessible(false);
            } catch (IllegalAccessException ie) {
                // The field is skipped and the remaining fields are still mapped.
                ie.printStackTrace();
            }
        }
        return data;
    }
}
