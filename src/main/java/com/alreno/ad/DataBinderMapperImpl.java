/*
 * Maps the two native-ad layout resource ids to their binding classes, and maps tag strings back
 * to layout ids. In b, the layout id is looked up in INTERNAL_LAYOUT_ID_LOOKUP and the root view's
 * tag is checked against the expected "layout/..._0" string; only then is a binding built.
 * getLayoutId goes the other way through AdLayoutTags.tags, and collectDependencies adds the base
 * adapters mapper.
 */
package com.alreno.ad;

import android.util.SparseIntArray;
import android.view.View;

import com.alreno.aruler.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BindingErrors;
import unnamed.DataBinderMapper;
import unnamed.LayoutNativeAdBigBinding;
import unnamed.LayoutNativeAdSmallBinding;
import unnamed.MiscUtils;
import unnamed.RuntimeErrors;
import unnamed.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_LAYOUTNATIVEADBIG = 1;

  private static final int LAYOUT_LAYOUTNATIVEADSMALL = 2;

  /**
   * Keys are R.layout ids and values are the local codes 1 and 2, which start at 1 so they can
   * never be confused with SparseIntArray's missing-key result of 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_native_ad_big, LAYOUT_LAYOUTNATIVEADBIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_native_ad_small, LAYOUT_LAYOUTNATIVEADSMALL);
  }

  @Override
  public final ViewDataBinding b(int layoutId, View view) {
    // An unregistered layout id gives 0, fails the check below, and ends in the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag is reported through RuntimeErrors and produces no binding.
      if(tag == null) {
        RuntimeErrors.fail("view must have a tag");
        return null;
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTNATIVEADBIG: {
          if ("layout/layout_native_ad_big_0".equals(tag)) {
            return new LayoutNativeAdBigBinding(view);
          }
          // A tag that exists but differs from the expected string is reported with the received
          // value, and the method then returns null instead of a binding.
          BindingErrors.invalidTag(tag, "The tag for layout_native_ad_big is invalid. Received: ");
          return null;
        }
        case  LAYOUT_LAYOUTNATIVEADSMALL: {
          if ("layout/layout_native_ad_small_0".equals(tag)) {
            return new LayoutNativeAdSmallBinding(view);
          }
          BindingErrors.invalidTag(tag, "The tag for layout_native_ad_small is invalid. Received: ");
          return null;
        }
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    Integer tmpVal = AdLayoutTags.tags.get(tag);
    // An unknown tag gives 0, the same "not found" value that b treats as unmatched.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static final class AdLayoutTags {
    public static final HashMap<String, Integer> tags = new HashMap<String, Integer>(2);

    static {
      // Each tag string here must match the one compared in b, or getLayoutId and b would disagree
      // about the same layout.
      MiscUtils.putLayoutIds(R.layout.layout_native_ad_big, tags, "layout/layout_native_ad_big_0",
          R.layout.layout_native_ad_small, "layout/layout_native_ad_small_0");
    }
  }
}
