/*
 * Robolectric tests that show AgeDialog on a freshly set-up Activity and check its views, its
 * callback and its layout sizes. The show helper attaches a callback that appends "key:result" to
 * answers, then runs the main looper so work posted during show has run before any assertion. A
 * choice is delivered only after the looper is advanced past the fade, and at that point both
 * layouts are detached from the content view. Screen qualifiers chosen per test decide width,
 * orientation and density for the split-label and panel-width checks, and the online params that
 * drive the close button are cleared after every test.
 */
package app.age.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.age.option.R;
import com.common.common.ConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgeDialogTest {

    /**
     * JUnit builds a new test instance for each test, so the list starts empty in each test; the
     * loop in the first test clears it for each key itself.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        // The online params are set through a static call, so without this reset a value such as
        // age_view_close from one test would reach the next.
        ConfigHelper.setOnlineConfigParams(null);
    }

    private AgeDialog show(Activity activity) {
        AgeDialog dialog = new AgeDialog(activity);
        dialog.show((key, result) -> answers.add(key + ":" + result));
        // idle runs only tasks that are due now; delayed work such as the fade needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private Activity activity() {
        // setup takes the activity through create, start and resume, so its content view exists
        // before the dialog attaches to it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachChoiceDeliversItsKeyAfterTheFadeAndRemovesTheViews() {
        // A nonzero value makes the close button visible, so it can serve as the third choice.
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("age_view_close", "1"));
        // Key "1" clicks aboveRow, "2" clicks belowRow and "3" clicks closeButton, as chosen on
        // the target line below.
        String[] keys = {"1", "2", "3"};
        for (String key : keys) {
            answers.clear();
            Activity activity = activity();
            AgeDialog dialog = show(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The mask is under the root, which holds the bottom panel.
            assertEquals(dialog.maskLayout, content.getChildAt(0));
            assertEquals(dialog.rootLayout, content.getChildAt(1));
            assertEquals(dialog.panelLayout, dialog.rootLayout.getChildAt(0));
            assertEquals(activity.getText(R.string.age_select_name), dialog.titleView.getText());

            View target = key.equals("1") ? dialog.aboveRow : key.equals("2") ? dialog.belowRow : dialog.closeButton;
            target.performClick();
            // Nothing is delivered at click time: the answer waits for the fade.
            assertEquals(Collections.emptyList(), answers);

            // After 300 ms the delayed delivery has run once with result true, so the list holds
            // exactly "key:true".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(Collections.singletonList(key + ":true"), answers);
            assertNull(dialog.rootLayout.getParent());
            assertNull(dialog.maskLayout.getParent());
        }
    }

    @Test
    public void closeButtonShowsOnlyForANonzeroOnlineInt() {
        // With no params, with "0" and with the non-number "yes" the button stays GONE; only a
        // nonzero int such as "2" shows it.
        assertEquals(View.GONE, show(activity()).closeButton.getVisibility());
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("age_view_close", "0"));
        assertEquals(View.GONE, show(activity()).closeButton.getVisibility());
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("age_view_close", "yes"));
        assertEquals(View.GONE, show(activity()).closeButton.getVisibility());
        ConfigHelper.setOnlineConfigParams(Collections.singletonMap("age_view_close", "2"));
        assertEquals(View.VISIBLE, show(activity()).closeButton.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void belowRowSplitsOnlyWhenTheCombinedLabelTakesOverEightyPercent() {
        // NATIVE graphics mode lets labels be measured with real fonts. At 320dp the combined
        // label does not fit, so the hint shows and the row keeps the plain age_below text; at
        // 1200dp it fits, the hint is GONE and the row shows age_below_combine.
        RuntimeEnvironment.setQualifiers("w320dp-h640dp-port-mdpi");
        AgeDialog narrow = show(activity());
        narrow.belowRow.performClick();
        // 10 ms is enough for the label check after the click to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(View.VISIBLE, narrow.splitHint.getVisibility());
        assertEquals(narrow.belowText.getText(), activity().getText(R.string.age_below));

        RuntimeEnvironment.setQualifiers("w1200dp-h640dp-port-mdpi");
        AgeDialog wide = show(activity());
        wide.belowRow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(View.GONE, wide.splitHint.getVisibility());
        assertEquals(wide.belowText.getText(), activity().getText(R.string.age_below_combine));
    }

    @Test
    public void panelFillsPortraitWidth() {
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, show(activity()).panelLayout.getLayoutParams().width);
    }

    @Test
    public void landscapePanelIsSeventyPercentButAtLeast500dp() {
        // 800dp landscape at mdpi: 70% is 560dp, above 500dp, and 560px at density 1. 600dp at
        // xhdpi: 70% is 420dp, below 500dp, so 500dp at density 2 gives 1000px.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land-mdpi");
        assertEquals(560, show(activity()).panelLayout.getLayoutParams().width);
        RuntimeEnvironment.setQualifiers("w600dp-h400dp-land-xhdpi");
        assertEquals(1000, show(activity()).panelLayout.getLayoutParams().width);
    }
}
