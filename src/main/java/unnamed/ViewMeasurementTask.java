/*
 * Invokes a static method resolved by the ReflectiveTask base, passing a view, an activity and a
 * config flag. It copies the returned start time, end time and, when the flag is on, a label into
 * the inherited protobuf builder. The constructor gives the base class the values it needs to
 * locate that method.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzba;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewMeasurementTask extends ReflectiveTask {
    public final View view;
    public final Activity activity;

    public ViewMeasurementTask(ReflectiveOwner reflectiveOwner, ClassLoaderSource classLoaderSource, int i, View view, Activity activity) {
        super(reflectiveOwner, "9TfyKlP5TIIt3OrlcGubA3YBpCoy+oB4k/WnZndRDloYkwzEaKKPovjffC4zkV4k", "3uxZ+FD025vJO7qOv296UhrdOlNsopGnz6EvxCliHP4=", classLoaderSource, i, 62);
        this.view = view;
        this.activity = activity;
    }

    @Override // unnamed.ReflectiveTask
    public final void run() throws IllegalAccessException, InvocationTargetException {
        View view = this.view;
        // Without a view, nothing is invoked and the builder is left untouched.
        if (view == null) {
            return;
        }
        Object[] objArr = new Object[3];
        objArr[0] = view;
        AdFlag flag = AdFlags.viewDetailsEnabled;
        // The same flag value is passed to the reflected method and later decides whether index 2
        // of the result is read.
        Boolean bool = (Boolean) zzba.zzc().a(flag);
        boolean booleanValue = bool;
        Method method = this.method;
        objArr[1] = this.activity;
        objArr[2] = bool;
        Object[] objArr2 = (Object[]) method.invoke(null, objArr);
        ProtoBuilder builder = this.builder;
        // The writes happen under the builder's lock, so other code that locks the same builder
        // never sees a half-written message. Entries 0 and 1 are unboxed, so a null in either
        // throws NullPointerException.
        synchronized (builder) {
            long startTime = (Long) objArr2[0];
            builder.copyOnWrite();
            ((MessageImpl) builder.instance).setStartTime(startTime);
            long endTime = (Long) objArr2[1];
            builder.copyOnWrite();
            ((MessageImpl) builder.instance).setEndTime(endTime);
            if (booleanValue) {
                String label = (String) objArr2[2];
                builder.copyOnWrite();
                ((MessageImpl) builder.instance).setLabel(label);
            }
        }
    }
}
