// A small stand-in for JsBridge (com.github.lzyzsd.jsbridge), written for this project.
package com.github.lzyzsd.jsbridge;

/** Handles one message the page sends under the name it was registered with. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
