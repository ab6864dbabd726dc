/*
 * Checks that BeanMapper.toStringMap reads a field declared on a generic superclass and joins list
 * and array elements with commas, dropping null elements: tags a, null, b become "a,b".
 */
package net.garrobex.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BeanMapperTest {

    static class Named<T> {
        String name = "lamp";
    }

    static class Device extends Named<String> {
        List<String> tags = Arrays.asList("a", null, "b");
        int[] codes = {1, 2};
    }

    @Test
    public void fieldsOfAGenericSuperclassAndEveryElementOfAListAreMapped() {
        Map<String, String> map = BeanMapper.toStringMap(new Device());
        assertEquals("lamp", map.get("name"));
        assertEquals("a,b", map.get("tags"));
        assertEquals("1,2", map.get("codes"));
    }
}
