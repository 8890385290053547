/*
 * Shows the help pages in a pager built with view binding, with a dots indicator tied to the same
 * pager; goToNextPage moves forward one page.
 */
package net.obdator.brightnesscontroldimmer.ui.help;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.help.pager.HelpPagerAdapter;

import ui.binding.ActivityHelpBinding;

/**
 * The quick-start help: HelpPagerAdapter's pages in a pager, with a dot for each page.
 */
public class ActivityHelp extends FragmentActivity {

    public static int premiumSwitchCounter;

    private ActivityHelpBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityHelpBinding.inflate(getLayoutInflater());
        // binding must be assigned here before goToNextPage is called, because that method reaches
        // the pager through this field.
        setContentView(binding.getRootView());
        binding.pager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));
        binding.dotsIndicator.setViewPager(binding.pager);
    }

    public void goToNextPage() {
        binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1);
    }
}
