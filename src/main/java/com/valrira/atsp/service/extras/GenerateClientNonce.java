/*
 * Builds a client nonce. Each instance draws a random 16-character plaintext, a 32-character key
 * and a 16-character IV from a 62-character alphanumeric set. aesEncrypt then returns that
 * plaintext encrypted with AES-CBC, base64-encoded. Because all three values are fixed at
 * construction, repeated aesEncrypt calls on one instance give the same result.
 */
package com.valrira.atsp.service.extras;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GenerateClientNonce {
	private String mStringToBeEncrypted;
	private String mKey;
	private String mIv;
	private static final String CIPHER_TYPE = "AES/CBC/PKCS7Padding";

	public GenerateClientNonce() {
		mStringToBeEncrypted = randomString(16);
		// 32 ASCII characters become 32 UTF-8 bytes, an AES-256 key; the 16-character IV matches
		// the 16-byte AES block.
		mKey = randomString(32);
		mIv = randomString(16);
	}

	private String randomString(int size){
		final String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder result = new StringBuilder();
		// A fresh SecureRandom per call; each character index is drawn uniformly from 0 to 61.
		SecureRandom rnd = new SecureRandom();
		int charsLength = chars.length();
		for (int i = 0; i < size; i++) {
			result.append(chars.charAt(rnd.nextInt(charsLength)));
		}
		return result.toString();
	}

	public String aesEncrypt(){
		String base64encodedEncryptedBytes = null;
		try {
			SecretKeySpec key = new SecretKeySpec(mKey.getBytes(Charset.forName("UTF-8")),CIPHER_TYPE);
			IvParameterSpec iv = new IvParameterSpec(mIv.getBytes(Charset.forName("UTF-8")));
			Cipher cipher = Cipher.getInstance(CIPHER_TYPE);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			// The 16 plaintext bytes fill exactly one block, so PKCS7 padding adds a full extra
			// block and the ciphertext is 32 bytes before base64.
			byte[] bytesToBeEncrypted = mStringToBeEncrypted.getBytes(Charset.forName("UTF-8"));
			byte[] encryptedBytes = cipher.doFinal(bytesToBeEncrypted);
			base64encodedEncryptedBytes = Utility.base64encode(encryptedBytes);
		}catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException |
				NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e){
			e.printStackTrace();
		}
		// On any of the caught crypto exceptions the trace is printed and null is returned instead
		// of a nonce.
		return base64encodedEncryptedBytes;
	}
}
