// Stand-in for the showcase library's MaterialShowcaseView, which no registry reachable here
// serves: written for this game's tour, with only what it uses.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One item of a tour: dims the screen, marks its target's bounds and shows its texts. */
public class MaterialShowcaseView extends FrameLayout {

    private final TextView contentText;
    private final TextView dismissText;
    private final Paint marker = new Paint();
    private View target;
    private boolean dismissOnTouch;
    private Runnable onDismissed;

    MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        setOnClickListener(v -> {
            if (dismissOnTouch) {
                dismiss();
            }
        });
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(6);
        marker.setColor(Color.WHITE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(48, 48, 48, 48);
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(22);
        dismissText = new TextView(context);
        dismissText.setTextSize(18);
        dismissText.setPadding(0, 24, 0, 24);
        dismissText.setOnClickListener(v -> dismiss());
        texts.addView(contentText);
        texts.addView(dismissText);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    public static void resetSingleUse(Context context, String showcaseId) {
        preferences(context).edit().remove(showcaseId).apply();
    }

    void show(Activity activity, long delay, Runnable onDismissed) {
        this.onDismissed = onDismissed;
        // Adds the view as soon as the delay ends, with no fade-in; the library fades items in by
        // default, and its dismiss below fades them out rather than removing them at once.
        new Handler(Looper.getMainLooper()).postDelayed(() -> ((ViewGroup) activity.getWindow().getDecorView())
                .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)), delay);
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        onDismissed.run();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dims the whole view and outlines the target with a white rectangle, unlike the library,
        // which clears a see-through shape over the target, a circle by default.
        canvas.drawColor(0xB0000000);
        if (target != null) {
            int[] own = new int[2];
            int[] at = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(at);
            int left = at[0] - own[0];
            int top = at[1] - own[1];
            canvas.drawRect(left, top, left + target.getWidth(), top + target.getHeight(), marker);
        }
    }

    public static class Builder {

        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissText.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissTextColor(int color) {
            view.dismissText.setTextColor(color);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentText.setText(text);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
