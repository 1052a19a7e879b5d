package com.evnevo.Tools.encrypt;

/**
 * Any failure of AesEcbEncrypt. Deliberately not an IOException.
 */
public class ExcryptException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExcryptException(String msg) {
		super(msg);
	}

	public ExcryptException(Throwable cause) {
		super(cause);
	}
}
