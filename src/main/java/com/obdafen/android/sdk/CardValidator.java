/*
 * Checks a card number against one brand's rules, chosen by a byte code from 0 to 9, then applies
 * the Luhn checksum. isValidCard trims the number and tests its length and leading digits for the
 * chosen brand. Only if those pass does it call passesLuhnCheck, which doubles every second digit
 * from the right and reduces each doubled value with sumLuhnDigits.
 */
package com.obdafen.android.sdk;

/*
* Utility class that provides checks for credit card numbers
*/
public class CardValidator {

    /*
    * Checks the validity of the card number passed
    * @param cardNumber as String
    * @param cardNumberType as byte
    *
    * @return true if all conditions are matched, false otherwise
    */
    public static boolean isValidCard(String cardNumber, byte cardNumberType) {
        // Stays false whenever the brand's length or prefix test fails, and the method then
        // returns false without running the Luhn check.
        boolean passesPrefixCheck = false;

        // trim removes only leading and trailing whitespace, so inner spaces or dashes still count
        // toward the length tests; a null number throws NullPointerException here.
        cardNumber = cardNumber.trim();

        switch (cardNumberType) {
            case 0: { // Visa
                if (cardNumber.length() == 13 || cardNumber.length() == 16)
                    if (cardNumber.startsWith("4"))
                        passesPrefixCheck = true;

                break;
            }
            case 1: { // MasterCard
                if (cardNumber.length() == 16) {
                    // The length is checked first, so substring always has two characters;
                    // "5412..." gives prefix 54, inside 50 to 55. Non-digit characters make
                    // parseInt throw NumberFormatException.
                    int prefix = Integer.parseInt(cardNumber.substring(0, 2));
                    if (prefix >= 50 && prefix <= 55)
                        passesPrefixCheck = true;
                }
                break;
            }
            case 2: { // American Express
                if (cardNumber.length() == 15) {
                    if (cardNumber.startsWith("34") || cardNumber.startsWith("37"))
                        passesPrefixCheck = true;
                }
                break;
            }
            case 3: { // Diners Club
                if (cardNumber.length() == 14) {
                    if (cardNumber.startsWith("300") || cardNumber.startsWith("301")
                            || cardNumber.startsWith("302") || cardNumber.startsWith("303")
                            || cardNumber.startsWith("304") || cardNumber.startsWith("305")
                            || cardNumber.startsWith("36") || cardNumber.startsWith("38"))
                        passesPrefixCheck = true;
                }
                break;
            }
            case 4: { // Carte Blanche
                if (cardNumber.length() == 14) {
                    // "3040..." gives prefix 304 and passes; 36 and 38 are matched as two-digit
                    // prefixes instead.
                    int prefix = Integer.parseInt(cardNumber.substring(0, 3));
                    if ((prefix >= 300 && prefix <= 305) ||
                            (cardNumber.startsWith("36")) || (cardNumber.startsWith("38")))
                        passesPrefixCheck = true;
                }
                break;
            }
            case 5: { // Discover
                if (cardNumber.length() == 16) {
                    if (cardNumber.startsWith("6011"))
                        passesPrefixCheck = true;
                }
                break;
            }
            case 6: { // enRoute
                if (cardNumber.length() == 16) {
                    if (cardNumber.startsWith("2014") || cardNumber.startsWith("2149"))
                        passesPrefixCheck = true;
                }
                break;
            }
            case 7: { // JCB
                // Length and prefix are paired: 16 digits starting with 3, or 15 digits starting
                // with 2131 or 1800.
                if ((cardNumber.length() == 16 && cardNumber.startsWith("3"))
                        || (cardNumber.length() == 15 && (cardNumber.startsWith("2131") ||
                        cardNumber.startsWith("1800"))))
                    passesPrefixCheck = true;

                break;
            }
            case 8: { // Maestro
                if ((cardNumber.startsWith("4903")) || (cardNumber.startsWith("4905"))
                        || (cardNumber.startsWith("4911")) || (cardNumber.startsWith("4936"))
                        || (cardNumber.startsWith("5018")) || (cardNumber.startsWith("5020"))
                        || (cardNumber.startsWith("5038")) || (cardNumber.startsWith("5044"))
                        || (cardNumber.startsWith("5046")) || (cardNumber.startsWith("5047"))
                        || (cardNumber.startsWith("5048")) || (cardNumber.startsWith("5049"))
                        || (cardNumber.startsWith("5081")) || (cardNumber.startsWith("564182"))
                        || (cardNumber.startsWith("6002")) || (cardNumber.startsWith("6038"))
                        || (cardNumber.startsWith("6220")) || (cardNumber.startsWith("6304"))
                        || (cardNumber.startsWith("633110")) || (cardNumber.startsWith("6333"))
                        || (cardNumber.startsWith("6334")) || (cardNumber.startsWith("6759"))
                        || (cardNumber.startsWith("6761")) || (cardNumber.startsWith("6762"))
                        || (cardNumber.startsWith("6763")) || ((cardNumber.startsWith("6767"))
                        && cardNumber.length() >= 12 && cardNumber.length() <= 19)
                        || cardNumber.length() == 19) {
                    passesPrefixCheck = true;
                }
                break;
            }
            case 9: { // China UnionPay
                if (cardNumber.length() == 16) {
                    // Six leading digits are compared against the ranges; "608100..." gives
                    // 608100, inside 608001 to 608200.
                    int prefix = Integer.parseInt(cardNumber.substring(0, 6));
                    if (prefix >= 508500 && prefix <= 508999 ||
                            prefix >= 606985 && prefix <= 607384 ||
                            prefix >= 607385 && prefix <= 607484 ||
                            prefix >= 607485 && prefix <= 607984 ||
                            prefix >= 608001 && prefix <= 608200 ||
                            prefix >= 608201 && prefix <= 608500 ||
                            prefix >= 652150 && prefix <= 653149)
                        passesPrefixCheck = true;
                }
                break;
            }
            default: {
                // Any code outside 0 to 9 throws here, before any length or prefix test.
                throw new IllegalArgumentException();
            }
        }

        if (passesPrefixCheck) return passesLuhnCheck(cardNumber);
        else return false;
    }


    /*
    * Checks if the card number passed passes the Luhn Check
    *
    * @param cardNumber is the actual number to check
    *
    * @return true if Luhn check is passed and false if it isn't
    */
    public static boolean passesLuhnCheck(String cardNumber) {
        // i counts positions from the right. For "79927398713", the even positions 3, 7, 9, 7, 9,
        // 7 sum to 42, and the odd positions 1, 8, 3, 2, 9 double to 2, 16, 6, 4, 18, which reduce
        // to 2, 7, 6, 4, 9 and sum to 28, for a total of 70.
        int total = 0;
        int length = cardNumber.length();

        for (int i = 0; i < cardNumber.length(); i++) {
            int digit = 0;

            if (i % 2 == 0) {
                // Subtracting 48, the character code of '0', turns a digit character into its
                // value.
                digit = cardNumber.charAt(length - i - 1) - 48;
                total += digit;
            } else {
                digit = (cardNumber.charAt(length - i - 1) - 48) * 2;
                total += sumLuhnDigits(digit);
            }
        }

        // A total of 70 passes; a total of 71 would fail.
        if (total % 10 == 0)
            return true;
        else
            return false;

    }

    /*
    * Function to sum the digits for Luhn Check
    *
    * @param luhnNumber the number to sum
    *
    * @return the sum of the digits
    */
    private static int sumLuhnDigits(int luhnNumber) {
        // A doubled digit is at most 18, so this adds its tens and units digits: 16 gives 6 + 1 =
        // 7, and 8 gives 8 + 0 = 8.
        return luhnNumber % 10 + (luhnNumber / 10);
    }
}
