/*
 * OK-button action of the email prompt. It copies the typed text into the member record as its
 * email and closes the dialog. It then starts request 51 on the registration URL, built from the
 * record's user id, password and new email plus the language.
 */
package com.valletro.dzh;

import android.content.DialogInterface;

import com.valletro.android.ServiceUrls;

final class SubmitDialogListener implements DialogInterface.OnClickListener {
    private final com.valletro.android.model.MemberInfo task;
    final RequestTask owner;

    SubmitDialogListener(RequestTask requestTask, com.valletro.android.model.MemberInfo task) {
        super();
        this.owner = requestTask;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This must run before the URL is built, because the URL reads the email back from the
        // record.
        task.setEmail(owner.activity.inputText.getText().toString());
        owner.activity.alertDialog.dismiss();
        owner.activity.currentRequest = new RequestTask(owner.activity);
        RequestTask request = owner.activity.currentRequest;
        String[] params = new String[2];
        params[0] = "51";
        params[1] = ServiceUrls.registerUrl(this.task.getUserId(), this.task.getPassword(), this.task.getEmail(), owner.activity.settings.getLanguage());
        request.execute(params);
    }
}
