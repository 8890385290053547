package app.help.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m_2;
import androidx.fragment.app.u_2;

public class HelpPagerAdapter extends u_2 {

    public HelpPagerAdapter(m_2 fm) {
        super(fm, 1);
    }

    @Override
    public int c() {
        return HelpPageFragment.getPageCount();
    }

    /**
     * Each page gets a new fragment whose only argument is its position. HelpPageFragment uses
     * that position to index its layouts.
     */
    @Override
    public Fragment n(int position) {
        Fragment fragment = new HelpPageFragment();
        Bundle args = new Bundle();
        args.putInt(HelpPageFragment.KEY_POSITION, position);
        fragment.B1(args);
        return fragment;
    }
}
