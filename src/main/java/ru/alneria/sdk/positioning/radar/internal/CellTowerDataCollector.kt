/*
 * Reads the device's current cell list from TelephonyManager and turns it into a MobileNetwork of
 * CellTower records plus operator codes. collect walks each CellInfo, dispatches on its radio type
 * to one per-technology builder, and keeps only the towers a builder returns. Every builder drops
 * a cell whose identity is unavailable, maps unavailable area codes to null and stamps the record
 * with elapsed-realtime milliseconds. The operator codes are parsed from the network operator
 * string after the loop, apart from the towers.
 */
package ru.alneria.sdk.positioning.radar.internal

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

/**
 * The TelephonyManager defaults to the system service taken from the context and can be passed in
 * instead.
 */
internal class CellTowerDataCollector(
    private val context: Context,
    private val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
) : DataCollector<MobileNetwork> {
    
    /**
     * Returns true unconditionally and no permissions are listed, so the guard at the top of
     * collect never stops collection.
     */
    override fun hasPermissions(): Boolean = true
    
    override fun requiredPermissions(): List<String> = emptyList()
    
    override fun collect(): MobileNetwork? {
        if (!hasPermissions()) {
            return null
        }
        
        // A null cell list ends collection with null, while an empty list goes on and yields a
        // MobileNetwork with no towers.
        val cellInfoList = telephonyManager.allCellInfo ?: return null
        val towers = mutableListOf<CellTower>()
        
        for (cellInfo in cellInfoList) {
            // From Android Q on, NR cells are mapped too; on older releases they fall to the else
            // branch and are skipped, like any other CellInfo kind.
            val cellTower = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    when (cellInfo) {
                        is CellInfoLte -> createLteCellTower(cellInfo)
                        is CellInfoGsm -> createGsmCellTower(cellInfo)
                        is CellInfoWcdma -> createWcdmaCellTower(cellInfo)
                        is CellInfoCdma -> createCdmaCellTower(cellInfo)
                        is CellInfoNr -> createNrCellTower(cellInfo)
                        else -> null
                    }
                }
                else -> {
                    when (cellInfo) {
                        is CellInfoLte -> createLteCellTower(cellInfo)
                        is CellInfoGsm -> createGsmCellTower(cellInfo)
                        is CellInfoWcdma -> createWcdmaCellTower(cellInfo)
                        is CellInfoCdma -> createCdmaCellTower(cellInfo)
                        else -> null
                    }
                }
            }
            
            // Builders return null for cells without a usable identity, so those cells never reach
            // the list.
            cellTower?.let { towers.add(it) }
        }
        
        // The first three characters are taken as MCC and the rest as MNC: for "25001" this gives
        // mcc 250 and mnc 1, as toIntOrNull drops the leading zero. An operator string of three
        // characters gives a null MNC, and a shorter one nulls both.
        val mcc = telephonyManager.networkOperator?.let { 
            it.safeSubstring(0, 3).toIntOrNull() 
        }
        val mnc = telephonyManager.networkOperator?.let { 
            it.safeSubstring(3).toIntOrNull() 
        }
        
        // Arguments are passed by position, MNC before MCC.
        return MobileNetwork(towers, mnc, mcc)
    }
    
    private fun createNrCellTower(cellInfo: CellInfoNr): CellTower? {
        // CellInfoNr exposes its identity as the general CellIdentity type, so the cast is needed
        // to read nci and tac.
        val identity = cellInfo.cellIdentity as CellIdentityNr
        val signal = cellInfo.cellSignalStrength
        val dbm = signal.dbm.toDouble()
        
        val nci = identity.nci
        // NCI is a Long, so its missing value is checked against UNAVAILABLE_LONG rather than
        // UNAVAILABLE.
        if (nci == CellInfo.UNAVAILABLE_LONG) {
            return null
        }
        
        // Long.toInt keeps only the low 32 bits, so an NCI above Int.MAX_VALUE changes value here.
        val cellId = nci.toInt()
        // From R on this is the cell's own timestamp, before R the time of this call; narrowing to
        // Int keeps the low 32 bits, so after 2^31 ms of uptime, about 24.8 days, the value wraps
        // negative.
        val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cellInfo.timestampMillis
        } else {
            SystemClock.elapsedRealtime()
        }.toInt()
        
        val locationAreaCode = if (identity.tac != CellInfo.UNAVAILABLE) {
            identity.tac
        } else {
            null
        }
        
        // ageMs holds the elapsed realtime at the moment the record is built.
        return CellTower(
            cellID = cellId,
            signalStrengthDBm = dbm,
            lastSeenMs = timestamp,
            locationAreaCode = locationAreaCode,
            ageMs = SystemClock.elapsedRealtime(),
            timingAdvance = null,
            networkType = "NR"
        )
    }
    
    /**
     * The only builder that also fills timing advance.
     */
    private fun createLteCellTower(cellInfo: CellInfoLte): CellTower? {
        val identity = cellInfo.cellIdentity
        val signal = cellInfo.cellSignalStrength
        val dbm = signal.dbm.toDouble()
        
        val cellId = identity.ci
        // A cell without a CI is dropped by returning null.
        if (cellId == CellInfo.UNAVAILABLE) {
            return null
        }
        
        val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cellInfo.timestampMillis
        } else {
            SystemClock.elapsedRealtime()
        }.toInt()
        
        val tac = if (identity.tac != CellInfo.UNAVAILABLE) {
            identity.tac
        } else {
            null
        }
        
        // The signal's timing advance sentinel maps to null, the same way as the identity fields.
        val timingAdvance = if (signal.timingAdvance != CellInfo.UNAVAILABLE) {
            signal.timingAdvance
        } else {
            null
        }
        
        return CellTower(
            cellID = cellId,
            signalStrengthDBm = dbm,
            lastSeenMs = timestamp,
            locationAreaCode = tac,
            ageMs = SystemClock.elapsedRealtime(),
            timingAdvance = timingAdvance,
            networkType = "LTE"
        )
    }
    
    /**
     * Follows the same steps as the LTE builder, using CID and LAC and leaving timing advance
     * null.
     */
    private fun createGsmCellTower(cellInfo: CellInfoGsm): CellTower? {
        val identity = cellInfo.cellIdentity
        val signal = cellInfo.cellSignalStrength
        val dbm = signal.dbm.toDouble()
        
        val cellId = identity.cid
        if (cellId == CellInfo.UNAVAILABLE) {
            return null
        }
        
        val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cellInfo.timestampMillis
        } else {
            SystemClock.elapsedRealtime()
        }.toInt()
        
        val lac = if (identity.lac != CellInfo.UNAVAILABLE) {
            identity.lac
        } else {
            null
        }
        
        return CellTower(
            cellID = cellId,
            signalStrengthDBm = dbm,
            lastSeenMs = timestamp,
            locationAreaCode = lac,
            ageMs = SystemClock.elapsedRealtime(),
            timingAdvance = null,
            networkType = "GSM"
        )
    }
    
    /**
     * WCDMA identity fields match GSM, with CID as cell ID and LAC as area code.
     */
    private fun createWcdmaCellTower(cellInfo: CellInfoWcdma): CellTower? {
        val identity = cellInfo.cellIdentity
        val signal = cellInfo.cellSignalStrength
        val dbm = signal.dbm.toDouble()
        
        val cellId = identity.cid
        if (cellId == CellInfo.UNAVAILABLE) {
            return null
        }
        
        val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cellInfo.timestampMillis
        } else {
            SystemClock.elapsedRealtime()
        }.toInt()
        
        val lac = if (identity.lac != CellInfo.UNAVAILABLE) {
            identity.lac
        } else {
            null
        }
        
        return CellTower(
            cellID = cellId,
            signalStrengthDBm = dbm,
            lastSeenMs = timestamp,
            locationAreaCode = lac,
            ageMs = SystemClock.elapsedRealtime(),
            timingAdvance = null,
            networkType = "WCDMA"
        )
    }
    
    /**
     * Uses the base station ID as the cell ID.
     */
    private fun createCdmaCellTower(cellInfo: CellInfoCdma): CellTower? {
        val identity = cellInfo.cellIdentity
        val signal = cellInfo.cellSignalStrength
        val dbm = signal.dbm.toDouble()
        
        val cellId = identity.basestationId
        if (cellId == CellInfo.UNAVAILABLE) {
            return null
        }
        
        val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cellInfo.timestampMillis
        } else {
            SystemClock.elapsedRealtime()
        }.toInt()
        
        // An unavailable network ID maps to null, the same way as area codes in the other
        // builders.
        val networkId = if (identity.networkId != CellInfo.UNAVAILABLE) {
            identity.networkId
        } else {
            null
        }
        
        return CellTower(
            cellID = cellId,
            signalStrengthDBm = dbm,
            lastSeenMs = timestamp,
            locationAreaCode = networkId, // CDMA network ID as location area
            ageMs = SystemClock.elapsedRealtime(),
            timingAdvance = null,
            networkType = "CDMA"
        )
    }
}
