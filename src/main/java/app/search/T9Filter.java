package app.search;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Replaces the lowercase letters a-z of each token with their T-9 keypad digits.
 */
public final class T9Filter extends TokenFilter {

	private final CharTermAttribute termAttribute;

	/**
	 * @param input lowercased token stream to map
	 */
	public T9Filter(LowerCaseFilter input) {
		super(input);
		termAttribute = addAttribute(CharTermAttribute.class);
	}

    @Override
	public final boolean incrementToken() throws IOException {
		// The end of the stream is passed through unchanged.
		if (!input.incrementToken()) {
			return false;
		}
		char[] bufferArray = termAttribute.buffer();
		// Rewrites the term buffer in place. Only a-z change; digits, accented letters and other
		// characters stay as they are.
		for (int i = 0, length = termAttribute.length(); i < length; i++) {
			int c = bufferArray[i];
			if (c >= 'a' && c <= 'z') {
				// The offset indexes the digit string, e.g. 'c' - 'a' = 2 gives '2', and 'z' gives
				// index 25, which is '9'.
				c = "22233344455566677778889999".charAt(c - 'a');
			}
			bufferArray[i] = (char) c;
		}
		return true;
	}
}
