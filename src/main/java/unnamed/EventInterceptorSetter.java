/*
 * Runnable that installs an EventInterceptor on the MeasurementService reached through the given
 * service. It first passes that service through checkComponent, checkThread and checkReady, then
 * stores the interceptor. Setting the same interceptor again is allowed. A different one may
 * replace only a null field, otherwise checkState throws IllegalStateException.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class EventInterceptorSetter implements Runnable {
    public final EventInterceptor interceptor;
    public final AppMeasurementDynamiteService service;

    public EventInterceptorSetter(AppMeasurementDynamiteService appMeasurementDynamiteService, EventInterceptor eventInterceptor) {
        this.interceptor = eventInterceptor;
        this.service = appMeasurementDynamiteService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MeasurementService measurementService = this.service.a.measurementService;
        Checks.checkComponent(measurementService);
        measurementService.checkThread();
        measurementService.checkReady();
        EventInterceptor eventInterceptor = measurementService.eventInterceptor;
        EventInterceptor eventInterceptor2 = this.interceptor;
        if (eventInterceptor2 != eventInterceptor) {
            Preconditions.checkState(eventInterceptor == null, "EventInterceptor already set.");
        }
        measurementService.eventInterceptor = eventInterceptor2;
    }
}
