/*
 * Text watcher that copies an input field's text into the owner's inputValues map after each edit,
 * keyed by the action's name.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.example.baseproject.model.TemplateAction;

import java.util.Map;

public final class TemplateTextWatcher implements TextWatcher {

    public final TemplateAction action;


    public final ActionLabelAdapter owner;


    public TemplateTextWatcher(ActionLabelAdapter owner, TemplateAction action) {
        this.owner = owner;
        this.action = action;
    }


    @Override
    public final void afterTextChanged(Editable s) {
        Map values = owner.inputValues;
        // A null Editable is stored as an empty string, so the map never holds null for this key.
        String text = s != null ? s.toString() : null;
        // Each edit overwrites the previous entry, and two actions with the same name share one
        // entry.
        values.put(action.getName(), text == null ? "" : text);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
