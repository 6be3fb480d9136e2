/*
 * Transcoder chosen by kind: kind 0 returns its input unchanged, while any other kind treats the
 * resource as a GifBufferSource and returns its decoder buffer's bytes wrapped in a
 * ContactFeedType.
 */
package app.transcode;

import resource.ItemRef;

import files.ContactFeedType;

import app.bitmap.GifBufferSource;

import buffer.BufferHelper;

import app.dispatch3.ShowcaseTarget;

import logging.Logger2;

import java.nio.ByteBuffer;

/**
 * A {@link Transcoder} that returns the resource unchanged for kind 0 and otherwise copies the
 * source's buffer into a byte array.
 */
public final class ByteTranscoder implements Transcoder {

  public static final ByteTranscoder IDENTITY = new ByteTranscoder(0);

  public final int kind;

  public ByteTranscoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final ItemRef transcode(ItemRef toTranscode, Logger2 options) {
    switch (this.kind) {
      case 0:
        return toTranscode;
      default:
        {
          GifBufferSource gifBufferSource = (GifBufferSource) toTranscode.get();
          // Working on a read-only view leaves the decoder buffer's own position and limit
          // untouched.
          ByteBuffer readOnlyCopy = gifBufferSource.state.loader.decoder.buffer.asReadOnlyBuffer();
          int bufferSize = BufferHelper.bufferSize;
          ShowcaseTarget safeArray;
          if (!readOnlyCopy.isReadOnly() && readOnlyCopy.hasArray()) {
            safeArray = new ShowcaseTarget(readOnlyCopy.array(), readOnlyCopy.arrayOffset(), readOnlyCopy.limit());
          } else {
            safeArray = null;
          }
          final byte[] data;
          // The backing array is reused only when it starts at offset 0 and the limit spans its
          // full length; otherwise bytes are copied.
          if (safeArray != null && safeArray.offset == 0 && safeArray.limit == ((byte[]) safeArray.array).length) {
            data = readOnlyCopy.array();
          } else {
            ByteBuffer copy = readOnlyCopy.asReadOnlyBuffer();
            data = new byte[copy.limit()];
            // Position is reset to 0 so the copy holds every byte up to limit, e.g. a limit of
            // 1024 yields 1024 bytes.
            copy.position(0);
            copy.get(data);
          }

          return new ContactFeedType(data);
        }
    }
  }
}
