/*
 * Retrofit converter factory that handles only raw bodies, strings, multipart parts and Void,
 * returning null for other types so Retrofit moves on to later factories. ResponseBody results are
 * buffered into memory unless the method carries Streaming, and String request parameters become
 * text/plain bodies. The nested converters have no fields and are shared as singletons.
 */
package com.galvovex.product.core.network.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Streaming;

public class RetrofitConverterFactory extends Converter.Factory {
    static final MediaType textPlain = MediaType.parse("text/plain");
    
    
     //带有Streaming就不缓冲Response body
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == ResponseBody.class) {
            // Without Streaming the body is read fully by BufferedBodyConverter and the original
            // closed; with it the live body is handed back, so the caller has to close it.
            return RetrofitUtils.hasAnnotation(annotations, Streaming.class) ? StreamingBodyConverter.INSTANCE : BufferedBodyConverter.INSTANCE;
        }
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and closes it.
                    return value.string();
                }
            };
        }
        if (type == MultipartBody.Part.class) {
            return StreamingBodyConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidConverter.INSTANCE;
        }
        // Null tells Retrofit this factory declines, so the next registered factory is tried.
        return null;
    }
    
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Any type whose raw type is RequestBody or a subclass is passed through unchanged.
        if (RequestBody.class.isAssignableFrom(RetrofitUtils.getRawType(type))) {
            return RequestBodyConverter.INSTANCE;
        }
        if (type == String.class) {
            return new Converter<String, RequestBody>() {
                public RequestBody convert(String value) throws IOException {
                    // The media type carries no charset, so the text is encoded as UTF-8; abc
                    // becomes a 3-byte body.
                    return RequestBody.create(textPlain, value);
                }
            };
        }
        if (type == MultipartBody.Part.class) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    /**
     * Retrofit uses this for Query, Path, Header and similar parameters; only String values are
     * handled, and they are returned as is.
     */
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return StringConverter.INSTANCE;
        }
        return null;
    }

    static final class VoidConverter implements Converter<ResponseBody, Void> {
        static final VoidConverter INSTANCE = new VoidConverter();

        VoidConverter() {
        }

        /**
         * Closes the body so the connection is released, then yields null for a Void result.
         */
        public Void convert(ResponseBody value) throws IOException {
            value.close();
            return null;
        }
    }

    static final class RequestBodyConverter implements Converter<RequestBody, RequestBody> {
        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        RequestBodyConverter() {
        }

        public RequestBody convert(RequestBody value) throws IOException {
            return value;
        }
    }

    static final class StringConverter implements Converter<String, String> {
        static final StringConverter INSTANCE = new StringConverter();

        StringConverter() {
        }

        public String convert(String value) throws IOException {
            return value;
        }
    }

    static final class StreamingBodyConverter implements Converter<ResponseBody, ResponseBody> {
        static final StreamingBodyConverter INSTANCE = new StreamingBodyConverter();

        StreamingBodyConverter() {
        }

        public ResponseBody convert(ResponseBody value) throws IOException {
            return value;
        }
    }

    static final class BufferedBodyConverter implements Converter<ResponseBody, ResponseBody> {
        static final BufferedBodyConverter INSTANCE = new BufferedBodyConverter();

        BufferedBodyConverter() {
        }

        /**
         * The copy from RetrofitUtils.bufferBody is returned, while finally closes the original
         * whether buffering succeeds or throws.
         */
        public ResponseBody convert(ResponseBody value) throws IOException {
            try {
                ResponseBody bufferBody = RetrofitUtils.bufferBody(value);
                return bufferBody;
            } finally {
                value.close();
            }
        }
    }
}
