/*
 * Builds a device's Matter onboarding strings from its discriminator and passcode: qrPayload packs
 * fixed vendor, product and rendezvous constants plus both inputs bit by bit, then base-38 encodes
 * three-byte groups, while manualCode packs ten digits and appends a Verhoeff check digit from the
 * D, P and INVERSE tables.
 */
package standin;

/**
 * The Matter onboarding payloads that a device prints for its setup passcode (Matter core
 * specification, section 5.1): the "MT:" QR payload and the 11-digit manual pairing code.
 */
final class Matter {
    private static final String BASE38 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.";
    private static final int VENDOR_ID = 0xFFF1;
    private static final int PRODUCT_ID = 0x8000;
    private static final int RENDEZVOUS_BLE = 2;

    private Matter() {
    }

    /** The QR payload: 88 bits packed least significant first, in base-38. */
    static String qrPayload(int discriminator, int passcode) {
        byte[] bytes = new byte[11];
        int position = 0;
        int[][] fields = {{0, 3}, {VENDOR_ID, 16}, {PRODUCT_ID, 16}, {0, 2}, {RENDEZVOUS_BLE, 8},
                {discriminator, 12}, {passcode, 27}, {0, 4}};
        for (int[] field : fields) {
            for (int bit = 0; bit < field[1]; bit++, position++) {
                if ((field[0] >> bit & 1) != 0) bytes[position / 8] |= (byte) (1 << (position % 8));
            }
        }
        StringBuilder text = new StringBuilder("MT:");
        for (int i = 0; i < bytes.length; i += 3) {
            int count = Math.min(3, bytes.length - i);
            int value = 0;
            for (int j = count - 1; j >= 0; j--) value = value << 8 | (bytes[i + j] & 0xFF);
            for (int c = 0; c < (count == 3 ? 5 : count == 2 ? 4 : 2); c++) {
                text.append(BASE38.charAt(value % 38));
                value /= 38;
            }
        }
        return text.toString();
    }

    /** The manual pairing code: short discriminator and passcode in ten digits, then a Verhoeff check digit. */
    static String manualCode(int discriminator, int passcode) {
        int shortDiscriminator = discriminator >> 8;
        String digits = String.format("%d%05d%04d", shortDiscriminator >> 2,
                (shortDiscriminator & 3) << 14 | (passcode & 0x3FFF), passcode >> 14);
        return digits + verhoeff(digits);
    }

    private static final int[][] D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5}, {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3}, {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4}, {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};
    private static final int[] INVERSE = {0, 4, 3, 2, 1, 5, 6, 7, 8, 9};

    private static int verhoeff(String digits) {
        int c = 0;
        for (int i = 0; i < digits.length(); i++) {
            c = D[c][P[(i + 1) % 8][digits.charAt(digits.length() - 1 - i) - '0']];
        }
        return INVERSE[c];
    }
}
