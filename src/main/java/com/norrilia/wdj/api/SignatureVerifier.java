/*
 * Reads the app's signing certificate and version and caches them, with a fixed hex alphabet, in
 * the application object, where the request-signing classes later read them. checkIntegrity must
 * run before those classes so the alphabet, certificate names and token are populated.
 */
package com.norrilia.wdj.api;

import android.content.Context;
import android.content.pm.Signature;
import android.util.Log;

import com.norrilia.wdj.model.Quanapp;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public final class SignatureVerifier {

	/**
	 * Each stored value is only replaced when it differs, and the token is only set when still
	 * null, so an existing token survives later calls.
	 */
	public final void checkIntegrity() {
		Quanapp application = (Quanapp) context.getApplicationContext();

		// 16-character alphabet for the request signature (placeholder)
		char[] digits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		SignatureVerifier verifier = new SignatureVerifier(this.context);
		String[] keys = verifier
				.getCertificateNames(Quanapp.packageName);

		// Logged before any update, so the output shows whether the cached values already matched.
		Log.i("DUtil", "比对:c:" + Arrays.equals(application.getDigits(), digits)
				+ ",h:" + Arrays.equals(application.getKeys(), keys) + ",v:"
				+ application.getToken());

		if (!Arrays.equals(application.getDigits(), digits))
			application.setDigits(digits);
		if (!Arrays.equals(application.getKeys(), keys))
			application.setKeys(keys);
		if (application.getToken() == null)
			application.setToken(getVersionName());
	}

	public final String getVersionName() {
		String versionName = null;
		try {
			versionName = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Returns {issuer DN, subject DN} of the first signing certificate; on any failure the slots
	 * not yet filled stay null.
	 */
	private String[] getCertificateNames(String packageName) {
		String[] result = new String[2];
		try {
			// Flag 64 is PackageManager.GET_SIGNATURES; only signatures[0] is decoded as X.509, so
			// other signers are ignored.
			Signature[] signatures = this.context.getPackageManager()
					.getPackageInfo(packageName, 64).signatures;
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signatures[0]
							.toByteArray()));
			result[0] = cert.getIssuerDN().getName().toString();
			result[1] = cert.getSubjectDN().getName().toString();
		} catch (Exception e) {
			Log.e("Exception: ", e.getMessage());
		}
		return result;
	}

	private Context context;

	public SignatureVerifier(Context context) {
		this.context = context;
	}
}
