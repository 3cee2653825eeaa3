/*
 * Runs one level of a Telugu riddle game: loadQuestion reads a riddle and its answer from
 * DatabaseHelper, builds one slot button per answer token and, through loadChars, a 15-key
 * keyboard holding the answer's pieces padded with random letters. Key taps go through
 * updateUserVidupuChars, which fills slots in selectedChars, and tapping a slot hands its pieces
 * back to empty keys. Hints reveal slots in hintIndexSet order through loadAnsKey; they are paid
 * from the score or granted by autoLoadAnsKey after a day. Level id, score, key list, hint order
 * and clue count sit in PersistentDataManager, so onCreateView must run loadQuestion before
 * loadHints and autoLoadAnsKey to rebuild the same board. A full match opens a dialog that
 * advances the level through loadNextPodupu.
 */
package com.altalor.PodupuKadhalu;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class GamePlayFragment extends Fragment implements View.OnClickListener {

    /**
     * Row count of the riddle table, refreshed in onCreateView; loadNextPodupu wraps to level 1
     * once the id passes it.
     */
    private static int TOTAL_IDS = 0;
    private static final String SHOWCASE_ID = "simple example";
    private DatabaseHelper databaseHelper;
    private TextView podupu, levelId, scoreText;
    /**
     * Player's text per answer slot, indexed like vidupuLetters; "" marks an empty slot, and
     * validateInputChars joins all entries to compare with the answer.
     */
    private String[] selectedChars;
    private List<String> vidupuLetters;
    /**
     * Slot that a vowel sign, halant, anusvara or visarga key is appended to; set when a base
     * letter fills a slot and by updateLastFilledCharId.
     */
    private int lastFilledCharId;
    /**
     * Concatenation of all answer tokens, used as the target in validateInputChars and shown in
     * the success dialog.
     */
    private String vidupu;
    /**
     * Labels for the tour steps, read as telNumber[i - 1] for key i; only the first seven entries
     * are reached.
     */
    private static final String telNumber[] = {"మొదటి", "రెండొవ", "మూడవ", "నాల్గవ", "ఐదవ", "ఆరవ", "ఏడవ", "ఎనిమిదవ"};
    private PersistentDataManager persistentDataManager;
    private View view;
    /**
     * Slot indices stored as strings; the n-th entry is the slot revealed by the n-th hint, and
     * getCluesUsedCount tells how many are already revealed.
     */
    private List<String> hintIndexSet;
    private Callback mCallback;
    /**
     * Measured in seconds, since autoLoadAnsKey divides millisecond gaps by 1000; 86400 seconds is
     * 24 hours.
     */
    private long ANSWER_KEY_AUTO_LOADTIME = 86400;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gameplay, container, false);
        // Assumes the host is an AppCompatActivity with a support action bar; the custom title
        // view supplies the level and score labels.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.title);
        actionBar.setDisplayShowCustomEnabled(true);
        levelId = actionBar.getCustomView().findViewById(R.id.level);
        scoreText = actionBar.getCustomView().findViewById(R.id.score);
        databaseHelper = new DatabaseHelper(getContext());
        TOTAL_IDS = databaseHelper.getCount();
        podupu = view.findViewById(R.id.podupu);
        persistentDataManager = new PersistentDataManager(getContext());
        int id = persistentDataManager.getId();
        // A stored id of zero or less starts the game at level 1, while the local id keeps the old
        // value for the tour check below.
        if (id <= 0) {
            persistentDataManager.setId(1);
        }
        // Sets vidupuLetters, selectedChars, hintIndexSet and the slot buttons, which loadHints,
        // autoLoadAnsKey and updateLastFilledCharId all read.
        loadQuestion(podupu, persistentDataManager.getId(), persistentDataManager.getScore());
        // Replays hints already given so that a recreated view shows them again; the stored keys
        // for those letters were blanked when the hints were given.
        loadHints();
        autoLoadAnsKey();
        updateLastFilledCharId();
        FloatingActionButton hintButton = view.findViewById(R.id.hintbutton);
        hintButton.setOnClickListener(this);
        hintButton.setBackgroundResource(android.R.color.holo_orange_light);
        FloatingActionButton helpButton = view.findViewById(R.id.helpButton);
        helpButton.setOnClickListener(this);
        helpButton.setBackgroundResource(android.R.color.holo_green_light);

        // Runs the tour on the first level, and resetSingleUse clears the library's shown flag so
        // the tour appears each time that level's view is created.
        if (id <= 1) {
            MaterialShowcaseView.resetSingleUse(getContext(), SHOWCASE_ID);
            presentShowcaseView(500);
        }
        return view;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    interface Callback {
        public void onLevelChange(int score);
    }

    /**
     * Points lastFilledCharId at the first empty slot; when every slot is full the field keeps its
     * previous value.
     */
    private void updateLastFilledCharId() {
        for (int i = 0; i < selectedChars.length; i++) {
            if (selectedChars[i].length() <= 0) {
                lastFilledCharId = i;
                break;
            }
        }
    }

    /**
     * Steps through keys 1 to 7, and dismissing step p clicks key p + 1, so the tour types those
     * keys into the slots. Because loadChars builds the first level's keys unshuffled, those keys
     * hold the answer's pieces in order.
     */
    private void presentShowcaseView(int withDelay) {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(withDelay);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), SHOWCASE_ID);
        sequence.setConfig(config);

        sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
            @Override
            public void onDismiss(MaterialShowcaseView itemView, int position) {
                Button btn = view.findViewById(getId("key" + (position + 1), R.id.class));
                btn.performClick();
            }
        });

        // Showcase the first seven key buttons
        for (int i = 1; i <= 7; i++) {
            Button btn = view.findViewById(getId("key" + i, R.id.class));
            sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity())
                    .setDismissText("Got it")
                    .setDismissOnTouch(true)
                    .setDismissTextColor(Color.YELLOW)
                    .setContentText(telNumber[i - 1] + " అక్షరము")
                    .setTarget(btn)
                    .build()
            );
        }
        sequence.start();
    }

    /**
     * Reuses the stored key list when present, so the keyboard survives recreation; otherwise it
     * splits every answer token into pieces, pads to 15 with random entries of Utility.teluguChars
     * and stores the result. For example, an answer giving 6 pieces gets 9 random fillers. The
     * list must hold at least 15 entries, since all 15 keys read from it.
     */
    private void loadChars() {
        List<String> keys = persistentDataManager.getKeyChars();
        int id = persistentDataManager.getId();
        if (keys.isEmpty()) {
            for (String s : vidupuLetters) {
                keys.addAll(extractKeyCharacters(s));
            }
            Random rnd = new Random();
            for (int i = keys.size(); i < 15; i++) {
                int randInt = rnd.nextInt(Utility.teluguChars.length);
                keys.add(Utility.teluguChars[randInt]);
            }
            // Shuffling is skipped on level 1 so the tour's key order follows the answer.
            if (id > 1) {
                Collections.shuffle(keys);
            }
            persistentDataManager.setKeyChars(keys);
        }
        for (int i = 1; i <= 15; i++) {
            Button btn = view.findViewById(getId("key" + i, R.id.class));
            String s = keys.get(i - 1);
            btn.setText(s);
            // Hint-blanked entries are a single space, which trims to empty and is drawn as a
            // black key.
            if (s.trim().length() > 0)
                btn.setBackgroundResource(R.drawable.white_button);
            else
                btn.setBackgroundResource(R.drawable.black_button);
            btn.setOnClickListener(this);
        }
    }

    /**
     * Looks up a static field of the generated R.id class by name; getInt ignores its argument for
     * a static field. An unknown name such as "key16" becomes a RuntimeException.
     */
    public static int getId(String resourceName, Class<?> c) {

        try {

            Field idField = c.getDeclaredField(resourceName);

            return idField.getInt(idField);

        } catch (Exception e) {

            throw new RuntimeException("No resource ID found for: "

                    + resourceName + " / " + c, e);

        }
    }

    /**
     * Cuts text into key pieces, closing a piece at each char in 0x0C05–0x0C4C (letters and vowel
     * signs). Characters outside that range, such as halant 0x0C4D or anusvara 0x0C02, join the
     * following piece, or form a last piece alone. For example, 0x0C15 0x0C4D 0x0C37 gives the
     * pieces 0x0C15 and 0x0C4D 0x0C37.
     */
    private List<String> extractKeyCharacters(String s) {
        List<String> list = new ArrayList<>();
        StringBuilder currChar = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char eachChar = s.charAt(i);
            if (eachChar >= 0x0C05 && eachChar <= 0x0C4C) {
                currChar.append(eachChar);
                list.add(currChar.toString());
                currChar.setLength(0);
            } else
                currChar.append(eachChar);
        }
        if (currChar.length() > 0)
            list.add(currChar.toString());
        return list;
    }

    /**
     * Reveals the first getCluesUsedCount slots of hintIndexSet, matching what loadAnsKey did for
     * each paid or automatic hint.
     */
    private void loadHints() {
        int hintsCount = persistentDataManager.getCluesUsedCount();
        for (int i = 0; i < hintsCount; i++) {
            String ch = vidupuLetters.get(Integer.parseInt(hintIndexSet.get(i)));
            int slotIndex = Integer.parseInt(hintIndexSet.get(i));
            // Slot buttons carry ids 1..n from loadQuestion, so slot index plus one finds the
            // button.
            Button btn = view.findViewById(slotIndex + 1);
            btn.setText(ch);
            // Unclickable marks a revealed slot; loadAnsKey uses this to tell hint slots from
            // typed ones.
            btn.setClickable(false);
            btn.setBackgroundColor(Color.TRANSPARENT);
            selectedChars[slotIndex] = ch;
        }
    }

    private void loadQuestion(final TextView title, final int id, int score) {
        LinearLayout vidupuLayout = view.findViewById(R.id.vidupu_layout);
        title.setText(databaseHelper.getPodupu(id));
        vidupuLetters = new ArrayList<>();
        List<String> hintIndex = new ArrayList<>();
        String vidupuText = databaseHelper.getVidupu(id);
        vidupu = "";
        // StringTokenizer treats each '|' as its own delimiter and drops empty tokens, so "a||bc"
        // yields "a" and "bc".
        StringTokenizer tizer = new StringTokenizer(vidupuText, "||");
        final int tokens = tizer.countTokens();
        selectedChars = new String[tizer.countTokens()];
        vidupuLayout.removeAllViews();
        Context context = getContext();
        ContextThemeWrapper contextThemeWrapper
                = new ContextThemeWrapper(context, R.style.ansButton_style);

        for (int i = 0; i < tokens; i++) {
            Button button = new Button(contextThemeWrapper);
            // Ids 1..n tie each slot button to selectedChars[id - 1].
            button.setId(i + 1);

            // Convert the desired size in dp to pixel
            int dimensionInDp = 40;
            int dimension = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dimensionInDp, getResources().getDisplayMetrics());

            // Set the layout parameters as desired dimension a
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimension, dimension);
            params.setMargins(5, 5, 5, 5);
            button.setLayoutParams(params);
            button.setText("");
            button.setBackgroundResource(R.drawable.black_button);
            // Tapping a filled slot returns its pieces to empty keys and empties the slot;
            // revealed slots are unclickable, so their taps never reach here.
            button.setOnClickListener(view -> {
                int buttonId = view.getId();
                Button b = (Button) view;
                if (b.getText().toString().length() > 0) {
                    updateKeyChars(extractKeyCharacters(b.getText().toString()));
                    // -1 for converting Id to an index
                    selectedChars[buttonId - 1] = "";
                    b.setText("");
                }
            });
            addButtonToLinearLayout(vidupuLayout, button);
            String ch = tizer.nextToken();
            vidupu += ch;
            vidupuLetters.add(ch);
            selectedChars[i] = "";
            // Default hint order is left to right; it is stored only when no order is saved for
            // this level.
            hintIndex.add(i + "");
        }
        levelId.setText(String.valueOf(id));
        // The score label counts up from 0 each time a level is loaded.
        animateTextView(0, score, scoreText);
        // hintIndexSet contains the list of char indices of the vidupu which will be done as hints
        hintIndexSet = persistentDataManager.getHintList();
        if (hintIndexSet.isEmpty()) {
            // if the hintIndexSet is not populated then set it
            persistentDataManager.setHintList(hintIndex);
            hintIndexSet = persistentDataManager.getHintList();
        }
        // Runs last because it needs vidupuLetters filled above.
        loadChars();
    }

    /**
     * Writes the pieces into empty keys from key1 upward and turns non-blank ones white; pieces
     * beyond the empty keys are dropped. The stored key list is left unchanged, so a redraw from
     * storage brings back the original layout.
     */
    private void updateKeyChars(List<String> characters) {
        int placed = 0;
        for (int i = 1; i <= 15; i++) {
            Button button = view.findViewById(getId("key" + i, R.id.class));
            if (button.getText().toString().length() > 0)
                continue;
            button.setText(characters.get(placed));
            if (characters.get(placed).trim().length() > 0)
                button.setBackgroundResource(R.drawable.white_button);
            ++placed;
            if (placed >= characters.size())
                break;
        }
    }

    public void animateTextView(int initialValue, int finalValue, final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(animation -> textview.setText(animation.getAnimatedValue().toString()));
        valueAnimator.start();
    }

    // Method to add a button to cur row or create new row if needed
    private void addButtonToLinearLayout(LinearLayout linearLayout, Button button) {
        button.setPadding(5, 5, 5, 5);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        int width = p.x;
        int buttonWidth = 100 + 5 + 5;
        int btnsPerRow = (width - 10) / buttonWidth;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View v = linearLayout.getChildAt(i);
            // Exact class match, so only plain LinearLayout children count as rows.
            if (v.getClass() == LinearLayout.class) {
                LinearLayout hLinearLayout = (LinearLayout) v;
                if (hLinearLayout.getChildCount() < btnsPerRow) {
                    hLinearLayout.addView(button);
                    return;
                }
            }
        }
        LinearLayout hLinearLayout = new LinearLayout(getContext());
        hLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        hLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(hLinearLayout);
        hLinearLayout.addView(button);
    }

    /**
     * The first free reveal comes once 86400 seconds have passed since the level was loaded and no
     * automatic reveal is recorded (negative time); later ones need 86400 seconds since the
     * previous automatic reveal. Each call reveals at most one slot, whatever the gap, and a
     * stored time of exactly zero matches neither branch.
     */
    private void autoLoadAnsKey() {
        long timeQuestionLoaded = persistentDataManager.getLevelLoadTime();
        long lastAutoAnsTime = persistentDataManager.getLastAutoAnswerTime();
        long currentTime = System.currentTimeMillis();
        long timeForAutoLoad = (currentTime - timeQuestionLoaded) / 1000;
        if (timeForAutoLoad >= ANSWER_KEY_AUTO_LOADTIME && lastAutoAnsTime < 0) {
            int keysCnt = persistentDataManager.getCluesUsedCount();
            // A charge of 0 makes the automatic hint free.
            loadAnsKey(keysCnt, 0);
            persistentDataManager.setLastAutoAnswerTime(System.currentTimeMillis());
        } else if (lastAutoAnsTime > 0) {
            long deltaFromLastAutoAns = (currentTime - lastAutoAnsTime) / 1000;
            if (deltaFromLastAutoAns >= ANSWER_KEY_AUTO_LOADTIME) {
                int keysCnt = persistentDataManager.getCluesUsedCount();
                loadAnsKey(keysCnt, 0);
                persistentDataManager.setLastAutoAnswerTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Reveals slot hintIndexSet[keysCnt] and does nothing once every slot has been revealed. The
     * hint's pieces are blanked in storage before loadChars redraws the keys, so they show as
     * black; the redraw also restores keys used by typed slots, which the loop below takes back.
     */
    private void loadAnsKey(int keysCnt, int chargesOfAnsKey) {
        if (keysCnt < vidupuLetters.size()) {
            String ch = vidupuLetters.get(Integer.parseInt(hintIndexSet.get(keysCnt)));
            int slotIndex = Integer.parseInt(hintIndexSet.get(keysCnt));
            Button btn = view.findViewById(slotIndex + 1);
            btn.setText(ch);
            btn.setClickable(false);
            btn.setBackgroundColor(Color.TRANSPARENT);
            selectedChars[slotIndex] = ch;
            // below incrementing clue index has to be accounted in all case
            persistentDataManager.incrementClueIndex();
            // local function to set the blank space for removal
            setBlankKeyCharsForHintChars(ch);
            loadChars();
            // The redraw brings back every saved key, so the letters still typed into slots that
            // are not revealed are taken off their keys again.
            for (int i = 0; i < selectedChars.length; i++) {
                if (!view.findViewById(i + 1).isClickable())
                    continue;
                for (String keyChar : extractKeyCharacters(selectedChars[i])) {
                    for (int k = 1; k <= 15; k++) {
                        Button key = view.findViewById(getId("key" + k, R.id.class));
                        // Only the first matching key is cleared per piece, so a letter typed
                        // twice takes two keys.
                        if (keyChar.equals(key.getText().toString())) {
                            key.setText("");
                            key.setBackgroundResource(R.drawable.black_button);
                            break;
                        }
                    }
                }
            }
            // chargesOfAnsKey is 60 from the hint button and 0 from autoLoadAnsKey.
            persistentDataManager.subToScore(chargesOfAnsKey);
            animateTextView(0, persistentDataManager.getScore(), scoreText);
            // A reveal can fill the last missing slot and finish the level.
            if (validateInputChars()) {
                switchToNext();
            }
        }
    }

    @Override
    public synchronized void onClick(View view) {
        // Key buttons add their text to the slots; the help and hint buttons open dialogs.
        switch (view.getId()) {
            case R.id.key1:
            case R.id.key2:
            case R.id.key3:
            case R.id.key4:
            case R.id.key5:
            case R.id.key6:
            case R.id.key7:
            case R.id.key8:
            case R.id.key9:
            case R.id.key10:
            case R.id.key11:
            case R.id.key12:
            case R.id.key13:
            case R.id.key14:
            case R.id.key15:
                Button b = (Button) view;
                // the below trim is need for forming vishesha-akshara
                String s = b.getText().toString().trim();
                // The key empties only when updateUserVidupuChars accepts the piece, so a rejected
                // sign stays available.
                if (s.length() > 0 && updateUserVidupuChars(s)) {
                    b.setText("");
                    b.setBackgroundResource(R.drawable.black_button);
                    // Checked after every accepted key, so the level ends as soon as the joined
                    // slots match.
                    if (validateInputChars()) {
                        switchToNext();
                    }
                }
                break;
            // Shows a dialog with an example word; its close button dismisses it.
            case R.id.helpButton:
                final Dialog d = new Dialog(getContext());
                d.setTitle("ఉదాహరణలు:");
                d.setContentView(R.layout.dialog_help);
                TextView text = d.findViewById(R.id.help2_text);
                text.setText("మర్రిచెట్టు");
                d.show();
                Button dismissButton = d.findViewById(R.id.close_help);
                dismissButton.setOnClickListener(v -> {
                    if (d != null && d.isShowing()) {
                        d.dismiss();
                    }
                });
                break;
            case R.id.hintbutton:
                final int keysCnt = persistentDataManager.getCluesUsedCount();
                // Offered only while unrevealed slots remain, that is while hintIndexSet has more
                // entries than hints used.
                if (hintIndexSet.size() > keysCnt) {
                    int minBalanceForAnsKey = 60;
                    // A hint needs at least 60 points: a score of 55 gives 55 - 60 < 0 and a
                    // message, while 60 is allowed and leaves 0.
                    if ((persistentDataManager.getScore() - minBalanceForAnsKey) < 0) {
                        Utility.showMessageDialog(getContext(), "Not possible", "No sufficient coins");
                    } else {
                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_show_hint);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        // Not cancelable, so only the yes or no button closes the dialog.
                        dialog.setCancelable(false);
                        Button yes = dialog.findViewById(R.id.btn_yes);
                        Button no = dialog.findViewById(R.id.btn_no);
                        no.setOnClickListener(v -> {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        });

                        yes.setOnClickListener(v -> {
                            // keysCnt was read when the dialog opened and selects which slot is
                            // revealed.
                            loadAnsKey(keysCnt, minBalanceForAnsKey);
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        });
                        dialog.show();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the full answer in a dialog that cannot be cancelled; its continue button loads the
     * next level before dismissing.
     */
    private void switchToNext() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_correct_answer);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        Button proceedButton = dialog.findViewById(R.id.success_continue);
        // Load the vidupu answer
        TextView vidupu_answer = dialog.findViewById(R.id.vidupu_answer);
        vidupu_answer.setText(vidupu);
        proceedButton.setOnClickListener(v -> {
            loadNextPodupu();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * For each hint piece, replaces the first equal stored key with a single space, so one key per
     * piece disappears for good; the space trims to empty, so onClick ignores that key.
     */
    private void setBlankKeyCharsForHintChars(String chars) {
        List<String> keyChars = extractKeyCharacters(chars);
        List<String> blanks = persistentDataManager.getKeyChars();
        for (String keyChar : keyChars) {
            for (int i = 0; i < blanks.size(); i++) {
                if (keyChar.equalsIgnoreCase(blanks.get(i))) {
                    // after giving the hint to the user inorder
                    // to avoid removal of the char his/her vidupu letter is replaced with blank
                    blanks.set(i, " ");
                    break;
                }
            }
        }
        persistentDataManager.setKeyChars(blanks);
    }

    /**
     * Moves to the next id, wrapping past TOTAL_IDS to 1 (with 50 riddles, level 50 is followed by
     * 1), and adds 5 points.
     */
    private void loadNextPodupu() {
        int newPodupuId = persistentDataManager.getId();
        ++newPodupuId;
        int newScore = persistentDataManager.getScore() + 5;
        // start again from the first podupu after the last one
        if (newPodupuId > TOTAL_IDS) {
            newPodupuId = 1;
        }
        Log.i("Telugu Podupu Kadhalu", "loadNextPodupu: " + newPodupuId);
        // Stored keys, hint order and clue count are cleared before loadQuestion, so it builds a
        // fresh keyboard and hint order for the new level.
        persistentDataManager.clearKeyChars();
        persistentDataManager.clearHintIndexes();
        persistentDataManager.setId(newPodupuId);
        persistentDataManager.addToScore(5);
        persistentDataManager.clearClueIndex();
        loadQuestion(podupu, newPodupuId, newScore);
        // setCallback must have been called before a level is completed, because mCallback is used
        // here without a check.
        mCallback.onLevelChange(newScore);
    }

    /**
     * Joins slots in order and compares the result with the trimmed answer, so slot boundaries do
     * not matter: slots "ab" and "c" match an answer "abc" just as "a" and "bc" do.
     */
    private boolean validateInputChars() {
        String s = "";
        for (int i = 0; i < selectedChars.length; i++) {
            s += selectedChars[i];
        }
        if (s.equalsIgnoreCase(vidupu.trim()))
            return true;
        else
            return false;
    }

    /**
     * Returns whether the piece was placed; onClick clears the key only on true. Base letters in
     * 0x0C05–0x0C39 take the first empty slot and become lastFilledCharId; any other piece is
     * appended to that slot under the rules below, and the slot buttons are redrawn either way.
     */
    private boolean updateUserVidupuChars(String ch) {
        boolean result = true;
        // Check if the entered char is a normal letter then insert it to the int the next vacant place
        if (ch.charAt(0) >= 0x0C05 && ch.charAt(0) <= 0x0C39) {
            int cnt = 0;
            for (cnt = 0; cnt < selectedChars.length; cnt++) {
                if (selectedChars[cnt].length() <= 0) {
                    selectedChars[cnt] = ch;
                    lastFilledCharId = cnt;
                    break;
                }
            }
            // if the list is already full then return false to do nothing
            if (cnt >= selectedChars.length) {
                result = false;
            }
        } else {
            /* If the entered char is the Aakaara-vottu or mathraa or halantam then
             * the last filled char position is taken and checked if the last added ch is a vottu/Aakaara-vottu
             * then newly added string is ANDed & put into the same last filled list field
             * */
            if (selectedChars.length > lastFilledCharId && selectedChars[lastFilledCharId].length() > 0) {
                char prevChar = selectedChars[lastFilledCharId].charAt(selectedChars[lastFilledCharId].length() - 1);
                // Example: a slot holding 0x0C15 plus key 0x0C3E becomes 0x0C15 0x0C3E; adding
                // 0x0C02 then gives 0x0C15 0x0C3E 0x0C02, and a further vowel sign is rejected
                // because the last char is now 0x0C02.
                if ((prevChar < 0x0C3E || prevChar > 0x0C4D) && prevChar != 0x0C02 && prevChar != 0x0C03) {
                    // last char has no vottu/mathraa yet, so the entered char joins it
                    selectedChars[lastFilledCharId] += ch;
                } else if (prevChar != 0x0C4D && prevChar != 0x0C02 && prevChar != 0x0C03
                        && (ch.charAt(0) == 0x0C02 || ch.charAt(0) == 0x0C03)) {
                    // a char with Aakaara-vottu may still take Anuswaram or Visargam,
                    // unless the last char is Halantam
                    selectedChars[lastFilledCharId] += ch;
                } else {
                    // this else case is to avoid wrong ex: విసృజ్ఞ
                    result = false;
                }
            } else {
                // dont do anything as no char is there to freen form vottu
                result = false;
            }
        }
        // Rewrites every slot button from selectedChars, including revealed ones, which hold the
        // same text.
        for (int i = 0; i < vidupuLetters.size(); i++) {
            Button btn = view.findViewById(i + 1);
            btn.setText(selectedChars[i]);
        }
        return result;
    }
}
