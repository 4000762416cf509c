/*
 * Shows the soft keyboard over the game view by attaching an invisible one-line EditText to the
 * window and forwarding its text to the game through UnityPlayer.UnitySendMessage. showKeyboard
 * rebuilds the field on the UI thread, and each text change is sent to the named Unity object and
 * callback method; the IME Done action hides the keyboard and sends the done callback. In
 * puzzle-creation mode, input filters and checkValidInput decide whether an edit stands or the
 * field reverts to lastInput, the last accepted text. hideKeyboard detaches the field again. The
 * class also routes activity results for Twitter, email and SMS to their helpers.
 */
package se.galvolin.wordgenius;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.galvolin.wordgenius.util.SocialUtils;
import se.galvolin.wordgenius.util.TwitterUtils;

public class WordGeniusActivity extends UnityPlayerActivity
{
    /**
     * Null when no keyboard is showing; it is created by setupHiddenEditText and cleared by
     * removeHiddenEditText.
     */
    private EditText hiddenEditText;
    /**
     * Last text accepted in puzzle mode, which is restored when checkValidInput refuses a growing
     * edit.
     */
    private String lastInput = "";
    /**
     * Maps a game language code to a string of characters, read by checkValidInput for the current
     * gameLang.
     */
    private Map<String, String> languageChars = new HashMap<String, String>()
    {{
        put("da", "DEFGÉABCÅLMNOÆHIJKUTVØPSRY");
        put("de", "DEFGABCLMÄNOHIJKÜUTWVQPSRÖYXZ");
        put("el", "μνξοθικλδεζηαβγέάίήΙϊωψώύόσςρπχφυτ");
        put("en", "DEFGABCLMNOHIJKUTWVQPSRYXZ");
        put("es", "DÍEFGÉABCLMNOÁHIJUTVQPÚSRYXÑZÓ");
        put("fi", "DEFGABLMÄNOHIJKUTVPSRÖY");
        put("fr", "DEÏFÎGÉAÈËBÊCLMÇNOHIJKÂUTWVQPSRÔYXZ");
        put("it", "DEFGABCLMNOHIÀKUTVQPÙSRYZ");
        put("nb", "DEFGÉABCLÅMNOÆHIJKUTVØPSRY");
        put("nl", "DEFGABCLMNOHIJKUTWVPSRYXZ");
        put("pl", "DEFGABCLMNOĘHŚIJKUTWĆŃPĄSRŁYÓZŹŻ");
        put("pt", "ÍDEFGÉABÊCLMNÇOHÁIÃJKÂUTVQPÚSRÔÕYXÓZ");
        put("ru", "CЙИЛКНМПОБАГВЕДЗЖЫШЩЮЯЬЭТУРСЦЧФХ-");
        put("sv", "DEFGÉABCÅLMÄNOHIJKUTWVQPSRÖYXZ");
        put("tr", "DEFGABCLMŞNÇOHIĞJKUÜTVPSRÖYZ");
    }};
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Email and SMS results share one handler, and request codes not listed here are ignored.
        switch (requestCode)
        {
            case TwitterUtils.TWITTER_REQUEST_CODE: TwitterUtils.handleResult(resultCode, data); break;
            case SocialUtils.EMAIL_REQUEST_CODE:
            case SocialUtils.SMS_REQUEST_CODE: SocialUtils.handleResult(resultCode, data); break;
        }
    }

    public void showKeyboard(final String currentText, final String callingClassName, final String callbackMethodName, final String doneCallbackMethodName, final boolean createPuzzle, final String gameLang) {
        // The work is posted to the UI thread because the EditText and input method calls must run
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupHiddenEditText(currentText, callingClassName, callbackMethodName, doneCallbackMethodName, createPuzzle, gameLang);
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Both calls ask for the keyboard implicitly, one by the field's window token and
                // one by the field itself.
                imm.showSoftInputFromInputMethod(hiddenEditText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
                imm.showSoftInput(hiddenEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
    public void hideKeyboard() {
        // Hides the keyboard only if a field exists, then always detaches it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hiddenEditText != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                removeHiddenEditText();
            }
        });
    }

    private void setupHiddenEditText(String currentText, final String callingClassName, final String callbackMethodName, final String doneCallbackMethodName, final boolean createPuzzle, final String gameLang) {
        // Only one hidden field exists at a time, so a second showKeyboard call replaces the first
        // field.
        if (hiddenEditText != null) {
            removeHiddenEditText();
        }
        hiddenEditText = new EditText(this);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 10-pixel-high field pushed 200 pixels in and made fully transparent below, so it takes
        // input without being seen.
        layoutParams.height = 10;
        layoutParams.leftMargin = 200;
        hiddenEditText.setLayoutParams(layoutParams);
        hiddenEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The visible-password variation keeps the input method from offering suggestions or
        // autocorrect.
        hiddenEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        hiddenEditText.setFocusable(true);
        hiddenEditText.setActivated(true);
        hiddenEditText.setMaxLines(1);

        InputFilter filter = null;
        if (createPuzzle) {
            // Only letters and spaces are let through when creating a puzzle
            filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    // Editable input is filtered in place; walking from end to start keeps the
                    // indices of unvisited characters valid after each delete.
                    if (source instanceof SpannableStringBuilder) {
                        SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                        for (int i = end - 1; i >= start; i--) {
                            char currentChar = source.charAt(i);
                            if (!Character.isLetter(currentChar) && !Character.isSpaceChar(currentChar)) {
                                sourceAsSpannableBuilder.delete(i, i + 1);
                            }
                        }
                    } else {
                        // Other sources are rebuilt from only the letters and space characters,
                        // e.g. "a1 b!" becomes "a b".
                        StringBuilder filteredStringBuilder = new StringBuilder();
                        for (int i = start; i < end; i++) {
                            char currentChar = source.charAt(i);
                            if (Character.isLetter(currentChar) || Character.isSpaceChar(currentChar)) {
                                filteredStringBuilder.append(currentChar);
                            }
                        }
                        source = filteredStringBuilder.toString();
                    }
                    return source;
                }
            };
        }

        // Runs after the letter filter, capping the field at 70 characters when creating a puzzle
        // and 10 otherwise.
        InputFilter lengthFilter = new InputFilter.LengthFilter(createPuzzle ? 70 : 10);

        hiddenEditText.setFilters(filter != null ? new InputFilter[]{filter, lengthFilter} : new InputFilter[]{lengthFilter});

        ((ViewGroup) getWindow().getDecorView().getRootView()).addView(hiddenEditText);

        hiddenEditText.setAlpha(0);
        hiddenEditText.requestFocus();
        hiddenEditText.requestFocusFromTouch();
        // The text is set before the watcher is added, so the starting text does not reach the
        // Unity callback.
        hiddenEditText.setText(currentText);
        hiddenEditText.setSelection(currentText.length());
        // A refused edit goes back to this text.
        lastInput = currentText;

        hiddenEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (createPuzzle) {
                    // Resetting through setText below calls this method again with lastInput, and
                    // this return stops that from looping.
                    if (s.toString().equals(lastInput)) { return; }
                    boolean allowEdit =  checkValidInput(gameLang);
                    // A refused edit is reverted only when the text did not get shorter, so
                    // deleting is always allowed.
                    if (!allowEdit && s.toString().length() >= lastInput.length()) {
                        hiddenEditText.setText(lastInput);
                        hiddenEditText.setSelection(lastInput.length());
                    } else {
                        UnityPlayer.UnitySendMessage(callingClassName, callbackMethodName, s.toString());
                        lastInput = s.toString();
                    }
                } else {
                    // Outside puzzle mode every change is forwarded unchecked.
                    UnityPlayer.UnitySendMessage(callingClassName, callbackMethodName, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hiddenEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returns false for other actions so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    // The done callback is sent with an empty string; the text itself has already
                    // gone through the change callback.
                    UnityPlayer.UnitySendMessage(callingClassName, doneCallbackMethodName, "");
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void removeHiddenEditText() {
        if (hiddenEditText != null) {
            ((ViewGroup) getWindow().getDecorView().getRootView()).removeView(hiddenEditText);
            // Cleared so later calls see that no field is attached.
            hiddenEditText = null;
        }
    }

    private boolean checkValidInput(String gameLang) {
        // split drops trailing empty strings, so for "cat dog " the last word is "dog", the word
        // just closed by the space.
        String[] wordArray = hiddenEditText.getText().toString().split(" ");
        int charCount = hiddenEditText.getText().toString().replace(" ", "").length();
        String lastWord;
        String lastChar;
        try {
            lastWord = wordArray[wordArray.length - 1];
            // On empty text split still gives one empty word, but substring(-1) throws, and the
            // empty field is accepted.
            lastChar = hiddenEditText.getText().toString().substring(hiddenEditText.getText().length()-1);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return true;
        } catch (ArrayIndexOutOfBoundsException e1) {
            e1.printStackTrace();
            // Text made only of spaces splits to an empty array, so reading the last word throws
            // and the edit is refused.
            return false;
        }

        String[] arr = languageChars.get(gameLang).replace("\\", "").split("u");
        String text = "";
        for (int i = 1; i < arr.length; i++) {
            int hexVal = Integer.parseInt(arr[i], 16);
            text += (char) hexVal;
        }
        Log.d("Unity", "lastChar - " + lastChar);
        Pattern pattern = Pattern.compile("[^" + text + " ]+");
        Matcher matcher = pattern.matcher(lastChar);

        boolean isValid = true;
        if (!matcher.find() && !lastChar.equals(" ")) {
            Log.d("unity", "keyboard: lastChar '" + lastChar + "' did not match regex!");
            isValid = false;
        } else if (charCount == 1 && lastChar.equals(" ")) {
            isValid =  false;
        } else if (lastWord.length() > 10) {
            isValid = false;
        } else if (charCount > 2 && lastChar.equals(" ") && lastWord.length() < 2) {
            isValid = false;
        } else if (charCount > 49) {
            isValid =  false;
        }
        return isValid;
    }
}
