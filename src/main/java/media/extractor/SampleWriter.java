package media.extractor;

import upstream.ReadException;

import errors.LoadException;

import login.PhotoInfo2;

import tracks.LoadContext;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

/**
 * Writes samples read from an input to a track.
 */
public interface SampleWriter {

  /**
   * Resets the writer.
   *
   * @param timeUs The playback position of the new segment, in microseconds.
   */
  void seekTo(long timeUs);

  /**
   * Reads data from the input and writes the complete blocks read so far as one sample.
   *
   * @param input The input to read from.
   * @param sampleBytesWritten The number of bytes still to read from the input.
   * @return Whether all of those bytes have been read or the input has ended.
   */
  boolean readSample(LoadContext input, long sampleBytesWritten) throws ReadException, LoadException, PhotoInfo2, EOFException, InterruptedIOException, UnsupportedEncodingException;

  /**
   * Publishes the seek map and the track format.
   *
   * @param sampleSize The position of the first byte of data.
   * @param mediaSegmentSize The position at which the data ends.
   */
  void writeBlock(int sampleSize, long mediaSegmentSize);
}
