/*
 * Builds lookup tables in a static initializer. Each table is sized by the constant count of an
 * enum and filled with 1-based case labels at fixed indexes. Every store is wrapped in a catch for
 * NoSuchFieldError, the error raised when a referenced enum constant is missing at run time. The
 * tables are built once, when the class is first initialized.
 */
package app.attachments;

/**
 * Switch lookup tables for enum ordinals.
 *
 */
public abstract class EnumSwitchMaps {

  /**
   * Entries hold 1-based case labels, and an index left at 0 has no label.
   */
  public static final int[] $SwitchMap$S5$a_2;

  static {
    // This table writes indexes 0 to 3, so the enum needs at least four constants. A shorter enum
    // throws ArrayIndexOutOfBoundsException, which the catch blocks do not handle, so class
    // initialization fails.
    int[] firstTable = new int[S5.a_2.values().length];
    try {
      firstTable[0] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      S5.a_2 value = S5.a_2.MEDIUM;
      firstTable[1] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      S5.a_2 value = S5.a_2.MEDIUM;
      firstTable[2] = 3;
    } catch (NoSuchFieldError ignored) {}
    try {
      S5.a_2 value = S5.a_2.MEDIUM;
      firstTable[3] = 4;
    } catch (NoSuchFieldError ignored) {}
    int[] secondTable = new int[S5.c_2.values().length];
    try {
      secondTable[0] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      S5.c_2 value = S5.c_2.BEST;
      secondTable[1] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      S5.c_2 value = S5.c_2.BEST;
      secondTable[2] = 3;
    } catch (NoSuchFieldError ignored) {}
    try {
      S5.c_2 value = S5.c_2.BEST;
      secondTable[3] = 4;
    } catch (NoSuchFieldError ignored) {}
    $SwitchMap$S5$a_2 = secondTable;
    // Indexes run up to 8, so AttachmentSource needs at least nine constants for this to
    // initialize. Labels are not assigned in index order: for example, index 7 gets label 3 and
    // index 0 gets label 8.
    int[] sourceTable = new int[AttachmentSource.values().length];
    try {
      sourceTable[1] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      AttachmentSource value = AttachmentSource.SCAN;
      sourceTable[2] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      AttachmentSource value = AttachmentSource.SCAN;
      sourceTable[7] = 3;
    } catch (NoSuchFieldError ignored) {}
    try {
      AttachmentSource value = AttachmentSource.SCAN;
      sourceTable[3] = 4;
    } catch (NoSuchFieldError ignored) {}
    try {
      AttachmentSource value = AttachmentSource.SCAN;
      sourceTable[4] = 5;
    } catch (NoSuchFieldError ignored) {}
    try {
      AttachmentSource value = AttachmentSource.SCAN;
      sourceTable[5] = 6;
    } catch (NoSuchFieldError ignored) {}
    try {
      AttachmentSource value = AttachmentSource.SCAN;
      sourceTable[6] = 7;
    } catch (NoSuchFieldError ignored) {}
    try {
      AttachmentSource value = AttachmentSource.SCAN;
      sourceTable[0] = 8;
    } catch (NoSuchFieldError ignored) {}
    try {
      AttachmentSource value = AttachmentSource.SCAN;
      sourceTable[8] = 9;
    } catch (NoSuchFieldError ignored) {}
  }
}
