/*
 * Callback that each task here calls from onPostExecute with the reply.
 */
package com.example.safexpresspropeltest.synctask;

public interface AsyncResponse {
    void processFinish(String output);
}
