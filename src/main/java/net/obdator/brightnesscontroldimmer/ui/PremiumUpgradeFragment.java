/*
 * Fragment that only inflates the premium upgrade layout, passing false so the container is not
 * attached and the fragment system adds the view itself.
 */
package net.obdator.brightnesscontroldimmer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.obdator.brightnesscontroldimmer.R;

public class PremiumUpgradeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_premium_upgrade, container, false);
    }
}
