/*
 * Home screen that routes the trading, channel, branches and multifunction tiles through one
 * shared HomeMenuClickListener and asks for confirmation before leaving. Back shows a dialog whose
 * confirm button runs LogoutClickListener and whose cancel button runs NoOpDialogClickListener.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valletro.android.bs.R;
import com.valletro.android.view.HomeMenuBar;

public class EnterpriseHomeActivity extends EnterpriseBaseActivity {
    private ImageView tradingImage;
    private ImageView channelImage;
    private ImageView multifunctionImage;
    private ImageView branchesImage;
    private HomeMenuBar menuBar;
    private View.OnClickListener clickListener;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back itself does not close the screen; only the
        // dialog's buttons act.
        new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantquit)
                .setPositiveButton(R.string.confirm, new LogoutClickListener(this))
                .setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this)).show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_layout);
        super.initViews();
        tradingImage = (ImageView) super.findViewById(R.id.image_view_trading);
        channelImage = (ImageView) super.findViewById(R.id.image_view_channel);
        branchesImage = (ImageView) super.findViewById(R.id.image_view_branches);
        multifunctionImage = (ImageView) super.findViewById(R.id.image_view_multifunction);
        // menuBar is looked up but gets no listener here.
        menuBar = (HomeMenuBar) super.findViewById(R.id.layout_home_main_menu_bar);

        clickListener = new HomeMenuClickListener(this);

        tradingImage.setOnClickListener(clickListener);
        channelImage.setOnClickListener(clickListener);
        branchesImage.setOnClickListener(clickListener);
        multifunctionImage.setOnClickListener(clickListener);
    }
}
