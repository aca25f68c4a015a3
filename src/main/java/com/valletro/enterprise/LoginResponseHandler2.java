package com.valletro.enterprise;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.LoginInfo;
import com.valletro.net.Contact;
import com.valletro.dzh.MWinner;

/**
 * Applies a login response on the UI thread. It handles three cases: an error, no second password,
 * or building the second-password input boxes.
 */
final class LoginResponseHandler2 implements Runnable {

    final LoginCallback2 parent;
    private final Contact response;
    private final String userName;
    private final String password;

    LoginResponseHandler2(final LoginCallback2 parent, final Contact response, final String userName, final String password) {
        this.parent = parent;
        this.response = response;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void run() {
        parent.activity.dismissProgress();
        if (response.isError()) {
            EnterpriseLoginActivity.displayResultDialog(parent.activity, 1000, response.getErrorMessage());
        } else if ("NO_SECOND_PWD".equals(response.getQuestionCode())) {
            parent.activity.showProgress(R.string.login_in_progress);
            // The question code and the empty second password are stored for the later 500 of
            // sendLoginRequests (slots 58 and 59).
            EnterpriseLoginActivity.requestLogin(parent.activity, userName, password, response.getQuestionCode(), "");
            final LoginInfo info = ((MWinner) parent.activity.getApplication()).getQuoteConfig();
            info.setPendingMessage(response.getQuestionCode());
            info.setSecondPassword("");
        } else {
            final String[] order = parent.activity.getResources().getStringArray(R.array.login_second_pwd_order);

            // If the length field is present, it must be a decimal integer, or parseInt throws.
            // It replaces secondPasswordLength, which is the number of boxes built below.
            if (null != response.getDocumentLength() && !"".equals(response.getDocumentLength())) {
                parent.activity.secondPasswordLength = Integer.parseInt(response.getDocumentLength());
            }
            parent.activity.mainLayout.setVisibility(View.GONE);
            parent.activity.secondPasswordLayout.setVisibility(View.VISIBLE);
            parent.activity.secondPasswordHeaderLayout.setVisibility(View.VISIBLE);
            parent.activity.secondPasswordTypeView.setText(response.getDocumentType());
            parent.activity.secondPasswordQuestionView.setText(response.getQuestion());

            parent.activity.secondPasswordQuestionCode = response.getQuestionCode();
            // The positions field holds 1-based positions separated by commas. For example, "2,5"
            // enables boxes 2 and 5. Each entry must parse as an int.
            final String[] input = response.getDocumentPositions().split(",");
            final int[] intInput = new int[input.length];
            for (int i = 0; i < intInput.length; i++) {
                intInput[i] = Integer.parseInt(input[i]);
            }

            final LayoutInflater inflater = parent.activity.getLayoutInflater();
            boolean found = false;
            // Builds one box per index below secondPasswordLength. A box is enabled only when its index plus
            // 1 is listed.
            for (int i = 0; i < parent.activity.secondPasswordLength; i++) {

                final View view = inflater.inflate(R.layout.bs_login_second_pwd_edit_text, null);
                found = false;
                for (int j = 0; j < intInput.length; j++) {
                    if (intInput[j] - 1 == i) {
                        found = true;
                        ((TextView) view.findViewById(R.id.text_view_order)).setText(order[intInput[j] - 1]);
                        break;
                    } else {
                        found = false;
                    }
                }
                if (found) {
                    view.findViewById(R.id.edit_text_input).setEnabled(true);
                    ((EditText) view.findViewById(R.id.edit_text_input)).addTextChangedListener(new SecondPwdTextWatcher(this));
                } else {
                    view.findViewById(R.id.edit_text_input).setEnabled(false);
                    view.findViewById(R.id.edit_text_input).setBackgroundColor(parent.activity.getResources().getColor(R.color.grey_color));
                }
                // Boxes are appended, so any children already in the layout stay.
                parent.activity.secondPasswordInputLayout.addView(view);
            }
        }
    }
}
