/*
 * Holds a generic type that erasure would otherwise lose, read from the anonymous subclass's
 * declared superclass.
 */
package com.dortefen.certify.thrid.jsondec;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: new TypeToken&lt;CertifyBean&lt;AuthResult&gt;&gt;() {}.
 */
public abstract class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // A subclass without a type argument has a plain Class here, so construction fails.
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken needs a type argument");
        }
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
