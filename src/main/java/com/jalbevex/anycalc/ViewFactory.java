package com.jalbevex.anycalc;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Makes the plain views that dialogs take as their body. The views are not attached to anything.
 */
public class ViewFactory {

    Context context;

    public ViewFactory(Context context) {
        this.context = context;
    }

    public TextView createTextView(String text) {
        return createTextView(text, false);
    }

    /**
     * A selectable text can be marked and copied by the user.
     */
    public TextView createTextView(String text, boolean selectable) {
        TextView textView = new TextView(context);
        textView.setText(text);
        if (selectable) {
            textView.setTextIsSelectable(true);
        }
        return textView;
    }

    /**
     * The hint is shown while the field is empty.
     */
    public EditText createEditText(String hint) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        return editText;
    }

    public CheckBox createCheckBox(String text) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(text);
        return checkBox;
    }

    public void releaseContext() {
        context = null;
    }
}
