/*
 * Drives the real MainActivity under Robolectric and checks the game through its views and its
 * saved preferences: riddles, slots, keys, score, paid hints, the daily free letter, help,
 * re-creation, the level-one tour and the file provider. Each test starts with empty preferences
 * and seeds PersistentDataManager before start() when it needs a level or a score. It then taps
 * views and lets the main looper run, so posted work, animations and dialogs settle. Keys are
 * found by their resource names "key1" to "key15", slots by their 1-based ids inside
 * vidupu_layout, and dialogs through Robolectric's latest-dialog shadow.
 */
package com.altalor.PodupuKadhalu;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static final String RIDDLE_1 = "అమ్మ అంటే కలుస్తాయి, అయ్య అంటే కలవవు.";
    /**
     * The first answer as the key characters that spell it, with letters and vowel signs kept
     * apart; the four slots join them as పె, ద, వు, లు.
     */
    private static final String[] ANSWER_1 = {"ప", "ె", "ద", "వ", "ు", "ల", "ు"};
    private static final long DAY = 86_400_000;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Uses the same preferences file as the game, so values set before start() are the ones the
     * game loads, and values read after taps show what it saved.
     */
    private final PersistentDataManager saved = new PersistentDataManager(context);
    private ActivityController<MainActivity> controller;

    private void start() {
        // setup() creates, starts, resumes and shows the activity, so the fragment's views exist
        // on return. A second call builds a new activity over the same saved state, which
        // aFreeLetterIsRevealedOnceADay uses as a relaunch; find always reads the newest one.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private View find(int id) {
        return controller.get().findViewById(id);
    }

    private Button key(int number) {
        return (Button) find(GamePlayFragment.getId("key" + number, R.id.class));
    }

    private Button slot(int number) {
        // A slot number past the answer's slot count gives null, as slot 5 does for the first
        // riddle.
        return find(R.id.vidupu_layout).findViewById(number);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private List<String> keyTexts() {
        List<String> texts = new ArrayList<>();
        // Reads keys 1 to 15 in order; a key used by typing reads "", so list positions stay
        // aligned with key numbers.
        for (int i = 1; i <= 15; i++) {
            texts.add(text(key(i)));
        }
        return texts;
    }

    // Lets posted work and the score's animation run.
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    // Taps, for each key character, a key that shows it.
    private void type(String... characters) {
        for (String character : characters) {
            // indexOf gives the leftmost key still showing the character, since used keys read "";
            // adding 1 turns that 0-based index into a key number.
            tap(key(keyTexts().indexOf(character) + 1));
        }
    }

    private static Dialog dialog() {
        // The most recent dialog of any kind, or null if none was shown in this test.
        return ShadowDialog.getLatestDialog();
    }

    private static int background(View view) {
        // The drawable resource the background came from, which tells white_button keys from
        // black_button ones.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheFirstRiddleWithItsSlotsAndKeys() {
        start();
        assertEquals(RIDDLE_1, text(find(R.id.podupu)));
        assertEquals("1", text(find(R.id.level)));
        assertNotNull(slot(4));
        assertNull(slot(5));
        // Only the first seven keys are checked: they hold the answer's characters in order.
        assertEquals(Arrays.asList(ANSWER_1), keyTexts().subList(0, 7));
        // Fails if any close-guard report names AbstractCursor.close.
        assertTrue("the riddle's lookups close their cursors", ShadowCloseGuard.getErrors().stream()
                .noneMatch(leak -> leak.getMessage().contains("AbstractCursor.close")));
    }

    @Test
    public void aLetterKeyFillsTheNextSlotAndASignJoinsIt() {
        start();
        tap(key(1));
        assertEquals("ప", text(slot(1)));
        assertEquals("", text(key(1)));
        assertEquals(R.drawable.black_button, background(key(1)));
        // The vowel sign joins ప in slot 1, making పె, instead of taking slot 2.
        tap(key(2));
        assertEquals("పె", text(slot(1)));
    }

    @Test
    public void tappingAFilledSlotGivesItsKeysBack() {
        start();
        tap(key(1));
        tap(key(2));
        // Both characters go back to the keys they came from, and the key turns white again.
        tap(slot(1));
        assertEquals("", text(slot(1)));
        assertEquals("ప", text(key(1)));
        assertEquals("ె", text(key(2)));
        assertEquals(R.drawable.white_button, background(key(1)));
    }

    @Test
    public void solvingShowsTheAnswerAndContinueOpensTheNextRiddle() {
        start();
        type(ANSWER_1);
        Dialog solved = dialog();
        assertTrue(solved.isShowing());
        assertEquals("పెదవులు", text(solved.findViewById(R.id.vidupu_answer)));
        tap(solved.findViewById(R.id.success_continue));
        assertFalse(solved.isShowing());
        assertEquals("తోక లేని పిట్ట తొంభై ఆమడలు పోతుంది.", text(find(R.id.podupu)));
        assertEquals("2", text(find(R.id.level)));
        // Solving level 1 with no hints takes the score from 0 to 5, both on screen and in
        // preferences, and MainActivity logs that total.
        assertEquals("5", text(find(R.id.score)));
        assertEquals(2, saved.getId());
        assertEquals(5, saved.getScore());
        // The second answer fills three slots (ఉ, త్త and రం, as
        // aRecreatedGameComesBackAsSavedAndPlaysOn types them), so slot 4 no longer exists.
        assertNull(slot(4));
        assertTrue(keyTexts().containsAll(Arrays.asList("ఉ", "త", "్త", "ర", "ం")));
        assertTrue(ShadowLog.getLogsForTag("Telugu Podupu Kadhalu").stream()
                .anyMatch(log -> log.msg.equals("onLevelChange: 5")));
    }

    @Test
    public void typingRefusesWhatTheRulesForbid() {
        saved.setId(1);
        // A hand-made layout of 15 keys that triggers each rule in turn; the six trailing అ keys
        // only fill it out.
        saved.setKeyChars(new ArrayList<>(Arrays.asList(
                "ె", "ప", "ె", "ం", "ు", "ద", "వ", "ల", "మ", "అ", "అ", "అ", "అ", "అ", "అ")));
        start();
        // A vowel sign cannot start a slot, so the key keeps its text and slot 1 stays empty.
        tap(key(1));
        assertEquals("no slot before the sign", "ె", text(key(1)));
        assertEquals("", text(slot(1)));
        tap(key(2));
        tap(key(3));
        tap(key(4));
        assertEquals("an anusvara after a vowel sign", "పెం", text(slot(1)));
        tap(key(5));
        assertEquals("the slot ends in a sign already", "ు", text(key(5)));
        assertEquals("పెం", text(slot(1)));
        tap(key(6));
        tap(key(7));
        tap(key(8));
        // పెం, ద, వ, ల fill all four slots but are not the answer, so no dialog appears at all.
        assertNull("full slots that spell something else", dialog());
        tap(key(9));
        assertEquals("every slot is full", "మ", text(key(9)));
    }

    @Test
    public void theLastRiddleIsFollowedByTheFirst() {
        // Level 4 is the last riddle; these nine characters solve it, and continuing wraps to
        // level 1.
        saved.setId(4);
        start();
        type("క", "న", "ు", "ర", "ె", "ప", "్ప", "ల", "ు");
        tap(dialog().findViewById(R.id.success_continue));
        assertEquals("1", text(find(R.id.level)));
        assertEquals(RIDDLE_1, text(find(R.id.podupu)));
    }

    @Test
    public void aPaidHintRevealsTheNextSlotForSixtyCoins() {
        // Exactly the 60-coin price, so the score ends at 0.
        saved.addToScore(60);
        start();
        // ద and వ go into slots 1 and 2 before the hint.
        type("ద", "వ");
        tap(find(R.id.hintbutton));
        Dialog ask = dialog();
        tap(ask.findViewById(R.id.btn_yes));
        assertFalse(ask.isShowing());
        assertEquals("పె", text(slot(1)));
        assertFalse(slot(1).isClickable());
        assertEquals("వ", text(slot(2)));
        // The hint fills slot 1 with పె and locks it. Keys the hint used read a single space,
        // unlike the "" of a typed key, ద goes back to key 3, and వ stays in slot 2.
        assertEquals("the overwritten letter comes back, the typed one stays off",
                Arrays.asList(" ", " ", "ద", ""), keyTexts().subList(0, 4));
        assertEquals("0", text(find(R.id.score)));
        assertEquals(0, saved.getScore());
    }

    @Test
    public void paidHintsNeedSixtyCoinsAndEndWithTheAnswer() {
        // One coin short: only the plain alert appears and nothing is revealed.
        saved.addToScore(59);
        start();
        tap(find(R.id.hintbutton));
        assertEquals("No sufficient coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", text(slot(1)));

        // 240 coins pays for four hints, one for each slot of the first answer; declining the
        // first offer leaves the score unchanged.
        saved.addToScore(181);
        tap(find(R.id.hintbutton));
        Dialog ask = dialog();
        tap(ask.findViewById(R.id.btn_no));
        assertFalse(ask.isShowing());
        assertEquals("", text(slot(1)));
        assertEquals(240, saved.getScore());

        // Four accepted hints reveal every slot, which completes the answer and opens the solved
        // dialog.
        for (int i = 0; i < 4; i++) {
            tap(find(R.id.hintbutton));
            tap(dialog().findViewById(R.id.btn_yes));
        }
        Dialog solved = dialog();
        assertEquals("పెదవులు", text(solved.findViewById(R.id.vidupu_answer)));
        tap(find(R.id.hintbutton));
        assertSame("nothing is offered once every slot is revealed", solved, dialog());

        tap(solved.findViewById(R.id.success_continue));
        assertEquals("no hints carried over", "", text(slot(1)));
        assertTrue(slot(1).isClickable());
    }

    @Test
    public void aFreeLetterIsRevealedOnceADay() {
        saved.setId(2);
        // Written directly because setId always stamps the current time.
        context.getSharedPreferences("game", Context.MODE_PRIVATE).edit()
                .putLong("levelLoadTime", System.currentTimeMillis() - DAY).apply();
        start();
        // A level loaded a day ago gets one free letter at start, without any change to the score.
        assertEquals("ఉ", text(slot(1)));
        // The relaunch comes right after the last free letter, so slot 2 stays empty.
        start();
        assertEquals("none sooner than a day after", "", text(slot(2)));
        // Moving the last automatic answer a day back lets the next relaunch reveal slot 2.
        saved.setLastAutoAnswerTime(System.currentTimeMillis() - DAY);
        start();
        assertEquals("త్త", text(slot(2)));
        assertEquals(0, saved.getScore());
    }

    @Test
    public void helpShowsAnExampleUntilClosed() {
        start();
        tap(find(R.id.helpButton));
        Dialog help = dialog();
        assertEquals("ఉదాహరణలు:", text(help.findViewById(android.R.id.title)));
        assertEquals("మర్రిచెట్టు", text(help.findViewById(R.id.help2_text)));
        tap(help.findViewById(R.id.close_help));
        assertFalse(help.isShowing());
    }

    @Test
    public void aRecreatedGameComesBackAsSavedAndPlaysOn() {
        saved.setId(2);
        saved.addToScore(60);
        start();
        tap(find(R.id.hintbutton));
        // One paid hint on level 2 fills slot 1 with ఉ and takes the score from 60 to 0 before the
        // activity is rebuilt.
        tap(dialog().findViewById(R.id.btn_yes));
        List<String> keys = keyTexts();
        // Rebuilds the activity and its fragment, which takes the path in MainActivity that reuses
        // a restored fragment.
        controller.recreate();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("2", text(find(R.id.level)));
        assertEquals("0", text(find(R.id.score)));
        // The key layout must come back unchanged, and the revealed slot must stay filled and
        // locked.
        assertEquals(keys, keyTexts());
        assertEquals("ఉ", text(slot(1)));
        assertFalse(slot(1).isClickable());
        // The rest of the answer still solves the level and moves play on to level 3.
        type("త", "్త", "ర", "ం");
        tap(dialog().findViewById(R.id.success_continue));
        assertEquals("3", text(find(R.id.level)));
    }

    @Test
    public void theTourOnLevelOneSpellsTheAnswerKeyByKey() {
        // One tour item for each of the seven answer characters, in order.
        String[] ordinals = {"మొదటి", "రెండొవ", "మూడవ", "నాల్గవ", "ఐదవ", "ఆరవ", "ఏడవ"};
        start();
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        for (String ordinal : ordinals) {
            // Each item is added to the top of the decor view 500 ms after the previous one; the
            // 499 ms wait below checks that it does not come earlier.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            ViewGroup item = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(item instanceof MaterialShowcaseView);
            // The item's first child is its text column: the content text, then the dismiss text.
            ViewGroup texts = (ViewGroup) item.getChildAt(0);
            assertEquals(ordinal + " అక్షరము", text(texts.getChildAt(0)));
            assertEquals("Got it", text(texts.getChildAt(1)));
            item.performClick();
            ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
            assertFalse("the next item waits for the delay", decor.getChildAt(decor.getChildCount() - 1) instanceof MaterialShowcaseView);
        }
        // After the seventh dismissal the slots hold the whole first answer and the solved dialog
        // is showing.
        assertEquals(Arrays.asList("పె", "ద", "వు", "లు"),
                Arrays.asList(text(slot(1)), text(slot(2)), text(slot(3)), text(slot(4))));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void laterLevelsShowNoTour() {
        saved.setId(2);
        start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // Even after two seconds, the top decor child is not a tour item.
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof MaterialShowcaseView);
    }

    @Test
    public void genericFileProviderServesOnlyTheAppsFiles() throws Exception {
        String authority = "com.altalor.PodupuKadhalu.provider";
        File file = new File(context.getFilesDir(), "podupu.txt");
        byte[] bytes = RIDDLE_1.getBytes(UTF_8);
        Files.write(file.toPath(), bytes);
        // The file is under the app's files directory, so it gets a content URI that reads back
        // the same bytes.
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        assertEquals("content", uri.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // A file in the cache directory is outside the provider's configured paths, so
        // FileProvider throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> FileProvider.getUriForFile(context, authority, new File(context.getCacheDir(), "other.txt")));
    }
}
