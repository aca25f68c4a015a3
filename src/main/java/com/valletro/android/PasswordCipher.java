package com.valletro.android;

/**
 * Answers a challenge of the persistent trading login (TradingService): the login reply 516
 * gives a value and a salt, the second password reply 523 a value and a key. The answer sent back
 * (field 55) is the lower-case hex SHA-1 of "salt:value:md5hex(password)", so the password itself
 * never travels.
 */
public final class PasswordCipher {

	private PasswordCipher() {
	}

	public static String encrypt(final String password, final String salt, final String value) {
		return AppUtils.sha1Hex(salt + ":" + value + ":" + AppUtils.md5Hex(password));
	}
}
