/*
 * Splits text only at whitespace, lowercases each token, and emits every n-gram from 1 to maxGram
 * characters long.
 */
package app.search;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.WhitespaceTokenizer;
import org.apache.lucene.analysis.ngram.NGramTokenFilter;
import org.apache.lucene.util.Version;

public final class NGramAnalyzer extends Analyzer {

    private final Version matchVersion = Version.LUCENE_40;

    private final int minGram = 1;
    /**
     * For example, a maxGram of 3 on "Bob" gives "b", "o", "b", "bo", "ob" and "bob".
     */
    private final int maxGram;

    public NGramAnalyzer(int maxGram) {
        this.maxGram = maxGram;
    }

    @Override
    public final TokenStreamComponents createComponents(String fieldName, Reader reader) {
        // Since only whitespace splits tokens, digits and punctuation stay inside them.
        Tokenizer source = new WhitespaceTokenizer(matchVersion, reader);
        TokenStream filter = new LowerCaseFilter(matchVersion, source);
        filter = new NGramTokenFilter(filter, minGram, maxGram);
        return new TokenStreamComponents(source, filter);
    }
}
