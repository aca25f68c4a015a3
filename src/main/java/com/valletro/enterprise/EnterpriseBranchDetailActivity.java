/*
 * Shows one branch's name, address, telephone and fax, read from string extras named name,
 * address, tel and fax on the starting intent. When the intent has no extras, the views keep their
 * layout text and the menu bar gets no click listener.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.view.HomeMenuBar;
import com.valletro.dzh.BaseActivity;

import java.util.List;

public class EnterpriseBranchDetailActivity extends BaseActivity {
    private HomeMenuBar menuBar;
    private TextView nameView;
    private TextView addressView;
    private TextView faxView;
    private TextView telView;
    private View.OnClickListener menuClickListener;
    private String branchName;
    private String branchAddress;
    private String branchTel;
    private String branchFax;

    @Override
    public final void handleResult(String id, List list) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_detail_layout);
        super.initViews();
        menuBar = (HomeMenuBar) super.findViewById(R.id.layout_home_main_menu_bar);
        nameView = (TextView) super.findViewById(R.id.text_view_branch_name);
        addressView = (TextView) super.findViewById(R.id.text_view_branch_address);
        telView = (TextView) super.findViewById(R.id.text_view_branch_tel);
        faxView = (TextView) super.findViewById(R.id.text_view_branch_fax);

        menuClickListener = new BranchDetailMenuClickListener(this);

        Intent intent = super.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing key yields null, which the TextViews show as empty text.
            branchName = bundle.getString("name");
            branchAddress = bundle.getString("address");
            branchTel = bundle.getString("tel");
            branchFax = bundle.getString("fax");

            // The listener is attached only inside this block, so the menu bar responds only when
            // extras were supplied.
            menuBar.setOnClickListener(menuClickListener);
            nameView.setText(branchName);
            addressView.setText(branchAddress);
            telView.setText(branchTel);
            faxView.setText(branchFax);
        }
    }

}
