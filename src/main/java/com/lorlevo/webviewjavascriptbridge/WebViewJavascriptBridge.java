/*
 * Sending side of the bridge: sends a string, optionally with a callback for the response.
 */
package com.lorlevo.webviewjavascriptbridge;

public interface WebViewJavascriptBridge {
	
	public void send(String data);
	
	public void send(String data, CallBackFunction responseCallback);
}
