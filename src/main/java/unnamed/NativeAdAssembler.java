/*
 * Assembles a native ad from results loaded in parallel. call blocks on each future in a fixed
 * order and copies each result into the NativeAdImpl obtained from the first future. Each field
 * write takes the ad's monitor, so readers that synchronize on the same object see complete
 * values. Mute settings are parsed from the supplied JSON rather than from a future. The template
 * view is either awaited or left pending, depending on an experiment flag, and the filled-in ad is
 * returned as the call's result.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzew;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeAdAssembler implements Callable {
    public final NativeAdOwner owner;
    public final AdFuture nativeAdFuture;
    public final AdFuture assetsFuture;
    public final AdFuture mediaFuture;
    public final AdFuture imageFuture;
    public final AdFuture videoFuture;
    public final JSONObject muteJson;
    public final AdFuture adViewFuture;
    public final AdFuture bundleFuture;
    public final AdFuture secondAdViewFuture;
    public final AdFuture templateFuture;
    public final AdFuture assetEntriesFuture;

    public NativeAdAssembler(NativeAdOwner owner, AdFuture nativeAdFuture, AdFuture assetsFuture, AdFuture mediaFuture, AdFuture imageFuture, AdFuture videoFuture, JSONObject muteJson, AdFuture adViewFuture, AdFuture bundleFuture, AdFuture secondAdViewFuture, AdFuture templateFuture, AdFuture assetEntriesFuture) {
        this.owner = owner;
        this.nativeAdFuture = nativeAdFuture;
        this.assetsFuture = assetsFuture;
        this.mediaFuture = mediaFuture;
        this.imageFuture = imageFuture;
        this.videoFuture = videoFuture;
        this.muteJson = muteJson;
        this.adViewFuture = adViewFuture;
        this.bundleFuture = bundleFuture;
        this.secondAdViewFuture = secondAdViewFuture;
        this.templateFuture = templateFuture;
        this.assetEntriesFuture = assetEntriesFuture;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        Future nativeAdFuture = this.nativeAdFuture;
        // The end-of-loading log entry is written only when the logging experiment flag is on, and
        // before any future is awaited.
        if (((Boolean) zzba.zzc().a(ExperimentFlags.LOG_NATIVE_ASSET_LOADING)).booleanValue()) {
            AdLogger.log("rendering-native-assets-loading-end", this.owner.logContext);
        }
        NativeAdImpl nativeAd = (NativeAdImpl) nativeAdFuture.get();
        List assets = (List) this.assetsFuture.get();
        synchronized (nativeAd) {
            nativeAd.assets = assets;
        }
        NativeAdImage mediaImage = (NativeAdImage) this.mediaFuture.get();
        synchronized (nativeAd) {
            nativeAd.mediaImage = mediaImage;
        }
        NativeAdImage image = (NativeAdImage) this.imageFuture.get();
        synchronized (nativeAd) {
            nativeAd.image = image;
        }
        NativeAdVideo video = (NativeAdVideo) this.videoFuture.get();
        synchronized (nativeAd) {
            nativeAd.video = video;
        }
        // A missing mute object, or a reasons array that is absent or empty, gives the shared
        // EMPTY value. Otherwise each element is parsed and any element the parser returns null
        // for is skipped, so three reasons with one unparseable give a list of two.
        JSONObject jSONObject = this.muteJson;
        JSONObject optJSONObject = jSONObject.optJSONObject("mute");
        MuteReasons muteReasons;
        if (optJSONObject == null) {
            muteReasons = MuteReasonsDefaults.EMPTY;
        } else {
            JSONArray optJSONArray = optJSONObject.optJSONArray("reasons");
            if (optJSONArray == null || optJSONArray.length() <= 0) {
                muteReasons = MuteReasonsDefaults.EMPTY;
            } else {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    zzew reason = MuteReasonParser.parseReason(optJSONArray.optJSONObject(i));
                    if (reason != null) {
                        arrayList.add(reason);
                    }
                }
                muteReasons = MuteReasons.of(arrayList);
            }
        }
        synchronized (nativeAd) {
            nativeAd.muteReasons = muteReasons;
        }
        JSONObject jSONObject2 = this.muteJson;
        JSONObject optJSONObject2 = jSONObject2.optJSONObject("mute");
        // The default reason comes from mute.default_reason and stays null when either object is
        // absent. optJSONObject is reused here as a scratch variable.
        zzew defaultMuteReason = (optJSONObject2 == null || (optJSONObject = optJSONObject2.optJSONObject("default_reason")) == null) ? null : MuteReasonParser.parseReason(optJSONObject);
        synchronized (nativeAd) {
            nativeAd.defaultMuteReason = defaultMuteReason;
        }
        Future future = this.adViewFuture;
        NativeAdContent nativeAdContent = (NativeAdContent) future.get();
        // A null view result leaves the ad's view, root and media fields unchanged.
        if (nativeAdContent != null) {
            synchronized (nativeAd) {
                nativeAd.adView = nativeAdContent;
            }
            View adViewRoot = nativeAdContent.zzE();
            synchronized (nativeAd) {
                nativeAd.adViewRoot = adViewRoot;
            }
            NativeMediaView adMediaView = nativeAdContent.zzh();
            synchronized (nativeAd) {
                nativeAd.adMediaView = adMediaView;
            }
        }
        // Extras from the bundle future are merged into the ad's existing extras, and keys with
        // the same name are replaced.
        nativeAd.getExtras().putAll((Bundle) this.bundleFuture.get());
        Future future2 = this.secondAdViewFuture;
        NativeAdContent nativeAdContent2 = (NativeAdContent) future2.get();
        if (nativeAdContent2 != null) {
            synchronized (nativeAd) {
                nativeAd.secondAdView = nativeAdContent2;
            }
            View secondAdViewRoot = nativeAdContent2.zzE();
            synchronized (nativeAd) {
                nativeAd.secondAdViewRoot = secondAdViewRoot;
            }
        }
        // The template view is awaited right away only when the lazy flag is off or template_id is
        // 3. A missing template_id reads as 0, so it takes the lazy path when the flag is on.
        if (((Boolean) zzba.zzc().a(ExperimentFlags.LAZY_TEMPLATE_LOADING)).booleanValue() && jSONObject2.optInt("template_id") != 3) {
            // The template view is resolved later from the pending future.
            synchronized (nativeAd) {
                nativeAd.templateAdFuture = this.templateFuture;
            }
            // A fresh slot is created for the pending template, and the template future itself is
            // not awaited here.
            TemplateSlot templateSlot = new TemplateSlot();
            synchronized (nativeAd) {
                nativeAd.templateSlot = templateSlot;
            }
        } else {
            NativeAdContent nativeAdContent3 = (NativeAdContent) this.templateFuture.get();
            if (nativeAdContent3 != null) {
                synchronized (nativeAd) {
                    nativeAd.templateAdView = nativeAdContent3;
                }
            }
        }
        List<AssetEntry> list = (List<AssetEntry>) this.assetEntriesFuture.get();
        // Type 1 entries store their payload through putAsset. Every other type edits assetValues,
        // where a null value removes the name and a non-null value adds or replaces it.
        for (AssetEntry assetEntry : list) {
            int i2 = assetEntry.type;
            String str = assetEntry.name;
            if (i2 == 1) {
                nativeAd.putAsset(str, assetEntry.payload);
            } else {
                synchronized (nativeAd) {
                    if (assetEntry.value == null) {
                        nativeAd.assetValues.remove(str);
                    } else {
                        nativeAd.assetValues.put(str, assetEntry.value);
                    }
                }
            }
        }
        return nativeAd;
    }
}
