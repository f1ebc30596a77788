/*
 * Keeps public copies of sample encryption parameters next to a single MediaCodec.CryptoInfo, and
 * set writes each value to both so they stay in step. Arrays are stored by reference, so the
 * holder, the CryptoInfo and the caller of set share the same arrays. Pattern block counts reach
 * the CryptoInfo only on API 24 and above. There they go through PatternHolder, which reuses one
 * Pattern object.
 */
package app.media.codec;

import android.media.MediaCodec;

import util.Checks;
import util.Platform;

public final class CryptoInfoHolder {
    public byte[] iv;
    public byte[] key;
    public int mode;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public int numSubSamples;
    public int encryptedBlockCount;
    public int clearBlockCount;
    /**
     * One CryptoInfo per holder, returned by getCryptoInfo and changed in place, so callers see
     * later updates through the object they already have.
     */
    private final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
    private final PatternHolder patternHolder;

    public CryptoInfoHolder() {
        // Encryption patterns are only available from API 24 on.
        this.patternHolder = Platform.SDK_INT >= 24 ? new PatternHolder(cryptoInfo) : null;
    }

    public MediaCodec.CryptoInfo getCryptoInfo() {
        return this.cryptoInfo;
    }

    /**
     * Adds count to the first clear-byte entry and returns at once on zero. With no array yet, it
     * creates a one-element array shared with cryptoInfo, so adding 5 then 3 leaves [8]. After
     * set, it adds to the caller's own array: [10, 4] plus 3 gives [13, 4].
     */
    public void incrementClearBytes(int count) {
        if (count == 0) {
            return;
        }
        if (this.numBytesOfClearData == null) {
            int[] clearData = new int[1];
            this.numBytesOfClearData = clearData;
            this.cryptoInfo.numBytesOfClearData = clearData;
        }
        int[] clearBytes = this.numBytesOfClearData;
        clearBytes[0] = clearBytes[0] + count;
    }

    public void set(int numSubSamples, int[] numBytesOfClearData, int[] numBytesOfEncryptedData, byte[] key, byte[] iv, int mode, int encryptedBlocks, int clearBlocks) {
        this.numSubSamples = numSubSamples;
        this.numBytesOfClearData = numBytesOfClearData;
        this.numBytesOfEncryptedData = numBytesOfEncryptedData;
        this.key = key;
        this.iv = iv;
        this.mode = mode;
        this.encryptedBlockCount = encryptedBlocks;
        this.clearBlockCount = clearBlocks;
        MediaCodec.CryptoInfo cryptoInfo = this.cryptoInfo;
        cryptoInfo.numSubSamples = numSubSamples;
        cryptoInfo.numBytesOfClearData = numBytesOfClearData;
        cryptoInfo.numBytesOfEncryptedData = numBytesOfEncryptedData;
        cryptoInfo.key = key;
        cryptoInfo.iv = iv;
        cryptoInfo.mode = mode;
        // Below API 24 patternHolder is null, and the block counts live only in the public fields.
        if (Platform.SDK_INT >= 24) {
            Checks.checkNotNull(this.patternHolder).setPatternBlocks(encryptedBlocks, clearBlocks);
        }
    }

    private static final class PatternHolder {
        private final MediaCodec.CryptoInfo cryptoInfo;
        /**
         * Starts with both block counts 0 until setPatternBlocks replaces them.
         */
        private final MediaCodec.CryptoInfo.Pattern pattern;

        /**
         * Updates the shared Pattern and hands it to the CryptoInfo again on every call.
         */
        private void setPatternBlocks(int encryptedBlocks, int clearBlocks) {
            this.pattern.set(encryptedBlocks, clearBlocks);
            this.cryptoInfo.setPattern(this.pattern);
        }

        private PatternHolder(MediaCodec.CryptoInfo cryptoInfo) {
            this.cryptoInfo = cryptoInfo;
            this.pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
        }
    }
}
