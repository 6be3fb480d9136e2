/*
 * Base for Lucene 4.0 doc enumerations that decode a term's postings from docIn in blocks of up to
 * 64 doc ids and frequencies. initialize must run first: it reads the field options and the term's
 * start pointer, skip offset and doc count, and resets every cursor. Subclasses supply
 * readNextDoc, advanceInBuffer and advanceFromStream. refillBuffer takes one document from
 * readNextDoc and then decodes a block, while a(target) chooses between the block, the skip list
 * and a direct stream read. docsRead counts consumed entries and lastDocId holds the last decoded
 * id.
 */
package app.postings;

import java.util.Arrays;

import org.apache.lucene.codecs.lucene40.Lucene40PostingsReader;
import org.apache.lucene.codecs.lucene40.Lucene40SkipListReader;
import org.apache.lucene.index.DocsEnum;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.util.Bits;

public abstract class BufferedPostingsEnum extends DocsEnum {
    public final Lucene40PostingsReader owner;
    /**
     * Both buffers hold at most 64 entries, because refillBuffer decodes no more than
     * docBuffer.length per block.
     */
    public final int[] docBuffer = new int[64];
    public final int[] freqBuffer = new int[64];
    public final IndexInput docInBase;
    public final IndexInput docIn;
    public Lucene40SkipListReader skipListReader;
    public final Bits liveDocs;
    public int docFreq;
    public int doc;
    public int docsRead;
    public long docsStart;
    /**
     * Added to docsStart to give the skip data position handed to the skip list reader.
     */
    public int skipOffset;
    public int bufferPos;
    public int bufferCount;
    /**
     * Last id in the current block; it is Integer.MAX_VALUE for an empty block and -1 after
     * initialize, and a() compares targets against it.
     */
    public int lastBufferedDoc;
    /**
     * Running sum of decoded gaps; each new id is this value plus the next gap.
     */
    public int lastDocId;
    public int freq;
    public boolean skipInitialized;
    public boolean omitTf;
    public boolean hasPositions;
    public boolean hasPayloads;

    public BufferedPostingsEnum(Lucene40PostingsReader lucene40PostingsReader, IndexInput indexInput, Bits bits) {
        super();
        this.owner = lucene40PostingsReader;
        this.docInBase = indexInput;
        this.docIn = indexInput.D_4();
        this.liveDocs = bits;
    }

    @Override 
    public final int a(int target) {
        // The cursor moves one step before any test, so the search starts after the current
        // document.
        int pos = this.bufferPos + 1;
        this.bufferPos = pos;
        int count = this.bufferCount;
        // When the block is used up or its last doc is below the target, the block is abandoned by
        // pinning bufferPos to count, and the stream is read directly.
        if (pos >= count || this.lastBufferedDoc < target) {
            this.bufferPos = count;
            // The skip list is tried only when the target is at least owner.c past lastDocId and
            // the term has at least owner.e documents; the reader is built once and initialized
            // once per term.
            if (target - this.owner.c >= this.lastDocId && this.docFreq >= this.owner.e) {
                if (this.skipListReader == null) {
                    this.skipListReader = new Lucene40SkipListReader(this.owner.d, this.owner.c, this.docIn.D_4());
                }
                if (!this.skipInitialized) {
                    this.skipListReader.w(this.docsStart + this.skipOffset, this.docsStart, 0L, this.docFreq, this.hasPayloads, this.hasPositions);
                    this.skipInitialized = true;
                }
                int skipped = this.skipListReader.r(target);
                // The jump is taken only when the skip list has passed more entries than were
                // already read, so the stream never moves backwards; docsRead, lastDocId and the
                // stream position then come from the skip reader.
                if (skipped > this.docsRead) {
                    this.docsRead = skipped;
                    this.lastDocId = this.skipListReader.x;
                    this.docIn.L(this.skipListReader.I);
                }
            }
            int advanceFromStream = advanceFromStream(target);
            this.doc = advanceFromStream;
            return advanceFromStream;
        }
        int remaining = count - pos;
        // Example: with count 64 and pos 40, 24 entries remain, so the linear scan is used instead
        // of the binary search.
        if (remaining <= 32) {
            return advanceInBuffer(target);
        }
        // Binary search the buffered documents for the target
        int high = count - 1;
        while (pos <= high) {
            int mid = (high + pos) >>> 1;
            int midDoc = this.docBuffer[mid];
            if (midDoc < target) {
                pos = mid + 1;
            } else if (midDoc <= target) {
                pos = mid;
                break;
            } else {
                high = mid - 1;
            }
        }
        // pos is the first index whose doc is at least the target, or count if there is none;
        // stepping back one lets c() move onto it, or refill at count. For example, entries 7 and
        // 9 with target 8 stop at the 9.
        this.bufferPos = pos - 1;
        return c();
    }

    @Override 
    public final int b() {
        return this.doc;
    }

    @Override 
    public final int d() {
        return this.freq;
    }

    public final int refillBuffer() {
        // readNextDoc consumes the first entry itself, so that entry is returned as the current
        // doc and the block holds only the entries after it, starting at index 0.
        int readNextDoc = readNextDoc();
        this.bufferCount = 0;
        this.bufferPos = -1;
        // Integer.MAX_VALUE from readNextDoc means the postings are exhausted, and the block stays
        // empty.
        if (readNextDoc == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        // Example: docFreq 100 with 70 read gives a block of 30, while 10 read gives a full block
        // of 64.
        int min = Math.min(this.docBuffer.length, this.docFreq - this.docsRead);
        this.docsRead += min;
        if (this.omitTf) {
            int docId = this.lastDocId;
            for (int i = 0; i < min; i++) {
                docId += this.docIn.x();
                this.docBuffer[i] = docId;
            }
            this.lastDocId = docId;
            this.bufferCount = min;
        } else {
            int docId = this.lastDocId;
            for (int i = 0; i < min; i++) {
                // The upper bits of each code are the gap, and bit 0 set means frequency 1; a
                // clear bit means the frequency is the next value. Example: code 7 adds 3 with
                // freq 1, while code 6 adds 3 and reads the freq.
                int code = this.docIn.x();
                docId += code >>> 1;
                this.freqBuffer[i] = (code & 1) != 0 ? 1 : this.docIn.x();
                this.docBuffer[i] = docId;
            }
            this.lastDocId = docId;
            this.bufferCount = min;
        }
        int buffered = this.bufferCount;
        // An empty block sets lastBufferedDoc to Integer.MAX_VALUE, so a() never searches it.
        this.lastBufferedDoc = buffered > 0 ? this.docBuffer[buffered - 1] : Integer.MAX_VALUE;
        return readNextDoc;
    }

    public abstract int advanceInBuffer(int target);

    public abstract int advanceFromStream(int target);

    public abstract int readNextDoc();

    public final void initialize(FieldInfo fieldInfo, VerificationStateValue verificationStateValue) {
        // DOCS_ONLY fields store plain gaps with no frequency, and hasPositions holds only for
        // options ordered at or after DOCS_AND_FREQS_AND_POSITIONS_AND_OFFSETS.
        this.omitTf = fieldInfo.h == FieldInfo.IndexOptions.DOCS_ONLY;
        this.hasPayloads = fieldInfo.i;
        this.hasPositions = fieldInfo.h.compareTo(FieldInfo.IndexOptions.DOCS_AND_FREQS_AND_POSITIONS_AND_OFFSETS) >= 0;
        long start = verificationStateValue.docStartPointer;
        this.docsStart = start;
        this.skipOffset = verificationStateValue.skipOffset;
        // docIn is positioned at the term's first entry before any read.
        this.docIn.L(start);
        this.docFreq = verificationStateValue.b;
        this.docsRead = 0;
        // doc -1 marks the state before the first document has been returned.
        this.doc = -1;
        this.lastDocId = 0;
        this.skipInitialized = false;
        this.bufferPos = -1;
        this.bufferCount = 0;
        this.freq = 1;
        if (this.omitTf) {
            // freqBuffer is filled with 1 here because refillBuffer writes no frequencies when
            // omitTf is set.
            Arrays.fill(this.freqBuffer, 1);
        }
        // Together with bufferCount 0, this sends the first a() call down the stream path.
        this.lastBufferedDoc = -1;
    }
}
