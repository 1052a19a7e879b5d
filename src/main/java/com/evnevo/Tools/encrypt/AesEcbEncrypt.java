package com.evnevo.Tools.encrypt;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding on the UTF-8 bytes of the text, given back as Base64 without line breaks.
 * The key is cut or zero-padded to 16 bytes (the scheme the server uses too).
 */
public class AesEcbEncrypt {
	public static final int KEYLENGTH = 16;
	protected SecretKeySpec keySpec = null;

	public AesEcbEncrypt() {
	}

	public AesEcbEncrypt(byte[] key) {
		setKey(key);
	}

	public void setKey(byte[] key) {
		byte[] bytKey = new byte[KEYLENGTH];
		System.arraycopy(key, 0, bytKey, 0, Math.min(key.length, KEYLENGTH));
		keySpec = new SecretKeySpec(bytKey, "AES");
	}

	public String encrypt(String strPlain) throws ExcryptException {
		if (keySpec == null || strPlain == null)
			throw new ExcryptException("Key or text not set");
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return Base64.encodeToString(cipher.doFinal(strPlain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new ExcryptException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new ExcryptException(e);
		}
	}
}
