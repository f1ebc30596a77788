/*
 * Passes the input to ParserState.parse with a fixed second argument and returns its ParseResult
 * unchanged.
 */
package app.text2;

import markup.ParseResult;

import markup.parse.ParserState;

public class TextResolver {

	public static ParseResult resolveText(String input) {
		return ParserState.parse(input, "");
	}

}
