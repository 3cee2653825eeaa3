// Stand-in for the showcase library's MaterialShowcaseSequence, which no registry reachable here
// serves: written for this game's tour, with only what it uses.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Shows its items one at a time, once per id until MaterialShowcaseView.resetSingleUse clears it. */
public class MaterialShowcaseSequence {

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemDismissedListener listener;
    private int position;

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.listener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        if (!MaterialShowcaseView.preferences(activity).getBoolean(id, false)) {
            showNext();
        }
    }

    private void showNext() {
        if (position >= items.size()) {
            // Saves only completion, so an interrupted tour restarts; the library resumes at the
            // item where it stopped.
            MaterialShowcaseView.preferences(activity).edit().putBoolean(id, true).apply();
            return;
        }
        MaterialShowcaseView item = items.get(position);
        item.show(activity, config.getDelay(), () -> {
            if (listener != null) {
                listener.onDismiss(item, position);
            }
            position++;
            showNext();
        });
    }
}
