/*
 * Plays the three games opened from the dashboard's games tab and checks their scoring as the
 * points/correct/incorrect counters in TLStorage. The scores are a right answer at +4 points and
 * one correct, and a wrong or missing answer at -2 points and one incorrect. The tests also cover
 * the countdown timer, the Next button and the question content. Each game is started from the
 * intent the tab sent with startActivityForResult. The intent is kept in started so a result can
 * be fed back to the dashboard to check the tab refreshes.
 */
package com.dalravik.frenchdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.frenchdictionary.utility.TLStorage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Option n of a quiz is OPTIONS[n - 1] and IMAGES[n - 1]; quiz.question is that 1-based index
     * of the right option.
     */
    private static final int[] OPTIONS = {R.id.txtOption1, R.id.txtOption2, R.id.txtOption3, R.id.txtOption4};
    private static final int[] IMAGES = {R.id.imgOption1, R.id.imgOption2, R.id.imgOption3, R.id.imgOption4};

    private DashboardActivity dashboard;
    private Fragment games;
    private Intent started;

    @Before
    public void openGames() {
        dashboard = App.dashboard();
        App.click(dashboard.getWindow().getDecorView(), R.id.btnTabGames);
        games = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private <T extends Activity> T play(int button, Class<T> cls) {
        App.click(games.getView(), button);
        // The intent is taken from the result-expecting queue and kept in started, because
        // receiveResult must later be given the same intent.
        started = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        return App.start(started, cls);
    }

    private String score() {
        TLStorage sto = new TLStorage(dashboard);
        // Joined as points/correct/incorrect, for example "4/1/0" after one right answer from the
        // start.
        return sto.getValueString("points") + "/" + sto.getValueString("correct") + "/" + sto.getValueString("incorrect");
    }

    private static int seconds(Activity game) {
        // Strips the label so the remaining seconds can be compared as a number.
        return Integer.parseInt(text(game, R.id.txtTime).replace("Time Remaining: ", ""));
    }

    private static void pick(GameObjectiveActivity quiz, int option) {
        ((View) quiz.findViewById(OPTIONS[option - 1]).getParent()).performClick();
        ImageView image = quiz.findViewById(IMAGES[option - 1]);
        assertEquals(R.drawable.radiobutton_checked, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gamesScreenShowsCountersOpensGamesAndRefreshesOnReturn() {
        assertEquals("Total Points: 0", text(games.getView(), R.id.txtPoints));
        // The French-to-English button opens the quiz with type "hi" and English-to-French opens
        // it with "eng".
        assertEquals("hi", play(R.id.gmHiToEn, GameObjectiveActivity.class).type);
        play(R.id.gmFillblank, GameFillActivity.class);
        GameObjectiveActivity quiz = play(R.id.gmEnToHi, GameObjectiveActivity.class);
        assertEquals("eng", quiz.type);

        // Submitting with nothing picked counts as wrong, so after returning the tab shows -2
        // points, 0 correct and 1 incorrect; points may go below zero.
        App.clickText(quiz, "Submit");
        shadowOf(quiz).clickMenuItem(android.R.id.home);
        assertTrue(quiz.isFinishing());
        // Passing the quiz's result code back through the dashboard is what makes the games tab
        // re-read the counters from storage.
        shadowOf(dashboard).receiveResult(started, shadowOf(quiz).getResultCode(), null);
        assertEquals("Total Points: -2", text(games.getView(), R.id.txtPoints));
        assertEquals("Correct Answer: 0", text(games.getView(), R.id.txtCorrect));
        assertEquals("Incorrect Answer: 1", text(games.getView(), R.id.txtInCorrect));
    }

    @Test
    public void quizScoresRightWrongAndMissingPicks() {
        GameObjectiveActivity quiz = play(R.id.gmEnToHi, GameObjectiveActivity.class);
        assertEquals("English to French", quiz.getSupportActionBar().getTitle());
        assertTrue(text(quiz, R.id.txtQuestion).startsWith("Word Hint: "));
        // The right answer is always displayed in the option slot named by quiz.question.
        assertEquals(quiz.answer_str, text(quiz, OPTIONS[quiz.question - 1]));

        pick(quiz, quiz.question);
        App.clickText(quiz, "Submit");
        assertEquals("4/1/0", score());
        assertEquals("Total Points: 4", text(quiz, R.id.txtPoints));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.layoutWrite).getVisibility());

        // The answer is read before the wrong Submit, so the check uses the question actually
        // answered rather than any question that follows.
        String answer = quiz.answer_str;
        // question % 4 + 1 is always a different option, for example 4 gives 1 and 2 gives 3.
        pick(quiz, quiz.question % 4 + 1);
        App.clickText(quiz, "Submit");
        assertEquals("2/1/1", score());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.layoutWrong).getVisibility());
        assertEquals("Answer: " + answer, text(quiz, R.id.corrAnswer));

        // A Submit with no pick scores like a wrong one: 2 - 2 = 0 points and a second incorrect,
        // giving "0/1/2".
        App.clickText(quiz, "Submit");
        assertEquals("0/1/2", score());
        assertEquals("Incorrect Answer: 2", text(quiz, R.id.txtInCorrect));
    }

    @Test
    public void quizNextAndTimerGiveNewQuestions() {
        GameObjectiveActivity quiz = play(R.id.gmEnToHi, GameObjectiveActivity.class);
        pick(quiz, 1);
        App.clickText(quiz, "Next");
        // Next discards the pick, so answer falls back to 0 and the first option's radio is
        // unchecked again.
        assertEquals(0, quiz.answer);
        ImageView first = quiz.findViewById(R.id.imgOption1);
        assertEquals(R.drawable.radiobutton_unchecked, shadowOf(first.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A range rather than one value allows for a countdown tick landing on either side of the
        // 5 seconds.
        assertTrue(seconds(quiz) >= 23 && seconds(quiz) <= 25);
        pick(quiz, 2);
        // Together with the earlier 5 s this makes 31 s, enough for the countdown to run out. The
        // pick is then cleared and the timer restarts at 28 or more, while "0/0/0" shows that
        // running out scores nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertEquals(0, quiz.answer);
        assertTrue(seconds(quiz) >= 28);
        assertEquals("0/0/0", score());
    }

    @Test
    public void frenchToEnglishQuizHintsFrenchAndAnswersEnglish() {
        GameObjectiveActivity quiz = play(R.id.gmHiToEn, GameObjectiveActivity.class);
        assertEquals("French to English", quiz.getSupportActionBar().getTitle());
        String hint = text(quiz, R.id.txtQuestion).replace("Word Hint: ", "");
        String option = text(quiz, OPTIONS[quiz.question - 1]);
        // The hint is French text in column m; single quotes are doubled so a hint such as "l'eau"
        // stays a valid SQL literal.
        String sql = "SELECT * FROM hdd WHERE m = '" + hint.replace("'", "''") + "'";
        boolean found = false;
        for (com.dalravik.frenchdictionary.utility.DBTableWord w : quiz.db.selectActivity(sql)) {
            // Several rows can share one French meaning, so the test passes if any of them has the
            // English word e that is both shown capitalised and stored as the answer.
            found |= GameObjectiveActivity.capitalize(w.e).equals(option) && w.e.equals(quiz.answer_str);
        }
        assertTrue(found);
    }

    @Test
    public void fillInTheBlanksScoresTypedLetters() {
        GameFillActivity fill = play(R.id.gmFillblank, GameFillActivity.class);
        assertEquals("Fill in Blanks", fill.getSupportActionBar().getTitle());
        String answer = fill.answer_str;
        // Words offered for blanks are 4 to 9 letters long.
        assertTrue(answer.length() >= 4 && answer.length() <= 9);
        assertTrue(text(fill, R.id.txtHintMeaning).length() > 0);
        int blanks = 0;
        for (int i = 0; i < answer.length(); i++) {
            EditText box = fill.qEditText.get(i);
            if (box.getVisibility() == View.VISIBLE) {
                blanks++;
                // Only the visible boxes are blanks, and typing the letter in upper case must
                // still be scored right.
                box.setText(answer.substring(i, i + 1).toUpperCase());
            }
        }
        assertTrue(blanks == 1 || blanks == 2);
        // Box index 9, the tenth, is never used because answers have at most 9 letters.
        assertEquals(View.INVISIBLE, fill.qLayouts.get(9).getVisibility());
        App.clickText(fill, "Submit");
        assertEquals("4/1/0", score());
        assertEquals(View.VISIBLE, fill.findViewById(R.id.layoutWrite).getVisibility());

        answer = fill.answer_str;
        for (int i = 0; i < answer.length(); i++) {
            // "#" can match no letter, so each blank is wrong and the score drops from 4 to 2 with
            // one incorrect.
            if (fill.qEditText.get(i).getVisibility() == View.VISIBLE) fill.qEditText.get(i).setText("#");
        }
        App.clickText(fill, "Submit");
        assertEquals("2/1/1", score());
        // The revealed answer matches the word read just before this Submit.
        assertEquals("Answer: " + answer, text(fill, R.id.corrAnswer));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(seconds(fill) >= 23 && seconds(fill) <= 25);
    }

    @Test
    public void fillInTheBlanksFindsAWordWhenTheLastIdsHoldNone() {
        GameFillActivity fill = play(R.id.gmFillblank, GameFillActivity.class);
        // Deleting every 4- to 9-letter word above id 1000 leaves such words only among the lower
        // ids.
        fill.db.delete("hdd", "id > 1000 AND length(e) > 3 AND length(e) < 10");
        // Twenty Next clicks give twenty fresh picks, and each must still land on a word of the
        // allowed length.
        for (int i = 0; i < 20; i++) App.clickText(fill, "Next");
        assertTrue(fill.answer_str.length() >= 4 && fill.answer_str.length() <= 9);
    }

    /** Opens the game, leaves it with back as a person does, then lets 40 s pass. */
    private void leaveAndWait(int button, Class<? extends Activity> cls) {
        App.click(games.getView(), button);
        ActivityController<? extends Activity> game =
                Robolectric.buildActivity(cls, shadowOf(dashboard).getNextStartedActivityForResult().intent).setup();
        game.get().onBackPressed();
        game.pause().stop().destroy();
        String left = text(game.get(), R.id.txtTime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // The time text must not change in the 40 s after the game is destroyed, which shows its
        // countdown no longer runs.
        assertEquals(left, text(game.get(), R.id.txtTime));
    }

    @Test
    public void leavingEitherGameStopsItsTimer() {
        leaveAndWait(R.id.gmEnToHi, GameObjectiveActivity.class);
        leaveAndWait(R.id.gmFillblank, GameFillActivity.class);
    }
}
