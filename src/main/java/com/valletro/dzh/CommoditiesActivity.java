/*
 * Lists commodity quotes fetched with one request. onCreate, when a login URL exists, attaches a
 * CommoditiesAdapter to an empty shared list and starts a RequestTask with code 29. getItems turns
 * the raw reply text for that code into Commodity objects. handleResult copies a code 29 result
 * into the shared list and notifies the adapter.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.CommoditiesAdapter;
import com.valletro.android.data.Commodity;
import com.valletro.android.bs.R;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.util.List;
import java.util.Vector;

public class CommoditiesActivity extends BaseActivity
    implements View.OnClickListener {
    private List commodities;
    private CommoditiesAdapter commoditiesAdapter;
    private ListView commoditiesListView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login URL only openMainMenuFlag runs; no layout is set and no request starts.
        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(this, 101,
                false);
        } else {
            super.setContentView(R.layout.commodities);
            super.setTitleBarMode(33);
            String screenId = AppUtils.buildLayoutKey(getApplication(),
                settings.getLanguage(), false, true, true) +
                "commodities";
            AppUtils.noOp();
            super.setScreenId(screenId);

            commoditiesListView = (ListView)
                super.findViewById(R.id.list_view_commodities);

            LayoutInflater.from(this);

            // Shared with the adapter by reference; handleResult refills it in place.
            commodities = new Vector();
            commoditiesAdapter = new CommoditiesAdapter(this, commodities);
            commoditiesListView.setAdapter(commoditiesAdapter);

            loadingDialog.show();
            currentRequest = new RequestTask(this);
            currentRequest.execute(new String[]{
                    "29",
                    ServiceUrls.metalUrlFor(settings.getLanguage())
                }
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final List getItems(final String requestCode,
        final String response) {

        if (requestCode.equals("29")) {

            String records = response;
            // Only the text before the first "#" is parsed; with no "#" the whole response is
            // used.
            int index = response.indexOf("#");

            if (index != -1) {
                records = response.substring(0, index);
            }

            List result = new Vector();
            // Records are separated by "|" and fields by ";", with seven fields in a fixed order;
            // ask comes before bid in each record.
            Tokenizer recordTokenizer = Splitter.split(records, "|");

            while (recordTokenizer.hasMoreTokens()) {
                String record = recordTokenizer.nextToken();
                Tokenizer fieldTokenizer =
                    Splitter.split(record, ";");

                String symbol = fieldTokenizer.nextToken();
                String date = fieldTokenizer.nextToken();
                String price = fieldTokenizer.nextToken();
                String change = fieldTokenizer.nextToken();
                String ask = fieldTokenizer.nextToken();
                String bid = fieldTokenizer.nextToken();
                String prevClose = fieldTokenizer.nextToken();

                Commodity commodity = new Commodity();
                commodity.setSymbol(symbol);
                // "BRO" gets the BRO unit text after its date, and every other symbol gets the XAU
                // unit text.
                commodity.setDescription(
                    symbol.equals("BRO")
                        ? date + getString(R.string.commodities_bro_unit)
                        : date + getString(R.string.commodities_xau_unit));
                commodity.setPrice(price);
                commodity.setChange(change);
                commodity.setBid(bid);
                commodity.setAsk(ask);
                commodity.setPreviousClose(prevClose);

                result.add(commodity);
            }

            return result;
        } else {
            // Codes other than 29 are not parsed here.
            return null;
        }
    }

    /**
     * On result received from server side.
     *
     * @param requestCode request code
     * @param result      result vectors {fields...}
     */
    @Override
    public final void handleResult(final String requestCode,
        final List result) {

        if (requestCode.equals("29")) {
            // Replaces the previous rows rather than appending to them.
            commodities.clear();
            commodities.addAll(result);
            commoditiesAdapter.notifyDataSetChanged();
        }
    }
}
