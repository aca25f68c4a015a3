/*
 * Shows a list of ADR items loaded from a service. onCreate builds a list with a header (search
 * box, data-method and last-update labels) and a footer (exchange rate), binds an adapter to the
 * items Vector, and starts a request tagged with mode "27". getItems parses the raw response text
 * into AdrItem objects. handleResult copies them into the Vector, fills the header and footer from
 * the first item and refreshes the adapter. Tapping an H-share row opens a teletext or quote
 * screen for that symbol, depending on login state.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.adapter.AdrListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.AdrItem;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.util.List;
import java.util.Vector;

public class ADRActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
        Filter.FilterListener {

    private ListView listView;

    private EditText searchInput;

    /**
     * Built in onCreate and handed to the adapter. handleResult then clears and refills this same
     * instance in place before calling notifyDataSetChanged, so it should not be reassigned
     * afterwards.
     */
    private List items;

    AdrListAdapter adapter;

    /**
     * Created during field initialisation, before onCreate runs, with this activity as its
     * argument. onCreate attaches it to the search input.
     */
    private TextWatcher searchTextWatcher = new AdrSearchWatcher(this);

    private TextView methodTextH;

    private TextView methodTextU;

    private TextView lastUpdateTextH;

    private TextView lastUpdateTextU;

    private TextView exchangeRateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a login URL only the main-menu call runs. No layout is set and no view field or
        // request is created on this path.
        if (((MWinner) getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.adr);
			super.setTitleBarMode(31);

			// The screen id is the layout key for the current language followed by the suffix
			// "adr".
			StringBuilder screenId = new StringBuilder(String.valueOf(AppUtils.buildLayoutKey(getApplication(),
                            settings.getLanguage(), false, true, true))).append("adr");
			AppUtils.noOp();
			super.setScreenId(screenId.toString());
            listView = (ListView) findViewById(R.id.list_view_adr);
            LayoutInflater inflater = LayoutInflater.from(this);
            View inputView = inflater.inflate(R.layout.list_item_adr_header, null);

            searchInput = (EditText) inputView.findViewById(R.id.edit_text_input);
            searchInput.addTextChangedListener(searchTextWatcher);
            searchInput.setOnKeyListener(this);

            methodTextH = (TextView) inputView.findViewById(R.id.text_view_method_h);
            methodTextU = (TextView) inputView.findViewById(R.id.text_view_method_u);

            lastUpdateTextH = (TextView) inputView.findViewById(R.id.text_view_last_update_h);
            lastUpdateTextU = (TextView) inputView.findViewById(R.id.text_view_last_update_u);

            // The header is added as non-selectable, so the search box and labels scroll with the
            // list but do not act as rows. It and the footer are added before setAdapter, which
            // older Android versions require.
            listView.addHeaderView(inputView, null, false);
            
            final View footerView = inflater.inflate(R.layout.list_item_adr_footer, null);
            
            exchangeRateText = (TextView)footerView.findViewById(R.id.text_view_exchange_rate);
            
            listView.addFooterView(footerView, null, false);

            items = new Vector();
            adapter = new AdrListAdapter(this, items, settings, this);

            listView.setAdapter(adapter);
            
            // The request's mode "27" is the same key that getItems and handleResult check before
            // doing any work.
            loadingDialog.show();
            currentRequest = new RequestTask(ADRActivity.this);
            
            currentRequest.execute(new String[]{"27", ServiceUrls.adrUrlFor(settings.getLanguage())});
		}
    }

    @Override
    public final List getItems(final String mode, final String contents) {

        // Stays null for any mode other than "27".
        List result = null;
        if (mode.equals("27")) {
            // The expected shape is timestamp#record|record|... For "T#M;E;R|r1|r2", the timestamp
            // is "T", the shared market, ecd and rate are M, E and R, and two items are built from
            // r1 and r2.
            Tokenizer tokenizer = Splitter.split(contents, "#");
            
            final String quoteTimestamp = tokenizer.nextToken();
            final String allItemContents = tokenizer.nextToken();
            
            result = new Vector();

            Tokenizer recordTokenizer = Splitter.split(allItemContents, "|");
            
            // The first record holds the fields shared by every item
            final String itemContents = recordTokenizer.nextToken();
            Tokenizer fieldTokenizer = Splitter.split(itemContents, ";");
            
            final String mkt = fieldTokenizer.nextToken();
            final String ecd = fieldTokenizer.nextToken();
            final String usdHkdRate = fieldTokenizer.nextToken();
            
            // Each record after the first becomes one item that carries the shared timestamp,
            // market, ecd and rate. If only the shared record is present, the result is an empty
            // Vector.
            while (recordTokenizer.hasMoreTokens()) {
                AdrItem item = new AdrItem(recordTokenizer.nextToken());
                
                item.setQuoteTimestamp(quoteTimestamp);
                item.setMarket(mkt);
                item.setEcd(ecd);
                item.setExchangeRate(usdHkdRate);
                
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public final void handleResult(final String mode, final List resultItems) {
        // resultItems must be non-null for this mode, because addAll would throw otherwise.
        if (mode.equals("27")) {
            items.clear();
            items.addAll(resultItems);
            
            // The header and footer are filled only from the first item. With an empty result they
            // keep their earlier text, but the adapter is still notified, so the list empties.
            if (items.size() > 0) {
                AdrItem item = (AdrItem) items.get(0);
                
                // A data type of "D" selects the delayed-data labels for both H and U shares. Any
                // other value selects the real-time labels.
                if (item.getDataType().equals("D")) {
                    methodTextH.setText(R.string.adr_h_share_data_delay);
                    methodTextU.setText(R.string.adr_u_share_data_delay);
                } else {
                    methodTextH.setText(R.string.adr_h_share_data_real);
                    methodTextU.setText(R.string.adr_u_share_data_real);
                }
                
                lastUpdateTextH.setText(item.getLastUpdateH());
                lastUpdateTextU.setText(item.getLastUpdateU());
                
                // The first item's rate is substituted into the USD/HKD exchange-rate string
                // resource.
                String text = String.format(getString(R.string.adr_usd_hkd_exchange_rate, item.getExchangeRate()));
                
                exchangeRateText.setText(text);
            }
            
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onFilterComplete(int count) {
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter on the search input is consumed, and it hides the keyboard.
        // Every other key, action or view returns false so normal handling still applies,
        // including the key-down of Enter.
        boolean result = true;

        switch (v.getId()) {
            case R.id.edit_text_input:
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                AppUtils.hideKeyboard(this, searchInput);
                                break;
                            default:
                                result = false;
                                break;
                        }
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first. This method then reacts only to the H-share row.
        super.onClick(view);
        
        switch (view.getId()) {
            case R.id.layout_h_share:
                // The row's tag must be a non-null String. For example, " 0700.HK " trims and
                // lowercases to "0700.hk", then loses ".hk" to give "0700". Lowercasing first lets
                // an upper-case suffix match.
                final String symbol = ((String) view.getTag()).trim().toLowerCase().replace(".hk", "");
                
                final Bundle bundle = new Bundle();

                bundle.putString("symbol", symbol);
                
                // Logged-in users get the teletext screen and others the quote screen. Both
                // receive the same "symbol" extra, and this screen passes true as the flag.
                if (((MWinner) getApplication()).isLoggedIn()) {
                    AppUtils.startActivityDirect(this, TeletextActivity.class, true, bundle);
                } else {
                    AppUtils.startActivityDirect(this, QuoteActivity.class, true, bundle);
                }
            	break;
            	
            default:
            	break;
        }
    }
}
