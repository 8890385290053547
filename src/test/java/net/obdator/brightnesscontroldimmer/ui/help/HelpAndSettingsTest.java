/*
 * Robolectric tests for the help pager and the settings view binding. The help test walks all six
 * pages with each page's Next button and checks, through the dot indicator, which page is
 * selected. The binding test inflates the settings layout and checks that each bound view is a
 * direct child of the root.
 */
package net.obdator.brightnesscontroldimmer.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.obdator.brightnesscontroldimmer.BaseTest;
import net.obdator.brightnesscontroldimmer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.binding.ActivitySettingsBinding;

@RunWith(RobolectricTestRunner.class)
public class HelpAndSettingsTest extends BaseTest {

    /**
     * Returns the index of the only selected dot, or -1 if none is selected; a second selected dot
     * fails the assertion.
     */
    private static int selectedDot(ViewGroup dots) {
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isSelected()) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void helpShowsSixPagesAndNextMovesOnWithTheDots() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHelp.class)).setup().get();
        ViewGroup dots = help.findViewById(R.id.dots_indicator);
        ViewGroup pager = help.findViewById(R.id.pager);
        assertEquals(6, dots.getChildCount());
        assertEquals(0, selectedDot(dots));
        TextView links = pager.findViewById(R.id.txt_fragment_content_1);
        // The first page's text uses LinkMovementMethod, so the links in it can be tapped.
        assertTrue(links.getMovementMethod() instanceof LinkMovementMethod);

        for (int page = 1; page < 6; page++) {
            // Searching the pager finds the Next button of the current page, since the pager holds
            // a single child after each step.
            pager.findViewById(R.id.btn_next_help_page).performClick();
            assertEquals(page, selectedDot(dots));
            assertEquals(1, pager.getChildCount());
        }
        // The last page has no Next button, and its first child shows the sixth quick-start text.
        assertNull(pager.findViewById(R.id.btn_next_help_page));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_quick_start_6),
                ((TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void settingsBindingBindsAllItsViews() {
        ActivitySettingsBinding binding = ActivitySettingsBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        for (View view : new View[]{binding.adsBannerContainer, binding.premiumHint, binding.separator,
                binding.settingsFragmentContainer, binding.settingsToolbar}) {
            assertNotNull(view);
            // Each listed view must hang directly under the root view, not inside a nested layout.
            assertEquals(binding.getRootView(), view.getParent());
        }
    }
}
