/*
 * Describes a tag by its name, normalized name and value, plus a bit set of flags in which each
 * FLAG_ constant is a distinct power of two. create resolves definitions through the default
 * TagRegistry. The query methods test single bits, while getTextMode maps the RCDATA and RAWTEXT
 * bits to a tokenizer state.
 */
package markup.parse;

import java.util.Objects;

public class TagDefinition implements Cloneable {
  public static int FLAG_PRIMARY = 1;
  public static int FLAG_SECONDARY = 2;
  public static int FLAG_FLIPPED = 4;
  public static int FLAG_HIDDEN = 8;
  public static int FLAG_ENABLED = 16;
  public static int FLAG_LOCKED = 32;
  public static int FLAG_EXPANDED = 64;
  public static int FLAG_RCDATA = 128;
  public static int FLAG_RAWTEXT = 256;
  public static int FLAG_FLUSHED = 512;

  int flags = 0;

  String name;
  String normalizedName;
  String value;


  public TagDefinition(String name, String value) {
    // The normalized name is derived with ParseSettings.normalizeKey rather than supplied by the
    // caller.
    this(name, ParseSettings.normalizeKey(name), value);
  }

  public static TagDefinition create(String value, String valueNormalized, ParseSettings settings) {
    // Passes the value, its key-normalized form, the caller's normalized form and whether tag case
    // is preserved to the default registry's lookup.
    return TagRegistry.defaults().lookup(value, ParseSettings.normalizeKey(value), valueNormalized, settings.preservesTagCase());
  }

  @Override
  protected TagDefinition clone() {
    try {
      // Field-by-field copy: the clone shares the name, normalized name and value strings and
      // starts with the same flags.
      return (TagDefinition)super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }

  public String getName() {
    return this.name;
  }

  public boolean hasFlag(int flag) {
    // True if any bit of the argument is set, so a combined mask such as FLAG_RCDATA |
    // FLAG_RAWTEXT matches when either bit is present.
    return (flag & this.flags) != 0;
  }

  public boolean isFlagged() {return (this.flags & FLAG_FLIPPED) != 0;}

  public boolean isPrimary() {
    return (this.flags & FLAG_PRIMARY) != 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
    return true;
    } else if (!(other instanceof TagDefinition)) {
    return false;
    } else {
        TagDefinition that = (TagDefinition)other;
        // Compares all three strings and the flags; hashCode below uses only name and value, so
        // objects that are equal here still get equal hashes.
        return Objects.equals(this.name, that.name) && Objects.equals(this.value, that.value) && Objects.equals(this.normalizedName, that.normalizedName) && this.flags == that.flags;
    }
  }

  public boolean isNotFlipped() {
    return (this.flags & FLAG_FLIPPED) == 0;
  }

  public boolean isSecondary() {
    return (this.flags & FLAG_SECONDARY) != 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.name, this.value);
  }

  public boolean isEnabledOrSecondary() {
    int current = this.flags;
    // For example, flags of 16, 2 or 18 give true, while 1 alone gives false.
    return (FLAG_ENABLED & current) != 0 || (current & FLAG_SECONDARY) != 0;
  }

  public String getValue() {
    return this.value;
  }

  public String getNormalizedName() {
    return this.normalizedName;
  }

  public boolean isExpanded() {
    return (this.flags & FLAG_EXPANDED) != 0;
  }

  TagDefinition(String name, String normalizedName, String value) {
    this.name = name;
    this.normalizedName = normalizedName;
    this.value = value;
  }

  // Setting any flag also sets FLAG_PRIMARY.
  public TagDefinition setFlag(int flag) {
    // Example: setFlag(FLAG_RAWTEXT) on a fresh definition leaves flags at 257 (256 | 1). It
    // returns this so that calls can be chained.
    this.flags |= flag | FLAG_PRIMARY;
    return this;
  }

  void markLocked() {
    this.flags |= FLAG_LOCKED;
  }

  TokenizerState getTextMode() {
    // RCDATA is checked first, so if both text-mode bits are set the result is Rcdata; null means
    // neither bit is set.
    if (this.hasFlag(FLAG_RCDATA)) {
      return TokenizerState.Rcdata;
    } else {
      return this.hasFlag(FLAG_RAWTEXT) ? TokenizerState.Rawtext : null;
    }
  }

  @Override
  public String toString() {
    return this.name;
  }

}
