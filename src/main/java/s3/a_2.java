/*
 * Immutable pair of a library name and a version, compared on both fields and printed as
 * LibraryVersion{libraryName=..., version=...}.
 */
package s3;

/**
 * A class representing a library name and a version.
 *
 */
public final class a_2 {

  public final String a;

  public final String b;

  public a_2(String libraryName, String version) {
    // Nulls are rejected in field order, so a null name throws before the version is checked.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.a = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.b = version;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof a_2) {
      a_2 that = (a_2) o;
      return this.a.equals(that.a)
          && this.b.equals(that.b);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Equal pairs give equal hashes, as equals requires. With a name whose hash is 97, the first
    // steps give 1 * 1000003 = 1000003 and then 1000003 ^ 97 = 999970. The multiplications
    // overflow and wrap in int arithmetic.
    int h = 1;
    h *= 1000003;
    h ^= this.a.hashCode();
    h *= 1000003;
    h ^= this.b.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    return "LibraryVersion{" + "libraryName=" + a + ", " + "version=" + b + "}";
  }
}
