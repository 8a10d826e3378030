/*
 * Pages through a fixed list of layouts, one fragment per page, each inflating a single layout
 * resource. The constructor copies the ids out of an array resource named by a view attribute into
 * layoutIds. initAdapter must then be called with a FragmentManager before any page appears, and
 * the adapter reads layoutIds for both the page count and each page.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.Styleables;

public class SimplestVideoViewPager extends ViewPager {

    /**
     * Per instance, so every pager reads the array of its own layouts attribute.
     */
    private int[] layoutIds;

    /**
     * The layout id travels in the fragment's arguments, which the fragment manager keeps when it
     * recreates the fragment.
     */
    public static class LayoutFragment extends Fragment {
        public static LayoutFragment newInstance(int layoutRes) {
            LayoutFragment fragment = new LayoutFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("layout_id", layoutRes);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // With no container there is nothing to attach to and no view is created; inflating
            // with attachToRoot false leaves adding the view to the pager.
            if (container != null) {
                return inflater.inflate(getArguments().getInt("layout_id", 0), container, false);
            }
            else
                return null;
        }
    }

    ViewPagerAdapter pagerAdapter;

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, so it indexes inside layoutIds.
            return LayoutFragment.newInstance(getLayouts_container()[position]);
        }

        @Override
        public int getCount() {
            return getLayouts_container().length;
        }
    }

    public SimplestVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.layoutsAttrs);
        // 0 when the attribute is absent; the attribute must name an array resource for the lookup
        // below to succeed.
        int layoutArrayId = a.getResourceId(0, 0);

        TypedArray array = a.getResources().obtainTypedArray(layoutArrayId);
        layoutIds = new int[array.length()];
        for (int i=0;i<array.length();i++) {
            // An entry that is not a resource reference is stored as -1.
            layoutIds[i] = array.getResourceId(i, -1);
        }
        array.recycle();
        a.recycle();
    }

    /**
     * Pages come from this pager's layouts array as it stands when the adapter asks for them.
     */
    public void initAdapter(FragmentManager fragmentManager) {
        pagerAdapter = new ViewPagerAdapter(fragmentManager);
        setAdapter(pagerAdapter);
    }

    public int[] getLayouts_container(){
        return layoutIds;
    }
}
