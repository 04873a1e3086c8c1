/*
 * Plays the match screen and the memory screen as a user would, through the shared base-class
 * fields of the current screen. Open builds a screen and grabs its start dialog, Play presses Play
 * and waits for the dealt cards, and Card, Pick and ClearAll find and click card pairs by type and
 * name. Between clicks, time moves through the main looper. Each test then reads lives, stars, the
 * countdown bar, dialog visibility and saved records. The screen and its start dialog are instance
 * fields replaced by every Open, and the app data is shared across the tests in a test method.
 */
package m1.game.lib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

import g0.game.lib.activity.Act_PlayPuzzle_Base;
import g0.game.lib.activity.Act_PlayPuzzle_Base.PuzzleState;
import g0.game.lib.app.LevelDataBase;
import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;
import m1.game.lib.puzzle.Puzzle_GameCard.Card_State;
import m1.game.lib.puzzle.Puzzle_GameCard.Card_Type;
import m1.game.lib.puzzle.Puzzle_Memory2;
import m1.game.lib.puzzle.Puzzle_MemoryCard2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The two play screens played as a user plays them: start dialog, card clicks, the dialogs.
@RunWith(RobolectricTestRunner.class)
public class Act_PlayPuzzleTest {
    /**
     * The Robolectric application, cast to the app's own class, which holds the level data, saved
     * records and sound manager read by the tests.
     */
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
    /**
     * The screen under test, replaced by each Open, so the helpers always work on the screen
     * opened last.
     */
    Act_PlayPuzzle_Base act;
    Dialog dlgStart;

    /**
     * Moves the looper's clock forward by ms and runs every task due in that span, including
     * delayed handlers and animation steps.
     */
    static void Idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Both play screens declare their own objPuzzle, so the field is read through a cast to the
     * concrete class.
     */
    Puzzle_Memory2 Puzzle() {
        return act instanceof Act_PlayPuzzle ? ((Act_PlayPuzzle) act).objPuzzle : ((Act_PlayPuzzle2) act).objPuzzle;
    }

    TextView Text(int id) {
        return (TextView) act.findViewById(id);
    }

    String StartText(int id) {
        return ((TextView) dlgStart.findViewById(id)).getText().toString();
    }

    boolean Shown(int id) {   // the play screen's dialogs stay INVISIBLE and show through a fill-after animation
        return act.findViewById(id).getAnimation() != null;
    }

    // opens the level with the extras the level lists send, shows the start dialog
    void Open(Class<? extends Act_PlayPuzzle_Base> cls, int pack, int level) {
        // The same extras the level lists send. Title is fixed to "Study" since no assertion reads
        // it.
        Intent it = new Intent(gv, cls).putExtra("PackIdx", pack).putExtra("LevelPos", level).putExtra("Title", "Study");
        act = Robolectric.buildActivity(cls, it).setup().get();
        // 300 ms lets the start dialog be created and shown before it is read.
        Idle(300);
        dlgStart = ShadowDialog.getLatestDialog();
    }

    // presses Play and waits for the dealt cards on the board and the start animation
    void Play() throws Exception {
        dlgStart.findViewById(R.id.btnPuzzlePlay).performClick();
        // Waits until the card grid exists and its first card has a view, for at most 2000 rounds.
        // Each round sleeps 5 ms of real time and idles 10 ms of looper time, so the limit is
        // about 10 s of real time and 20 s of looper time.
        for (int i = 0; i < 2000 && (Puzzle().objCards == null || Puzzle().objCards[0][0].CardView == null); i++) {
            Thread.sleep(5);
            Idle(10);
        }
        // A further 600 ms lets the start animation end before cards are clicked.
        Idle(600);
    }

    // a card still in play: a question, or the answer of `name2` (other = an answer of another product)
    Puzzle_MemoryCard2 Card(Card_Type type, String name2, boolean other) {
        // Scans row by row and returns the first match, so repeated calls return the same card
        // until it is removed. With name2 null any card of the type matches. With other true it
        // returns a card whose CardName2 differs from name2. It returns null when nothing is left.
        for (Puzzle_MemoryCard2[] row : Puzzle().objCards)
            for (Puzzle_MemoryCard2 c : row)
                if (c.CardType == type && c.CardState != Card_State.Remove
                        && (name2 == null || c.CardName2.equals(name2) != other)) return c;
        return null;
    }

    // clicks a pair of cards (memory cards flip open first)
    void Pick(Puzzle_MemoryCard2 c1, Puzzle_MemoryCard2 c2) {
        // 400 ms after each click lets a memory card finish flipping open before the next click is
        // judged.
        c1.CardView.performClick();
        Idle(400);
        c2.CardView.performClick();
        Idle(400);
    }

    /**
     * Pairs the first remaining question with its own answer until no question is left. The 1500
     * ms pause lets each removal finish so the next search sees updated states.
     */
    void ClearAll() {
        Puzzle_MemoryCard2 q;
        while ((q = Card(Card_Type.Question, null, false)) != null) {
            Pick(q, Card(Card_Type.Answer, q.CardName2, false));
            Idle(1500);
        }
    }

    /**
     * The item view comes from the adapter, so the text is read even for rows the list has not
     * laid out.
     */
    String WordListItem(int pos) {
        ListView lv = (ListView) act.findViewById(R.id.lvWordList);
        View v = lv.getAdapter().getView(pos, null, lv);
        return ((TextView) v.findViewById(R.id.tvCardName)).getText().toString();
    }

    @Test
    public void MatchGame_LifeLevel() throws Exception {
        // Pack 0, level index 1, a life level with 5 lives, as the start dialog shows.
        Open(Act_PlayPuzzle.class, 0, 1);
        assertTrue(StartText(R.id.tvLevelInfo2).endsWith(" : 2x"));
        assertEquals("x 12", StartText(R.id.tvCardMatchs));
        assertEquals("5", StartText(R.id.tvLife));
        Play();
        assertEquals(PuzzleState.START, act.mPuzzleState);
        // In the match game every card is dealt face up, with no preview phase.
        for (Puzzle_MemoryCard2[] row : Puzzle().objCards)
            for (Puzzle_MemoryCard2 c : row) {
                assertEquals(Card_State.Open, c.CardState);
                assertEquals(View.VISIBLE, c.getCardFaceView().getVisibility());
            }

        // a wrong pair costs a life, counts a fail for the question and deselects both
        Puzzle_MemoryCard2 q = Card(Card_Type.Question, null, false);
        assertTrue(q.CardName.startsWith("2x"));
        Puzzle_MemoryCard2 wrong = Card(Card_Type.Answer, q.CardName2, true);
        q.CardView.performClick();
        assertEquals(Card_State.Select, q.CardState);
        wrong.CardView.performClick();
        // 600 ms covers the wrong-pair feedback before the cards return to Open.
        Idle(600);
        assertEquals("4", Text(R.id.tvLife).getText().toString());
        assertEquals(1, q.MatchFailCount);
        assertEquals(Card_State.Open, q.CardState);
        assertEquals(Card_State.Open, wrong.CardState);
        // The rate reads correct over tried pairs: 0 right of 1 try here, and 1 of 2 after the
        // match below.
        assertEquals("0/1", Text(R.id.tvCRateInfo).getText().toString());

        // the question then its product removes both
        Puzzle_MemoryCard2 a = Card(Card_Type.Answer, q.CardName2, false);
        Pick(q, a);
        assertEquals(Card_State.Remove, q.CardState);
        assertEquals(Card_State.Remove, a.CardState);
        assertEquals("1/2", Text(R.id.tvCRateInfo).getText().toString());

        // pause and continue
        act.ibPuzzlePause.performClick();
        assertEquals(PuzzleState.PAUSE, act.mPuzzleState);
        assertTrue(Shown(R.id.llDialog_PuzzlePause));
        act.ibPause_Dialog_Continue.performClick();
        assertEquals(PuzzleState.START, act.mPuzzleState);

        // success with 4 of 5 lives left: 3 stars saved, the next level open, the failed question first in the review
        ClearAll();
        // Eight seconds of looper time runs the last removal and the finish dialog animation.
        Idle(8000);
        assertTrue(Shown(R.id.rlDialog_PuzzleFinish));
        // With 4 of 5 lives left the level scores 3 stars, and that is what is saved as the best
        // record.
        assertEquals(3, Puzzle().Stars);
        assertEquals("3", gv.myAppData.getMyLevelData(0, 1).getBestRec());
        assertNotEquals(LevelDataBase.LevelState.LOCK, gv.objAppData.getLevelState(0, 2));
        // The failed question is first in the review list, as "question = answer".
        assertEquals(q.CardName + " = " + q.CardName2, WordListItem(0));
        assertEquals(View.VISIBLE, act.ibFinish_Dialog_NextLevel.getVisibility());
        act.ibFinish_Dialog_NextLevel.performClick();
        Idle(500);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(Act_PlayPuzzle.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("LevelPos", -1));
    }

    @Test
    public void MatchGame_OutOfLives() throws Exception {
        Open(Act_PlayPuzzle.class, 0, 0);
        // Read before playing, so the assertion at the end can show that a failed game leaves the
        // record unchanged.
        String rec = gv.myAppData.getMyLevelData(0, 0).getBestRec();
        Play();
        Puzzle_MemoryCard2 q = Card(Card_Type.Question, null, false);
        // Three wrong pairs empty this level's 3 lives.
        for (int i = 0; i < 3; i++) {
            Pick(q, Card(Card_Type.Answer, q.CardName2, true));
            Idle(600);
        }
        Idle(3000);
        assertEquals(PuzzleState.FAIL, act.mPuzzleState);
        assertEquals("0", Text(R.id.tvLife).getText().toString());
        assertTrue(Shown(R.id.rlDialog_PuzzleFail));
        // The review list after a failed game holds 3 entries.
        assertEquals(3, ((ListView) act.findViewById(R.id.lvWordList)).getAdapter().getCount());
        assertEquals(q.CardName + " = " + q.CardName2, WordListItem(0));
        assertEquals(rec, gv.myAppData.getMyLevelData(0, 0).getBestRec());

        act.ibFail_Dialog_Replay.performClick();
        Idle(200);
        assertTrue(act.isFinishing());
        // Replay finishes this screen and starts the same level, LevelPos 0, again.
        assertEquals(0, shadowOf(act).getNextStartedActivity().getIntExtra("LevelPos", -1));
    }

    @Test
    public void MatchGame_TimeLevel() throws Exception {
        Open(Act_PlayPuzzle.class, 0, 2);
        // This level gives 45 s and adds 2 s per match.
        assertEquals("45", StartText(R.id.tvLimitSecs));
        assertEquals("+2", StartText(R.id.tvMatchAdd));
        Play();
        Idle(5000);
        // After 5 s of looper time the bar reads 45000 - 5000 = 40000 ms left.
        assertEquals(40000, act.myCountDownProgressBar.mProgressBar.getProgress());
        Puzzle_MemoryCard2 q = Card(Card_Type.Question, null, false);
        q.CardView.performClick();
        // Read after the first click so only the match's change is measured. The assertions run
        // with no idle, so the clock does not move in between.
        int ms = act.myCountDownProgressBar.mProgressBar.getProgress();
        Card(Card_Type.Answer, q.CardName2, false).CardView.performClick();    // a match adds 2 seconds
        assertEquals("+2", Text(R.id.tvPlus).getText().toString());
        assertEquals(ms + 2000, act.myCountDownProgressBar.mProgressBar.getProgress());
        act.ibPuzzlePause.performClick();             // a pause costs a second
        // The pause takes a second off, so the bar is ms + 2000 - 1000.
        assertEquals(ms + 1000, act.myCountDownProgressBar.mProgressBar.getProgress());
        act.ibPause_Dialog_Continue.performClick();
        // 45 s is more than the time left, so the clock runs out and the level fails.
        Idle(45000);                                // out of time
        assertEquals(PuzzleState.FAIL, act.mPuzzleState);
        assertTrue(Shown(R.id.rlDialog_PuzzleFail));
        act.ibFail_Dialog_Back.performClick();
        Idle(200);
        assertTrue(act.isFinishing());
    }

    @Test
    public void MemoryGame() throws Exception {
        Open(Act_PlayPuzzle2.class, gv.myAppData.ChallengeMemoryIdx, 0);
        // This level previews for 3 s and deals no bomb cards.
        assertEquals("3", StartText(R.id.tvPreviewSecs));
        assertEquals("x 0", StartText(R.id.tvBombCount));
        assertTrue(StartText(R.id.tvLevelInfo2).endsWith(" : 2x ~ 9x"));
        dlgStart.findViewById(R.id.btnPuzzlePlay).performClick();
        // (a wait runs the running animations to their end, so step to the start of the preview)
        for (int i = 0; i < 20000 && Text(R.id.tvCountDown).getText().length() == 0; i++) {
            Thread.sleep(1);
            shadowOf(getMainLooper()).runOneTask();
        }
        Puzzle_MemoryCard2 q = Card(Card_Type.Question, null, false);
        assertEquals(Card_State.Open, q.CardState);                 // preview: all open, counting down
        assertEquals(View.VISIBLE, q.getCardFaceView().getVisibility());
        assertEquals("3", Text(R.id.tvCountDown).getText().toString());
        // 3.5 s is past the 3 s preview, after which every card is turned face down and play
        // starts.
        Idle(3500);
        assertEquals(PuzzleState.START, act.mPuzzleState);
        for (Puzzle_MemoryCard2[] row : Puzzle().objCards)
            for (Puzzle_MemoryCard2 c : row) assertEquals(Card_State.Back, c.CardState);
        assertEquals(View.VISIBLE, q.getCardBackView().getVisibility());

        // a wrong pair flips back and costs a life
        Puzzle_MemoryCard2 wrong = Card(Card_Type.Answer, q.CardName2, true);
        Pick(q, wrong);
        Idle(1000);
        assertEquals(Card_State.Back, q.CardState);
        assertEquals(Card_State.Back, wrong.CardState);
        // This level starts with 3 lives, so one wrong pair leaves 2.
        assertEquals("2", Text(R.id.tvLife).getText().toString());

        // a matched pair is removed; at the end 2 stars (2 of 3 lives left) and the dog animation
        Puzzle_MemoryCard2 a = Card(Card_Type.Answer, q.CardName2, false);
        Pick(q, a);
        assertEquals(Card_State.Remove, q.CardState);
        assertEquals(Card_State.Remove, a.CardState);
        ClearAll();
        Idle(8000);
        assertTrue(Shown(R.id.rlDialog_PuzzleFinish));
        assertEquals("2", gv.myAppData.getMyLevelData(gv.myAppData.ChallengeMemoryIdx, 0).getBestRec());
        // The finish logo is an AnimationDrawable, and it is still running after the win.
        assertTrue(((AnimationDrawable) act.ivFinish_FinishLogo.getDrawable()).isRunning());
    }

    @Test
    public void MemoryGame_BombPairFails() throws Exception {
        Open(Act_PlayPuzzle2.class, gv.myAppData.ChallengeExpertIdx, 1);
        // Two bomb cards, Bomb1 and Bomb2, make one bomb pair.
        assertEquals("x 2", StartText(R.id.tvBombCount));
        Play();
        // 5.5 s runs past this level's 5 s preview.
        Idle(5500);
        Puzzle_MemoryCard2 bomb = Card(Card_Type.Bomb1, null, false);
        Pick(bomb, Card(Card_Type.Question, null, false));   // a bomb with another card is a plain wrong pair
        Idle(1000);
        // This level has 6 lives, so the plain wrong pair leaves 5 and the game goes on.
        assertEquals("5", Text(R.id.tvLife).getText().toString());
        assertEquals(Card_State.Back, bomb.CardState);
        assertEquals(PuzzleState.START, act.mPuzzleState);
        Pick(Card(Card_Type.Bomb1, null, false), Card(Card_Type.Bomb2, null, false));
        // A bomb pair fails the game at once, with no idle needed before the check.
        assertEquals(PuzzleState.FAIL, act.mPuzzleState);
        Idle(4000);
        assertTrue(Shown(R.id.rlDialog_PuzzleFail));
        assertEquals(Card_State.Open, Card(Card_Type.Question, null, false).CardState);   // all cards shown
    }

    @Test
    public void MemoryGame_TimeLevelClockStopsAtTheWin() throws Exception {
        Open(Act_PlayPuzzle2.class, gv.myAppData.ChallengeExpertIdx, 0);   // Expert level 1: Time 90 s, preview 3 s
        Play();
        Idle(5500);
        ClearAll();
        // 95 s of looper time is more than the level's 90 s, so the game would fail here if the
        // clock were still running.
        Idle(95000);                                // past the level's time on the finish dialog
        assertEquals(PuzzleState.FINISH, act.mPuzzleState);
        assertTrue(!Shown(R.id.rlDialog_PuzzleFail));
    }

    @Test
    public void MemoryGame_FallDownClosesUpColumns() throws Exception {
        Open(Act_PlayPuzzle2.class, gv.myAppData.ChallengeMemoryIdx, 2);
        Play();
        Idle(5500);
        Puzzle_MemoryCard2[][] cards = Puzzle().objCards;
        // On a fall-down level the top row is laid out with zero height until cards below it are
        // removed.
        for (Puzzle_MemoryCard2 c : cards[0]) assertEquals(0, c.CardView.getHeight());   // the top row waits
        Puzzle_MemoryCard2 q = null, a = null;
        // Looks for a question and its matching answer, both below the top row. The outer loop
        // stops after the first row that produced a pair.
        for (int r = 1; r < cards.length && a == null; r++)
            for (Puzzle_MemoryCard2 c : cards[r])
                if (c.CardType == Card_Type.Question)
                    for (int r2 = 1; r2 < cards.length; r2++)
                        for (Puzzle_MemoryCard2 c2 : cards[r2])
                            if (c2.CardType == Card_Type.Answer && c2.CardName2.equals(c.CardName2)) { q = c; a = c2; }
        Pick(q, a);
        Idle(1500);
        assertEquals(View.GONE, q.CardView.getVisibility());
        // pos % 3 gives each removed card's column on this three-wide board. The top-row card in
        // that column now has height, so it has dropped into view.
        assertTrue(cards[0][q.pos % 3].CardView.getHeight() > 0);
        assertTrue(cards[0][a.pos % 3].CardView.getHeight() > 0);
    }

    @Test
    public void MemoryGame_LeaveRightAfterAMatch() throws Exception {
        Open(Act_PlayPuzzle2.class, gv.myAppData.ChallengeMemoryIdx, 2);   // fall-down level
        Play();
        Idle(5500);
        Puzzle_MemoryCard2 q = Card(Card_Type.Question, null, false);
        Pick(q, Card(Card_Type.Answer, q.CardName2, false));
        // Pause and then Back run with no idle, so the screen is left while the matched pair's
        // removal is still pending.
        act.ibPuzzlePause.performClick();             // Pause, then Back, while the pair is still being removed
        act.ibPause_Dialog_Back.performClick();
        Idle(1500);
        assertTrue(act.isFinishing());
    }

    @Test
    public void LastLevelOfPack() throws Exception {
        Open(Act_PlayPuzzle.class, 0, 3);           // study pack: the win sound
        Play();
        ClearAll();
        Idle(16000);
        assertEquals(View.INVISIBLE, act.ibFinish_Dialog_NextLevel.getVisibility());
        // The study pack's last level loads the win sound into the sound pool.
        assertTrue(gv.mySoundMgr.mSoundPoolMap3.containsKey(R.raw.game_win));

        // ShadowMediaPlayer needs media info for a data source before it can prepare it. This
        // provider gives default info for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Records every player created from here on, so the count below covers only the challenge
        // finish sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Open(Act_PlayPuzzle.class, gv.myAppData.ChallengeExpertIdx, 3);   // challenge pack: the finish message and sound
        Play();
        ClearAll();
        Idle(16000);
        assertEquals(gv.getString(R.string.FinishPackMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Exactly one player is created for the finish sound.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());   // the sound's player is released once played
    }

    @Test
    public void Stars_FromLivesOrSecondsLeft() throws Exception {
        // Two wrong pairs use 2 of this level's 3 lives. With 1 life left the score is 1 star.
        Open(Act_PlayPuzzle.class, 0, 0);           // Life 1,2 / 3 lives: 1 life left gives 1 star
        Play();
        Puzzle_MemoryCard2 q = Card(Card_Type.Question, null, false);
        for (int i = 0; i < 2; i++) {
            Pick(q, Card(Card_Type.Answer, q.CardName2, true));
            Idle(600);
        }
        ClearAll();
        Idle(8000);
        assertEquals("1", gv.myAppData.getMyLevelData(0, 0).getBestRec());

        // Pack 3, level index 2, is a time level. Clearing it at once leaves the most seconds and
        // gives 3 stars.
        Open(Act_PlayPuzzle.class, 3, 2);           // Time 10,20 s: cleared at once gives 3 stars
        Play();
        ClearAll();
        Idle(8000);
        assertEquals("3", gv.myAppData.getMyLevelData(3, 2).getBestRec());
        // the next level lies beyond the trial levels of the pack: no next-level button
        assertEquals(LevelDataBase.LevelState.LOCK2, gv.objAppData.getLevelState(3, 3));
        assertEquals(View.INVISIBLE, act.ibFinish_Dialog_NextLevel.getVisibility());
    }
}
