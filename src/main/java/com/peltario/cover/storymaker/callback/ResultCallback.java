package com.peltario.cover.storymaker.callback;

public interface ResultCallback<T, P, A, V> {
    /**
     * Each type parameter fixes one argument's type, in declaration order.
     */
    void onResult(T str, P tabModel, A object, V flag);
}
