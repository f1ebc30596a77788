/*
 * Immutable value of a label, two Formats, a width and a height, with equality and hashing over
 * all five fields.
 */
package app.media.codec;

import com.google.android.exoplayer2.Format;

import util.Checks;

public final class MediaFormatPair {
    public final String label;
    public final Format format;
    public final Format otherFormat;
    public final int width;
    public final int height;

    public MediaFormatPair(String label, Format format, Format otherFormat, int width, int height) {
        // Checks.checkArgument receives false only when width and height are both nonzero. For
        // example, 0 by 720 passes and 1280 by 720 does not.
        boolean valid = true;
        if (width != 0 && height != 0) {
            valid = false;
        }
        Checks.checkArgument(valid);
        this.label = Checks.checkString(label);
        this.format = Checks.checkNotNull(format);
        this.otherFormat = Checks.checkNotNull(otherFormat);
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, then all five fields, so it agrees with hashCode below.
        if (obj != null && MediaFormatPair.class == obj.getClass()) {
            MediaFormatPair mediaFormatPair = (MediaFormatPair) obj;
            return this.width == mediaFormatPair.width && this.height == mediaFormatPair.height && this.label.equals(mediaFormatPair.label) && this.format.equals(mediaFormatPair.format) && this.otherFormat.equals(mediaFormatPair.otherFormat);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields as h = h * 31 + field, starting at 527 + width. With width 0 and height
        // 2, the value before the label is 527 * 31 + 2 = 16339.
        return ((((((((527 + this.width) * 31) + this.height) * 31) + this.label.hashCode()) * 31) + this.format.hashCode()) * 31) + this.otherFormat.hashCode();
    }
}
