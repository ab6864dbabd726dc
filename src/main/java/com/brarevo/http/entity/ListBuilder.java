/*
 * Fluent helper for building a list inline, where each add appends one item and returns the same
 * builder.
 */
package com.brarevo.http.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects items in order; build returns the list that add filled.
 */
public class ListBuilder<T> {

    private final List<T> list = new ArrayList<>();

    public ListBuilder<T> add(T item) {
        list.add(item);
        return this;
    }

    public List<T> build() {
        // Returns the builder's own list, not a copy, so an add after build also changes a list
        // that was already returned.
        return list;
    }
}
