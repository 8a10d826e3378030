/*
 * Adapts a ContentSource2 to ContentBase by passing 10 to the base constructor. It exposes the
 * wrapped source as the owner and that source's data field as the data.
 */
package unnamed;

public final class ContentWrapper extends ContentBase {
    public final ContentSource2 wrapped;
    public final ParamsHolder params;

    public ContentWrapper(ContentSource2 content, ParamsHolder params) {
        super(10);
        this.wrapped = content;
        this.params = params;
    }

    @Override
    public final ContentData data() {
        return wrapped.data;
    }

    @Override
    public final ContentOwner owner() {
        return wrapped;
    }
}
