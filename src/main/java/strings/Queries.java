package strings;

import org.jsoup.nodes.Document;

import org.jsoup.parser.Parser;

public class Queries {

    public static Document parse(String uri) {
        // An empty string is passed as the base URI for every input.
        return Parser.parse(uri, "");
    }

}
