/*
 * Single-method callback that receives a string response, such as a handler's reply.
 */
package com.lorlevo.webviewjavascriptbridge;

public interface CallBackFunction {

	public void onCallBack(String data);

}
