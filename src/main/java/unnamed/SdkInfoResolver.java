/*
 * Computes a short status code that tells whether a configured class is present in the app and has
 * a method matching a configured pattern. getSdkIdentifier resolves the class name and the pattern
 * from remote flags, decoding them with decodeConfig, then inspects the class by reflection.
 * getCachedInfo returns the cached code when there is one, and otherwise schedules
 * SdkInfoFetchTask on the executor and returns null. decodeConfig uses one key flag for both
 * configured strings.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzt;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkInfoResolver {
  public final AtomicReference<String> cachedSdkTag;
  public final Context context;
  public final AdExecutor executor;
  public final VersionInfoParcel versionInfo;

  public SdkInfoResolver(Context context, VersionInfoParcel versionInfo, AdExecutor executor) {
    this.cachedSdkTag = new AtomicReference<>("");
    this.context = context;
    this.versionInfo = versionInfo;
    this.executor = executor;
  }

  public final String getSdkIdentifier() {
    String packageName = "";
    String entityIdWrapper;
    // A client-jar build inspects tqd directly; otherwise the class name is looked up in a decoded
    // JSON map keyed by clientJarVersion as a decimal string, so version 231 reads key "231".
    if (versionInfo.isClientJar) {
      entityIdWrapper = tqd.class.getName();
    } else {
      try {
        final String OBSCURED_SDK_CAPABILITY_MAPPING =
          decodeConfig((String) zzba.zzc().get(AdFlags.sdkClassMap));
        final JSONObject OBSCURED_SDK_CAPABILITY_MAPPING_JSON =
            new JSONObject(OBSCURED_SDK_CAPABILITY_MAPPING);
        final String sdkCapabilityType = Integer.toString(versionInfo.clientJarVersion);
        entityIdWrapper = (String) OBSCURED_SDK_CAPABILITY_MAPPING_JSON.get(sdkCapabilityType);
      } catch (final IllegalArgumentException | JSONException | ClassCastException | NullPointerException exception) {
        if (((Boolean) zzba.zzc().get(AdFlags.sdkInfoErrorLogging)).booleanValue()) {
          zzt.zzh().report("SdkIE", exception);
        }
        entityIdWrapper = null;
      }
    }
    // Return codes: "2" no class name, "3" no pattern, "1" a method name matches, "0" none
    // matches, and "4" to "7" for the class-loading, pattern and security errors caught below.
    if (TextUtils.isEmpty(entityIdWrapper)) {
      return "2";
    }
    try {
      final String OBSCURED_GMS_CORE_SDK_WRAPPER =
          decodeConfig((String) zzba.zzc().get(AdFlags.sdkMethodPattern));
      packageName = OBSCURED_GMS_CORE_SDK_WRAPPER;
    } catch (final IllegalArgumentException exception) {
      if (((Boolean) zzba.zzc().get(AdFlags.sdkInfoErrorLogging)).booleanValue()) {
        zzt.zzh().report("SdkIE", exception);
      }
    }
    if (TextUtils.isEmpty(packageName)) {
      return "3";
    }
    try {
      final Class<?> clientJar =
            context.getClassLoader().loadClass(entityIdWrapper);
      boolean classWrapperMatched = false;
      final Method[] classWrapperMethods = clientJar.getDeclaredMethods();
      for (final Method classWrapperMethod : classWrapperMethods) {
        // String.matches requires the whole method name to match the pattern, and the loop stops
        // at the first match.
        if (classWrapperMethod.getName().matches(packageName)) {
          classWrapperMatched = true;
          break;
        }
      }
      return classWrapperMatched ? "1" : "0";
    } catch (final ClassNotFoundException classNotFoundException) {
      return "4";
    } catch (final PatternSyntaxException patternSyntaxException) {
      return "5";
    } catch (final NoClassDefFoundError noClassDefFoundError) {
      return "6";
    } catch (final SecurityException securityException) {
      return "7";
    }
  }

  public final String getCachedInfo() {
    // The feature runs only when its flag is on and all three config strings are non-empty;
    // otherwise the method returns null.
    if (((Boolean) zzba.zzc().get(AdFlags.sdkInfoEnabled)).booleanValue()
        && !((String) zzba.zzc().get(AdFlags.sdkClassMap)).isEmpty()
        && !((String) zzba.zzc().get(AdFlags.sdkMethodPattern)).isEmpty()
        && !((String) zzba.zzc().get(AdFlags.sdkDecodeKey)).isEmpty()) {
      final String result = cachedSdkTag.get();
      // An empty cache means no code is available yet, so a fetch is queued and this call returns
      // null; each further call made while the cache is still empty queues another fetch.
      if (result.isEmpty()) {
        executor.execute(new SdkInfoFetchTask(this));
        return null;
      } else {
        return result;
      }
    }
    return null;
  }

  public static final String decodeConfig(final String config) {
    // The key flag is decoded as URL-safe Base64 without line wraps, while the config string uses
    // default Base64 and the platform charset.
    final String key = new String(
      Base64.decode((String) zzba.zzc().get(AdFlags.sdkDecodeKey), Base64.NO_WRAP | Base64.URL_SAFE),
      StandardCharsets.UTF_8);
    final byte[] encrypted = Base64.decode(config, 0);
    final String encryptedString = new String(encrypted);
    // touches zzs before decoding
    final UtilHandler handler = zzs.zza;
    final char[] begins = encryptedString.toCharArray();
    for (int i = 0; i < begins.length; i++) {
      // Each character is XOR-ed with the key character at the same index modulo the key length,
      // so with a 4-character key, index 6 uses key character 2.
      begins[i] ^= key.charAt(i % key.length());
    }
    return new String(begins);
  }
}
