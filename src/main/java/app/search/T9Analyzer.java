/*
 * Splits text at whitespace, lowercases it, and maps letters to keypad digits with T9Filter. With
 * no n-gram step, each whole word becomes a single digit token.
 */
package app.search;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.WhitespaceTokenizer;
import org.apache.lucene.util.Version;

public final class T9Analyzer extends Analyzer {

	private final Version matchVersion = Version.LUCENE_40;

	@Override
	public final TokenStreamComponents createComponents(String fieldName, Reader reader) {
		WhitespaceTokenizer source = new WhitespaceTokenizer(matchVersion, reader);
		LowerCaseFilter lowerCaseFilter = new LowerCaseFilter(matchVersion, source);
		T9Filter t9Filter = new T9Filter(lowerCaseFilter);
		return new TokenStreamComponents(source, t9Filter);
	}
}
