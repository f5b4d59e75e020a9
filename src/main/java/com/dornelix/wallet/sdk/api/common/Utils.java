/*
 * Checks the installed wallet before a request is sent, and offers MD5 hex hashing. testPackage
 * first compares the wallet package's joined signatures with a stored value, then compares its
 * version code with the minimum in APIConsts. A missing package surfaces as NameNotFoundException
 * from either lookup. md5 hashes the UTF-8 bytes of a string and encodes them as lowercase hex.
 */
package com.dornelix.wallet.sdk.api.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.dornelix.wallet.sdk.api.app.APIConsts;
import com.dornelix.wallet.sdk.exception.InvalidSignatureException;
import com.dornelix.wallet.sdk.exception.PackageVersionUnmathException;

import java.security.MessageDigest;

public class Utils {

	private static final String package_name = "com.dornelix.wallet";

	/**
	 * Compared as an exact string with the result of getPackageSignature, so a package with extra
	 * or reordered signatures also fails.
	 */
	private static final String package_signature = "308202133082017ca003020102020452d7cda7300d06092a864886f70d0101050500304d3110300e060355040713074265696a696e6731133011060355040a130a426c6f636b436861696e3111300f060355040b130844656172436f696e3111300f0603550403130844656172436f696e3020170d3134303131363132313633395a180f32313133313232333132313633395a304d3110300e060355040713074265696a696e6731133011060355040a130a426c6f636b436861696e3111300f060355040b130844656172436f696e3111300f0603550403130844656172436f696e30819f300d06092a864886f70d010101050003818d0030818902818100952b9655d8d4d624b378038c5e1f4be066afc23439e6f70d8c9c84dca225579600b8866969c5d0b0eee711b4b0cca3322ed9c52b53767da013072ce07b057ba02036566161ad6c19d2ae2176ab8c4b5a290221ba29ccc0bd91fe8d7e42d617d222949e35f8d8632a8920e1309672f1697b5c29a39f0efaedd5b5d64da655ae050203010001300d06092a864886f70d01010505000381810072e2e493d8da925586720878a2eb972bff04339a47cf83644b69971ba77867c81be7ad544cd41afce0d9ba7d1d816e99fb4a0b23ee2701738b468f58b8171336e3c245bcf266b81a0fa2dfd6affab4bf347f391c8261c372199a3b35374d7e694f3d86d959ab63b473777f9408f8152def6cac36a30b32ebd9f0bfd88b6bd8a1";

	public static void testPackage(Context context)
			throws PackageManager.NameNotFoundException,
			InvalidSignatureException, PackageVersionUnmathException {
		// check signature
		if (!TextUtils.equals(package_signature, getPackageSignature(context))) {
			throw new InvalidSignatureException();
		}
		// check version
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
				package_name, PackageManager.GET_SIGNATURES);
		// With the minimum at 5, version codes 1 to 4 throw, and 5 or above pass.
		if (packageInfo.versionCode < APIConsts.minmum_version_code) {
			throw new PackageVersionUnmathException();
		}
	}

	static String getPackageSignature(Context context)
			throws PackageManager.NameNotFoundException {
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
				package_name, PackageManager.GET_SIGNATURES);
		final StringBuilder builder = new StringBuilder();
		// Signatures are joined in the order the package manager returns them, with no separator.
		for (Signature sig : packageInfo.signatures) {
			builder.append(sig.toCharsString());
		}
		return builder.toString();
	}

	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return hex(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
		}
		// Reached only when hashing or encoding fails, in which case the input is returned
		// unchanged.
		return str;
	}

	private static String hex(byte[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; ++i) {
			// OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two zero-padded
			// digits: byte 0x0A gives "10a", which is kept as "0a".
			sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
					.substring(1, 3));
		}
		return sb.toString();
	}
}
