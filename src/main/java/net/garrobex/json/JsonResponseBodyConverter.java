package net.garrobex.json;

import b.d.a.p;

import f.U;

import i.j_2;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

public class JsonResponseBodyConverter<T> implements j_2<U, T> {
    private final p gson;
    private final Type type;

    public JsonResponseBodyConverter(p gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T a(U value) throws IOException {
        Reader jsonReader = value.b();
        // Any parse exception yields null instead of an error, so callers must handle a null
        // result; the reader is closed either way.
        try {
            return gson.a(jsonReader, type);
        } catch (Exception e) {
            return null;
        } finally {
            if (jsonReader != null) {
                jsonReader.close();
            }
        }
    }
}
