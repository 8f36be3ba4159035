/*
 * Retrofit converter factory that claims every type: String bodies are read and written as UTF-8
 * text, everything else as JSON through one Gson instance. Because it never declines a body type,
 * factories registered after it are not consulted for bodies.
 */
package com.dortefen.commoncode.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads and writes String bodies as text and other types as JSON through Gson.
 */
public final class WBConverterFactory extends Converter.Factory {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private WBConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static WBConverterFactory create() {
        return new WBConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            // string() reads the whole body and closes it.
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        // The adapter is looked up when Retrofit creates this converter and is reused for every
        // response it converts.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                return adapter.fromJson(body.charStream());
            } finally {
                // Closing in finally frees the connection even when JSON parsing fails.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return (Converter<String, RequestBody>) value -> RequestBody.create(TEXT, value);
        }
        // Any other value is serialized, e.g. an Integer 42 is sent as 42 with the JSON type.
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, gson.toJson(value));
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Null lets Retrofit fall back to its built-in toString for query, path and header values.
        return null;
    }
}
