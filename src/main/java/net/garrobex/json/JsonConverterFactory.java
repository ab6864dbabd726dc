package net.garrobex.json;

import b.d.a.p;

import f.Q;
import f.U;

import i.G;
import i.j_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class JsonConverterFactory extends j_2.a_2 {
    private final p gson;

    public static JsonConverterFactory create() {
        return new JsonConverterFactory(new p());
    }

    public JsonConverterFactory(p gson) {
        // Rejects a null gson at construction instead of at first conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public j_2<U, ?> a(Type type, Annotation[] annotations,
                       G retrofit) {
        // Every response type is handled by the same converter with the stored gson.
        return new JsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public j_2<?, Q> a(Type type,
                       Annotation[] parameterAnnotations, Annotation[] methodAnnotations, G retrofit) {
        // Type and annotations are ignored for request bodies.
        return new JsonRequestBodyConverter<>();
    }
}
