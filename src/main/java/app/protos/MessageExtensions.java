/*
 * Builds twelve extension descriptors once, in the static initialiser, and exposes them as
 * constants. registerAllExtensions then adds every one of them to a b9.g registry. The first is an
 * INT32 entry read back as Integer. The other eleven are MESSAGE entries whose default is g.g,
 * except the seventh, which uses d.C. Container, number and type are fixed when the class is
 * initialised, so a registry can only hold these exact descriptors.
 */
package app.protos;

import V8.C_2;
import V8.G_2;
import V8.Q;
import V8.W_2;
import V8.Z;
import V8.d;
import V8.g;
import V8.j_2;
import V8.l_2;
import V8.t_2;
import V8.y_2;

import b9.K;
import b9.M;
import b9.m_2;
import b9.n_2;

public abstract class MessageExtensions {
  public static final m_2 intExtension;
  public static final m_2 firstMessageExtension;
  public static final m_2 secondMessageExtension;
  public static final m_2 thirdMessageExtension;
  public static final m_2 fourthMessageExtension;
  public static final m_2 fifthMessageExtension;
  public static final m_2 sixthMessageExtension;
  public static final m_2 seventhMessageExtension;
  public static final m_2 eighthMessageExtension;
  public static final m_2 ninthMessageExtension;
  public static final m_2 tenthMessageExtension;
  public static final m_2 eleventhMessageExtension;

  static {
    // Built with n_2.f, passing 0 and null in the positions where the later n_2.f call passes d.C
    // twice; its number is 151.
    intExtension = n_2.f(C_2.x, 0, null, 151, M.INT32, Integer.class);
    g defaultMessage = g.g;
    j_2 firstContainer = j_2.W;
    K messageType = M.MESSAGE;
    m_2 first = n_2.e(firstContainer, defaultMessage, 150, messageType, g.class);
    firstMessageExtension = first;
    m_2 second =
        n_2.e(l_2.v, defaultMessage, 150, messageType, g.class);
    secondMessageExtension = second;
    m_2 third =
        n_2.e(y_2.H, defaultMessage, 150, messageType, g.class);
    thirdMessageExtension = third;
    // G_2.H receives four entries, numbered 150, 152, 153 and 151. Each other message container in
    // this block receives one entry, numbered 150.
    G_2 sharedContainer = G_2.H;
    m_2 fourth = n_2.e(sharedContainer, defaultMessage, 150, messageType, g.class);
    fourthMessageExtension = fourth;
    m_2 fifth = n_2.e(sharedContainer, defaultMessage, 152, messageType, g.class);
    fifthMessageExtension = fifth;
    m_2 sixth = n_2.e(sharedContainer, defaultMessage, 153, messageType, g.class);
    sixthMessageExtension = sixth;
    d nestedDefault = d.C;
    // The only message entry built with n_2.f and typed as d; it passes d.C in both default
    // positions.
    m_2 seventh = n_2.f(sharedContainer, nestedDefault, nestedDefault, 151, messageType, d.class);
    seventhMessageExtension = seventh;
    m_2 eighth =
        n_2.e(t_2.g, defaultMessage, 150, messageType, g.class);
    eighthMessageExtension = eighth;
    m_2 ninth =
        n_2.e(Z.y, defaultMessage, 150, messageType, g.class);
    ninthMessageExtension = ninth;
    m_2 tenth =
        n_2.e(Q.G, defaultMessage, 150, messageType, g.class);
    tenthMessageExtension = tenth;
    m_2 eleventh =
        n_2.e(W_2.z, defaultMessage, 150, messageType, g.class);
    eleventhMessageExtension = eleventh;
  }

  /**
   * Hands all twelve constants to registry.a in declaration order. Calling this static method
   * initialises the class first, so none of the constants is null here.
   */
  public static void registerAllExtensions(b9.g registry) {
    registry.a(intExtension);
    registry.a(firstMessageExtension);
    registry.a(secondMessageExtension);
    registry.a(thirdMessageExtension);
    registry.a(fourthMessageExtension);
    registry.a(fifthMessageExtension);
    registry.a(sixthMessageExtension);
    registry.a(seventhMessageExtension);
    registry.a(eighthMessageExtension);
    registry.a(ninthMessageExtension);
    registry.a(tenthMessageExtension);
    registry.a(eleventhMessageExtension);
  }
}
