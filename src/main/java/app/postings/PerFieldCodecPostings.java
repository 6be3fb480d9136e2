/*
 * PerFieldPostingsFormat bound to a Lucene40Codec; c takes no arguments and returns the codec's l
 * field each time it is called.
 */
package app.postings;

import org.apache.lucene.codecs.PostingsFormat;
import org.apache.lucene.codecs.lucene40.Lucene40Codec;
import org.apache.lucene.codecs.perfield.PerFieldPostingsFormat;

public final class PerFieldCodecPostings extends PerFieldPostingsFormat {
    public final Lucene40Codec codec;

    public PerFieldCodecPostings(Lucene40Codec lucene40Codec) {
        super();
        this.codec = lucene40Codec;
    }

    @Override
    public final PostingsFormat c() {
        return this.codec.l;
    }
}
