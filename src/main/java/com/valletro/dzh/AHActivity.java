/*
 * Shows a list of A/H share pairs loaded from a service. onCreate builds a list with a header
 * (search box, A- and H-share method and last-update labels) and a footer (RMB/HKD rate), binds an
 * adapter to the items Vector, and sends a request tagged with mode "12". getItems turns the raw
 * response text into AhItem objects. handleResult refills the Vector, fills the header and footer
 * from the first item and refreshes the adapter. Tapping an H-share row opens teletext or a quote
 * for that symbol.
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
import com.valletro.android.adapter.AhListAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.AhItem;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.util.List;
import java.util.Vector;

public class AHActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, Filter.FilterListener {

    private ListView listView;

    private EditText searchInput;

    /**
     * Given to the adapter in onCreate. handleResult clears and refills this same instance and
     * then notifies that adapter, so the field should keep pointing at it.
     */
    private List items;

    AhListAdapter adapter;

    /**
     * Built at field initialisation with this activity, before onCreate; onCreate registers it on
     * the search input.
     */
    private TextWatcher searchTextWatcher = new AhSearchWatcher(this);

    private TextView methodTextH;

    private TextView methodTextA;

    private TextView lastUpdateTextH;

    private TextView lastUpdateTextA;

    private TextView exchangeRateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no login URL the screen only makes the main-menu call, and every view field stays
        // unassigned.
        if (((MWinner) getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.a_h);
            super.setTitleBarMode(12);

			// The screen id is the language-specific layout key with "ah" appended.
			StringBuilder screenId = new StringBuilder(String.valueOf(AppUtils.buildLayoutKey(getApplication(),
                            settings.getLanguage(), false, true, true))).append("ah");
			AppUtils.noOp();
			super.setScreenId(screenId.toString());

            listView = (ListView) findViewById(R.id.list_view_a_h);
            LayoutInflater inflater = LayoutInflater.from(this);
            View inputView = inflater.inflate(R.layout.list_item_a_h_header, null);
           

            searchInput = (EditText) inputView.findViewById(R.id.edit_text_input);
            searchInput.addTextChangedListener(searchTextWatcher);
            
            searchInput.setOnKeyListener(this);
            
            methodTextH = (TextView) inputView.findViewById(R.id.text_view_method_h);
            methodTextA = (TextView) inputView.findViewById(R.id.text_view_method_a);
            
            lastUpdateTextH = (TextView) inputView.findViewById(R.id.text_view_last_update_h);
            lastUpdateTextA = (TextView) inputView.findViewById(R.id.text_view_last_update_a);
            
            // The header is non-selectable, so its search box and labels scroll with the rows
            // without acting as one. The header and footer go in before setAdapter, as older
            // Android versions require.
            listView.addHeaderView(inputView, null, false);
            
            final View footerView = inflater.inflate(R.layout.list_item_a_h_footer, null);
            
            exchangeRateText = (TextView)footerView.findViewById(R.id.text_view_exchange_rate);
            
            listView.addFooterView(footerView, null, false);
            
            items = new Vector();
            adapter = new AhListAdapter(this, items, settings, this);
            
            listView.setAdapter(adapter);
            
            // Mode "12" tags the request and is the only mode that getItems and handleResult act
            // on.
            loadingDialog.show();
            currentRequest = new RequestTask(AHActivity.this);
            
            currentRequest.execute(new String[]{"12", ServiceUrls.ahUrlFor(settings.getLanguage())});
		}
    }

    @Override
    public final List getItems(final String mode, final String contents) {

        // Any mode other than "12" yields null.
        List result = null;
        if (mode.equals("12")) {
            // The response is timestamp#shared|record|record... For "T#M;E;R|r1" this gives
            // timestamp "T", market M, ecd E, rate R and one item built from r1.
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
            final String rmbHkdRate = fieldTokenizer.nextToken();
            
            // The records after the shared one each become an item stamped with the shared
            // timestamp, market, ecd and RMB/HKD rate. With no further records the Vector stays
            // empty.
            while (recordTokenizer.hasMoreTokens()) {
                AhItem item = new AhItem(recordTokenizer.nextToken());
                
                item.setQuoteTimestamp(quoteTimestamp);
                item.setMarket(mkt);
                item.setEcd(ecd);
                item.setExchangeRate(rmbHkdRate);
                
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public final void handleResult(final String mode, final List resultItems) {
        // resultItems must not be null here, since addAll would fail on it.
        if (mode.equals("12")) {
            items.clear();
            items.addAll(resultItems);
            
            // Only the first item feeds the header and footer. An empty result leaves their old
            // text in place while the list itself is cleared through the adapter notification.
            if (items.size() > 0) {
                AhItem item = (AhItem) items.get(0);
                // "D" picks the delayed-data labels for both H and A shares; any other data type
                // picks the real-time ones.
                if (item.getDataType().equals("D")) {
                    methodTextH.setText(R.string.ah_h_share_data_delay);
                    methodTextA.setText(R.string.ah_a_share_data_delay);
                } else {
                    methodTextH.setText(R.string.ah_h_share_data_real);
                    methodTextA.setText(R.string.ah_a_share_data_real);
                }
                
                lastUpdateTextH.setText(item.getLastUpdateH());
                lastUpdateTextA.setText(item.getLastUpdateA());
                
                // The first item's rate fills the RMB/HKD exchange-rate string resource.
                String text = String.format(getString(R.string.ah_rmb_hkd_exchange_rate, item.getExchangeRate()));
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
        // The handler returns true, consuming the event, only for Enter key-up on the search
        // input, where it hides the keyboard. Other keys, the key-down action and other views
        // return false and fall through to default handling.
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
        // The base class handles the click first; only the H-share row is handled here.
        super.onClick(view);
        
        switch (view.getId()) {
            case R.id.layout_h_share:
                // The tag must be a non-null String. For example, "2318.HK" becomes "2318.hk" and
                // then "2318", and lowercasing first lets ".HK" match ".hk".
                final String symbol = ((String) view.getTag()).trim().toLowerCase().replace(".hk", "");

                final Bundle bundle = new Bundle();

                bundle.putString("symbol", symbol);

                // The login state chooses teletext or quote, both with the "symbol" extra. Unlike
                // the ADR screen, the flag passed here is false.
                if (((MWinner) getApplication()).isLoggedIn()) {
                    AppUtils.startActivityDirect(this, TeletextActivity.class, false, bundle);
                } else {
                    AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);
                }
            	break;
            	
            default:
            	break;
        }
    }
}
