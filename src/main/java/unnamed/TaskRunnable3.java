/*
 * Runs one of six actions on its payload, chosen by taskType: record app-start subtraces, hand the
 * payload to BillingWrapper or Dispatcher, dispose it, switch a TakePhotoVideoView to video mode,
 * or trim a file directory. Each case casts the payload to the type it needs, so a mismatched
 * payload throws ClassCastException when run. Any taskType outside 0 to 4 falls to the trimming
 * branch, which clears a flag, deletes files and then signals waiting threads.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.internal.j0;
import com.facebook.internal.z;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.alreno.aruler.R;
import com.alreno.aruler.ui.TakePhotoVideoView;
import com.alreno.ui.common.AlrenoImageView;
import com.revenuecat.purchases.common.Dispatcher;
import com.revenuecat.purchases.google.BillingWrapper;

import java.io.File;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class TaskRunnable3 implements Runnable {
    public final int taskType;
    public final Object payload;

    public TaskRunnable3(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    /**
     * The config is not kept; this form only fixes taskType 3, so run() calls dispose() on the
     * given Disposable2.
     */
    public TaskRunnable3(Initializer.InitializerConfig initializerConfig, Disposable2 disposable) {
        taskType = 3;

        payload = disposable;
    }

    @Override
    public final void run() {
        int i = this.taskType;
        Object obj = this.payload;
        switch (i) {
            case 0:
                AppStartTrace appStartTrace = (AppStartTrace) obj;
                TimerStamp timer = AppStartTrace.x;

                PerfMetricBuilder.TraceMetricBuilder traceMetricBuilderSession = appStartTrace.d;
                // q acts as a once-only marker: it is set before the subtraces are built, so
                // running again with the same AppStartTrace adds nothing.
                if (appStartTrace.q == null) {
                    appStartTrace.q = new TimerStamp();
                    PerfMetricBuilder.TraceMetricBuilder traceMetricBuilder = PerfMetricBuilder.newBuilder();
                    traceMetricBuilder.setName("_experiment_onDrawFoQ");
                    traceMetricBuilder.setStartTime(appStartTrace.b().a);
                    traceMetricBuilder.setDuration(appStartTrace.b().b(appStartTrace.q));
                    traceMetricBuilderSession.addSubtrace(traceMetricBuilder.build());

                    // The class-load subtrace is skipped when g is null, while the draw subtrace
                    // is always added on the first run.
                    if (appStartTrace.g != null) {
                        PerfMetricBuilder.TraceMetricBuilder traceMetricBuilder2 = PerfMetricBuilder.newBuilder();
                        traceMetricBuilder2.setName("_experiment_procStart_to_classLoad");
                        traceMetricBuilder2.setStartTime(appStartTrace.b().a);
                        traceMetricBuilder2.setDuration(appStartTrace.b().b(appStartTrace.a()));
                        traceMetricBuilderSession.addSubtrace(traceMetricBuilder2.build());
                    }
                    traceMetricBuilderSession.putAttributeValue(appStartTrace.v ? "true" : "false");
                    traceMetricBuilderSession.putCounter(appStartTrace.t, "onDrawCount");
                    traceMetricBuilderSession.addSession(appStartTrace.r.a());
                    // d receives the session builder only after its subtraces, attribute,
                    // onDrawCount counter and session are all in place.
                    appStartTrace.d(traceMetricBuilderSession);
                }
                return;
            case 1:
                BillingWrapper.b((Function1) obj);
                return;
            case 2:
                Dispatcher.b((Throwable) obj);
                return;
            case 3:
                ((Disposable2) obj).dispose();
                return;
            case 4:
                TakePhotoVideoView instance4 = ((TakePhotoVideoView) obj);
                // Entering video mode also restyles the capture button to ripple_video, as a 56 dp
                // square with no top margin and no padding.
                instance4.captureMode = TakePhotoVideoView.CaptureMode.VIDEO;
                AlrenoImageView imageView = instance4.captureButton;

                imageView.setImageResource(R.drawable.ripple_video);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The cast requires the button's parent to supply FrameLayout.LayoutParams; any
                // other parent makes this throw ClassCastException.
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutParams;
                layoutParams2.width = DensityUtils.dpToPx(56);
                layoutParams2.height = DensityUtils.dpToPx(56);
                layoutParams2.topMargin = 0;
                imageView.setLayoutParams(layoutParams2);
                imageView.setPadding(0, 0, 0, 0);
                return;

            default:
                z cache = (z) obj;
                Condition condition = cache.e;
                CacheLevel cacheLevel = CacheLevel.CACHE;
                ReentrantLock reentrantLock = cache.d;
                // Flag c is cleared under lock d, the same lock that is held later while
                // signalling e.
                reentrantLock.lock();
                try {
                    cache.c = false;
                    Unit unit = Unit.a;
                } finally {
                    reentrantLock.unlock();
                }
                try {
                    j0.a companion = j0.c;
                    j0.a.b(cacheLevel, "z", "trim started");
                    PriorityQueue priorityQueue = new PriorityQueue();
                    // listFiles yields null when the directory cannot be listed, which leaves both
                    // totals at zero so nothing is deleted.
                    File[] listFiles = cache.b.listFiles(z.a.a);
                    long totalSize = 0;
                    long fileCount = 0;

                    if (listFiles != null) {
                        for (File file : listFiles) {
                            z.e entry = new z.e(Objects.requireNonNull(file));
                            priorityQueue.add(entry);
                            j0.a companion2 = j0.c;
                            j0.a.b(cacheLevel, "z", "  trim considering time=" + Long.valueOf(entry.b) + " name=" + file.getName());
                            totalSize += file.length();
                            fileCount++;
                        }
                    }

                    // Delete the oldest files until the cache is within its size and count limits
                    while (totalSize > 1048576 || fileCount > 1024) {
                        // Each pass removes the queue's head. The limits are 1048576 bytes (1 MiB)
                        // and 1024 files; for example, 900 files totalling 1.5 MiB keep looping
                        // until at most 1 MiB remains.
                        File fileToRemove = ((z.e) priorityQueue.remove()).a;
                        j0.a companion3 = j0.c;
                        j0.a.b(cacheLevel, "z", "  trim removing " + fileToRemove.getName());
                        // The length is read before delete(), since a deleted file reports 0 and
                        // the total would never shrink.
                        totalSize -= fileToRemove.length();
                        fileCount--;
                        fileToRemove.delete();
                    }
                } finally {
                    // Signalling in finally wakes threads waiting on e even when listing or
                    // deleting throws.
                    reentrantLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        reentrantLock.unlock();
                    }
                }
        }
    }
}
