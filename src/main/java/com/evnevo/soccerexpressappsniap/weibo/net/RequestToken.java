/*
 * A Token built from a server result string, adding no behaviour of its own to Token.
 */
package com.evnevo.soccerexpressappsniap.weibo.net;

public class RequestToken extends Token {

	public RequestToken(String result) {
		super(result);
	}

}
