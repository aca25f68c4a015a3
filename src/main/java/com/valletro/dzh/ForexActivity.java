/*
 * Shows forex rates against a base currency chosen with two check boxes in the list header, USD or
 * HKD. Every request uses id "28" with the URL for the selected currency; getItems parses the
 * reply into ForexRate objects and handleResult swaps them into the list the adapter is bound to.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.adapter.ForexAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.ForexRate;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.util.List;
import java.util.Vector;

/**
 * The forex rates list activity.
 */
public class ForexActivity extends BaseActivity implements View.OnClickListener {

	/** The option for rates against USD. */
	private CheckedTextView usdCheckBox;
	private CheckedTextView hkdCheckBox;

	/** The selected base currency. */
	private String selectedCurrency = "USD";

	/** The adapter. */
	private ForexAdapter ratesAdapter;

	/** The forex rates. */
	private List rates;

	private ListView listView;

	@Override
	public final List getItems(String requestId, String response) {
		String s = null;

		if (requestId.equals("28")) {
			// Only the part before '#' holds the rates.
			int endIndex = response.indexOf("#");
			if (endIndex != -1) {
				response = response.substring(0, endIndex);
			}

			List results = new Vector();

			// Records are separated by "|" and fields by ";" in the order code, name, ask, bid,
			// high, low, last price; e.g. "A;B;1;2;3;4;5" gives ask 1, bid 2, high 3, low 4 and
			// last price 5.
			Tokenizer st = Splitter.split(response, "|");

			while (st.hasMoreTokens()) {
				s = st.nextToken();
				Tokenizer split = Splitter.split(s, ";");
				String code = split.nextToken();
				String name = split.nextToken();
				String ask = split.nextToken();
				String bid = split.nextToken();
				String high = split.nextToken();
				String low = split.nextToken();
				String price = split.nextToken();

				ForexRate forexRate = new ForexRate();
				forexRate.setCode(code);
				forexRate.setName(name);
				forexRate.setAsk(ask);
				forexRate.setBid(bid);
				forexRate.setLow(low);
				forexRate.setHigh(high);
				forexRate.setLastPrice(price);

				results.add(forexRate);
			}

			return results;
		}

		return null;
	}

	@Override
	public final void handleResult(String requestId, List results) {
		if (requestId.equals("28")) {
			// Replaced in place because the adapter holds this same Vector.
			rates.clear();
			rates.addAll(results);
			ratesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the two currency boxes trigger a reload and any other view goes to the base class
		// handler; each box click reloads, even when that currency was already selected.
		boolean refresh = false;

		switch (view.getId()) {
		case R.id.against_usd:
			selectedCurrency = "USD";
			// The two boxes are set by hand as a pair so exactly one is checked.
			usdCheckBox.setChecked(true);
			hkdCheckBox.setChecked(false);
			refresh = true;
			break;
		case R.id.against_hkd:
			selectedCurrency = "HKD";
			usdCheckBox.setChecked(false);
			hkdCheckBox.setChecked(true);
			refresh = true;
			break;
		default:
			super.onClick(view);
		}

		if (refresh) {
			loadingDialog.show();
			currentRequest = new RequestTask(this);
			currentRequest.execute(new String[] { "28",
					ServiceUrls.forexUrlFor(settings.getLanguage(), selectedCurrency) });
			super.setAdMode(2, false);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner application = (MWinner) getApplication();
		if (application.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
			return;
		}

		setContentView(R.layout.forex);

		super.setTitleBarMode(32);

		listView = (ListView) findViewById(R.id.list_view_forex);

		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.list_item_forex_header, null);
		usdCheckBox = (CheckedTextView) header.findViewById(R.id.against_usd);
		hkdCheckBox = (CheckedTextView) header.findViewById(R.id.against_hkd);
		usdCheckBox.setChecked(true);
		usdCheckBox.setOnClickListener(this);
		hkdCheckBox.setOnClickListener(this);
		// The header is added as not selectable, so it is not treated as a list row; the boxes
		// inside it take clicks through their own listeners.
		listView.addHeaderView(header, null, false);

	
		rates = new Vector();
		ratesAdapter = new ForexAdapter(this, rates);
		listView.setAdapter(ratesAdapter);
		
		loadingDialog.show();
		currentRequest = new RequestTask(this);
		currentRequest.execute(new String[] { "28",
				ServiceUrls.forexUrlFor(settings.getLanguage(), selectedCurrency) });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
