// Stand-in for the icon ad SDK: the knob tests use to steer the stand-in.
package view;

public final class StubKnob {

    /** Consumed by the next IconAdView.load: it posts onRecieveFailed. */
    public static boolean failNextLoad;

    static IconAdView lastShown;

    private StubKnob() {
    }

    /** Acts as the user on the first icon of the view shown last: posts onClickIconView("icon-1"). */
    public static void click() {
        click(IconAdView.ICON_IDS[0]);
    }

    /** Acts as the user on an icon of the view shown last: posts onClickIconView(creativeId). */
    public static void click(String creativeId) {
        if (lastShown != null) {
            lastShown.stubClick(creativeId);
        }
    }

    /** Acts as the user on the view shown last: posts onClosedAd. */
    public static void close() {
        if (lastShown != null) {
            lastShown.stubClose();
        }
    }

    /** Back to defaults; also forgets the last shown view. */
    public static void reset() {
        failNextLoad = false;
        lastShown = null;
    }
}
