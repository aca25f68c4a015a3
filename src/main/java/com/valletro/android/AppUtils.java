package com.valletro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.QuoteData;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.SwitchActivity;
import com.valletro.enterprise.EnterpriseChannelActivity;
import com.valletro.enterprise.EnterpriseHomeActivity;
import com.valletro.enterprise.EnterpriseMapActivity;
import com.valletro.enterprise.EnterpriseMultiFunctionActivity;
import com.valletro.enterprise.EnterpriseSettingActivity;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the dzh and enterprise screens: HTTP fetches, dialogs, the routes that
 * start the main-menu and enterprise screens, number and text formatting, and a few list helpers.
 */
public final class AppUtils {

	/**
	 * Server time minus device time, in milliseconds. RequestTask sets it from the "59" reply;
	 * currentTimeWithOffset adds it to the device clock.
	 */
	public static long timeOffset = 0;

	/** Connect and read timeout of every HTTP request, in milliseconds. */
	private static final int TIMEOUT = 20000;

	/** Secret mixed into the signed quote-feed parameters (the same placeholder ServiceUrls uses). */
	private static final String API_SECRET = "YOUR_API_SECRET";

	/** Salt and IV lengths and iteration count of the password-based encryption used by EnterpriseStore. */
	private static final int PBE_SALT_LENGTH = 16;

	private static final int PBE_IV_LENGTH = 12;

	private static final int PBE_ITERATIONS = 10000;

	private static final String PBE_ALGORITHM = "PBKDF2WithHmacSHA1";

	/** The action the home-screen widget (appwidget.AAWidget) listens to. */
	private static final String ACTION_PASS_LATEST_CODE = "com.valletro.android.bs.action.PASS_LATEST_CODE";

	private AppUtils() {
	}

	// ------------------------------------------------------------------------------------------
	// HTTP
	// ------------------------------------------------------------------------------------------

	/**
	 * GETs url and returns the body. When the application holds a proxy (MWinner.getProxyHost()
	 * and getProxyPort(), set by ConfigLoadTask for mobile networks) the
	 * request goes through it. Throws on any network error and on a status other than 200, so
	 * that callers retry.
	 */
	public static byte[] httpGet(final Context context, final String url) throws Exception {
		HttpURLConnection connection = open(context, url);
		try {
			connection.setRequestMethod("GET");
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * POSTs params as a form to url and returns the body. Cookies set by earlier replies are sent
	 * back (the process keeps one cookie store).
	 */
	public static byte[] httpRequestWithCookies(final Context context, final String url,
			final List<NameValuePair> params) throws Exception {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection connection = open(context, url);
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(final Context context, final String url) throws Exception {
		Proxy proxy = Proxy.NO_PROXY;
		if (context instanceof MWinner) {
			MWinner app = (MWinner) context;
			if (app.getProxyHost() != null && app.getProxyHost().length() > 0 && app.getProxyPort() > 0) {
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(app.getProxyHost(), app.getProxyPort()));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setUseCaches(false);
		return connection;
	}

	private static byte[] readBody(final HttpURLConnection connection) throws Exception {
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("HTTP " + status + " from " + connection.getURL());
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isNetworkConnected(final Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Returns "wifi" on a Wi-Fi network (or when no network is known), otherwise the lower-case
	 * extra info of the active network (the APN name on mobile networks), never null.
	 * ConfigLoadTask uses a proxy only when this is not "wifi".
	 */
	public static String getNetworkExtraInfo(final Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		return extra == null ? "" : extra.toLowerCase(Locale.US);
	}

	/**
	 * The first IPv4 address of this device that is not a loopback address, or "" when there is
	 * none. It is sent to the trading server as client info (field 22).
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * The device clock corrected by the server time offset.
	 */
	public static long currentTimeWithOffset() {
		return System.currentTimeMillis() + timeOffset;
	}

	/**
	 * The corrected current time as "yyyy-MM-dd HH:mm:ss", the form of the quote feed's trigger
	 * times, so it can be compared with them as text.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(currentTimeWithOffset()));
	}

	// ------------------------------------------------------------------------------------------
	// Hashes, encoding and encryption
	// ------------------------------------------------------------------------------------------

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of text.
	 */
	public static String md5Hex(final String text) {
		return digestHex("MD5", text);
	}

	/**
	 * Lower-case hex SHA-1 of the UTF-8 bytes of text.
	 */
	public static String sha1Hex(final String text) {
		return digestHex("SHA-1", text);
	}

	private static String digestHex(final String algorithm, final String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] hash = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (int i = 0; i < hash.length; i++) {
				hex.append(Character.forDigit((hash[i] >> 4) & 0xf, 16));
				hex.append(Character.forDigit(hash[i] & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * URL-encodes text with the given charset; an unknown charset leaves text unchanged.
	 */
	public static String urlEncode(final String text, final String charset) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, charset);
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * The signed part of a quote-feed URL for memberId: "&a=1&u=<member>&t=<time>&d=<first 8 hex
	 * digits of sha1(member + secret + time)>", time in seconds of the corrected clock.
	 */
	public static String buildSignedUrlParams(final String memberId) {
		String member = memberId == null ? "" : memberId;
		String time = String.valueOf(currentTimeWithOffset() / 1000);
		return "&a=1&u=" + urlEncode(member, "UTF-8") + "&t=" + time + "&d="
				+ sha1Hex(member + API_SECRET + time).substring(0, 8);
	}

	/**
	 * The form posted to the broker's vendor pages (MultifunctionContentActivity): account,
	 * trading session and language of the logged-in user. Empty when nobody is logged in to the
	 * trading server, and then the page is not loaded.
	 */
	public static String buildTokenQuery(final Context context) {
		Object application = context.getApplicationContext();
		if (!(application instanceof MWinner)) {
			return "";
		}
		LoginInfo loginInfo = ((MWinner) application).getQuoteConfig();
		if (loginInfo == null || loginInfo.getSessionId() == null || loginInfo.getSessionId().length() == 0) {
			return "";
		}
		int language = SettingsHelper.loadSettings(context).getLanguage();
		if (language < 0 || language >= AppConstants.LANGUAGE_CODES.length) {
			language = 0;
		}
		return "client_acc_code=" + urlEncode(loginInfo.getUserId(), "UTF-8")
				+ "&session_id=" + urlEncode(loginInfo.getSessionId(), "UTF-8")
				+ "&lang=" + AppConstants.LANGUAGE_CODES[language].toUpperCase(Locale.US);
	}

	/**
	 * Encrypts text with a key derived from password (PBKDF2 and AES-GCM, with a random salt and IV
	 * stored before the encrypted bytes) and returns it as Base64, or null when text is null or
	 * encryption fails.
	 */
	public static String encryptWithPbe(final String text, final String password) {
		if (text == null) {
			return null;
		}
		try {
			byte[] saltAndIv = new byte[PBE_SALT_LENGTH + PBE_IV_LENGTH];
			new SecureRandom().nextBytes(saltAndIv);
			byte[] encrypted = pbeCipher(Cipher.ENCRYPT_MODE, password, saltAndIv).doFinal(text.getBytes("UTF-8"));
			byte[] data = Arrays.copyOf(saltAndIv, saltAndIv.length + encrypted.length);
			System.arraycopy(encrypted, 0, data, saltAndIv.length, encrypted.length);
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reverses encryptWithPbe; null when text is null or cannot be decrypted with password.
	 */
	public static String decryptWithPbe(final String text, final String password) {
		if (text == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(text, Base64.NO_WRAP);
			int start = PBE_SALT_LENGTH + PBE_IV_LENGTH;
			return new String(pbeCipher(Cipher.DECRYPT_MODE, password, data).doFinal(data, start, data.length - start), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** The salt and the IV are the first bytes of saltAndIv. */
	private static Cipher pbeCipher(final int mode, final String password, final byte[] saltAndIv) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
		byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(),
				Arrays.copyOf(saltAndIv, PBE_SALT_LENGTH), PBE_ITERATIONS, 256)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, saltAndIv, PBE_SALT_LENGTH, PBE_IV_LENGTH));
		return cipher;
	}

	/**
	 * Decodes a fetched body as UTF-8 text.
	 */
	public static String convertIso88591ToUtf8(final byte[] data) {
		if (data == null) {
			return "";
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return new String(data);
		}
	}

	/**
	 * Re-reads text that was decoded byte for byte (ISO-8859-1) as Big5.
	 */
	public static String convertIso88591ToBig5(final String text) {
		return recode(text, "Big5");
	}

	/**
	 * Re-reads text that was decoded byte for byte (ISO-8859-1) as GB2312.
	 */
	public static String convertIso88591ToGb2312(final String text) {
		return recode(text, "GB2312");
	}

	private static String recode(final String text, final String charset) {
		if (text == null) {
			return null;
		}
		try {
			return new String(text.getBytes("ISO-8859-1"), charset);
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Replaces the HTML entities of text (named ones such as &amp;amp; and numeric ones such as
	 * &amp;#26032;) with their characters. Null gives "".
	 */
	public static String unescapeHtml(final String text) {
		if (text == null) {
			return "";
		}
		if (text.indexOf('&') < 0) {
			return text;
		}
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end = c == '&' ? text.indexOf(';', i) : -1;
			if (end > i + 1 && end - i <= 10) {
				String entity = text.substring(i + 1, end);
				String value = null;
				if (entity.equals("amp")) {
					value = "&";
				} else if (entity.equals("lt")) {
					value = "<";
				} else if (entity.equals("gt")) {
					value = ">";
				} else if (entity.equals("quot")) {
					value = "\"";
				} else if (entity.equals("apos")) {
					value = "'";
				} else if (entity.equals("nbsp")) {
					value = " ";
				} else if (entity.charAt(0) == '#') {
					try {
						int code = entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')
								? Integer.parseInt(entity.substring(2), 16)
								: Integer.parseInt(entity.substring(1));
						value = new String(Character.toChars(code));
					} catch (Exception e) {
						value = null;
					}
				}
				if (value != null) {
					out.append(value);
					i = end + 1;
					continue;
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	// ------------------------------------------------------------------------------------------
	// Numbers
	// ------------------------------------------------------------------------------------------

	/**
	 * Parses text as a float, ignoring thousands separators; NaN when it is empty or not a
	 * number.
	 */
	public static float parseFloatOrNaN(final String text) {
		if (text == null) {
			return Float.NaN;
		}
		String value = text.replace(",", "").trim();
		if (value.length() == 0) {
			return Float.NaN;
		}
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	/**
	 * Parses a number that may carry thousands separators and a unit suffix (K, M, B, or the
	 * Chinese 千, 萬/万, 億/亿), e.g. "1.5M" gives 1500000. Throws NumberFormatException (or
	 * NullPointerException for null) when text is not such a number.
	 */
	public static float parseAbbreviatedNumber(final String text) {
		String value = text.replace(",", "").trim();
		double factor = 1;
		if (value.length() > 0) {
			char unit = value.charAt(value.length() - 1);
			switch (unit) {
			case 'K':
			case 'k':
			case '\u5343':
				factor = 1e3;
				break;
			case '\u842c':
			case '\u4e07':
				factor = 1e4;
				break;
			case 'M':
			case 'm':
				factor = 1e6;
				break;
			case '\u5104':
			case '\u4ebf':
				factor = 1e8;
				break;
			case 'B':
			case 'b':
				factor = 1e9;
				break;
			default:
				break;
			}
			if (factor != 1) {
				value = value.substring(0, value.length() - 1).trim();
			}
		}
		return (float) (Double.parseDouble(value) * factor);
	}

	/**
	 * Number of decimals shown for value when the caller asks for automatic precision (-1):
	 * 3 below 10 (e.g. 0.123, 5.120), else 2.
	 */
	public static int getPrecisionFor(final float value) {
		if (Float.isNaN(value) || Math.abs(value) < 10) {
			return 3;
		}
		return 2;
	}

	/**
	 * value with exactly digits decimals (digits -1 means getPrecisionFor(value)); "" for NaN.
	 */
	public static String formatFixed(final float value, final int digits) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return "";
		}
		int decimals = digits < 0 ? getPrecisionFor(value) : digits;
		return decimalFormat(1, decimals, false).format(toDecimal(value));
	}

	/**
	 * value with at least minIntegerDigits integer digits and digits decimals (-1: automatic);
	 * "" for NaN.
	 */
	public static String formatWithDigits(final float value, final int minIntegerDigits, final int digits) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return "";
		}
		int decimals = digits < 0 ? getPrecisionFor(value) : digits;
		return decimalFormat(minIntegerDigits, decimals, false).format(toDecimal(value));
	}

	/**
	 * Like formatFixed, with a "+" in front of a positive value.
	 */
	public static String formatSigned(final float value, final int digits) {
		String text = formatFixed(value, digits);
		if (value > 0) {
			return "+" + text;
		}
		return text;
	}

	/**
	 * A price or amount with thousands separators and two decimals; "" for NaN.
	 */
	public static String formatAmount(final float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return "";
		}
		return decimalFormat(1, 2, true).format(toDecimal(value));
	}

	/**
	 * A price from the quote feed shown with three decimals; "" for an empty value, and a value
	 * that is not a number is shown as it is.
	 */
	public static String formatPrice(final String price) {
		if (price == null || price.trim().length() == 0) {
			return "";
		}
		float value = parseFloatOrNaN(price);
		if (Float.isNaN(value)) {
			return price;
		}
		return formatFixed(value, 3);
	}

	/**
	 * value formatted with a java.text.DecimalFormat pattern, e.g. (5, "000000") gives "000005"
	 * and (1.5, "0.000") gives "1.500".
	 */
	public static String formatWithPattern(final double value, final String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/**
	 * A numeric text formatted with a DecimalFormat pattern, e.g. ("700", "00000") gives "00700".
	 * Text that is not a number is returned unchanged, null gives "".
	 */
	public static String formatStringWithPattern(final String text, final String pattern) {
		if (text == null) {
			return "";
		}
		try {
			return formatWithPattern(Double.parseDouble(text.replace(",", "").trim()), pattern);
		} catch (NumberFormatException e) {
			return text;
		}
	}

	/**
	 * An amount in the units of the language (0 English: K, M, B; 1 simplified Chinese: 万, 亿;
	 * 2 traditional Chinese: 萬, 億), the scaled number formatted with pattern, e.g.
	 * (0, 1234567, "0.00") gives "1.23M". Amounts below the first unit are shown whole.
	 */
	public static String formatLocalizedAmount(final int language, final double value, final String pattern,
			final Context context) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "";
		}
		double abs = Math.abs(value);
		double scale = 1;
		String unit = "";
		if (language == 1 || language == 2) {
			if (abs >= 1e8) {
				scale = 1e8;
				unit = language == 1 ? "\u4ebf" : "\u5104";
			} else if (abs >= 1e4) {
				scale = 1e4;
				unit = language == 1 ? "\u4e07" : "\u842c";
			}
		} else {
			if (abs >= 1e9) {
				scale = 1e9;
				unit = "B";
			} else if (abs >= 1e6) {
				scale = 1e6;
				unit = "M";
			} else if (abs >= 1e3) {
				scale = 1e3;
				unit = "K";
			}
		}
		if (scale == 1) {
			return new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
		}
		return formatWithPattern(value / scale, pattern) + unit;
	}

	/**
	 * A volume or turnover in the units of the screen's language (see formatLocalizedAmount);
	 * "" for NaN.
	 */
	public static String formatCurrencyUnit(final float value, final Context context) {
		if (Float.isNaN(value)) {
			return "";
		}
		return formatLocalizedAmount(languageOf(context), value, "0.00", context);
	}

	/**
	 * A volume given as text in the units of the screen's language; text that is not a number is
	 * shown as it is.
	 */
	public static String formatVolume(final String volume, final Context context) {
		float value = parseFloatOrNaN(volume);
		if (Float.isNaN(value)) {
			return volume == null ? "" : volume;
		}
		return formatLocalizedAmount(languageOf(context), value, "0.00", context);
	}

	/**
	 * Compares the number shown in view with value: above 0 when value is higher, below 0 when it
	 * is lower, 0 when equal or either is not a number.
	 */
	public static int compareViewValue(final TextView view, final String value) {
		return compareFloatStrings(value, view.getText().toString());
	}

	/**
	 * Sign of first minus second, both read as numbers; 0 when either is not a number.
	 */
	public static int compareFloatStrings(final String first, final String second) {
		float a = parseFloatOrNaN(first);
		float b = parseFloatOrNaN(second);
		if (Float.isNaN(a) || Float.isNaN(b)) {
			return 0;
		}
		return Float.compare(a, b);
	}

	/**
	 * Null-safe equals.
	 */
	public static boolean stringEquals(final String first, final String second) {
		return first == null ? second == null : first.equals(second);
	}

	private static BigDecimal toDecimal(final float value) {
		// Float.toString gives the shortest text of the float, so 0.1F is rounded as 0.1.
		return new BigDecimal(Float.toString(value));
	}

	private static DecimalFormat decimalFormat(final int minIntegerDigits, final int decimals, final boolean grouping) {
		DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		format.setMinimumIntegerDigits(Math.max(minIntegerDigits, 0));
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		format.setGroupingUsed(grouping);
		format.setGroupingSize(3);
		format.setRoundingMode(java.math.RoundingMode.HALF_UP);
		return format;
	}

	/**
	 * 0 English, 1 simplified Chinese, 2 traditional Chinese, from the locale of context.
	 */
	private static int languageOf(final Context context) {
		Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
		if (locale == null || !"zh".equals(locale.getLanguage())) {
			return 0;
		}
		String country = locale.getCountry();
		if ("CN".equals(country) || "SG".equals(country)) {
			return 1;
		}
		return 2;
	}

	// ------------------------------------------------------------------------------------------
	// Quote lists and chart settings
	// ------------------------------------------------------------------------------------------

	/**
	 * The latest "last update" text of the quotes in list (RequestTask stores it on the first
	 * quote of a reply), or "" when there is none.
	 */
	public static String findLatestValue(final List quotes) {
		String latest = "";
		if (quotes == null) {
			return latest;
		}
		for (int i = 0; i < quotes.size(); i++) {
			Object item = quotes.get(i);
			if (item instanceof QuoteData) {
				String value = ((QuoteData) item).getLastUpdate();
				if (value != null && value.compareTo(latest) > 0) {
					latest = value;
				}
			}
		}
		return latest;
	}

	/**
	 * The first 20 codes of a stock list (a quote list request takes at most 20), or null for
	 * null.
	 */
	public static List takeFirst20(final List codes) {
		if (codes == null || codes.size() <= 20) {
			return codes;
		}
		return new Vector(codes.subList(0, 20));
	}

	/**
	 * The codes after the first 20 of a stock list, or null when there are no more than 20.
	 */
	public static List takeAfter20(final List codes) {
		if (codes == null || codes.size() <= 20) {
			return null;
		}
		return new Vector(codes.subList(20, codes.size()));
	}

	/**
	 * Adds to target the quotes of result in the order of codes (the user's list); a code with no
	 * quote is skipped. With no codes, all quotes are added in reply order.
	 */
	public static void mergeStockList(final List target, final List codes, final List result) {
		if (result == null) {
			return;
		}
		if (codes == null) {
			target.addAll(result);
			return;
		}
		for (int i = 0; i < codes.size(); i++) {
			String code = String.valueOf(codes.get(i));
			for (int j = 0; j < result.size(); j++) {
				Object item = result.get(j);
				if (item instanceof QuoteData && sameCode(code, ((QuoteData) item).getSymbol())) {
					target.add(item);
					break;
				}
			}
		}
	}

	private static boolean sameCode(final String first, final String second) {
		if (first == null || second == null) {
			return false;
		}
		if (first.equals(second)) {
			return true;
		}
		try {
			return Long.parseLong(first.trim()) == Long.parseLong(second.trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Where period stands in AppConstants.PERIOD_VALUES: part 0 gives the period group (row),
	 * part 1 the position within the group. 0 when period is not listed.
	 */
	public static int findPeriodIndex(final int period, final int part) {
		for (int i = 0; i < AppConstants.PERIOD_VALUES.length; i++) {
			for (int j = 0; j < AppConstants.PERIOD_VALUES[i].length; j++) {
				if (AppConstants.PERIOD_VALUES[i][j] == period) {
					return part == 0 ? i : j;
				}
			}
		}
		return 0;
	}

	/**
	 * Position of a main chart type in AppConstants.MAIN_CHART_TYPES (and in its parameter
	 * table), 0 when not listed.
	 */
	public static int findMainChartIndex(final int type) {
		return indexOf(AppConstants.MAIN_CHART_TYPES, type);
	}

	/**
	 * Position of a sub chart type in AppConstants.SUB_CHART_TYPES (and in its parameter table),
	 * 0 when not listed.
	 */
	public static int findSubChartIndex(final int type) {
		return indexOf(AppConstants.SUB_CHART_TYPES, type);
	}

	private static int indexOf(final int[] values, final int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------------------------------
	// Screens
	// ------------------------------------------------------------------------------------------

	/**
	 * Starts target with bundle under the extra "bundle". With standalone false and an activity
	 * as context the target is started for a result (request code 0), so that the caller hears
	 * when it closes (SwitchActivity closes itself then; the list screens reload); with standalone
	 * true it is simply started.
	 */
	public static void startActivityDirect(final Context context, final Class<?> target, final boolean standalone,
			final Bundle bundle) {
		Intent intent = new Intent(context, target);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		if (!standalone && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 0);
		} else {
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Starts target for a result with requestCode, bundle under the extra "bundle".
	 */
	public static void startActivityForResultWith(final Activity activity, final Class<?> target,
			final boolean standalone, final Bundle bundle, final int requestCode) {
		Intent intent = new Intent(activity, target);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens main menu entry menu through SwitchActivity (bundle "main_menu"): 0 home, 1 quote, 2
	 * top 20, 3 indices, 4 news, 5 the fifth menu, 100 close, 101 the entry (login) screen, 102
	 * push-alert links. The bundle also carries "from_main_menu", so that Back on the opened
	 * screen returns to the main menu. standalone as in startActivityDirect.
	 */
	public static void openMainMenuFlag(final Context context, final int menu, final boolean standalone) {
		Bundle bundle = new Bundle();
		bundle.putInt("main_menu", menu);
		bundle.putBoolean("from_main_menu", true);
		startActivityDirect(context, SwitchActivity.class, standalone, bundle);
	}

	/**
	 * Opens the trading side: SwitchActivity with no bundle, which opens the dzh home screen (and
	 * that one the login screen while no quote configuration is loaded).
	 */
	public static void openMainMenuDefault(final Context context) {
		startActivityDirect(context, SwitchActivity.class, false, null);
	}

	/**
	 * Opens an enterprise screen by its home-menu-bar position: 0 home, 1 trading (as
	 * openMainMenuDefault), 2 channel, 3 branches map, 4 multifunction, 5 settings. A screen
	 * already open further down is brought back, closing the ones above it.
	 */
	public static void openEnterpriseScreen(final Context context, final int screen) {
		Class<?> target;
		switch (screen) {
		case 0:
			target = EnterpriseHomeActivity.class;
			break;
		case 1:
			openMainMenuDefault(context);
			return;
		case 2:
			target = EnterpriseChannelActivity.class;
			break;
		case 3:
			target = EnterpriseMapActivity.class;
			break;
		case 4:
			target = EnterpriseMultiFunctionActivity.class;
			break;
		case 5:
			target = EnterpriseSettingActivity.class;
			break;
		default:
			return;
		}
		Intent intent = new Intent(context, target);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the main menu with status dialog id (bundle "dialog_id", shown by
	 * BaseActivity.showStatusDialog): ids 6, 11 and 18 lead to the entry screen instead, id 9
	 * also makes MWinnerService refresh, -1 shows none.
	 */
	public static void openDialogById(final Context context, final int dialogId) {
		Bundle bundle = new Bundle();
		bundle.putInt("main_menu", 0);
		bundle.putInt("dialog_id", dialogId);
		startActivityDirect(context, SwitchActivity.class, false, bundle);
	}

	/**
	 * After a logout: opens the entry screen with message to show (bundle "message").
	 */
	public static void showMessageDialog(final Context context, final String message) {
		Bundle bundle = new Bundle();
		bundle.putInt("main_menu", 0);
		bundle.putInt("dialog_id", 6);
		bundle.putString("message", message);
		startActivityDirect(context, SwitchActivity.class, false, bundle);
	}

	// ------------------------------------------------------------------------------------------
	// Dialogs
	// ------------------------------------------------------------------------------------------

	/**
	 * A dialog with a title, a message and one button that closes it. Not shown yet.
	 */
	public static AlertDialog createAlertDialog(final Context context, final String title, final String message,
			final String button) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).create();
	}

	/**
	 * A dialog with a message and one button (listener may be null). Not shown yet.
	 */
	public static AlertDialog createSimpleDialog(final Context context, final String message, final String button,
			final DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, listener).create();
	}

	/**
	 * A dialog with a message, a button with listener and a button that only closes it. Not
	 * shown yet.
	 */
	public static AlertDialog createTwoButtonDialog(final Context context, final String message,
			final String positive, final DialogInterface.OnClickListener listener, final String negative) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, listener)
				.setNegativeButton(negative, null).create();
	}

	/**
	 * A dialog with an icon (0: none), a title, a message and two buttons, each with its own
	 * listener (null closes the dialog). Not shown yet.
	 */
	public static AlertDialog createIconDialog(final Context context, final String title, final String message,
			final int icon, final String first, final DialogInterface.OnClickListener firstListener,
			final String second, final DialogInterface.OnClickListener secondListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		return builder.setTitle(title).setMessage(message).setPositiveButton(first, firstListener)
				.setNegativeButton(second, secondListener).create();
	}

	// ------------------------------------------------------------------------------------------
	// Settings, locale, keyboard, widget
	// ------------------------------------------------------------------------------------------

	/**
	 * Applies theme 0 (default, light) or 1 (dark) to activity; call before its
	 * super.onCreate.
	 */
	public static void applyTheme(final Activity activity, final int theme) {
		if (theme == 1) {
			activity.setTheme(android.R.style.Theme_Black_NoTitleBar);
		} else {
			activity.setTheme(android.R.style.Theme_Light_NoTitleBar);
		}
	}

	/**
	 * Switches the resources of context to language 0 English, 1 simplified or 2 traditional
	 * Chinese. Other values keep the current locale.
	 */
	public static void setLocale(final Context context, final int language) {
		Resources resources = context.getResources();
		Configuration conf = resources.getConfiguration();
		switch (language) {
		case 0:
			conf.locale = Locale.ENGLISH;
			break;
		case 1:
			conf.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			conf.locale = Locale.TRADITIONAL_CHINESE;
			break;
		default:
			return;
		}
		Locale.setDefault(conf.locale);
		resources.updateConfiguration(conf, resources.getDisplayMetrics());
	}

	/**
	 * Hides the soft keyboard opened for view.
	 */
	public static void hideKeyboard(final Context context, final View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Tells the home-screen widget the stock last looked at ("" makes it reload its settings).
	 */
	public static void broadcastLatestCode(final Context context, final String symbol) {
		Intent intent = new Intent(ACTION_PASS_LATEST_CODE);
		intent.putExtra("symbol", symbol == null ? "" : symbol);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Puts symbol at the top of the saved latest-search list.
	 */
	public static void saveRecentSymbol(final Context context, final String symbol) {
		int code;
		try {
			code = Integer.parseInt(symbol.trim());
		} catch (Exception e) {
			return;
		}
		DisplaySettings settings = SettingsHelper.loadSettings(context);
		settings.addLatestSearch(code);
		SettingsHelper.saveLatestSearch(context, settings);
	}

	/**
	 * The prefix of a screen id: platform, language code, then "full" for full-screen charts,
	 * "list" for category screens and the member state ("member" or "guest") when withMember.
	 * Screens append their own name.
	 */
	public static String buildLayoutKey(final Context context, final int language, final boolean fullScreen,
			final boolean category, final boolean withMember) {
		StringBuilder key = new StringBuilder("android_");
		key.append(language >= 0 && language < AppConstants.LANGUAGE_CODES.length
				? AppConstants.LANGUAGE_CODES[language] : AppConstants.LANGUAGE_CODES[0]).append('_');
		if (fullScreen) {
			key.append("full_");
		}
		if (category) {
			key.append("list_");
		}
		if (withMember) {
			Object application = context == null ? null : context.getApplicationContext();
			key.append(application instanceof MWinner && ((MWinner) application).isLoggedIn() ? "member_" : "guest_");
		}
		return key.toString();
	}

	/**
	 * Screen tracking hook; there is no tracking service, so it does nothing.
	 */
	public static void noOp() {
	}
}
