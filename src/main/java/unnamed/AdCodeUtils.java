/*
 * Derives small check values from hex strings and packs them into codes of the form "check digit,
 * separator, page". buildFullCode turns an id into such a code, and createSignedCode turns a code
 * back into a timestamped hex index that has the same check digit. containsCurrentId tests whether
 * the check digit of the device OAID appears in a separated list.
 */
package unnamed;

import android.text.TextUtils;

public class AdCodeUtils {

	public static final int INVALID_INDEX = -1;

	/**
	 * Maps a lowercase hex digit to 0..15: 'a'..'f' become 10..15, and '0'..'9' (chars 48..57)
	 * drop to 0..9 under % 16.
	 */
	public static int hexCharMod16(char value) {
		if (value >= 'a') {
			value -= 87;
		}
		int hexIndex = 1;
		try {
			hexIndex = value % 16;
		} catch (Exception e) {
			// ignore
		}

		return hexIndex;
	}

	/**
	 * Searches the 41-entry page given in the code for an index whose check digit matches,
	 * and returns it in hex prefixed with the current time.
	 */
	public static String createSignedCode(String code) {
		String signedCode = "";
		try {
			String[] arrStr = code.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
			int checkCode = Integer.parseInt(arrStr[0]);
			int maxCount = 41;

			// Page p spans indices (p-1)*41 to (p-1)*41+40, so page 13 gives 492..532. Any 41
			// consecutive values contain every last hex digit, so each check code from 1 to 8
			// finds a match.
			int startIndex = (Integer.parseInt(arrStr[1]) - 1) * maxCount;
			int endIndex = startIndex + maxCount - 1;

			for (int i = startIndex; i <= endIndex; i++) {
				String hexStr = Integer.toHexString(i);
				int curCode = hexCharMod8(hexStr.charAt(hexStr.length() - 1));
				if (curCode == checkCode) {
					String timestamp = String.valueOf(System.currentTimeMillis());
					// The result is decimal milliseconds followed by lowercase hex, so index 492
					// gives the suffix "1ec". It stays empty if parsing fails or no index matches,
					// as with check code 777.
					signedCode = timestamp + hexStr;
					break;
				}
			}
		} catch (Exception e) {
			// ignore
		}

		return signedCode;
	}

	public static int getCheckCode(String statId) {
		if (TextUtils.isEmpty(statId) || statId.length() < 1) {
			// 777 lies outside the 1..8 range of hexCharMod8, so an empty id never matches a real
			// check digit.
			return 777;
		}

		char lastOne = statId.charAt(statId.length() - 1);

		return hexCharMod8(lastOne);
	}

	public static boolean containsCurrentId(String markId) {
		if (TextUtils.isEmpty(markId)) {
			return false;
		}

		String currentId = String.valueOf(currentCheckDigit());

		try {
			String[] arrStr = markId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
			for (String s : arrStr) {
				if (currentId.equals(s)) {
					return true;
				}
			}
		} catch (Exception ex) {
			// ignore
		}

		return false;
	}

	/**
	 * Returns 1 plus the hex value mod 8, in the range 1..8: 'c' is 12, giving 5, and '7' is char
	 * 55, giving 8.
	 */
	public static int hexCharMod8(char value) {
		if (value >= 'a') {
			value -= 87;
		}

		int hexIndex = 1;
		try {
			hexIndex += (value % 8);
		} catch (Exception e) {
			// ignore
		}

		return hexIndex;
	}

	public static String buildFullCode(String code) {
		return getCheckCode(code) + StringDecoder.decode(new byte[]{}, new byte[]{}) + computeIndex(code);
	}

	public static int computeIndex(String code) {
		int result = 1;

		try {
			if (TextUtils.isEmpty(code) || code.length() < 3) {
				return result;
			}

			char c1 = code.charAt(code.length() - 3);
			char c2 = code.charAt(code.length() - 2);
			char c3 = code.charAt(code.length() - 1);

			int i1 = hexCharMod16(c1) * 16 * 16 + hexCharMod16(c2) * 16 + hexCharMod16(c3);
			// Three hex digits give 0..4095, so pages run from 1 to 100. For example "1f4" is 500,
			// 500/41 is 12, and the result is 13. Strings shorter than three characters yield page
			// 1.
			result = i1 / 41 + 1;
		} catch (Exception e) {
			// ignore
		}

		return result;
	}

	public static int currentCheckDigit() {
		String oaid = DeviceInfoHelper.getOaidForContext(AppUtils3.getApplication());
		int result = INVALID_INDEX;
		// Returns -1 when no OAID is available, so containsCurrentId then looks for the token
		// "-1".
		if (TextUtils.isEmpty(oaid) || oaid.length() < 1) {
			return result;
		}

		char lastOne = oaid.charAt(oaid.length() - 1);
		result = hexCharMod8(lastOne);

		return result;
	}
}
