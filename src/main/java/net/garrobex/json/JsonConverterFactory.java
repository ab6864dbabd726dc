/*
 * Retrofit converter factory that accepts every type. Response bodies are parsed by
 * JsonResponseBodyConverter with this factory's Gson and the declared type. Request bodies go to
 * JsonRequestBodyConverter, which gets neither.
 */
package net.garrobex.json;

import com.google.gson.Gson;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class JsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static JsonConverterFactory create() {
        // Shortcut that uses a Gson with default settings.
        return new JsonConverterFactory(new Gson());
    }

    public JsonConverterFactory(Gson gson) {
        // Fails at construction, so the converters never see a null Gson.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                       Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                       Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>();
    }
}
