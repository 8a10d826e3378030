/*
 * Child sources enter through register, which wraps each one in a caller and a listener tied to
 * its id, attaches that listener for regular and DRM events on the handler, and prepares the
 * source. The bindings map is the shared state: the enable, disable, error-check and release hooks
 * each walk every stored binding, and only releaseInternal empties it. Subclasses must supply
 * onBind and onRebind, while onAdded and onTimed do nothing unless overridden.
 */
package unnamed;

import android.os.Handler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps child sources registered by id and forwards lifecycle calls to them.
 */
public abstract class BindingRegistry extends BaseSource
{
	public final HashMap bindings = new HashMap();
	public Handler handler;

	/**
	 * Registers a child source under the given id and prepares it.
	 *
	 * @param id the id; must not be registered yet.
	 * @param source the child source.
	 */
	public final void register(final Integer id, final Source source)
	{
		// A duplicate id fails here, before any caller or listener is created, so an existing
		// binding is never overwritten.
		Assertions.checkArgument(!this.bindings.containsKey(id));

		final SourceCaller caller = new SourceCaller(this, id);
		final ForwardingListener listener = new ForwardingListener(this, id);
		this.bindings.put(id, new SourceBinding(source, caller, listener));

        source.addEventListener(this.handler, listener);

        source.addDrmEventListener(this.handler, listener);

        source.prepare(caller, this.transferListener, this.playerIdentity);

		// A source registered while no caller is enabled is disabled right after preparing, which
		// is the same state disableInternal leaves the other bindings in.
		if(this.enabledCallers.isEmpty())
		{
			source.disable(caller);
		}

	}

	@Override
	public void releaseInternal()
	{
		final HashMap currentBindings = this.bindings;

		SourceBinding binding;
		// The update clause runs after each body, so every binding is released and loses its event
		// listener and then its DRM listener before the map is cleared.
		for (final Iterator iterator = currentBindings.values().iterator(); iterator.hasNext(); binding.source.removeDrmEventListener(binding.listener))
		{
			binding = (SourceBinding)iterator.next();
			binding.source.release(binding.caller);
			binding.source.removeEventListener(binding.listener);
		}

		currentBindings.clear();
	}

	@Override
	public final void enableInternal()
	{
		final Collection values = this.bindings.values();

		SourceBinding binding;
		for (final Iterator iterator = values.iterator(); iterator.hasNext(); binding.source.enable(binding.caller))
		{
			binding = (SourceBinding)iterator.next();
		}
	}

	@Override
	public final void disableInternal()
	{
		final Collection values = this.bindings.values();

		Object binding;
		for (final Iterator iterator = values.iterator(); iterator.hasNext(); ((SourceBinding)binding).source.disable(((SourceBinding)binding).caller))
		{
			binding = iterator.next();
		}
	}

    @Override
    public void maybeThrowError()
    {
        final Collection values = this.bindings.values();

        SourceBinding binding;
        for (final Iterator iterator = values.iterator(); iterator.hasNext(); binding.source.maybeThrowError())
        {
            binding = (SourceBinding)iterator.next();
        }
    }

    public abstract void onBind(Object id, BaseSource source, SourceTimeline timeline);

    public abstract PeriodKey onRebind(Object id, PeriodKey state);

	public void onAdded(Object o) {
	}

	public void onTimed(long time, Object id) {
	}

}
