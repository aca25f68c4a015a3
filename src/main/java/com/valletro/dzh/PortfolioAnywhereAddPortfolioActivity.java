/*
 * Collects a portfolio name, asks the server to create the portfolio, and on success opens the
 * stock-add screen for the new id and closes itself. onClick sends the request (code "42") with
 * the URL-encoded name. getItems turns the reply into [1] while saving the id, or into [0], and
 * handleResult acts only on [1]. A failed reply leaves the form open with no message.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereAddPortfolioActivity extends BaseActivity implements View.OnClickListener {
  private EditText nameInput;
  private View addPortfolioButton;
  /**
   * Holds the id from the last successful reply so handleResult can pass it on.
   */
  private String portfolioId;

  @Override
  public final List getItems(String requestCode, String data) {
    List list = null;
    if (requestCode.equals("42")) {
      list = new Vector();
      // The reply must be a decimal integer. Any value above 0 is the new id, so " 15 " saves "15"
      // and gives [1], while "0" gives [0].
      if (data != null && Integer.parseInt(data.trim()) > 0) {
        portfolioId = data.trim();
        list.add(1);
      } else {
        list.add(0);
      }
    }
    return list;
  }

  @Override
  public final void handleResult(String requestCode, List items) {
    if (requestCode.equals("42")) {
      if (items != null && (Integer) items.get(0) == 1) {
        // Start stock selection
        Bundle bundle = new Bundle();
        bundle.putString("portfolio_anywhere_id", portfolioId);
        AppUtils.startActivityDirect(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
        // Finishing here means going back from the stock screen skips this form.
        finish();
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_add_portfolio:
        // The name is trimmed before encoding, so a blank or whitespace-only entry ends up empty
        // and shows the hint dialog instead of sending a request.
        String name = URLEncoder.encode(nameInput.getText().toString().trim());
        if (name.equals("")) {
          alertDialog = AppUtils.createSimpleDialog(
              this, getString(R.string.portfolio_anywhere_add_portfolio_hint), getString(R.string.ok), null);
          alertDialog.show();
        } else {
          MWinner winner = (MWinner) super.getApplication();
          // Start the request
          loadingDialog.show();
          currentRequest = new RequestTask(this);
          currentRequest.execute(new String[] {"42", ServiceUrls.getAddPortfolioUrl(winner.getAccountInfo(), name)});
        }
        break;
      case R.id.button_done:
        finish();
      default:
        super.onClick(v);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a login URL the screen redirects and never wires up the add button.
    if (((MWinner) super.getApplication()).getLoginUrl() == null) {
      AppUtils.openMainMenuFlag(this, 101, false);
    } else {
      super.setContentView(R.layout.portfolio_anywhere_add_portfolio);
      super.initViews();
      nameInput = (EditText) super.findViewById(R.id.edit_text_portfolio_name);
      addPortfolioButton = super.findViewById(R.id.layout_add_portfolio);
      addPortfolioButton.setOnClickListener(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
