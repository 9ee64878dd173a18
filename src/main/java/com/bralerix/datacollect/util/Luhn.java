/*
 * Luhn check-digit arithmetic over decimal strings; validate compares a number's last digit with
 * the digit computed from the rest.
 */
package com.bralerix.datacollect.util;

public class Luhn {

    public static int checkSum(String number) {
        return checkSum(number, false);
    }

    /**
     * Digit sum of a non-negative number, e.g. 16 gives 1 + 6 = 7.
     */
    public static int sumToSingleDigit(int number) {
        return number < 10 ? number : sumToSingleDigit(number / 10) + number % 10;
    }

    public static boolean validate(String cardNumber) {
        // cardNumber must be non-empty; a non-digit last character gives -1 here and fails.
        int last = Character.digit(cardNumber.charAt(cardNumber.length() - 1), 10);
        return last >= 0 && checkSum(cardNumber) == last;
    }

    /**
     * Doubles the rightmost kept digit and every second one leftward. For 7992739871 the sum is
     * 67, and 67 % 10 = 7, so 3 is returned; any non-digit gives -1.
     */
    public static int checkSum(String number, boolean containsLast) {
        boolean odd = true;
        int sum = 0;
        if (!containsLast) {
            number = number.substring(0, number.length() - 1);
        }
        for (int i = number.length() - 1; i >= 0; i--) {
            char ch = number.charAt(i);
            if (!Character.isDigit(ch)) {
                return -1;
            }
            int digit = Integer.parseInt(String.valueOf(ch));
            sum += sumToSingleDigit(digit * (odd ? 2 : 1));
            odd = !odd;
        }
        sum = sum % 10;
        return sum > 0 ? 10 - sum : 0;
    }
}
