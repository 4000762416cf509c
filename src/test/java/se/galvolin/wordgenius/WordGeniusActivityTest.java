/*
 * Tests the hidden text field that serves as the game's keyboard. showKeyboard attaches an
 * EditText as a direct child of the window's decor view and shows the soft input. Each accepted
 * change sends the whole new text to the named game object, and Done or hideKeyboard removes both
 * the field and the keyboard. field() searches afresh on every call, so type() keeps working after
 * a field is replaced.
 */
package se.galvolin.wordgenius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.galvolin.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class WordGeniusActivityTest {
    private WordGeniusActivity game;

    @Before
    public void launch() {
        game = Robolectric.setupActivity(WordGeniusActivity.class);
    }

    /** The hidden field, or null when none is attached. */
    private EditText field() {
        ViewGroup root = (ViewGroup) game.getWindow().getDecorView();
        EditText found = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EditText) {
                // A second EditText child would mean an earlier field was never removed, so
                // finding one fails the test.
                assertNull(found);
                found = (EditText) root.getChildAt(i);
            }
        }
        return found;
    }

    /** Types as the soft keyboard does, one key at a time. */
    private String type(String keys) {
        for (char key : keys.toCharArray()) {
            field().append(String.valueOf(key));
        }
        return field().getText().toString();
    }

    private boolean keyboardShown() {
        return shadowOf(game.getSystemService(InputMethodManager.class)).isSoftInputVisible();
    }

    @Test
    public void typedTextReachesTheGameAndDoneHidesTheKeyboard() {
        // After the starting text come the game object, the text and done method names, a boolean
        // flag (set in the puzzle tests below) and a language. The messages take the form
        // Object.Method(argument).
        game.showKeyboard("", "Board", "OnText", "OnDone", false, "en");
        assertTrue(keyboardShown());

        assertEquals("CAT", type("CAT"));
        field().onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertFalse(keyboardShown());
        assertNull(field());
        assertEquals(Arrays.asList("Board.OnText(C)", "Board.OnText(CA)", "Board.OnText(CAT)", "Board.OnDone()"),
                UnityMessages.sent());
    }

    @Test
    public void puzzleTextKeepsLettersAndSpacesAndRefusesBrokenWords() {
        game.showKeyboard("SUN", "Creator", "OnText", "OnDone", true, "en");

        // A refused key changes nothing and sends no message. Here the 7 is refused, a second
        // space after "SUN S" is refused, and an eleventh letter after SKYSCRAPER is refused. That
        // leaves eleven messages: "SUN ", "SUN S" and nine for K through R.
        assertEquals("SUN", type("7"));
        assertEquals("SUN S", type(" S"));
        assertEquals("SUN S", type(" "));
        assertEquals("SUN SKYSCRAPER", type("KYSCRAPER"));
        assertEquals("SUN SKYSCRAPER", type("S"));

        assertEquals(Arrays.asList("Creator.OnText(SUN )", "Creator.OnText(SUN S)", "Creator.OnText(SUN SK)",
                        "Creator.OnText(SUN SKY)", "Creator.OnText(SUN SKYS)", "Creator.OnText(SUN SKYSC)",
                        "Creator.OnText(SUN SKYSCR)", "Creator.OnText(SUN SKYSCRA)", "Creator.OnText(SUN SKYSCRAP)",
                        "Creator.OnText(SUN SKYSCRAPE)", "Creator.OnText(SUN SKYSCRAPER)"),
                UnityMessages.sent());
    }

    @Test
    public void lengthCapsHold() {
        game.showKeyboard("", "Board", "OnText", "OnDone", false, "en");
        // Without the flag, an eleventh letter is refused, so ABCDEFGHIJK stops at ten.
        assertEquals("ABCDEFGHIJ", type("ABCDEFGHIJK"));

        // Forty-nine letters with six spaces (55 characters) still take a space but refuse another
        // letter. The 70-character text below, with only 47 letters, refuses B, so the two texts
        // meet different limits.
        String fortyNineLetters = "ABCDEFG ".repeat(7).trim();
        game.showKeyboard(fortyNineLetters, "Creator", "OnText", "OnDone", true, "en");
        assertEquals(fortyNineLetters + " ", type(" X"));

        String seventy = "AB ".repeat(23) + "A";
        game.showKeyboard(seventy, "Creator", "OnText", "OnDone", true, "en");
        assertEquals(seventy, type("B"));
    }

    @Test
    public void showingAgainReplacesTheFieldAndHidingTwiceIsHarmless() {
        game.showKeyboard("", "Creator", "OnText", "OnDone", true, "en");
        assertEquals("OLD", type("OLD"));
        // Showing the keyboard again replaces the field, so OLD is gone, and a single ten-letter
        // word refuses an eleventh letter with the flag set too.
        game.showKeyboard("ABCDEFGHIJ", "Creator", "OnText", "OnDone", true, "en");
        assertEquals("ABCDEFGHIJ", type("K"));

        game.hideKeyboard();
        // Hiding when no field is attached must not throw.
        game.hideKeyboard();
        assertNull(field());
    }
}
