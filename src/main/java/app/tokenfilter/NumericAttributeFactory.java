package app.tokenfilter;

import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.AttributeImpl;
import org.apache.lucene.util.AttributeSource;

/**
 * <p>AttributeFactory that delegates to another factory.
 *
 * <p>Throws {@link IllegalArgumentException} if {@link CharTermAttribute}
 * is requested.
 *
 */
public final class NumericAttributeFactory extends AttributeSource.AttributeFactory {
  /**
   * Every attribute except CharTermAttribute is created by this delegate.
   */
  public final AttributeSource.AttributeFactory delegate;

  /**
   * <p>Creates a new instance referring to a given factory.
   */
  public NumericAttributeFactory(org.apache.lucene.util.a_2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public final AttributeImpl createAttributeInstance(Class attClass) {
    // isAssignableFrom also rejects subtypes and implementations of CharTermAttribute, not only
    // the interface itself.
    if (CharTermAttribute.class.isAssignableFrom(attClass))  {
      throw new IllegalArgumentException("NumericTokenStream does not support CharTermAttribute.");
    }
    return delegate.createAttributeInstance(attClass);
  }
}
