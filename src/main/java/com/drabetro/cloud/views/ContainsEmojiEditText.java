/*
 * Rejects some multi-character insertions in an EditText. A TextWatcher records the text and
 * cursor before each change. When an insertion of two or more characters leaves text that
 * EmojiUtils.containsEmoji flags while ActivityUtils.isOpenChangYan is true, the watcher shows a
 * toast and puts the recorded text back. The isRestoring flag makes the watcher skip the change
 * caused by that restore.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cnhubei.R;

public class ContainsEmojiEditText extends EditText {

    private Context context;
    private String lastText;
    private int lastSelection;
    /**
     * True only between the restoring setText and the onTextChanged call it triggers.
     */
    private boolean isRestoring;

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addEmojiWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addEmojiWatcher();
    }

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        addEmojiWatcher();
    }

    private void addEmojiWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // During a restore the snapshot is left alone, so it keeps the text from before
                // the rejected edit.
                if (!isRestoring) {
                    lastSelection = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isRestoring) {
                    // Only insertions of two or more characters are checked, so a single typed
                    // character passes unchecked. Example: with "ab" and the cursor at 2, pasting
                    // two characters gives count 2 and length 4, and 2 <= 3 lets the check run.
                    if (count >= 2) {
                        if (lastSelection <= s.length() - 1) {
                            String str = s.toString();
                            if (EmojiUtils.containsEmoji(str) && ActivityUtils.isOpenChangYan(context)) {
                                isRestoring = true;
                                Toast.makeText(context, context.getString(R.string.input_emoticons_not_supported), Toast.LENGTH_SHORT).show();
                                // setText fires this watcher again; the flag makes that pass skip
                                // both the snapshot and the check, and the else branch then clears
                                // the flag.
                                setText(lastText);
                                CharSequence text = getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // The cursor goes to the end of the restored text, not back to
                                    // lastSelection.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    }
                } else {
                    isRestoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
