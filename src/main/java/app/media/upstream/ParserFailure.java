/*
 * ParserException subtype that hands position, message and cause to its superclass.
 */
package app.media.upstream;

public final class ParserFailure extends ParserException {

  public ParserFailure(
      int contentPosition, String message, Throwable cause) {
    super(contentPosition, message, cause);
  }
}
