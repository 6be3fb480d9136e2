package ui.notice.widget.message.bar;

/** How a MessageBar looks: its background colour tells an error from a success. */
public enum MessageBarStyle {
    ERROR(0xFFD32F2F),
    SUCCESS(0xFF388E3C);

    public final int backgroundColor;

    MessageBarStyle(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
