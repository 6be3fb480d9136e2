/*
 * Concrete BufferedPostingsEnum whose behaviour is picked by variant: 0 returns every decoded
 * document, and any other value returns only documents accepted by liveDocs.get. c walks the
 * current block and refills when it runs out, and advanceInBuffer scans the block linearly for a
 * target. readNextDoc decodes one accepted entry from the stream, and advanceFromStream decodes
 * until an accepted entry reaches the target. The stream methods update docsRead, lastDocId and
 * freq, and return Integer.MAX_VALUE once docsRead reaches docFreq.
 */
package app.postings;

import org.apache.lucene.codecs.lucene40.Lucene40PostingsReader;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.util.Bits;

public final class DocsEnumVariant extends BufferedPostingsEnum {
    // 0: no deletions to honour; otherwise skip documents missing from liveDocs
    public final int variant;

    public DocsEnumVariant(Lucene40PostingsReader lucene40PostingsReader, IndexInput indexInput, Bits bits, int variant) {
        super(lucene40PostingsReader, indexInput, bits);
        this.variant = variant;
    }

    @Override
    public final int c() {
        switch (this.variant) {
            case 0:
                // The block cursor moves first, and refillBuffer supplies the next doc only when
                // the cursor passes bufferCount.
                int pos = this.bufferPos + 1;
                this.bufferPos = pos;
                if (pos < this.bufferCount) {
                    this.freq = this.freqBuffer[pos];
                    this.doc = this.docBuffer[pos];
                } else {
                    // readNextDoc has already set freq for this document whenever frequencies are
                    // stored.
                    this.doc = refillBuffer();
                }
                return this.doc;
            default:
                // Deleted documents are skipped inside the block. If the block runs out, bufferPos
                // is pinned to bufferCount and refillBuffer supplies the next document, whose
                // readNextDoc skips deleted ones itself.
                int livePos = this.bufferPos;
                do {
                    livePos++;
                    int count = this.bufferCount;
                    if (livePos >= count) {
                        this.bufferPos = count;
                        int refillBuffer = refillBuffer();
                        this.doc = refillBuffer;
                        return refillBuffer;
                    }
                } while (!this.liveDocs.get(this.docBuffer[livePos]));
                this.bufferPos = livePos;
                this.freq = this.freqBuffer[livePos];
                int liveDoc = this.docBuffer[livePos];
                this.doc = liveDoc;
                return liveDoc;
        }
    }

    @Override
    public final int advanceInBuffer(int target) {
        switch (this.variant) {
            case 0:
                int count = this.bufferCount;
                // The scan starts at bufferPos itself, which a() has already moved past the
                // current document. Example: bufferPos 5, entries 10 and 14 and target 12 stop at
                // index 6 and return 14.
                for (int pos = this.bufferPos; pos < count; pos++) {
                    int bufferedDoc = this.docBuffer[pos];
                    if (target <= bufferedDoc) {
                        this.bufferPos = pos;
                        this.freq = this.freqBuffer[pos];
                        this.doc = bufferedDoc;
                        return bufferedDoc;
                    }
                }
                // If no remaining entry qualifies, the next document comes from refillBuffer.
                int refillBuffer = refillBuffer();
                this.doc = refillBuffer;
                return refillBuffer;
            default:
                int liveCount = this.bufferCount;
                int livePos = this.bufferPos;
                while (livePos < liveCount) {
                    int[] docs = this.docBuffer;
                    int candidate = docs[livePos];
                    // An entry is passed over if it is below the target or deleted.
                    if (target > candidate || !this.liveDocs.get(candidate)) {
                        livePos++;
                    } else {
                        this.bufferPos = livePos;
                        this.freq = this.freqBuffer[livePos];
                        int liveDoc = docs[livePos];
                        this.doc = liveDoc;
                        return liveDoc;
                    }
                }
                // The block may hold only deleted docs at or above the target; the refilled
                // document then follows lastBufferedDoc, which a() has already checked is at least
                // the target.
                int refillBuffer2 = refillBuffer();
                this.doc = refillBuffer2;
                return refillBuffer2;
        }
    }

    @Override
    public final int readNextDoc() {
        switch (this.variant) {
            case 0:
                // The post-increment counts the entry before reading it, so on exhaustion docsRead
                // ends one past docFreq.
                if (this.docsRead++ >= this.docFreq) {
                    return Integer.MAX_VALUE;
                }
                // omitTf codes are plain gaps; otherwise bit 0 set means frequency 1, and a clear
                // bit means the frequency follows.
                int code = this.docIn.x();
                if (this.omitTf) {
                    this.lastDocId += code;
                } else {
                    this.lastDocId += code >>> 1;
                    this.freq = (code & 1) != 0 ? 1 : this.docIn.x();
                }
                return this.lastDocId;
            default:
                // Entries are decoded into locals until a live document appears or docFreq entries
                // are read, and the fields are written back once at the end.
                int liveDocId = this.lastDocId;
                boolean liveOmitTf = this.omitTf;
                int liveDocFreq = this.docFreq;
                int liveFreq = 1;
                int liveRead = this.docsRead;
                boolean liveFound = false;
                while (true) {
                    // On exhaustion the count is clamped to docFreq, and lastDocId keeps the last
                    // decoded id.
                    if (liveRead >= liveDocFreq) {
                        liveRead = this.docFreq;
                        break;
                    }
                    int liveCode = this.docIn.x();
                    if (liveOmitTf) {
                        liveDocId += liveCode;
                    } else {
                        int nextDocId = liveDocId + (liveCode >>> 1);
                        if ((liveCode & 1) != 0) {
                            liveFreq = 1;
                        } else {
                            liveFreq = this.docIn.x();
                        }
                        liveDocId = nextDocId;
                    }
                    // Deleted documents still count in liveRead, so docsRead matches the entries
                    // consumed from the stream.
                    if (this.liveDocs.get(liveDocId)) {
                        liveRead++;
                        liveFound = true;
                        break;
                    }
                    liveRead++;
                }
                this.freq = liveFreq;
                this.docsRead = liveRead;
                this.lastDocId = liveDocId;
                // Example: lastDocId 10, plain gaps 2 and 3, and liveDocs rejecting 12 return 15
                // and raise docsRead by 2.
                return liveFound ? liveDocId : Integer.MAX_VALUE;
        }
    }

    @Override
    public final int advanceFromStream(int target) {
        switch (this.variant) {
            case 0:
                // Same decoding as readNextDoc, but it stops at the first id at or past the
                // target; the entries before it are consumed and counted, and freq is that of the
                // last decoded entry. Example: lastDocId 20, plain gaps 4, 5 and 6 and target 28
                // decode 24 and 29, return 29 and add 2 to docsRead.
                int docId = this.lastDocId;
                boolean omitTf = this.omitTf;
                int docFreq = this.docFreq;
                int freq = 1;
                int read = this.docsRead;
                boolean found = false;
                while (true) {
                    if (read >= docFreq) {
                        // Exhaustion returns Integer.MAX_VALUE with docsRead equal to docFreq and
                        // lastDocId at the last decoded id.
                        read = this.docFreq;
                        break;
                    }
                    int code = this.docIn.x();
                    if (omitTf) {
                        docId += code;
                    } else {
                        docId += code >>> 1;
                        if ((code & 1) != 0) {
                            freq = 1;
                        } else {
                            freq = this.docIn.x();
                        }
                    }
                    if (docId >= target) {
                        read++;
                        found = true;
                        break;
                    }
                    read++;
                }
                this.freq = freq;
                this.docsRead = read;
                this.lastDocId = docId;
                return found ? docId : Integer.MAX_VALUE;
            default:
                boolean liveOmitTf = this.omitTf;
                int liveDocFreq = this.docFreq;
                int liveFreq = 1;
                int liveRead = this.docsRead;
                int liveDocId = this.lastDocId;
                boolean liveFound = false;
                while (true) {
                    if (liveRead >= liveDocFreq) {
                        liveRead = this.docFreq;
                        break;
                    }
                    int liveCode = this.docIn.x();
                    if (liveOmitTf) {
                        liveDocId += liveCode;
                    } else {
                        liveDocId += liveCode >>> 1;
                        if ((liveCode & 1) != 0) {
                            liveFreq = 1;
                        } else {
                            liveFreq = this.docIn.x();
                        }
                    }
                    // Both conditions must hold, so a deleted document at or past the target is
                    // passed over like one below it.
                    if (liveDocId >= target && this.liveDocs.get(liveDocId)) {
                        liveRead++;
                        liveFound = true;
                        break;
                    }
                    liveRead++;
                }
                this.freq = liveFreq;
                this.docsRead = liveRead;
                this.lastDocId = liveDocId;
                return liveFound ? liveDocId : Integer.MAX_VALUE;
        }
    }
}
