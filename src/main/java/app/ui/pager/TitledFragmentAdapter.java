/*
 * Supplies a pager with fragments from one list and takes the page count from a parallel list of
 * titles, pairing the two by index. Here the titles list is used only for the count.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TitledFragmentAdapter extends FragmentPagerAdapter {
    public List<String> titles;
    public List<BaseFragment> fragments;

    public TitledFragmentAdapter(@NotNull List<String> titles, @NotNull List<BaseFragment> fragments, @NotNull FragmentManager fragmentManager) {
        super(fragmentManager);
        Intrinsics.checkParameterIsNotNull(titles, "titles");
        Intrinsics.checkParameterIsNotNull(fragments, "fragments");
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The count comes from titles, not fragments, so both lists must be the same length. With
        // more titles than fragments, getItem throws for the extra positions.
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
