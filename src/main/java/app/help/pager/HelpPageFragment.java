/*
 * Shows one page of a fixed sequence of help screens. The page is picked by the position stored
 * under KEY_POSITION and used as an index into a static table of layouts. After inflating that
 * layout, it wires an optional next button so a tap asks the hosting ActivityHelp to advance. It
 * also enables link clicks on an optional text view. getPageCount returns the table size, so
 * adding a layout here adds a page to the pager.
 */
package app.help.pager;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.ui.help.ActivityHelp;

public class HelpPageFragment extends Fragment {

    static String KEY_POSITION = "KEY_POSITION";

    /**
     * Table order is page order: position 0 inflates the first layout, position 5 the last.
     */
    private static final int[] layouts = new int[]{
            R.layout.fragment_quick_start_1,
            R.layout.fragment_quick_start_2,
            R.layout.fragment_quick_start_3,
            R.layout.fragment_quick_start_4,
            R.layout.fragment_quick_start_5,
            R.layout.fragment_quick_start_6,
    };

    protected static int getPageCount() {
        return layouts.length;
    }

    private Button nextButton;

    /**
     * Only the view with this id gets clickable links; layouts without it are skipped.
     */
    private void enableTextLinks(ViewGroup view) {
        TextView linksTxtView = view.findViewById(R.id.txt_fragment_content_1);
        if (linksTxtView != null) {
            linksTxtView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void bindNextButton(ViewGroup view) {
        nextButton = view.findViewById(R.id.btn_next_help_page);
        if (nextButton != null) {
            nextButton.setOnClickListener(this::openNextHelpPage);
        }
    }

    /**
     * Does nothing while detached or when hosted by an activity other than ActivityHelp.
     */
    public void openNextHelpPage(View view) {
        if (getActivity() != null && getActivity() instanceof ActivityHelp) {
            ((ActivityHelp) getActivity()).goToNextPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Resets the shared static counter on ActivityHelp each time any page builds its view.
        ActivityHelp.premiumSwitchCounter = 0;
        // Arguments must be set before the view is created, as HelpPagerAdapter.getItem does; a
        // missing key reads as 0, the first page.
        int position = getArguments().getInt(KEY_POSITION);

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        ViewGroup holder = (ViewGroup) inflater.inflate(layouts[position],
                container, false);

        bindNextButton(holder);
        enableTextLinks(holder);

        return holder;
    }

}
