/*
 * A single-method callback that carries one result value; ImageCodeRequest passes a bitmap or null
 * through it.
 */
package com.dortefen.loginsdk.task.callback;

public interface ICallback<T> {
    void call(T t);
}
