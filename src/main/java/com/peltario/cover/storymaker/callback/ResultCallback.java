/*
 * Generic callback that passes four values, of types chosen by the caller, in one onResult call.
 */
package com.peltario.cover.storymaker.callback;

public interface ResultCallback<T, P, A, V> {
    void onResult(T items, P position, A item, V activity);
}
