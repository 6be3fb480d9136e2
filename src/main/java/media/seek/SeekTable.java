/*
 * Maps playback time to byte position and back using an optional table of 100 entries. Entry i is
 * the offset, on a scale of 0 to 256 of dataSize, at which i percent of durationUs begins. Both
 * directions use linear interpolation between neighbouring entries, with 256 standing for the end
 * after entry 99. Without a table, only the position right after the header is reported.
 */
package media.seek;

import extractor.SeekPoint;
import extractor.SeekPoints;
import util.Preconditions;
import util.Util;

public final class SeekTable implements SeekMap {
   public final long[] seekTable;
   public final int headerSize;
   public final long dataSize;
   public final long durationUs;
   public final long dataStart;
   public final long endPosition;

   public SeekTable(long dataStart, int headerSize, long durationUs, long dataSize, long[] seekTable) {
      this.dataStart = dataStart;
      this.headerSize = headerSize;
      this.durationUs = durationUs;
      this.seekTable = seekTable;
      this.dataSize = dataSize;
      // A dataSize of -1 means the size is unknown, so the end position is -1 too.
      this.endPosition = dataSize != -1L ? dataStart + dataSize : -1L;
   }

   @Override
   public boolean isSeekable() {
      return this.seekTable != null;
   }

   @Override
   public long getEndPosition() {
      return this.endPosition;
   }

   @Override
   public long getDurationUs() {
      return this.durationUs;
   }

   @Override
   public SeekPoints getSeekPoints(long timeUs) {
      if (!this.isSeekable()) {
         // Every requested time maps to time 0 at the first byte after the header.
         SeekPoint seekPoint = new SeekPoint(0L, this.dataStart + (long)this.headerSize);
         return new SeekPoints(seekPoint, seekPoint);
      } else {
         timeUs = Util.constrainValue(timeUs, 0L, this.durationUs);
         // With durationUs 10,000,000 and timeUs 2,550,000, percent is 25.5; if table[25] is 60
         // and table[26] is 64, offsetPercent is 62, which becomes 62/256 of dataSize.
         double percent = (double)timeUs * 100.0 / (double)this.durationUs;
         double offsetPercent;
         if (percent <= 0.0) {
            offsetPercent = 0.0;
         } else if (percent >= 100.0) {
            offsetPercent = 256.0;
         } else {
            int prevPercent = (int)percent;
            long[] table = this.seekTable;
            Preconditions.checkNotNull(table);
            double prevPercentOffset = (double)table[prevPercent];
            double nextPercentOffset;
            // Entry 99 has no next entry, so the end of the data (256) is used.
            if (prevPercent == 99) {
               nextPercentOffset = 256.0;
            } else {
               nextPercentOffset = (double)table[prevPercent + 1];
            }

            offsetPercent = prevPercentOffset + (percent - (double)prevPercent) * (nextPercentOffset - prevPercentOffset);
         }

         offsetPercent /= 256.0;
         // Clamped to [headerSize, dataSize-1] so the result stays inside the data, then shifted
         // by dataStart.
         long position = this.dataStart + Util.constrainValue(Math.round(offsetPercent * (double)this.dataSize), (long)this.headerSize, this.dataSize - 1L);
         SeekPoint seekPoint = new SeekPoint(timeUs, position);
         return new SeekPoints(seekPoint, seekPoint);
      }
   }

   @Override
   public long getTimeUs(long position) {
      // Position becomes relative to dataStart; any position at or before the header end returns
      // 0.
      position -= this.dataStart;
      if (this.isSeekable() && position > (long)this.headerSize) {
         long[] table = this.seekTable;
         Preconditions.checkNotNull(table);
         double offsetPercent = (double)position * 256.0 / (double)this.dataSize;
         int prevIndex = Util.binarySearchFloor(table, (long)offsetPercent, true);
         // Each table index is one percent of the duration, so index 25 of a 10,000,000 us stream
         // starts at 2,500,000 us.
         long prevTimeUs = this.durationUs * (long)prevIndex / 100L;
         table = this.seekTable;
         long prevOffset = table[prevIndex];
         long nextTimeUs = this.durationUs * (long)(prevIndex + 1) / 100L;
         long nextOffset;
         if (prevIndex == 99) {
            nextOffset = 256L;
         } else {
            nextOffset = table[prevIndex + 1];
         }

         // Equal offsets would divide by zero, so the fraction is 0 and prevTimeUs is returned.
         double interpolatedTimeUs = prevOffset == nextOffset ? 0.0 : (offsetPercent - (double)prevOffset) / (double)(nextOffset - prevOffset);
         return Math.round(interpolatedTimeUs * (double)(nextTimeUs - prevTimeUs)) + prevTimeUs;
      } else {
         return 0L;
      }
   }
}
