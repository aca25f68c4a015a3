package com.valletro.dzh.ctrl;

/**
 * Receives the stock code typed into an InputDialog.
 */
public interface InputListener {

    /**
     * Called with the text of the dialog when the user presses OK.
     */
    void onInput(String code);
}
