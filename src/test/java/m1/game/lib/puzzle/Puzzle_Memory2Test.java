/*
 * Drives the card engine under Robolectric. Deal builds a Puzzle_Memory2 for one level and a range
 * of table facts, records each listener call by name, starts it and pumps the main looper until
 * onReady arrives. Names and Card read the dealt grid back by card type. The tests then check
 * which facts are dealt and where the empty and bomb cards sit, and how clicks in match mode
 * select, deselect and score a wrong pair.
 */
package m1.game.lib.puzzle;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import m1.game.lib.app.GlobalVariable;
import m1.game.lib.app.LevelData;
import m1.game.lib.app.MyAppData;
import m1.game.lib.puzzle.Puzzle_GameCard.Card_State;
import m1.game.lib.puzzle.Puzzle_GameCard.Card_Type;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The rules of the card engine: dealing and matching.
@RunWith(RobolectricTestRunner.class)
public class Puzzle_Memory2Test {
    /**
     * Supplies the level data and the preferences, and is shared by every test.
     */
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
    /**
     * The puzzle under test; each Deal replaces it.
     */
    Puzzle_Memory2 p;
    /**
     * Names of the listener calls made since the last Deal, in the order they came.
     */
    ArrayList<String> events = new ArrayList<String>();

    /**
     * Advances the main looper by ms milliseconds of simulated time, so tasks the puzzle posted
     * with a delay get to run.
     */
    static void Idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // deals a level of level_data with the given facts; StartType 0: cards closed (memory), 2: open (match)
    void Deal(int pack, int level, int from, int to, int startType) throws Exception {
        events.clear();
        p = new Puzzle_Memory2(gv);
        // Facts are numbered so that a x b is (a-1)*9+b: 19..27 gives 3x1..3x9, and 10..81 gives
        // 2x1..9x9.
        p.fromTable99Idx = from;
        p.toTable99Idx = to;
        p.InitPuzzle(gv.myAppData.getMyLevelData(pack, level));
        p.setOnPuzzleListener(new Puzzle_MemoryGameBase.OnPuzzleListener() {
            public void onSuccess_0() { events.add("onSuccess_0"); }
            public void onSuccess() { events.add("onSuccess"); }
            public void onDead() { events.add("onDead"); }
            public void onMatchSuccess(int successCount) { events.add("onMatchSuccess"); }
            public void onMatchFail(int failCount) { events.add("onMatchFail"); }
            public void onBomb() { events.add("onBomb"); }
            public void onBomb_0() { events.add("onBomb_0"); }
            public void onReady() { events.add("onReady"); }
            public void onInitFail() { events.add("onInitFail"); }
        });
        p.Start(startType, false);
        // Each round sleeps in real time and also idles the looper, so onReady is seen whether it
        // comes from another thread or from a posted task; after 2000 rounds, about 10 s of sleep,
        // it returns even without it.
        for (int i = 0; i < 2000 && !events.contains("onReady"); i++) {
            Thread.sleep(5);
            Idle(10);
        }
    }

    /**
     * Questions are listed as CardName=CardName2, for example 3x4=12, and other cards as CardName2
     * alone, so a question's CardName2 is the product an answer card shows.
     */
    ArrayList<String> Names(Card_Type type) {
        ArrayList<String> al = new ArrayList<String>();
        for (Puzzle_MemoryCard2[] row : p.objCards)
            for (Puzzle_MemoryCard2 c : row) if (c.CardType == type) al.add(type == Card_Type.Question ? c.CardName + "=" + c.CardName2 : c.CardName2);
        Collections.sort(al);
        return al;
    }

    /**
     * Scans row by row. A null name2 matches any card of the type, and other=true asks for a
     * CardName2 that differs. If nothing fits it returns null. Card(Question, "3", false) is 3x1.
     */
    Puzzle_MemoryCard2 Card(Card_Type type, String name2, boolean other) {
        for (Puzzle_MemoryCard2[] row : p.objCards)
            for (Puzzle_MemoryCard2 c : row)
                if (c.CardType == type && (name2 == null || c.CardName2.equals(name2) != other)) return c;
        return null;
    }

    @Test
    public void Dealing_FactsOfTheTableRangeOverTheGrid() throws Exception {
        Deal(1, 3, 19, 27, 2);                      // 3x: facts 19..27, 9 questions and 9 answers
        assertEquals("[3x1=3, 3x2=6, 3x3=9, 3x4=12, 3x5=15, 3x6=18, 3x7=21, 3x8=24, 3x9=27]", Names(Card_Type.Question).toString());
        ArrayList<String> products = new ArrayList<String>();
        // Cuts each question down to its product, so the sorted answers must equal the products
        // exactly, one answer for each question.
        for (String q : Names(Card_Type.Question)) products.add(q.substring(q.indexOf('=') + 1));
        Collections.sort(products);
        assertEquals(products, Names(Card_Type.Answer));
        assertEquals(Card_State.Open, p.objCards[0][0].CardState);

        Deal(gv.myAppData.ChallengeMasterIdx, 1, 10, 81, 0);   // mix 2x1..9x9 with an empty cell, closed cards
        // Only 12 of the 72 facts in range are dealt.
        assertEquals(12, Names(Card_Type.Question).size());
        for (String q : Names(Card_Type.Question)) {
            // Every factor here is a single digit, so one character on each side of the x is
            // enough to parse.
            int a = q.charAt(0) - '0', b = q.charAt(2) - '0';
            assertTrue(q, a >= 2 && a <= 9 && b >= 1 && b <= 9 && q.equals(a + "x" + b + "=" + a * b));
        }
        assertEquals(Card_Type.Empty, p.objCards[2][2].CardType);
        assertEquals(Card_State.Empty, p.objCards[2][2].CardState);
        assertEquals(Card_State.Back, p.objCards[0][0].CardState);

        Deal(gv.myAppData.ChallengeExpertIdx, 1, 10, 81, 0);   // one bomb pair: M0 and M1
        // In the expert challenge the bomb pair lies at [1][1] and [2][2] and shares one
        // CardName2.
        assertEquals(Card_Type.Bomb1, p.objCards[1][1].CardType);
        assertEquals(Card_Type.Bomb2, p.objCards[2][2].CardType);
        assertEquals(p.objCards[1][1].CardName2, p.objCards[2][2].CardName2);
    }

    @Test
    public void MatchMode_SelectAndDeselect() throws Exception {
        Deal(1, 3, 19, 27, 2);
        Puzzle_MemoryCard2 q1 = Card(Card_Type.Question, "3", false), q2 = Card(Card_Type.Question, "6", false);
        q1.CardView.performClick();
        q1.CardView.performClick();                 // a selected card clicked again is deselected
        assertEquals(Card_State.Open, q1.CardState);
        q1.CardView.performClick();
        q2.CardView.performClick();                 // a second question takes the place of the first
        assertEquals(Card_State.Open, q1.CardState);
        assertEquals(Card_State.Select, q2.CardState);
        // Selecting and deselecting in match mode turns no card over.
        assertEquals(0, p.FlipCardCount_Total);
        // Answer 3 against 3x2, whose product is 6, is a wrong pair.
        Card(Card_Type.Answer, "3", false).CardView.performClick();
        // Lets the puzzle's delayed handling of the pair run before the checks.
        Idle(600);
        assertEquals(1, q2.MatchFailCount);       // the wrong pair counts for the question, saved by name
        assertEquals(1, gv.getSharedPreferences(MyAppData.PREF_SP_MATCH_FAIL, Context.MODE_PRIVATE).getInt("3x2", 0));
        assertEquals(Card_State.Open, q2.CardState);
        assertTrue(events.contains("onMatchFail"));
    }

}
