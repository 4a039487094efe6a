/*
 * Static helpers that check an annotation array for a given type, reduce a reflective Type to the
 * Class it erases to, and copy a response body into memory.
 */
package com.galvovex.product.core.network.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Helpers for RetrofitConverterFactory.
 */
final class RetrofitUtils {

    private RetrofitUtils() {
    }

    static boolean hasAnnotation(Annotation[] annotations, Class<? extends Annotation> cls) {
        for (Annotation annotation : annotations) {
            // isInstance is used rather than comparing annotationType, so any annotation object of
            // the given type matches.
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            // A generic array is reduced through its component type. For example, List<String>[]
            // becomes the class of a zero-length List array, List[].class.
            return java.lang.reflect.Array.newInstance(getRawType(component), 0).getClass();
        }
        if (type instanceof TypeVariable || type instanceof WildcardType) {
            // Type variables and wildcards become Object here, without looking at their bounds.
            return Object.class;
        }
        throw new IllegalArgumentException("Unexpected type: " + type);
    }

    /**
     * Reads the whole body into memory, so it stays readable after the connection is released.
     */
    static ResponseBody bufferBody(ResponseBody body) throws IOException {
        Buffer buffer = new Buffer();
        // readAll drains the original source, so that body cannot be read again and callers must
        // use the returned one.
        body.source().readAll(buffer);
        // The copy keeps the original content type and declared length.
        return ResponseBody.create(body.contentType(), body.contentLength(), buffer);
    }
}
