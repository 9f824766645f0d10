package acme;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The server's encryption of password reset tokens (AES-GCM, Base64 URL-safe text, the 12-byte IV first),
 * with a key made when the server starts: a token is only good for the server that made it.
 */
public class CryptoUtils {

	private static final SecretKey KEY = newKey();

	private static SecretKey newKey() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(256, new SecureRandom());
			return generator.generateKey();
		} catch (Exception e) {
			throw new IllegalStateException("no AES on this Java", e);
		}
	}

	/** @return the clear bytes of the token, none when it was not made by this server */
	public static byte[] decrypt(String token) {
		try {
			byte[] data = Base64.getUrlDecoder().decode(token);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, data, 0, 12));
			return cipher.doFinal(data, 12, data.length - 12);
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
