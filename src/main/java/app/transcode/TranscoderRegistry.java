/*
 * Keeps a list of TranscoderEntry items and looks up a route from one class to another, with every
 * lookup synchronized on the registry.
 */
package app.transcode;

import java.util.ArrayList;

/**
 * A registry that allows us to find a transcoder to convert resources of one type to another.
 */
public final class TranscoderRegistry {
  public final ArrayList transcoders;

  public TranscoderRegistry(int kind) {
    switch (kind) {
      case 1:
        transcoders = new ArrayList();
        return;
      default:
        transcoders = new ArrayList();
        return;
    }
  }

  public synchronized Transcoder findTranscoder(Class fromClass, Class toClass) {
    // A target that already accepts the source type needs no work, so the kind-0 identity
    // transcoder is returned.
    if (toClass.isAssignableFrom(fromClass)) {
      return ByteTranscoder.IDENTITY;
    }
    for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) transcoders) {
      // The first matching entry in list order wins; when none matches an IllegalArgumentException
      // is thrown.
      if (entry.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(entry.toClass)) {
        return entry.transcoder;
      }
    }
    throw new IllegalArgumentException(
        "No transcoder registered to transcode from " + fromClass + " to " + toClass);
  }

  public synchronized ArrayList findTranscodePath(Class fromClass, Class toClass) {
    // Unlike findTranscoder this never throws: it adds toClass once per match and stays empty when
    // nothing matches.
    final ArrayList decoders = new ArrayList();
    if (toClass.isAssignableFrom(fromClass)) {
      decoders.add(toClass);
    } else {
      for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) transcoders) {
        if (entry.fromClass.isAssignableFrom(fromClass)
            && toClass.isAssignableFrom(entry.toClass)) {
          decoders.add(toClass);
        }
      }
    }
    return decoders;
  }
}
