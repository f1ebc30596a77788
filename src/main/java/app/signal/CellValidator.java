/*
 * Accepts a CellRecord only when its radio type is a known label and its identity is plausible.
 * Cell ID and area code must be positive, and for the 3GPP labels MCC must be 100–999 and MNC
 * 0–999. For CDMA the mcc slot is instead checked against 0–32767.
 */
package app.signal;

final class CellValidator implements Validator {

    private boolean isValidPsc(int psc) {
        return psc >= 0 && psc <= 32767;
    }

    private boolean isValidMnc(int mnc) {
        return mnc >= 0 && mnc <= 999;
    }

    /**
     * Missing, empty or non-numeric text becomes -1, which every range check rejects; "01" parses
     * to 1.
     */
    private int parseIntOrDefault(String value) {
        if (value == null || value.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private boolean isValidMcc(int mcc) {
        return mcc >= 100 && mcc <= 999;
    }

    private boolean isValidIdentity(CellRecord record, boolean checkMcc, boolean checkMnc) {
        // The -1 that CellSnapshot stores for unknown IDs fails here, as does 0.
        if (record.getCellId() <= 0 || record.getLac() <= 0) {
            return false;
        }
        boolean mccOk = !checkMcc || isValidMcc(parseIntOrDefault(record.getMcc()));
        boolean mncOk = !checkMnc || isValidMnc(parseIntOrDefault(record.getMnc()));
        return mccOk && mncOk;
    }

    @Override
    public boolean isValidRecord(CellRecord record) {
        switch (record.getRadioType()) {
            case "NR":
            case "GSM":
            case "LTE":
            case "UMTS":
            case "TD-SCDMA":
                return isValidIdentity(record, true, true);
            case "CDMA":
                return isValidIdentity(record, false, false) && isValidPsc(parseIntOrDefault(record.getMcc()));
            // Any other label, including an empty one, is rejected.
            default:
                return false;
        }
    }
}
