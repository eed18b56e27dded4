/*
 * Feeds a pager from a fixed list of fragments. The page count is the list size, and each position
 * returns the fragment at the same index. The list is stored by reference, not copied.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FragmentListAdapter extends FragmentPagerAdapter {
    @NotNull
    public List<BaseFragment> fragments;

    /**
     * The superclass constructor runs first, then both non-null checks throw before the list is
     * stored.
     */
    public FragmentListAdapter(@NotNull List<BaseFragment> list, @NotNull FragmentManager fm) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        this.fragments = list;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size minus one throws from List.get.
        return fragments.get(position);
    }

    public final List<BaseFragment> getFragments() {
        return fragments;
    }
}
