/*
 * Handler contract: takes a string message and may reply through a CallBackFunction.
 */
package com.lorlevo.webviewjavascriptbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
