/*
 * NetRequest parses the gateway result into the type read below, then calls exactly one of the two
 * methods.
 */
package com.taltalio.paysdk.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Gateway answer callback, run on the main thread. The result is parsed into the subclass's T.
 */
public abstract class GenericsCallback<T> {
    /**
     * Needs a direct subclass naming T, such as new GenericsCallback<Sms>() {}; otherwise this
     * cast throws at construction.
     */
    final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public abstract void onError(String code, String message);

    public abstract void onResponse(String code, String message, T response);
}
