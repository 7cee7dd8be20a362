package app.pinning;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

public final class CertificatePin {
	private final String pin;

	// Pin is the Base64 SHA-256 digest of the certificate's encoded public key
	public CertificatePin(@NonNull final Certificate certificate) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (final NoSuchAlgorithmException e) {
			throw new IllegalStateException("Should never happen");
		}
		digest.reset();
		// DEFAULT adds a trailing newline. trim removes it so computed and parsed pins compare equal.
		pin = Base64.encodeToString(digest.digest(certificate.getPublicKey().getEncoded()), Base64.DEFAULT).trim();
	}

	public CertificatePin(@NonNull final String pin) {
		final byte[] decodedPin = Base64.decode(pin, Base64.DEFAULT);
		// A SHA-256 digest is always 32 bytes, so a pin of any other length could never match a
		// computed one.
		if(decodedPin.length != 32) {
			throw new IllegalArgumentException("Invalid pin: length is not 32 bytes");
		}

		this.pin = pin.trim();
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof CertificatePin && o.toString().equals(this.toString());
	}

	@Override
	public int hashCode() {
		return pin.hashCode();
	}

	@Override
	public String toString() {
		return pin;
	}
}
