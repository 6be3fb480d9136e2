/*
 * Turns a stream of fixed-size blocks into timed samples on a TrackOutput. The constructor checks
 * the block size and builds the output format. writeBlock publishes a ConstantBitrateSeekMap
 * together with that format, and seekTo resets the counters. Repeated readSample calls append
 * input bytes to the pending data and commit every whole block gathered so far, with a timestamp
 * taken from the frames already written.
 */
package media.extractor;

import upstream.ReadException;

import errors.LoadException;

import app.login.MediaFormatBuilder;
import app.login.MediaFormatHolder;
import login.PhotoInfo2;

import util.ListUtils;

import tracks.ExtractorOutputFactory;
import tracks.LoadContext;
import tracks.TrackOutput;

import formats.BlockFormat;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

/**
 * Writes samples to a {@link TrackOutput} from an input made of fixed-size blocks, whose size is
 * given by {@link BlockFormat#blockSize}.
 */
public final class ChunkedSampleWriter implements SampleWriter {

  public final ExtractorOutputFactory output;
  public final TrackOutput trackOutput;
  public final BlockFormat pcmFormat;
  public final MediaFormatHolder outputFormat;
  public final int maxInputSize;
  public int pendingBytes;

  public long timeUs;
  public long framesWritten;

  public ChunkedSampleWriter(
      ExtractorOutputFactory output,
      TrackOutput trackOutput,
      BlockFormat pcmFormat,
      String mimeType,
      int encoding)
      throws PhotoInfo2 {
    this.output = output;
    this.trackOutput = trackOutput;
    this.pcmFormat = pcmFormat;

    // A block holds one frame for every channel, for example 16 bits × 2 channels / 8 = 4 bytes.
    // Any other blockSize is rejected.
    int expectedBlockSize = pcmFormat.bitsPerSample * pcmFormat.channelCount / 8;
    if (pcmFormat.blockSize != expectedBlockSize) {
      throw PhotoInfo2.create(
          null, "Expected block size: " + expectedBlockSize + "; got: " + pcmFormat.blockSize);
    }
    // Gives bits per second, used as both average and peak bitrate: 44100 frames/s with 4-byte
    // blocks gives 44100 × 4 × 8 = 1,411,200.
    int bitrate = pcmFormat.frameRate * expectedBlockSize * 8;
    // At least one block, otherwise about a tenth of a second of data.
    this.maxInputSize =
        Math.max(expectedBlockSize, pcmFormat.frameRate * expectedBlockSize / 10);

    MediaFormatBuilder format = new MediaFormatBuilder();
    format.mimeType = mimeType;
    format.averageBitrate = bitrate;
    format.peakBitrate = bitrate;
    format.maxInputSize = this.maxInputSize;
    format.encoding = encoding;
    format.channelCount = pcmFormat.channelCount;
    format.sampleRate = pcmFormat.frameRate;
    outputFormat = new MediaFormatHolder(format);
  }

  @Override
  public void seekTo(long timeUs) {
    this.timeUs = timeUs;
    pendingBytes = 0;
    framesWritten = 0;
  }

  @Override
  public boolean readSample(LoadContext input, long sampleBytesWritten)
      throws ReadException, LoadException, PhotoInfo2, EOFException, InterruptedIOException, UnsupportedEncodingException {
    // Stops once maxInputSize bytes are pending, so a call can leave input unread and return
    // false. A -1 read marks the end of input and forces the remaining count to zero.
    while (sampleBytesWritten > 0 && pendingBytes < maxInputSize) {
      int bytesToRead = (int) Math.min(maxInputSize - pendingBytes, sampleBytesWritten);
      int bytesRead = trackOutput.writeSampleData(input, bytesToRead, true);
      if (bytesRead == -1) {
        sampleBytesWritten = 0;
      } else {
        pendingBytes += bytesRead;
        sampleBytesWritten -= bytesRead;
      }
    }

    BlockFormat format = pcmFormat;
    // Only whole blocks are committed and the rest stays pending. With 4-byte blocks and 10
    // pending bytes, 2 frames (8 bytes) go out and 2 bytes wait for the next call.
    int pendingFrames = pendingBytes / format.blockSize;
    if (pendingFrames > 0) {
      // Times the sample by the frames committed since the last seek: 22050 frames at 44100 Hz
      // adds 500000 µs to timeUs.
      long timeUs = this.timeUs + ListUtils.scale(framesWritten, 1000000L, format.frameRate);
      int size = pendingFrames * format.blockSize;
      pendingBytes -= size;
      trackOutput.commitSample(
          timeUs, 1, size, pendingBytes, null);
      framesWritten += pendingFrames;
    }

    return sampleBytesWritten <= 0;
  }

  @Override
  public void writeBlock(int sampleSize, long mediaSegmentSize) {
    output.setSeekMap(
        new ConstantBitrateSeekMap(
            pcmFormat, /* framesPerBlock= */ 1, sampleSize, mediaSegmentSize));
    trackOutput.setFormat(outputFormat);
  }

}
