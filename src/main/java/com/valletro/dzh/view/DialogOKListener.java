package com.valletro.dzh.view;

import android.view.View;

import com.valletro.quote.Navigator;

/**
 * The OK button of InitScreen's "cannot connect" dialog. Start-up stops there, so OK quits the
 * application.
 */
final class DialogOKListener implements View.OnClickListener
{
    private final InitScreen screen;

    DialogOKListener(InitScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View v)
    {
        Navigator.clear();
        screen.finish();
    }
}
