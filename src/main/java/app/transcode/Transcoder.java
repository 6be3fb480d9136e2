package app.transcode;

import resource.ItemRef;

import logging.Logger2;

/**
 * Converts an {@link ItemRef} into another {@link ItemRef}.
 */
public interface Transcoder {

  /**
   * Transcodes the given value.
   *
   * @param value The data to transcode.
   * @param options Options applied while transcoding.
   * @return The transcoded {@link ItemRef}.
   */
  ItemRef transcode(ItemRef value, Logger2 options);
}
