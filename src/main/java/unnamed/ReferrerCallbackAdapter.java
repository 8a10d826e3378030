/*
 * Adapts one stored target to several callback roles, and each method casts the target to the type
 * its role needs. An instance therefore works only through the methods that match the target it
 * was built with. resetFlag clears a ready flag under the target's lock, setZoom updates a scale
 * model and reapplies zoom, and collectSections gathers coordinate arrays into a target list.
 * onInstallReferrerResponse records referrer details into a message, disconnects from the referrer
 * service, may log an encoded event, and marks the tracker.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.ads.internal.client.zzba;

import java.util.ArrayList;

public final class ReferrerCallbackAdapter implements ResetListener, ZoomListener {
    /**
     * An untyped target whose runtime type must match the methods called on this instance, or the
     * casts throw ClassCastException.
     */
    public Object target;

    public ReferrerCallbackAdapter(Object delegate) {
        this.target = delegate;
    }

    public static SortableEntry createSectionSegment(Coordinate start, Coordinate coord, Coordinate end) {
        // A zero-length pair only prints a notice, and the entry is still built.
        if (coord.distance(start) == 0.0 || end.distance(start) == 0.0) {
            System.out.println("Found zero-length section segment");
        }
        return new SortableEntry(true, 2, 1, 0, null, false, coord, start, end);
    }

    @Override
    public void resetFlag() {
        ResettableState resettableState = (ResettableState) this.target;
        // The write is made under the target's lock, so code that reads ready under the same lock
        // sees it.
        synchronized (resettableState.lock) {
            resettableState.ready = false;
        }
    }

    @Override
    public void setZoom(float f) {
        ZoomControl zoomControl = (ZoomControl) this.target;
        ScaleModel scaleModel = zoomControl.scaleState.model;
        // The model is invalidated only when the scale actually changes, but applyZoom runs on
        // every call with the current zoom level.
        if (scaleModel.scale != f) {
            scaleModel.scale = f;
            scaleModel.invalidate(false);
        }
        zoomControl.applyZoom(zoomControl.zoomLevel);
    }

    public void collectSections(Section section) {
        // A LineSection adds its own coordinates first, then one array per entry in order. A
        // CompositeSection recurses into its children depth first, and other section kinds add
        // nothing. For example, a composite of two lines with one entry each adds line1, entry1,
        // line2, entry2.
        if (section instanceof LineSection) {
            LineSection line = (LineSection) section;
            Coordinate[] coords = SectionUtils.toCoordinates(line.segment.geometry.coordinates, true);
            ArrayList arrayList = (ArrayList) this.target;
            arrayList.add(coords);
            int i = 0;
            while (true) {
                SegmentEntry[] segmentEntryArr = line.entries;
                if (i >= segmentEntryArr.length) {
                    break;
                }
                Coordinate[] coords2 = SectionUtils.toCoordinates(segmentEntryArr[i].segment.geometry, false);
                ((ArrayList) this.target).add(coords2);
                i++;
            }
        } else if (section instanceof CompositeSection) {
            int i2 = 0;
            while (true) {
                Section[] sectionArr = ((CompositeSection) section).children;
                if (i2 < sectionArr.length) {
                    collectSections(sectionArr[i2]);
                    i2++;
                } else {
                    return;
                }
            }
        }
    }

    public void onInstallReferrerResponse(int i) {
        int sourceCode;
        ReferrerState referrerState = (ReferrerState) this.target;
        try {
            MessageBuilder newBuilder = ReferrerProto.newBuilder();
            boolean z = true;
            if (i != 0) {
                // Maps the response code to a source code: 0 → 3, 1 → 4, 2 → 5, 3 → 6, and any
                // other value, such as -1, → 7.
                sourceCode = i != 1 ? i != 2 ? i != 3 ? 7 : 6 : 5 : 4;
            } else {
                sourceCode = 3;
            }
            newBuilder.clear();
            ((ReferrerProto) newBuilder.instance).setSourceCode(sourceCode);
            // Details are read only for response 0 and only from a connected service. A
            // disconnection or RemoteException leaves just the source code in the message.
            if (i == 0) {
                ReferrerServiceHolder referrerServiceHolder = referrerState.holder;
                ReferrerDetails referrerDetails;
                try {
                    ReferrerConnection referrerConnection = referrerServiceHolder.connection;
                    if (referrerConnection != null && referrerConnection.isConnected()) {
                        referrerDetails = referrerConnection.getInstallReferrer();
                    } else {
                        referrerDetails = null;
                    }
                } catch (RemoteException ignored) {
                    referrerDetails = null;
                }
                if (referrerDetails != null) {
                    long j = referrerDetails.bundle.getLong("referrer_click_timestamp_seconds");
                    newBuilder.clear();
                    ((ReferrerProto) newBuilder.instance).setClickTimestamp(j);
                    long j2 = referrerDetails.bundle.getLong("install_begin_timestamp_seconds");
                    newBuilder.clear();
                    ((ReferrerProto) newBuilder.instance).setInstallBeginTimestamp(j2);
                    boolean z2 = referrerDetails.bundle.getBoolean("google_play_instant");
                    newBuilder.clear();
                    ((ReferrerProto) newBuilder.instance).setGooglePlayInstant(z2);
                    long j3 = referrerDetails.bundle.getLong("referrer_click_timestamp_server_seconds");
                    newBuilder.clear();
                    ((ReferrerProto) newBuilder.instance).setClickServerTimestamp(j3);
                    long j4 = referrerDetails.bundle.getLong("install_begin_timestamp_server_seconds");
                    newBuilder.clear();
                    ((ReferrerProto) newBuilder.instance).setInstallBeginServerTimestamp(j4);
                    // The referrer and version strings are set only when non-empty, so missing
                    // keys leave those fields unset.
                    if (!TextUtils.isEmpty(referrerDetails.bundle.getString("install_referrer"))) {
                        String string = referrerDetails.bundle.getString("install_referrer");
                        newBuilder.clear();
                        ((ReferrerProto) newBuilder.instance).setInstallReferrer(string);
                    }
                    if (!TextUtils.isEmpty(referrerDetails.bundle.getString("install_version"))) {
                        String string2 = referrerDetails.bundle.getString("install_version");
                        newBuilder.clear();
                        ((ReferrerProto) newBuilder.instance).setInstallVersion(string2);
                    }
                }
            }
            // Teardown runs for every response code that gets this far: the state becomes 3, the
            // service is unbound if it was bound, and the pending reference is dropped.
            ReferrerConnection referrerConnection2 = referrerState.holder.connection;
            referrerConnection2.state = 3;
            if (referrerConnection2.serviceConnection != null) {
                ReferrerLog.info("Unbinding from service.");
                referrerConnection2.context.unbindService(referrerConnection2.serviceConnection);
                referrerConnection2.serviceConnection = null;
            }
            referrerConnection2.pending = null;
            ReferrerEventLogger referrerEventLogger = referrerState.eventLogger;
            // Base64 flag 1 encodes the message bytes without padding.
            String encodeToString = Base64.encodeToString(((ReferrerProto) newBuilder.build()).toByteArray(), 1);
            FlagKey flagKey = FeatureFlags.IRDA_LOG_FLAG;
            if (!((Boolean) zzba.zzc().a(flagKey)).booleanValue()) {
                z = false;
            }
            // The event is sent only while the flag is on, but the tracker is marked either way.
            if (z) {
                EventBuilder newEvent = referrerEventLogger.newEvent();
                newEvent.put("action", "irda");
                newEvent.put("irdd", encodeToString);
                newEvent.send();
            }
            referrerState.tracker.zzQ(true);
        } catch (Exception e) {
            FlagKey flagKey2 = FeatureFlags.UNSAMPLED_LOG_FLAG;
            if (((Boolean) zzba.zzc().a(flagKey2)).booleanValue()) {
                ErrorLogger errorLogger = referrerState.unsampledLogger;
                if (errorLogger == null) {
                    errorLogger = ErrorLoggers.unsampled(referrerState.context);
                    referrerState.unsampledLogger = errorLogger;
                }
                errorLogger.log("InstallReferrerUnsampled.onInstallReferrerSetupFinished", e);
            } else {
                ErrorLogger errorLogger2 = referrerState.logger;
                if (errorLogger2 == null) {
                    errorLogger2 = ErrorLoggers.create(referrerState.context);
                    referrerState.logger = errorLogger2;
                }
                errorLogger2.log("InstallReferrer.onInstallReferrerSetupFinished", e);
            }
        }
    }

    public ReferrerCallbackAdapter() {}
}
