/*
 * Converts Android CellInfo readings into immutable CellRecord values. fromCellInfo turns the
 * reading's boot-relative stamp into wall-clock time and works out the connection status. It then
 * dispatches on the concrete CellInfo subclass to a per-technology builder. The builders read
 * fields through maskedInt, maskedLong and stringOrNull, which turn the platform's MAX_VALUE
 * placeholder for an unknown field into -1 or null, and through validDbm. Equality uses only radio
 * type, cell ID and area code.
 */
package app.signal;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

final class CellSnapshot implements CellRecord {

    /**
     * Technology label fixed by each builder. It is never null, because every builder passes a
     * literal, and equals relies on that.
     */
    private final String radioType;
    /**
     * Long because the NR builder keeps up to 36 bits; -1 when the platform reported the ID as
     * unavailable.
     */
    private final long cellId;
    /**
     * Area code: LAC for GSM, UMTS and TD-SCDMA, TAC for LTE and NR, or the network ID for CDMA;
     * -1 when unavailable.
     */
    private final int lac;
    /**
     * Country code as text, or the system ID for CDMA cells; null when unavailable.
     */
    private final String mcc;
    private final String mnc;
    private final long timestampMillis;
    private final ConnectionStatus status;
    private final int signalLevel;
    private final int dbm;

    private CellSnapshot(String radioType, long cellId, int lac, String mcc, String mnc, long timestampMillis, ConnectionStatus status, int signalLevel, int dbm) {
        this.radioType = radioType;
        this.cellId = cellId;
        this.lac = lac;
        this.mcc = mcc;
        this.mnc = mnc;
        this.timestampMillis = timestampMillis;
        this.status = status;
        this.signalLevel = signalLevel;
        this.dbm = dbm;
    }

    /**
     * Keeps readings in -150..-1 dBm and maps anything else to 0. For example -85 stays -85, while
     * -200, 0 or the MAX_VALUE placeholder all become 0.
     */
    private static int validDbm(int dbm) {
        return dbm >= -150 && dbm <= -1 ? dbm : 0;
    }

    /**
     * Returns -1 when the getter yields Integer.MAX_VALUE, the platform's marker for an unknown
     * field. Otherwise it keeps only the masked low bits, so a GSM CID of 70000 with mask 0xFFFF
     * becomes 4464.
     */
    private static int maskedInt(Supplier<Integer> valueSupplier, int mask) {
        Integer value = valueSupplier.get();
        return value != Integer.MAX_VALUE ? value & mask : -1;
    }

    /**
     * Long counterpart of maskedInt: Long.MAX_VALUE gives -1, and any other value is masked, which
     * keeps the low 36 bits for NR cell IDs.
     */
    private static long maskedLong(Supplier<Long> valueSupplier, long mask) {
        Long value = valueSupplier.get();
        return value != Long.MAX_VALUE ? value & mask : -1;
    }

    /**
     * CellInfo is stamped in nanoseconds since boot, so the reading's age is the elapsed time now
     * minus that stamp, and that age is subtracted from the wall clock. For example, elapsed
     * 10,000 ms, a stamp of 9,000,000,000 ns (9,000 ms) and a clock of 1,000,000 ms give 999,000
     * ms. The caller must read both clocks together for this to hold. Returns null for any
     * subclass that is not handled.
     */
    static CellRecord fromCellInfo(CellInfo cellInfo, long elapsedRealtimeMillis, long currentTimeMillis) {
        long timestampMillis = currentTimeMillis - (elapsedRealtimeMillis - TimeUnit.NANOSECONDS.toMillis(cellInfo.getTimeStamp()));
        ConnectionStatus status = connectionStatusOf(cellInfo);
        if (cellInfo instanceof CellInfoGsm) {
            return fromGsm((CellInfoGsm) cellInfo, timestampMillis, status);
        } else if (cellInfo instanceof CellInfoLte) {
            return fromLte((CellInfoLte) cellInfo, timestampMillis, status);
        } else if (cellInfo instanceof CellInfoCdma) {
            return fromCdma((CellInfoCdma) cellInfo, timestampMillis, status);
        } else if (cellInfo instanceof CellInfoWcdma) {
            return fromWcdma((CellInfoWcdma) cellInfo, timestampMillis, status);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (cellInfo instanceof CellInfoNr) {
                return fromNr((CellInfoNr) cellInfo, timestampMillis, status);
            } else if (cellInfo instanceof CellInfoTdscdma) {
                return fromTdscdma((CellInfoTdscdma) cellInfo, timestampMillis, status);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * CDMA has no MCC or MNC. The base station ID fills cellId, the network ID fills lac and the
     * system ID is stored as text in the mcc slot, with all three kept to 16 bits; mnc stays null.
     */
    private static CellRecord fromCdma(CellInfoCdma cellInfo, long timestampMillis, ConnectionStatus status) {
        CellIdentityCdma identity = cellInfo.getCellIdentity();
        CellSignalStrengthCdma signalStrength = cellInfo.getCellSignalStrength();
        return new CellSnapshot(
                "",
                maskedInt(identity::getBasestationId, 0xFFFF),
                maskedInt(identity::getNetworkId, 0xFFFF),
                stringOrNull(identity::getSystemId),
                null,
                timestampMillis,
                status,
                signalStrength.getLevel(),
                validDbm(signalStrength.getDbm())
        );
    }

    /**
     * On API 28 and later the string getters are used. Older devices read integers through
     * stringOrNull, so a code written as 01 comes back as 1. Cell ID and LAC are kept to 16 bits.
     */
    private static CellRecord fromGsm(CellInfoGsm cellInfo, long timestampMillis, ConnectionStatus status) {
        CellIdentityGsm identity = cellInfo.getCellIdentity();
        String mcc;
        String mnc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mcc = identity.getMccString();
            mnc = identity.getMncString();
        } else {
            mcc = stringOrNull(identity::getMcc);
            mnc = stringOrNull(identity::getMnc);
        }
        CellSignalStrengthGsm signalStrength = cellInfo.getCellSignalStrength();
        return new CellSnapshot(
                "",
                maskedInt(identity::getCid, 0xFFFF),
                maskedInt(identity::getLac, 0xFFFF),
                mcc,
                mnc,
                timestampMillis,
                status,
                signalStrength.getLevel(),
                validDbm(signalStrength.getDbm())
        );
    }

    /**
     * LTE cell identity is kept to 28 bits and the tracking area code to 16 bits; MCC and MNC come
     * the same way as for GSM.
     */
    private static CellRecord fromLte(CellInfoLte cellInfo, long timestampMillis, ConnectionStatus status) {
        CellIdentityLte identity = cellInfo.getCellIdentity();
        String mcc;
        String mnc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mcc = identity.getMccString();
            mnc = identity.getMncString();
        } else {
            mcc = stringOrNull(identity::getMcc);
            mnc = stringOrNull(identity::getMnc);
        }
        CellSignalStrengthLte signalStrength = cellInfo.getCellSignalStrength();
        return new CellSnapshot(
                "LTE",
                maskedInt(identity::getCi, 0xFFFFFFF),
                maskedInt(identity::getTac, 0xFFFF),
                mcc,
                mnc,
                timestampMillis,
                status,
                signalStrength.getLevel(),
                validDbm(signalStrength.getDbm())
        );
    }

    private static CellRecord fromNr(CellInfoNr cellInfo, long timestampMillis, ConnectionStatus status) {
        // The cast is needed because CellInfoNr.getCellIdentity is declared to return the base
        // CellIdentity type.
        CellIdentityNr identity = (CellIdentityNr) cellInfo.getCellIdentity();
        CellSignalStrength signalStrength = cellInfo.getCellSignalStrength();
        // The cell identity from NrCellIdHelper is masked to 36 bits and the area code from
        // NrTacHelper to 24 bits. MCC and MNC are read as strings directly, since this path runs
        // only on API 29 and later.
        return new CellSnapshot(
                "",
                maskedLong(() -> NrCellIdHelper.nci(identity), 0xFFFFFFFFFL),
                maskedInt(() -> NrTacHelper.tac(identity), 0xFFFFFF),
                identity.getMccString(),
                identity.getMncString(),
                timestampMillis,
                status,
                signalStrength.getLevel(),
                validDbm(signalStrength.getDbm())
        );
    }

    private static CellRecord fromTdscdma(CellInfoTdscdma cellInfo, long timestampMillis, ConnectionStatus status) {
        CellIdentityTdscdma identity = cellInfo.getCellIdentity();
        CellSignalStrength signalStrength = cellInfo.getCellSignalStrength();
        // Cell ID and LAC come through the helper calls, masked to 28 and 16 bits. The string MCC
        // and MNC getters are usable because this path runs only on API 29 and later.
        return new CellSnapshot(
                "TD-SCDMA",
                maskedInt(() -> TdscdmaCidHelper.cid(identity), 0xFFFFFFF),
                maskedInt(() -> TdscdmaLacHelper.lac(identity), 0xFFFF),
                identity.getMccString(),
                identity.getMncString(),
                timestampMillis,
                status,
                signalStrength.getLevel(),
                validDbm(signalStrength.getDbm())
        );
    }

    /**
     * UMTS cell ID is kept to 28 bits and LAC to 16 bits, with the same API 28 split for MCC and
     * MNC as GSM and LTE.
     */
    private static CellRecord fromWcdma(CellInfoWcdma cellInfo, long timestampMillis, ConnectionStatus status) {
        CellIdentityWcdma identity = cellInfo.getCellIdentity();
        String mcc;
        String mnc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mcc = identity.getMccString();
            mnc = identity.getMncString();
        } else {
            mcc = stringOrNull(identity::getMcc);
            mnc = stringOrNull(identity::getMnc);
        }
        CellSignalStrengthWcdma signalStrength = cellInfo.getCellSignalStrength();
        return new CellSnapshot(
                "UMTS",
                maskedInt(identity::getCid, 0xFFFFFFF),
                maskedInt(identity::getLac, 0xFFFF),
                mcc,
                mnc,
                timestampMillis,
                status,
                signalStrength.getLevel(),
                validDbm(signalStrength.getDbm())
        );
    }

    /**
     * On API 28 and later the reported serving role is checked first: primary or secondary serving
     * map directly. Otherwise a registered cell still counts as Primary, as it does on older APIs.
     * For example, a registered cell reported as not serving yields Primary, and an unregistered
     * one yields None.
     */
    private static ConnectionStatus connectionStatusOf(CellInfo cellInfo) {
        ConnectionStatus status = ConnectionStatus.None;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int connectionStatus = cellInfo.getCellConnectionStatus();
            if (connectionStatus == CellInfo.CONNECTION_PRIMARY_SERVING) {
                return ConnectionStatus.Primary;
            }
            if (connectionStatus == CellInfo.CONNECTION_SECONDARY_SERVING) {
                return ConnectionStatus.Secondary;
            }
            if (cellInfo.isRegistered()) {
                return ConnectionStatus.Primary;
            }
            return status;
        }
        if (cellInfo.isRegistered()) {
            return ConnectionStatus.Primary;
        }
        return status;
    }

    /**
     * Integer.MAX_VALUE means unknown and gives null; any other value is rendered in decimal.
     */
    private static String stringOrNull(Supplier<Integer> supplier) {
        Integer value = supplier.get();
        return value != Integer.MAX_VALUE ? String.valueOf(value) : null;
    }

    @Override
    public String getRadioType() {
        return radioType;
    }

    @Override
    public ConnectionStatus getConnectionStatus() {
        return status;
    }

    /**
     * Two snapshots are equal when radio type, cell ID and area code match, whatever their codes,
     * strength, status or time. Repeated readings of one cell therefore collapse in hashed
     * collections, and hashCode hashes exactly these fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || CellSnapshot.class != obj.getClass()) {
                return false;
            }
            CellSnapshot other = (CellSnapshot) obj;
            return cellId == other.cellId && lac == other.lac && radioType.equals(other.radioType);
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(radioType, cellId, lac);
    }

    @Override
    public int getDbm() {
        return dbm;
    }

    @Override
    public int getSignalLevel() {
        return signalLevel;
    }

    @Override
    public String getMcc() {
        return mcc;
    }

    @Override
    public long getTimestampMillis() {
        return timestampMillis;
    }

    @Override
    public long getCellId() {
        return cellId;
    }

    @Override
    public int getLac() {
        return lac;
    }

    @Override
    public String getMnc() {
        return mnc;
    }

    /**
     * Local functional interface, so getters can be passed as method references or lambdas and are
     * called only inside the masking helpers.
     */
    private interface Supplier<T> {
        T get();
    }
}
