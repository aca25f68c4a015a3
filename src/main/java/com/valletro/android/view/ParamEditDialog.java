package com.valletro.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.bs.R;

/**
 * ParamEditDialog edits the parameters of one chart indicator: up to five number fields (a main
 * chart takes up to five, a sub chart up to three) and OK / Cancel. The fields and both buttons
 * report their clicks to the host's listener: a tap on a field lets the host enter a number into
 * it, OK takes the values with getParams.
 */
public class ParamEditDialog extends Dialog {

	private static final int[] FIELD_IDS = { R.id.editText_param1, R.id.editText_param2, R.id.editText_param3,
			R.id.editText_param4, R.id.editText_param5 };

	/**
	 * The number of fields shown for an indicator whose parameters were never set. Three fit both
	 * kinds of indicator.
	 */
	private static final int DEFAULT_COUNT = 3;

	private EditText[] fields = new EditText[FIELD_IDS.length];

	private int count = DEFAULT_COUNT;

	/**
	 * Constructs the ParamEditDialog.
	 * 
	 * @param context The Context of the dialog.
	 * @param listener The listener of the fields and of the OK and Cancel buttons.
	 */
	public ParamEditDialog(Context context, View.OnClickListener listener) {
		super(context);
		setContentView(R.layout.param_edit_dialog);
		for (int i = 0; i < FIELD_IDS.length; i++) {
			fields[i] = (EditText) findViewById(FIELD_IDS[i]);
			fields[i].setOnClickListener(listener);
		}
		findViewById(R.id.param_ok).setOnClickListener(listener);
		findViewById(R.id.param_cancel).setOnClickListener(listener);
	}

	/**
	 * Shows the parameters of an indicator.
	 * 
	 * @param title The name of the indicator.
	 * @param params Its parameters, one per field; null when never set.
	 */
	public final void setParams(String title, String[] params) {
		setTitle(title);
		count = params == null ? DEFAULT_COUNT : Math.min(params.length, FIELD_IDS.length);
		for (int i = 0; i < FIELD_IDS.length; i++) {
			fields[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
			fields[i].setText(params != null && i < count && params[i] != null ? params[i] : "");
		}
	}

	/**
	 * @return The values of the shown fields, as many as setParams was given.
	 */
	public final String[] getParams() {
		String[] params = new String[count];
		for (int i = 0; i < count; i++) {
			params[i] = fields[i].getText().toString();
		}
		return params;
	}
}
