package net.garrobex.json;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    public JsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Reader jsonReader = value.charStream();
        // A parse error or an empty body is passed on as an IOException, so callers get onError
        // instead of a null result; the reader is closed either way.
        try {
            T result = gson.fromJson(jsonReader, type);
            if (result == null) {
                throw new IOException("empty body");
            }
            return result;
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            if (jsonReader != null) {
                jsonReader.close();
            }
        }
    }
}
