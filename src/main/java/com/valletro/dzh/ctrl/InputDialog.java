package com.valletro.dzh.ctrl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.valletro.android.bs.R;

/**
 * Dialog with one text field for a stock code and OK / Cancel buttons. OK hands the text to the
 * InputListener and empties the field for the next time the dialog is shown.
 */
public class InputDialog extends AlertDialog {

    private final EditText codeText;

    private InputListener inputListener;

    public InputDialog(Context context) {
        super(context);
        codeText = new EditText(context);
        codeText.setSingleLine(true);
        setView(codeText);
        setButton(BUTTON_POSITIVE, context.getString(R.string.queding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = codeText.getText().toString();
                codeText.setText("");
                if (inputListener != null) {
                    inputListener.onInput(code);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.quxiao), (DialogInterface.OnClickListener) null);
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }
}
