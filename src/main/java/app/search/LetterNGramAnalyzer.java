/*
 * Builds a token chain that splits text into runs of letters and lowercases them. When
 * useT9Mapping is set, it turns letters into keypad digits with T9Filter. It then emits every
 * n-gram from 1 to 25 characters long.
 */
package app.search;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LetterTokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.ngram.NGramTokenFilter;
import org.apache.lucene.util.Version;

public final class LetterNGramAnalyzer extends Analyzer {

	private final Version matchVersion = Version.LUCENE_40;
	private final boolean useT9Mapping;

	public LetterNGramAnalyzer(boolean useT9Mapping) {
		this.useT9Mapping = useT9Mapping;
	}

	@Override
	public final TokenStreamComponents createComponents(String fieldName, Reader reader) {
		// LetterTokenizer splits at every non-letter, so digits and punctuation never reach the
		// token stream.
		Tokenizer source = new LetterTokenizer(matchVersion, reader);
		TokenStream filter = new LowerCaseFilter(matchVersion, source);
		if (useT9Mapping) {
            // The cast holds because filter is still the LowerCaseFilter built just above. Mapping
            // after lowercasing means only a-z need converting.
            filter = new T9Filter((LowerCaseFilter) filter);
		}
		// For example, the token "ann" yields the grams "a", "n", "n", "an", "nn" and "ann".
		// Tokens longer than 25 characters get grams only up to 25 characters.
		filter = new NGramTokenFilter(filter, 1, 25);
		return new TokenStreamComponents(source, filter);
	}

	@Override
	public final Reader initReader(String fieldName, Reader reader) {
		// The reader is returned unchanged, so no character filtering takes place before
		// tokenizing.
		return reader;
	}

}
