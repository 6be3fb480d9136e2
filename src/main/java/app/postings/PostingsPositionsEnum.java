/*
 * Doc-and-position enumeration over a term's Lucene 4.0 postings, reading documents from docIn and
 * positions from posIn only when asked. c decodes the next doc entry, adds its frequency to
 * posRemaining and skips documents rejected by liveDocs. g returns the next position of the
 * current document, first discarding positions still owed by documents that were passed over.
 * a(target) may jump through the skip list, which resets both streams, and then calls c until it
 * reaches the target. e and h return -1, and f returns null.
 */
package app.postings;

import org.apache.lucene.codecs.lucene40.Lucene40PostingsReader;
import org.apache.lucene.codecs.lucene40.Lucene40SkipListReader;
import org.apache.lucene.index.DocsAndPositionsEnum;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.util.Bits;
import org.apache.lucene.util.BytesRef;

public final class PostingsPositionsEnum extends DocsAndPositionsEnum {
    public final Lucene40PostingsReader owner;
    public final IndexInput docInBase;
    public final IndexInput posIn;
    public final IndexInput docIn;
    public boolean skipInitialized;
    /**
     * Pending position-stream pointer: -1 means posIn needs no seek, and any other value is sought
     * before the next position is read.
     */
    public long payloadFp;
    /**
     * Positions counted by c but not yet consumed by g, summed over every document decoded since
     * posIn was last repositioned.
     */
    public int posRemaining;
    public int docAccumulator;
    public long docStart;
    public long posStart;
    public int skipOffset;
    public int docsSeen;
    /**
     * -1 until the first document is decoded.
     */
    public int currentDoc = -1;
    public int docFreq;
    public Bits liveDocs;
    public int freq;
    public int position;
    public Lucene40SkipListReader skipListReader;

    public PostingsPositionsEnum(Lucene40PostingsReader lucene40PostingsReader, IndexInput indexInput, IndexInput indexInput2) {
        super();
        this.owner = lucene40PostingsReader;
        this.docInBase = indexInput;
        this.docIn = indexInput.D_4();
        this.posIn = indexInput2.D_4();
    }

    @Override
    public final int a(int target) {
        Lucene40PostingsReader reader = this.owner;
        // The skip list is tried only when the target is at least reader.c past the current doc
        // and the term has at least reader.e documents; the reader is built once and initialized
        // once with the doc and position starts and both flags false.
        if (target - reader.c >= this.currentDoc && this.docFreq >= reader.e) {
            IndexInput docIn = this.docIn;
            if (this.skipListReader == null) {
                this.skipListReader = new Lucene40SkipListReader(reader.d, reader.c, docIn.D_4());
            }
            if (!this.skipInitialized) {
                this.skipListReader.w(this.docStart + this.skipOffset, this.docStart, this.posStart, this.docFreq, false, false);
                this.skipInitialized = true;
            }
            int skipped = this.skipListReader.r(target);
            // A jump is taken only if it passes more entries than already seen. The doc counter,
            // doc stream and pending position pointer then come from the skip reader, and owed
            // positions are cleared because posIn will be reset.
            if (skipped > this.docsSeen) {
                this.docsSeen = skipped;
                Lucene40SkipListReader lucene40SkipListReader = this.skipListReader;
                int skipDoc = lucene40SkipListReader.x;
                this.currentDoc = skipDoc;
                this.docAccumulator = skipDoc;
                docIn.L(lucene40SkipListReader.I);
                this.payloadFp = this.skipListReader.J;
                this.posRemaining = 0;
                this.position = 0;
            }
        }
        // c is called until a doc at or beyond the target appears; Integer.MAX_VALUE at the end of
        // the postings also satisfies the test and stops the loop.
        while (true) {
            int next = c();
            if (target <= next) {
                return next;
            }
        }
    }

    @Override
    public final int b() {
        return this.currentDoc;
    }

    @Override
    public final int c() {
        int doc;
        do {
            int seen = this.docsSeen;
            // Once every entry has been decoded, currentDoc becomes Integer.MAX_VALUE.
            if (seen == this.docFreq) {
                this.currentDoc = Integer.MAX_VALUE;
                return Integer.MAX_VALUE;
            }
            this.docsSeen = seen + 1;
            // The upper bits of the code are the gap from the previous doc; bit 0 set means
            // frequency 1, otherwise the frequency is the next value.
            int code = this.docIn.x();
            this.docAccumulator += code >>> 1;
            this.freq = (code & 1) != 0 ? 1 : this.docIn.x();
            // Positions of every decoded document, deleted or not, are added here so that g can
            // skip over them later.
            this.posRemaining += this.freq;
            doc = this.docAccumulator;
        } while (this.liveDocs != null && !this.liveDocs.get(doc));
        // position is reset so that g's deltas for this document add up from 0.
        this.position = 0;
        this.currentDoc = doc;
        return doc;
    }

    @Override
    public final int d() {
        return this.freq;
    }

    @Override 
    public final int e() {
        return -1;
    }

    @Override 
    public final BytesRef f() {
        return null;
    }

    @Override
    public final int g() {
        // A pending pointer left by a skip is applied once and then cleared to -1.
        if (this.payloadFp != -1) {
            this.posIn.L(this.payloadFp);
            this.payloadFp = -1L;
        }
        // Skip positions of documents that were passed over without reading them
        if (this.posRemaining > this.freq) {
            this.position = 0;
            while (this.posRemaining != this.freq) {
                // A byte whose top bit is clear ends one variable-length value, so each such byte
                // drops one owed position until only the current document's freq remain.
                if ((this.posIn.readByte() & Byte.MIN_VALUE) == 0) {
                    this.posRemaining--;
                }
            }
        }
        // Example: position 5 with delta 3 returns 8, and posRemaining drops by one.
        int delta = this.posIn.x();
        this.position += delta;
        this.posRemaining--;
        return this.position;
    }

    @Override
    public final int h() {
        return -1;
    }
}
