/*
 * Retrofit request converter that serialises the value with Gson and wraps it as a JSON request
 * body.
 */
package net.garrobex.json;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

import java.io.IOException;

/**
 * Writes any request object as a UTF-8 JSON body with its own Gson.
 */
public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    /**
     * With default settings, null fields are left out of the JSON.
     */
    private final Gson gson = new Gson();

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(MEDIA_TYPE, gson.toJson(value));
    }
}
