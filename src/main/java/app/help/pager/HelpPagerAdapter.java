/*
 * Feeds the help pager a new HelpPageFragment for each position, with the position passed in its
 * arguments; the page count comes from the fragment's layout table.
 */
package app.help.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class HelpPagerAdapter extends FragmentStatePagerAdapter {

    public HelpPagerAdapter(FragmentManager fm) {
        // Behavior value 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page
        // reaches the resumed state.
        super(fm, 1);
    }

    @Override
    public int getCount() {
        return HelpPageFragment.getPageCount();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new HelpPageFragment();
        Bundle args = new Bundle();
        args.putInt(HelpPageFragment.KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }
}
