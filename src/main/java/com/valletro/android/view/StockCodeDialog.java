package com.valletro.android.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.R;

/**
 * StockCodeDialog asks for a stock code: a number field and an OK button. The entered code goes to
 * the OnCodeInputListener as a number; an empty field is ignored. Hong Kong codes have up to five
 * digits, Shanghai and Shenzhen codes (China market) six.
 */
public class StockCodeDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

	private static final int HK_DIGITS = 5;
	private static final int CHINA_DIGITS = 6;

	private EditText codeText;

	private OnCodeInputListener listener;

	/**
	 * Constructs the StockCodeDialog for Hong Kong codes.
	 * 
	 * @param context The Context of the dialog.
	 */
	public StockCodeDialog(Context context) {
		this(context, false);
	}

	/**
	 * Constructs the StockCodeDialog.
	 * 
	 * @param context The Context of the dialog.
	 * @param chinaMarket true for Shanghai and Shenzhen codes.
	 */
	public StockCodeDialog(Context context, boolean chinaMarket) {
		super(context);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		codeText = new EditText(context);
		codeText.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeText.setSingleLine(true);
		codeText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeText.setOnEditorActionListener(this);
		layout.addView(codeText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button okButton = new Button(context);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(this);
		layout.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		setChinaMarket(chinaMarket);
	}

	/**
	 * Sets the listener that receives the entered code.
	 * 
	 * @param listener The listener.
	 */
	public final void setListener(OnCodeInputListener listener) {
		this.listener = listener;
	}

	/**
	 * Allows six digits for Shanghai and Shenzhen codes, five for Hong Kong codes.
	 * 
	 * @param chinaMarket true for the China market.
	 */
	public final void setChinaMarket(boolean chinaMarket) {
		codeText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(chinaMarket ? CHINA_DIGITS
				: HK_DIGITS) });
	}

	@Override
	public void onClick(View v) {
		submit();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		submit();
		return true;
	}

	// The dialog closes before the listener runs, because the listener may start another screen.
	// A code the listener takes clears the field for the next entry.
	private void submit() {
		String text = codeText.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		dismiss();
		if (listener != null && listener.onCodeInput(Integer.parseInt(text))) {
			codeText.setText("");
		}
	}
}
