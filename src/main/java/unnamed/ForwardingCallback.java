/*
 * Passes a media source's info-refresh event on to its owner, adding the child id fixed at
 * construction so the owner learns which child reported.
 */
package unnamed;

public final class ForwardingCallback implements MediaSourceNode.Listener {
    public final CallbackOwner owner;
    public final Object childId;

    public ForwardingCallback(CallbackOwner owner, Object childId) {
        this.owner = owner;
        this.childId = childId;
    }

    @Override // unnamed.MediaSourceNode.Listener
    public final void onSourceInfoRefreshed(BaseSource source, SourceInfo info) {
        owner.onPrepared(childId, source, info);
    }
}
