/*
 * Holds two flags that decide whether trimmed tag and attribute names keep their case or are
 * passed through StringNormalizer.lowerCase. LOWERCASE has both flags off and PRESERVE_CASE has
 * both on, while normalizeKey applies StringNormalizer.normalize regardless of either flag.
 */
package markup.parse;

import textutil.StringNormalizer;

import nodes.AttributeSet;

public class ParseSettings {
  public static final ParseSettings LOWERCASE = new ParseSettings(false, false);
  public static final ParseSettings PRESERVE_CASE = new ParseSettings(true, true);
  private final boolean preserveTagCase;
  private final boolean preserveAttrCase;

  public ParseSettings(boolean preserveTagCase, boolean preserveAttrCase) {
    this.preserveTagCase = preserveTagCase;
    this.preserveAttrCase = preserveAttrCase;
  }

  static String normalizeKey(String key) {
    return StringNormalizer.normalize(key);
  }

  /**
   * Trims first, so " Class " becomes "Class", which is then passed to StringNormalizer.lowerCase
   * unless attribute case is preserved.
   */
  public String normalizeAttrName(final String name) {
    String normalized = name.trim();
    return !preserveAttrCase ? StringNormalizer.lowerCase(normalized) : normalized;
  }

  // Attributes are only normalized when their case is not preserved.
  AttributeSet finishNode(AttributeSet tag) {
    // A null set is returned unchanged.
    if (tag != null && !preserveAttrCase) {
      tag.normalize();
    }

    return tag;
  }

  public String normalizeTagName(final String name) {
    String normalized = name.trim();
    return !preserveTagCase ? StringNormalizer.lowerCase(normalized) : normalized;
  }

  public boolean preservesAttrCase() {
    return preserveAttrCase;
  }

  public boolean preservesTagCase() {
    return preserveTagCase;
  }

  /**
   * Copy constructor used when a parser state is cloned.
   */
  ParseSettings(ParseSettings other) {
    this(other.preserveTagCase, other.preserveAttrCase);
  }
}
