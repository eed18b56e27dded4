// A small stand-in for JsBridge (com.github.lzyzsd.jsbridge), written for this project.
package com.github.lzyzsd.jsbridge;

/** Answers the page's message. */
public interface CallBackFunction {
    void onCallBack(String data);
}
