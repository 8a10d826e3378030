/*
 * Runnable that picks its work by index. Index 0 builds a memory metric from a timer stamp and
 * appends it to the collector's metrics list. Every other index passes the target and a listener
 * to the static za.r.
 */
package unnamed;

import com.ironsource.za;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

public final class DispatchRunnable13
implements Runnable {
    public final int index;

    public final Object target;

    public final Object dispatchRunnable;

    public DispatchRunnable13(int index, Object target, Object dispatchRunnable) {
        this.index = index;
        this.target = target;
        this.dispatchRunnable = dispatchRunnable;
    }

    @Override
    public final void run() {
        switch (this.index) {
            default: {
                za.r((za)this.target, (LevelPlayImpressionDataListener)this.dispatchRunnable);
                break;
            }
            case 0: {
                MemoryMetricsCollector collector = (MemoryMetricsCollector)this.target;
                TimerStamp timerStamp = (TimerStamp)this.dispatchRunnable;
                MemoryMetricProto protoMemoryMetric = collector.buildMetric(timerStamp);
                // When buildMetric returns null, the stamp adds no entry to metrics.
                if (protoMemoryMetric == null) break;
                collector.metrics.add(protoMemoryMetric);
            }
        }
    }
}
