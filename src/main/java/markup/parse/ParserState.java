/*
 * Bundles per-parse context: a tree builder, its default parse settings, an error list and a tag
 * registry fetched lazily. parse creates one DefaultTreeBuilder and hands it both the input and a
 * state wrapping that same builder. clone builds a separate state with a fresh builder instance
 * and copies of the errors and settings.
 */
package markup.parse;

import nodes.Document;

import java.io.StringReader;
import java.util.concurrent.locks.ReentrantLock;

public class ParserState implements Cloneable {

  private TagRegistry cachedTree;

  private boolean stopped = false;

  private final ReentrantLock lock = new ReentrantLock();

  private final TreeBuilder parser;

  private ParseSettings normalizer;

  private ErrorList settings;

  public ParserState(TreeBuilder parser) {
      this.parser = parser;

      this.normalizer = parser.defaultSettings();

    settings = ErrorList.empty();
  }

  public static ParserState create() {
      return new ParserState(new DefaultTreeBuilder());
  }

  public static Document parse(String string, String baseUri) {
    TreeBuilder parser = new DefaultTreeBuilder();

    return parser.parse(new StringReader(string), baseUri, new ParserState(parser));
  }

  @Override
  public ParserState clone() {
    return new ParserState(this);
  }

  public String getRootName() {
    return getParser().rootName();
  }

  public ErrorList getSettings()
  {
      return settings;
  }

  public TreeBuilder getParser()
  {
      return parser;
  }

  public boolean hasErrors() {
    // True when the error list holds at least one entry.
    return settings.size() > 0;
  }

    public boolean isStopped() {
        return stopped;
    }

  public ParseSettings getNormalizer() {
    return normalizer;
  }

  // Created lazily by the tree builder on first access.
  public TagRegistry getTree() {
    if (cachedTree == null) {
    cachedTree = parser.tagRegistry();
    }

    return cachedTree;
  }


  /**
   * Copy path for clone: the builder comes from other.parser.newInstance(), the errors and
   * settings are copied, and the stop flag is carried over. cachedTree stays null, so the copy
   * fetches its own registry on its first getTree call.
   */
  private ParserState(ParserState other) {
    this.parser = other.parser.newInstance();
    settings = new ErrorList(other.settings);
    normalizer = new ParseSettings(other.normalizer);

    stopped = other.stopped;
  }
}
