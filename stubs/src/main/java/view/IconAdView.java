// Stand-in for the icon ad SDK: only the members this project calls.
package view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import delegate.IconAdDelegate;
import model.IconAdInfo;

public class IconAdView extends FrameLayout {

    /** Ids of the two icons every fill returns. */
    static final String[] ICON_IDS = {"icon-1", "icon-2"};

    private final String pid;
    private final IconAdDelegate delegate;
    private List<IconAdInfo> icons;

    public IconAdView(Context context, int apiId, String appId, String pid, IconAdDelegate delegate) {
        super(context);
        this.pid = pid;
        this.delegate = delegate;
    }

    /** Posts onReceiveIconsSuccess with two icons, or onRecieveFailed for an empty pid or the knob's failNextLoad. */
    public void load() {
        final boolean fail = StubKnob.failNextLoad || TextUtils.isEmpty(pid);
        StubKnob.failNextLoad = false;
        icons = null;
        onMain(() -> {
            if (fail) {
                delegate.onRecieveFailed(this, "no fill");
                return;
            }
            List<IconAdInfo> list = new ArrayList<>();
            for (String id : ICON_IDS) {
                list.add(new IconAdInfo(id));
            }
            icons = list;
            delegate.onReceiveIconsSuccess(this, new ArrayList<>(list));
        });
    }

    /** Posts onShowIconView for each icon, then onDisplayed; does nothing before a fill. */
    public void showIconAds() {
        final List<IconAdInfo> shownIcons = icons;
        if (shownIcons == null) {
            return;
        }
        StubKnob.lastShown = this;
        onMain(() -> {
            for (IconAdInfo icon : shownIcons) {
                delegate.onShowIconView(icon.getId());
            }
            delegate.onDisplayed(this);
        });
    }

    void stubClick(String creativeId) {
        onMain(() -> delegate.onClickIconView(creativeId));
    }

    void stubClose() {
        onMain(() -> delegate.onClosedAd(this));
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
