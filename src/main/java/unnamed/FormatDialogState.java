package unnamed;

/** Shared by the format dialog's cancel and dismiss listeners: the background fades out once. */
public final class FormatDialogState {
    public boolean closed;
}
