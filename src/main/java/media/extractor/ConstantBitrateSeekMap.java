package media.extractor;

import util.ListUtils;

import tracks.Clock;
import tracks.SeekPoint;
import tracks.SeekPointPair;

import formats.BlockFormat;

/**
 * A {@link Clock} for data made of fixed-size blocks, each holding {@code framesPerBlock} frames,
 * so that the time and position of any block can be computed.
 */
public final class ConstantBitrateSeekMap implements Clock {

  public final BlockFormat format;
  public final int framesPerBlock;
  public final long firstBytePosition;
  public final long blockCount;
  public final long durationUs;

  /**
   * @param format format, whose {@link BlockFormat#blockSize} gives the size of a block in bytes.
   * @param framesPerBlock frames per block.
   * @param firstBlockPosition The position of the first byte of data in the containing stream.
   * @param inputLength The position at which the data ends.
   */
  public ConstantBitrateSeekMap(
      BlockFormat format,
      int framesPerBlock,
      long firstBlockPosition,
      long inputLength) {
    this.format = format;
    this.framesPerBlock = framesPerBlock;
    this.firstBytePosition = firstBlockPosition;
    // Whole blocks only: 1002 bytes of data in 4-byte blocks gives 250; the trailing 2 bytes are
    // ignored.
    blockCount = (inputLength - firstBlockPosition) / format.blockSize;
    // 250 one-frame blocks at 1000 Hz give 250000 us.
    durationUs = ListUtils.scale(blockCount * framesPerBlock, 1000000L, format.frameRate);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public SeekPointPair getSeekPoints(long timeUs) {
    // Rounds down to the block at or before timeUs: at 1000 Hz and one frame per block, 2500 us
    // maps to block 2.
    long nextBlockIndex = (this.format.frameRate * timeUs) / (framesPerBlock * 1000000L);
    // Times past the end land on the last block and negative times on the first.
    nextBlockIndex = ListUtils.clamp(nextBlockIndex, 0, blockCount - 1);
    long blockPosition = firstBytePosition + (nextBlockIndex * format.blockSize);
    long blockTimeUs = ListUtils.scale(nextBlockIndex * framesPerBlock, 1000000L, format.frameRate);
    SeekPoint firstSeekPoint = new SeekPoint(blockTimeUs, blockPosition);
    // An exact hit or the last block needs one point; otherwise the pair brackets timeUs with the
    // following block.
    if (blockTimeUs >= timeUs || nextBlockIndex == blockCount - 1) {
      return new SeekPointPair(firstSeekPoint, firstSeekPoint);
    } else {
      long secondBlockIndex = nextBlockIndex + 1;
      long secondBlockPosition = firstBytePosition + (secondBlockIndex * format.blockSize);
      long secondBlockTimeUs = ListUtils.scale(secondBlockIndex * framesPerBlock, 1000000L, format.frameRate);
      SeekPoint secondSeekPoint = new SeekPoint(secondBlockTimeUs, secondBlockPosition);
      return new SeekPointPair(firstSeekPoint, secondSeekPoint);
    }
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }
}
