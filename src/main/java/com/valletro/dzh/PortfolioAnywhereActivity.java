/*
 * Lists the user's saved portfolios, lets them be deleted in edit mode, and offers a footer row
 * for adding one. onResume fetches the list (code "40") each time the screen returns, so a
 * portfolio added on the next screen shows up here. getItems parses each raw reply, and
 * handleResult applies it to the portfolios Vector that the adapter displays. A delete stores the
 * row index in selectedPosition, asks for confirmation, and removes that row when the reply (code
 * "41") reports success.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.PortfolioAnywhereAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.PortfolioSummary;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereActivity extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {
  private ListView listView;
  private PortfolioAnywhereAdapter portfolioAdapter;
  /**
   * Shared with the adapter. Its size is also the list position of the footer row.
   */
  List portfolios;
  /**
   * Set when a delete is confirmed and read again when the "41" reply arrives, so it must stay
   * unchanged between the two.
   */
  int selectedPosition;
  private boolean editMode = false;

  @Override
  public final List getItems(String requestCode, String data) {
    List list = null;
    if (requestCode.equals("40")) {
      // Only the text before the first "#" is used. A value of "1" or "2" yields an empty list.
      // Anything else is records separated by "|", each in the form "id;name". For example,
      // "7;Tech|9;Banks#x" gives two portfolios.
      data = Splitter.split(data, "#").nextToken();
      list = new Vector();
      if (!data.equals("1") && !data.equals("2")) {
        Tokenizer tokenizer = Splitter.split(data, "|");
        while (tokenizer.hasMoreTokens()) {
          PortfolioSummary item = new PortfolioSummary();
          Tokenizer splitter = Splitter.split(tokenizer.nextToken(), ";");
          item.setId(splitter.nextToken());
          item.setName(splitter.nextToken());
          list.add(item);
        }
      }
    } else if (requestCode.equals("41")) {
      list = new Vector();
      // The trimmed reply "1" means success and becomes [1]. Anything else, including null,
      // becomes [0].
      if (data != null && data.trim().equals("1")) {
        list.add(1);
      } else {
        list.add(0);
      }
    }
    return list;
  }

  @Override
  public final void handleResult(String requestCode, List items) {
    if (requestCode.equals("40")) {
      portfolios.clear();
      portfolios.addAll(items);
      portfolioAdapter.notifyDataSetChanged();
    } else if (requestCode.equals("41")) {
      // Only a success reply removes the row, and it removes it by the index saved before the
      // dialog opened.
      if (items != null && (Integer) items.get(0) == 1) {
        portfolios.remove(selectedPosition);
        portfolioAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_edit:
        editMode = true;
        titleBar.showButton(R.id.button_done);
        titleBar.hideButton(R.id.button_edit);
        portfolioAdapter.setEditMode(editMode);
        portfolioAdapter.notifyDataSetChanged();
        break;
      case R.id.button_done:
        editMode = false;
        titleBar.showButton(R.id.button_edit);
        titleBar.hideButton(R.id.button_done);
        portfolioAdapter.setEditMode(editMode);
        portfolioAdapter.notifyDataSetChanged();
        break;
      case R.id.button_delete:
        // The delete button's tag must hold the row index as an Integer.
        selectedPosition = (Integer) v.getTag();
        alertDialog = AppUtils.createIconDialog(this,
            ((PortfolioSummary) portfolios.get(selectedPosition)).getName(),
            getString(R.string.my_portfolio_delete_confirm),
            android.R.drawable.ic_dialog_alert,
            getString(R.string.ok), new DeletePortfolioListener(this),
            getString(R.string.cancel), null);
        alertDialog.show();
        break;
      default:
        super.onClick(v);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a login URL the screen redirects and builds nothing. onResume checks the same URL
    // before using views.
    if (((MWinner) super.getApplication()).getLoginUrl() == null) {
      AppUtils.openMainMenuFlag(this, 101, false);
    } else {
      super.setContentView(R.layout.portfolio_anywhere);
      super.initViews();
      String screenId = "portfolio";
      screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + screenId;
      AppUtils.noOp();
      super.setScreenId(screenId);
      listView = (ListView) super.findViewById(R.id.list_view_portfolio_anywhere);
      listView.setOnItemClickListener(this);
      portfolios = new Vector();
      portfolioAdapter = new PortfolioAnywhereAdapter(this, portfolios, this);
      // The footer lands at position portfolios.size(), which onItemClick uses to detect the add
      // row.
      View view = LayoutInflater.from(this).inflate(R.layout.list_item_portfolio_anywhere_name_add, null);
      listView.addFooterView(view);
      listView.setAdapter(portfolioAdapter);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    if (position == portfolios.size()) {
      AppUtils.startActivityDirect(this, PortfolioAnywhereAddPortfolioActivity.class, true, null);
    } else {
      // Row taps are ignored in edit mode, so only delete buttons act there.
      if (!editMode) {
        PortfolioSummary item = (PortfolioSummary) portfolios.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("portfolio_anywhere_id", item.getId());
        // The whole list is handed on under the "headline_list" key alongside the chosen id.
        bundle.putSerializable("headline_list", (Serializable) portfolios);
        AppUtils.startActivityDirect(this, PortfolioAnywhereDetailActivity.class, true, bundle);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MWinner winner = (MWinner) super.getApplication();
    // No request is made here before login, matching the redirect in onCreate.
    if (winner.getLoginUrl() != null) {
      loadingDialog.show();
      currentRequest = new RequestTask(this);
      currentRequest.execute(new String[] {"40", ServiceUrls.getPortfolioUrl(settings.getLanguage(), winner.getAccountInfo())});
    }
  }
}
