/*
 * Builds an age-choice panel entirely in code, shows it at the bottom of the current activity over
 * a full-screen mask that absorbs touches, and reports one choice to a ShowAgeCallBack. show()
 * styles the panel, rows and texts, nests the views, binds listeners, adds the mask and then the
 * dimmed root to the activity content, and finally sizes the panel for the orientation. Tapping an
 * option row or the close button makes the option rows unclickable and passes a key ("1", "2" or
 * "3") to fadeOutAndDismiss. That method fades the panel for 200 ms, detaches the root and the
 * mask, and then calls ageFinish(key, true).
 */
package app.age.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.age.option.R;
import com.common.common.ConfigHelper;
import com.common.route.age.ShowAgeCallBack;

import utils.DisplayUtil;
import utils.PriceFormatUtil;

import java.lang.ref.SoftReference;

public class AgeDialog {

    public final LinearLayout rootLayout;
    public final LinearLayout panelLayout;
    public final LinearLayout aboveRow;
    public final LinearLayout belowRow;

    /**
     * Sits inside the vertical belowRow and holds belowCheck and belowText side by side, so
     * splitHint can take its own line underneath; its measured width drives the wrap check in the
     * below-row listener.
     */
    public final LinearLayout belowContainer;


    public final RelativeLayout titleLayout;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView aboveText;
    public final TextView belowText;
    public final TextView splitHint;
    public final ImageView aboveCheck;

    public final ImageView belowCheck;
    public final ImageView closeButton;


    public final RelativeLayout maskLayout;
    /**
     * getActivity returns whatever get() yields, so every view-building call depends on the
     * referent still being reachable.
     */
    private final SoftReference<Activity> activityRef;

    /**
     * Used as rootLayout's background, so the full-screen root dims the content behind the bottom
     * panel.
     */
    private final static int maskColor = Color.parseColor("#804F5251");
    private final static int whiteColor = Color.parseColor("#FFFFFFFF");
    private final static int  accentColor = Color.parseColor("#FF3C7DFF");
    private final static int textColor = Color.parseColor("#FF333333");


    /**
     * Only allocates the views with the activity as context; nothing is styled, nested or attached
     * until show() runs.
     */
    public AgeDialog(Activity activity) {
        activityRef = new SoftReference<>(activity);
        rootLayout = new LinearLayout(getActivity());
        panelLayout = new LinearLayout(getActivity());
        aboveRow = new LinearLayout(getActivity());
        belowRow = new LinearLayout(getActivity());
        belowContainer = new LinearLayout(getActivity());
        titleLayout = new RelativeLayout(getActivity());
        titleView = new  TextView(getActivity());
        descriptionView = new  TextView(getActivity());
        aboveText = new  TextView(getActivity());
        belowText = new  TextView(getActivity());
        splitHint = new TextView(getActivity());
        aboveCheck = new ImageView(getActivity());
        belowCheck = new ImageView(getActivity());
        closeButton = new ImageView(getActivity());
        maskLayout = new RelativeLayout(getActivity());
    }

    /**
     * Static passthrough to the private getActivity, used by the anonymous click listeners to
     * reach resources and dp conversion.
     */
    public static Activity activityOf(AgeDialog dialog) {
        return dialog.getActivity();
    }

    /**
     * In landscape the panel takes 70% of the screen width but at least 500dp; in portrait it
     * fills the width. Example: a 1280px-wide screen at density 2 gives 896px, which is below
     * 1000px, so the panel gets 1000px; a 1600px screen gives 1120px, which is kept.
     */
    private void updatePanelWidth() {
        LinearLayout.LayoutParams panelParams;

        if (!isPortrait(getActivity())) {
            int panelWidth = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.7);
            if (panelWidth <= DisplayUtil.dpToPx(getActivity(), 500)) {
                panelWidth = DisplayUtil.dpToPx(getActivity(), 500);
            }
            panelParams = new LinearLayout.LayoutParams(panelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            panelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        panelLayout.setLayoutParams(panelParams);
    }

    private void bindClickListeners(ShowAgeCallBack callBack) {
        aboveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disable both rows and the close button before reporting so a second tap during
                // the fade can't deliver another choice.
                belowRow.setClickable(false);
                aboveRow.setClickable(false);
                closeButton.setClickable(false);
                // The deep background, white text and visible check mark the chosen row while the
                // panel fades.
                aboveRow.setBackgroundResource(R.drawable.bg_deep_radius_23);
                aboveText.setTextColor(getWhiteColor());
                aboveCheck.setVisibility(View.VISIBLE);
                chooseOption(AgeDialog.this, callBack, "1");
            }
        });
        belowRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboveRow.setClickable(false);
                belowRow.setClickable(false);
                closeButton.setClickable(false);
                belowRow.setBackgroundResource(R.drawable.bg_deep_radius_23);
                // Resets belowText to the combined string before the layout pass, because the
                // listener below may replace it with the shorter one.
                belowText.setText(activityOf(AgeDialog.this).getResources().getText(R.string.age_below_combine));
                belowText.setTextColor(getWhiteColor());
                belowCheck.setVisibility(View.VISIBLE);
                // Runs on the next layout pass after the text and check changes, so the measured
                // widths reflect the new content. It removes itself on its first call, so the text
                // change it makes does not trigger it again.
                belowContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        belowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        double parentW = belowRow.getWidth();
                        double childW = belowContainer.getWidth();
                        Log.e("TAG", "onGlobalLayout: 外部宽度:" + parentW);
                        Log.e("TAG", "onGlobalLayout: 文字宽度:" + childW);
                        // When the text group needs more than 80% of the row width, the shorter
                        // string at 14sp, a 15dp check and the splitHint line are used instead.
                        // Example: a 1000px row with an 850px group exceeds 800px, so it splits.
                        if (childW > parentW * 0.8) {
                            splitHint.setVisibility(View.VISIBLE);
                            belowText.setText(R.string.age_below);
                            belowText.setTextSize(14);
                            belowCheck.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activityOf(AgeDialog.this), 15), DisplayUtil.dpToPx(activityOf(AgeDialog.this), 15)));
                        }
                    }
                });
                // Called right away, not from the layout listener, so the fade starts at once and
                // the width check happens during the fade.
                chooseOption(AgeDialog.this, callBack, "2");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboveRow.setClickable(false);
                belowRow.setClickable(false);
                // Key "3" marks a dismissal through the close button rather than an age choice.
                chooseOption(AgeDialog.this, callBack, "3");
            }
        });
    }

    /**
     * Forwards to the private fade-out. From this class, key is "1" for the above row, "2" for the
     * below row and "3" for close.
     */
    public static void chooseOption(AgeDialog dialog, ShowAgeCallBack callBack, String key) {
        dialog.fadeOutAndDismiss(callBack,key);
    }

    /**
     * Builds root > panel > [title bar (title, close), description, above row (check, text), below
     * row (text group (check, text), splitHint)]. Each check is added before its text, so the icon
     * sits on the left. A view that already has a parent cannot be added again, so this must run
     * only once.
     */
    private void addChildViews() {
        rootLayout.addView(panelLayout);
        aboveRow.addView(aboveCheck);
        aboveRow.addView(aboveText);
        belowContainer.addView(belowCheck);
        belowContainer.addView(belowText);
        belowRow.addView(belowContainer);
        belowRow.addView(splitHint);
        titleLayout.addView(titleView);
        titleLayout.addView(closeButton);
        panelLayout.addView(titleLayout);
        panelLayout.addView(descriptionView);
        panelLayout.addView(aboveRow);
        panelLayout.addView(belowRow);
    }

    /**
     * The above row is horizontal, so its check and text share one line. The below row is
     * vertical, so splitHint can stack under the text group. Both rows have 30dp side margins and
     * a light rounded background until one is chosen.
     */
    private void styleOptionRows() {

        LinearLayout.LayoutParams aboveRowLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        aboveRowLay.setMargins(toPx(30), toPx(36), toPx(30), toPx(16));
        aboveRow.setOrientation(LinearLayout.HORIZONTAL);
        aboveRow.setGravity(Gravity.CENTER_HORIZONTAL);
        aboveRow.setLayoutParams(aboveRowLay);
        aboveRow.setPadding(0, toPx(12), 0, toPx(12));
        aboveRow.setBackgroundResource(R.drawable.bg_light_radius_23);

        LinearLayout.LayoutParams belowRowLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        belowRowLay.setMargins(toPx(30), 0, toPx(30), toPx(30));
        belowRow.setOrientation(LinearLayout.VERTICAL);
        belowRow.setLayoutParams(belowRowLay);
        belowRow.setGravity(Gravity.CENTER_HORIZONTAL);
        belowRow.setPadding(0, toPx(12), 0, toPx(12));
        belowRow.setBackgroundResource(R.drawable.bg_light_radius_23);

        belowContainer.setOrientation(LinearLayout.HORIZONTAL);
        belowContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        belowContainer.setGravity(Gravity.CENTER);
    }


    private Activity getActivity() {
        if (activityRef == null) {
            throw new RuntimeException("年龄弹窗获取Activity失败");
        }
        return activityRef.get();
    }

    /**
     * Because the panel sits at the bottom of the root, only its top corners are rounded.
     */
    private void stylePanel() {
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setGravity(Gravity.CENTER);
        panelLayout.setBackgroundResource(R.drawable.bg_white_radius_top__23);
    }

    private void addMaskView() {
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 返回 true 消费事件，防止穿透
                return true;
            }
        });
        // Added as its own full-screen content view before show() adds rootLayout, so it lies
        // beneath the panel's root and takes touches meant for the activity's views.
        getActivity().addContentView(maskLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Read by the click listeners to turn the chosen row's text white against the deep background.
     */
    public  static  int getWhiteColor(){
        return  whiteColor;
    }

    private void styleTexts() {
        LinearLayout.LayoutParams titleLayoutLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutLay.setMargins(0, toPx(20), 0, toPx(36));
        titleLayout.setLayoutParams(titleLayoutLay);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        titleView.setText(getActivity().getResources().getText(R.string.age_select_name));
        titleView.setTextSize(20);
        titleView.setTextColor(textColor);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTypeface(null, Typeface.BOLD);
        closeButton.setBackgroundResource(R.mipmap.age_opt_close);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(getActivity(), 20), DisplayUtil.dpToPx(getActivity(), 20));
        closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeLayoutParams.setMargins(0, 0, toPx(20), 0);
        closeButton.setLayoutParams(closeLayoutParams);

        // The close button shows only when the online config value "age_view_close" converts to a
        // nonzero int; 0 is the fallback passed to toInt.
        if (PriceFormatUtil.toInt(ConfigHelper.getOnlineConfigParams("age_view_close"), 0) == 0) {
            closeButton.setVisibility(View.GONE);
        }

        descriptionView.setText(getActivity().getResources().getText(R.string.age_description));
        descriptionView.setTextSize(16);
        descriptionView.setTextColor(textColor);
        descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionView.setPadding(toPx(16), 0, toPx(16), 0);


        aboveText.setText(getActivity().getResources().getText(R.string.age_above));
        aboveText.setTextSize(16);
        aboveText.setTextColor(accentColor);
        aboveText.setPadding(toPx(8), 0, 0, 0);
        aboveText.setTypeface(null, Typeface.BOLD);

        // The below option starts with the combined string; splitHint stays hidden until the below
        // row is chosen and the width check decides to split.
        belowText.setText(getActivity().getResources().getText(R.string.age_below_combine));
        belowText.setTextSize(16);
        belowText.setPadding(toPx(8), 0, 0, 0);
        belowText.setTextColor(accentColor);
        belowText.setTypeface(null, Typeface.BOLD);

        splitHint.setText(getActivity().getResources().getText(R.string.age_below_split));
        splitHint.setTextSize(12);
        // White text is readable only on the deep background, which the below row gets in the same
        // tap that can reveal this hint.
        splitHint.setTextColor(whiteColor);
        splitHint.setTypeface(null, Typeface.BOLD);
        splitHint.setVisibility(View.GONE);
        splitHint.setGravity(Gravity.CENTER_HORIZONTAL);
        splitHint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        aboveCheck.setBackgroundResource(R.mipmap.age_opt_check);
        belowCheck.setBackgroundResource(R.mipmap.age_opt_check);

        // Both checks start at 20dp and hidden; only belowCheck may later shrink to 15dp in the
        // split layout.
        aboveCheck.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getActivity(), 20), DisplayUtil.dpToPx(getActivity(), 20)));
        belowCheck.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getActivity(), 20), DisplayUtil.dpToPx(getActivity(), 20)));
        aboveCheck.setVisibility(View.GONE);
        belowCheck.setVisibility(View.GONE);
    }


    /**
     * Converts a dp count to pixels for the current activity; all margins and paddings in this
     * class go through it.
     */
    private int toPx(int dp) {
        return DisplayUtil.dpToPx(getActivity(), dp);
    }

    public  int getOrientation(Activity activity) {
        // A null activity counts as portrait.
        return activity == null ? Configuration.ORIENTATION_PORTRAIT : activity.getResources().getConfiguration().orientation;
    }

    /**
     * Any orientation other than portrait, including an undefined one, takes the landscape sizing
     * path in updatePanelWidth.
     */
    public  boolean isPortrait(Activity activity) {
        return  getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Only panelLayout is animated, so the dimmed root background stays fully visible for the 200
     * ms until the root is removed.
     */
    private void fadeOutAndDismiss(ShowAgeCallBack callBack, String key) {
        if (rootLayout == null || panelLayout == null) return;

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(200);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the root from the content parent. If it has no parent, only its
                // children are cleared.
                ViewParent parent = rootLayout.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(rootLayout);
                } else {
                    rootLayout.removeAllViews();
                }
                ViewParent maskParent = maskLayout.getParent();
                if (maskParent instanceof ViewGroup) {
                    ((ViewGroup) maskParent).removeView(maskLayout);
                }
                // The callback runs last, after the root and the mask are gone, and always reports
                // true with the key that was chosen.
                if (callBack != null) {
                    callBack.ageFinish(key, true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        panelLayout.startAnimation(fadeOut);
    }


    /**
     * The order matters: styling and nesting come before the listeners, and the mask is attached
     * before rootLayout so the root lies above it. The panel width is set after attaching, and
     * that layout change causes a relayout. The root's bottom, horizontally centered gravity makes
     * the panel a bottom sheet.
     */
    public void show(ShowAgeCallBack callBack) {
        LinearLayout.LayoutParams parentLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        rootLayout.setBackgroundColor(maskColor);

        // 1. 布局
        stylePanel();
        // 2. 样式
        styleOptionRows();
        //3. 文本
        styleTexts();

        addChildViews();
        bindClickListeners(callBack);

        addMaskView();
        getActivity().addContentView(rootLayout, parentLay);
        updatePanelWidth();
    }
}
