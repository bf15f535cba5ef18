/*
 * Checks resident ID numbers by shape and, for the 18-character form, by the check character
 * derived from WEIGHTS and CHECK_CODES.
 */
package cn.britenor.android.youban.util;

/**
 * 身份证号码校验
 */
public class ValidationUtil {

    /** Weights of the first 17 digits (GB 11643). */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** Check character for each weighted sum modulo 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private ValidationUtil() {
    }

    /**
     * A resident ID number: 15 digits (old form), or 17 digits and a check character (a digit or
     * X, either case) that matches the weighted sum of the first 17 digits.
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // The 15-digit form has no check character, so only its length and digits are tested.
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum modulo 11 indexes CHECK_CODES; a sum of 35 leaves 2, so the last character must
        // be X or x.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
