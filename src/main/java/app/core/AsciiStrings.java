/*
 * ASCII-only case helpers: a case-insensitive equality check and lower and upper conversions that
 * leave every char outside A–Z and a–z unchanged. The conversions return the input instance when
 * nothing changes and copy to a char array only once the first changing char is found.
 */
package app.core;

public abstract class AsciiStrings {
    /**
     * Both arguments must be non-null, because str1's length is read before the identity shortcut.
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        int length = str1.length();
        if (str1 == str2) {
            return true;
        }
        int length2 = str2.length();
        if (length != length2) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char first = str1.charAt(i);
            char second = str2.charAt(i);
            if (first != second) {
                // Offset of the letter in the alphabet; non-letters fall outside 0..25.
                char letterIndex = (char) ((first | ' ') - 97);
                // Only first's offset is range-checked, since second must equal it. Example: '@'
                // (64) and '`' (96) both OR to 96, but 96 - 97 wraps to 65535, so they still
                // differ.
                if (letterIndex >= 26 || letterIndex != ((char) ((second | ' ') - 97))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isAsciiLower(char c) {
        return c >= 'a' && c <= 'z';
    }

    public static boolean isAsciiUpper(char c) {
        return c >= 'A' && c <= 'Z';
    }

    public static String toLowerAscii(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (isAsciiUpper(str.charAt(i))) {
                char[] charArray = str.toCharArray();
                while (i < length) {
                    char c = charArray[i];
                    if (isAsciiUpper(c)) {
                        // XOR with 32 flips the case bit, so 'A' (65) becomes 'a' (97); earlier
                        // chars were already found to need no change.
                        charArray[i] = (char) (c ^ ' ');
                    }
                    i++;
                }
                return String.valueOf(charArray);
            }
        }
        return str;
    }

    public static String toUpperAscii(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (isAsciiLower(str.charAt(i))) {
                char[] charArray = str.toCharArray();
                while (i < length) {
                    char c = charArray[i];
                    if (isAsciiLower(c)) {
                        charArray[i] = (char) (c ^ ' ');
                    }
                    i++;
                }
                return String.valueOf(charArray);
            }
        }
        return str;
    }
}
