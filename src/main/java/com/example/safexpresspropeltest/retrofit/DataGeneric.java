/*
 * Holds a single value of type T with a getter and setter.
 */
package com.example.safexpresspropeltest.retrofit;

public class DataGeneric<T> {
    T gen;

    public T getGen() {
        return gen;
    }

    public void setGen(T gen) {
        this.gen = gen;
    }

}
