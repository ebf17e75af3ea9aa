/*
 * Builds a native ad view in code. A Builder collects the settings and build makes the template.
 * render then adds to the given layout a column with the media above a row of icon, title and
 * body, action and ad choices, and hosts that layout. Each child gets a generated id, and the
 * getters hand those ids to the caller for binding the ad's assets, so the ids can only be found
 * in the view tree after render has run. The callback hears either success or a failure reason.
 */
package template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.DisplayUtil;

/**
 * A native ad view: render() lays out, in the layout it is given, the media (at the given width to
 * height ratio), icon, title, body, ad choices and action views whose ids the getters return.
 */
public class NativeAdTemplate extends FrameLayout {

    public interface RenderCallback {
        void onRenderSuccess(NativeAdTemplate nativeAdTemplate);

        void onRenderFail(String failReason);
    }

    private final Builder builder;
    /**
     * The ids come from View.generateViewId, so each template instance has its own set, and none
     * of them clash with ids built from app layouts.
     */
    private final int mediaViewResId = View.generateViewId();
    private final int titleResId = View.generateViewId();
    private final int descResId = View.generateViewId();
    private final int iconViewResId = View.generateViewId();
    private final int adchoiceViewResId = View.generateViewId();
    private final int actionResId = View.generateViewId();

    private NativeAdTemplate(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public void render(RenderCallback callback) {
        ViewGroup layout = builder.nativeAdLayout;
        // Without a layout nothing is added, and the callback gets a failure instead.
        if (layout == null) {
            callback.onRenderFail("no native ad layout");
            return;
        }
        Context ctx = getContext();
        final float ratio = builder.ratio;
        FrameLayout media = new FrameLayout(ctx) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // A positive ratio fixes the height from the measured width: a width of 1080 with
                // ratio 1.91 gives 1080 / 1.91 = 565.4, cut to 565. The default ratio of 0 leaves
                // the height spec as it was given.
                if (ratio > 0) {
                    int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        media.setId(mediaViewResId);
        ImageView icon = new ImageView(ctx);
        icon.setId(iconViewResId);
        TextView title = new TextView(ctx);
        title.setId(titleResId);
        TextView body = new TextView(ctx);
        body.setId(descResId);
        FrameLayout adChoice = new FrameLayout(ctx);
        adChoice.setId(adchoiceViewResId);
        TextView action = new TextView(ctx);
        action.setId(actionResId);

        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(title);
        texts.addView(body);
        LinearLayout row = new LinearLayout(ctx);
        // The icon is a 40 dp square, for example 120 px at density 3.
        int iconSize = DisplayUtil.dpToPx(ctx, 40);
        row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        // Weight 1 on a zero width gives the texts all the row space that the icon, action and ad
        // choices leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(action);
        row.addView(adChoice);
        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(media, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(row);
        layout.addView(column);
        // The layout becomes this view's child, and Android throws IllegalStateException if it
        // already has a parent.
        addView(layout);
        // Success is reported synchronously, on the calling thread, before render returns.
        callback.onRenderSuccess(this);
    }

    public int getMediaViewResId() {
        return mediaViewResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getIconViewResId() {
        return iconViewResId;
    }

    public int getAdchoiceViewResId() {
        return adchoiceViewResId;
    }

    public int getActionResId() {
        return actionResId;
    }

    public static class Builder {
        private int renderType;
        private ViewGroup nativeAdLayout;
        private int mediaLayoutType;
        private int fixType;
        private float ratio;

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public Builder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public Builder setFixType(int fixType) {
            this.fixType = fixType;
            return this;
        }

        // Width to height of the media
        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public NativeAdTemplate build(Context context) {
            return new NativeAdTemplate(context, this);
        }
    }
}
