package com.lt.plugin;

/** Stand-in for the host's two-value result callback. */
public interface ResultCallback<A, B> {
    void onResult(A a, B b);
}
