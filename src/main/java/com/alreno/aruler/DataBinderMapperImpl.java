/*
 * Maps four list-item layouts of the app to their bindings and resolves tag strings back to layout
 * ids. In b, the resource layout id is turned into a local code from 1 to 4 and the root view's
 * tag is verified. For three of the layouts, b then wires the child views itself: it reads the
 * views array from ViewDataBinding.h by fixed index, builds the binding, attaches it to the root
 * under R.id.dataBinding and requests a rebind. The add-to-folder layout is only wrapped in
 * ProjectFolderBinding. collectDependencies also returns the base adapters, ad and math mappers.
 */
package com.alreno.aruler;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreno.aruler.ui.RoundedCornerImageView;
import com.alreno.aruler.ui.swipemenu.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ArchiveFolderItemBinding;
import unnamed.BindingErrors;
import unnamed.DataBinderMapper;
import unnamed.MiscUtils;
import unnamed.ProjectFolderBinding;
import unnamed.ProjectInnerItemBinding;
import unnamed.RuntimeErrors;
import unnamed.VideoItemBinding;
import unnamed.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ARCHIVEADDTOFOLDERITEM = 1;

  private static final int LAYOUT_ARCHIVEFOLDERITEM = 2;

  private static final int LAYOUT_ARCHIVELINEARITEM = 3;

  private static final int LAYOUT_PROJECTINNERITEM = 4;

  /**
   * Keys are R.layout ids and values are local codes from 1 to 4; 0 is left free because
   * SparseIntArray.get returns it for ids that are not registered.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.archive_add_to_folder_item, LAYOUT_ARCHIVEADDTOFOLDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.archive_folder_item, LAYOUT_ARCHIVEFOLDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.archive_linear_item, LAYOUT_ARCHIVELINEARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.project_inner_item, LAYOUT_PROJECTINNERITEM);
  }

  @Override
  public final ViewDataBinding b(int layoutId, View view) {
    // Layouts from other modules give 0 here and fall through to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be checked, so it is reported and no binding is made.
      if(tag == null) {
        RuntimeErrors.fail("view must have a tag");
        return null;
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ARCHIVEADDTOFOLDERITEM: {
          if ("layout/archive_add_to_folder_item_0".equals(tag)) {
            return new ProjectFolderBinding(view);
          }
          BindingErrors.invalidTag(tag, "The tag for archive_add_to_folder_item is invalid. Received: ");
          return null;
        }
        case  LAYOUT_ARCHIVEFOLDERITEM: {
          if ("layout/archive_folder_item_0".equals(tag)) {
            Object viewsWithIds = ArchiveFolderItemBinding.sViewsWithIds;
            // The array is read by fixed slot, and each cast assumes that slot holds that view
            // type; a reordered layout would raise ClassCastException here. Slot 0 is the
            // SwipeMenuLayout passed as the swipe layout.
            Object[] bindings = ViewDataBinding.h(view, 4, ArchiveFolderItemBinding.sViewsWithIds);
            ImageView secondImage = (ImageView) bindings[3];
            ImageView firstImage = (ImageView) bindings[1];
            TextView textView = (TextView) bindings[2];
            SwipeMenuLayout swipeLayout = (SwipeMenuLayout) bindings[0];
            ArchiveFolderItemBinding binding = new ArchiveFolderItemBinding(view, secondImage, textView, swipeLayout);
            // All bits of dirtyFlags are set first. Then the root's tag is cleared and the binding
            // is stored under R.id.dataBinding, so later lookups on the root view find this
            // binding.
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            // The value 2 is written while holding the binding's monitor, and only afterwards is
            // requestRebind called, so the rebind starts from that value.
            synchronized (binding) {
              binding.dirtyFlags = 2L;
            }
            binding.requestRebind();
            return binding;
          }
          BindingErrors.invalidTag(tag, "The tag for archive_folder_item is invalid. Received: ");
          return null;
        }
        case  LAYOUT_ARCHIVELINEARITEM: {
          if ("layout/archive_linear_item_0".equals(tag)) {
            Object viewsWithIds = VideoItemBinding.sViewsWithIds;
            // This layout uses seven slots, from 0 to 6, again with the SwipeMenuLayout in slot 0.
            Object[] bindings = ViewDataBinding.h(view, 7, VideoItemBinding.sViewsWithIds);
            TextView secondText = (TextView) bindings[5];
            RoundedCornerImageView firstImage = (RoundedCornerImageView) bindings[1];
            RelativeLayout relativeLayout = (RelativeLayout) bindings[6];
            LinearLayout linearLayout = (LinearLayout) bindings[3];
            TextView firstText = (TextView) bindings[4];
            SwipeMenuLayout swipeLayout = (SwipeMenuLayout) bindings[0];
            RoundedCornerImageView secondImage = (RoundedCornerImageView) bindings[2];
            VideoItemBinding binding = new VideoItemBinding(view, secondText, firstImage, relativeLayout, firstText,
                swipeLayout, secondImage);
            // Same sequence as for archive_folder_item: mark everything dirty, clear the root tag,
            // attach the binding, set the flags to 2, then rebind.
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.dirtyFlags = 2L;
            }
            binding.requestRebind();
            return binding;
          }
          BindingErrors.invalidTag(tag, "The tag for archive_linear_item is invalid. Received: ");
          return null;
        }
        case  LAYOUT_PROJECTINNERITEM: {
          if ("layout/project_inner_item_0".equals(tag)) {
            Object viewsWithIds = ProjectInnerItemBinding.sViewsWithIds;
            // ProjectInnerItemBinding receives its views from the same seven slots, in the same
            // order as VideoItemBinding.
            Object[] bindings = ViewDataBinding.h(view, 7, ProjectInnerItemBinding.sViewsWithIds);
            TextView secondText = (TextView) bindings[5];
            RoundedCornerImageView firstImage = (RoundedCornerImageView) bindings[1];
            RelativeLayout relativeLayout = (RelativeLayout) bindings[6];
            LinearLayout linearLayout = (LinearLayout) bindings[3];
            TextView firstText = (TextView) bindings[4];
            SwipeMenuLayout swipeLayout = (SwipeMenuLayout) bindings[0];
            RoundedCornerImageView secondImage = (RoundedCornerImageView) bindings[2];
            ProjectInnerItemBinding binding = new ProjectInnerItemBinding(view, secondText, firstImage, relativeLayout,
                firstText, swipeLayout, secondImage);
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.dirtyFlags = 2L;
            }
            binding.requestRebind();
            return binding;
          }
          BindingErrors.invalidTag(tag, "The tag for project_inner_item is invalid. Received: ");
          return null;
        }
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    Integer tmpVal = ArulerLayoutTags.tags.get(tag);
    // An unknown tag maps to 0, which b also treats as not registered.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alreno.ad.DataBinderMapperImpl());
    result.add(new com.alreno.math.DataBinderMapperImpl());
    return result;
  }

  public static final class ArulerLayoutTags {
    public static final HashMap<String, Integer> tags = new HashMap<String, Integer>(4);

    static {
      // Two calls register all four layout/tag pairs, and each tag string matches the one that b
      // compares for that layout.
      MiscUtils.putLayoutIds(R.layout.archive_add_to_folder_item, tags, "layout/archive_add_to_folder_item_0",
          R.layout.archive_folder_item, "layout/archive_folder_item_0");
      MiscUtils.putLayoutIds(R.layout.archive_linear_item, tags, "layout/archive_linear_item_0",
          R.layout.project_inner_item, "layout/project_inner_item_0");
    }
  }
}
