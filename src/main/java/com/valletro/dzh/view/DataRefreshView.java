/*
 * Shows the data refresh settings page: a fixed-height list of refresh options, a menu bar, and an
 * apply button that is hidden once logged in. A login goes out through sendLogin as request 200
 * and comes back in onDataReceived. There it either shows an error toast chosen from the returned
 * code or, for access level 2 or 3, writes the session into the global AppConfig fields, marks the
 * app logged in and shows a confirmation dialog. Taps and touches are passed on to the menu and
 * title bar, and the back key leads to SettingView.
 */
package com.valletro.dzh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;
import com.valletro.quote.Windows;
import com.valletro.dzh.adapter.ListItemAdapter;
import com.valletro.dzh.ctrl.MenuView;
import com.valletro.dzh.net.HttpClientConfig;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Hasher;
import com.valletro.dzh.util.Logger;

import java.util.ArrayList;

public class DataRefreshView extends Windows {

    private FrameLayout containerLayout;
    private MenuView menuView;
    private View contentView;
    private Button applyButton;
    private ListItemAdapter headerAdapter;
    private FrameLayout autoLayout;
    private ListView listView;
    private View listContainer;
    ListItemAdapter settingAdapter;
    private int defaultSelection = 0;
    Dialog dialog;
    /**
     * Row highlighted in the refresh list: the saved AppSettings.dataRefreshIndex when logged in,
     * otherwise -2, which matches no list position.
     */
    int selection = 0;
    /**
     * Credentials used by sendLogin; both must be set before it runs, and on a successful login
     * they are copied into AppConfig.loginCredentials.
     */
    String username = null;
    String password = null;

    @Override
    public final void initViews() {
    	if (AppConfig.loggedIn) {
            selection = AppSettings.dataRefreshIndex;
            defaultSelection = -2;
        } else {
            selection = -2;
            defaultSelection = 0;
        }
        // sendLogin tags its request with this page id.
        super.pageId = 302;
        setContentView(R.layout.main_container_layout);
        setupContent((FrameLayout) findViewById(R.id.main_container_title));

        // content layout
        containerLayout = (FrameLayout) findViewById(R.id.main_container_framelayout);
        // The content view is built in full, list included, before it is added to the container at
        // the end.
        contentView = inflateLayout(R.layout.data_refresh_layout);
        applyButton = (Button) contentView.findViewById(R.id.login_shenqing_btn);
        applyButton.setFocusable(false);
        applyButton.setOnClickListener(new ApplyClickListener(this));
        if (AppConfig.loggedIn) {
            applyButton.setVisibility(View.GONE);
        }
        autoLayout = (FrameLayout) contentView.findViewById(R.id.auto_framelayout);
        // 增加刷新设置选项listview
        listContainer = inflateLayout(R.layout.simple_listview_setting_layout);
        // The option list gets a fixed 150 dp height inside the auto frame; the whole content view
        // is later sized to AppConfig.mainBounds.height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = DensityUtil.dpToPx(150);
        listContainer.setLayoutParams(layoutParams);
        listView = (ListView) listContainer.findViewById(R.id.simple_list_view);
        ArrayList list = new ArrayList();
        // Copies every entry of AppConfig.dataRefreshAttributes into the list in order, so list
        // position i is attribute i.
        for (int i = 0; i < AppConfig.dataRefreshAttributes.length; i++) {
            list.add(AppConfig.dataRefreshAttributes[i]);
        }
        settingAdapter = new ListItemAdapter(this, list,
                Color.BLACK, 0);
        settingAdapter.setSelectedIndex(selection);
        listView.setAdapter(settingAdapter);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new ItemClickListener(this));
        autoLayout.addView(listContainer);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = AppConfig.mainBounds.height;
        contentView.setLayoutParams(layoutParams);
        containerLayout.addView(contentView);
        FrameLayout menuLayout = (FrameLayout) findViewById(R.id.main_container_menu);
        menuView = new MenuView(this, 2, Color.WHITE);
        menuLayout.addView(menuView);
        // Marks menu item 4 as the current page before the first redraw.
        menuView.setSelectedItem(4);
        menuView.refresh();
    }

    @Override
    public final void onTapEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        // Event coordinates include the status bar, so y is shifted up by its height to match the
        // menu and title bar coordinates; onTouchEvent does the same.
        int y = (int) ev.getY() - AppConfig.statusBarHeight;
        if (menuView != null)
            menuView.onTap(x, y);
        if (titleBar != null)
            titleBar.onTap(x, y);
    }

    @Override
    public final void onDataReceived(HttpResponse response) {
        // Only the login reply, request 200 as sent by sendLogin, is handled; other replies are
        // ignored.
        if (response.getRequestId() == 200) {
        	String v = response.getValue("Valid");
            // Valid 0 is a failure: code 001 maps to message type 1, 002 and 007 to type 2, 003 to
            // type 3, 999 to type 4, and any other code to the generic system error.
            if (v.equals("0")) { // 失败
            	String errorCode = response.getValue("Error_Code");
                String msg = getString(R.string.system_error_other);
                if (errorCode.equals("001")) {
                    msg = getString(R.string.login_error_type1);
                } else if (errorCode.equals("002") || errorCode.equals("007")) {
                    msg = getString(R.string.login_error_type2);
                } else if (errorCode.equals("003")) {
                    msg = getString(R.string.login_error_type3);
                } else if (errorCode.equals("999")) {
                    msg = getString(R.string.login_error_type4);
                }
                showToast(msg);
            } else if (v.equals("1")) { // 成功
            	String Level = response.getValue("AL");
                // Only access levels 2 and 3 are accepted; any other level, even with Valid 1, is
                // reported as a type 2 login error and nothing is stored.
                if (Level.equals("3") || Level.equals("2")) {
                	// 在界面上标识图标样式
                    super.rightIcon.setImageBitmap (AppConfig.unlockImg);
                    AppConfig.loginCredentials = new String[] { username, password };
                    AppConfig.userId = response.getValue("MID");
                    AppConfig.sessionId = response.getValue("SID");
                    AppConfig.pgCode = response.getValue("PG");
                    AppConfig.accessLevel = response.getValue("AL");
                    // A login check interval that does not parse as an integer, e.g. abc, falls
                    // back to 60.
                    try {
                        AppConfig.loginCheckInterval = Integer.parseInt(response.getValue("LoginChkInt"));
                    } catch (Exception e) {
                        AppConfig.loginCheckInterval = 60;
                        e.printStackTrace();
                    }
                    AppConfig.streamUpdateInterval = response.getValue("StrmUpdInt");
                    AppConfig.setTimestamp(response.getValue("TS"));
                    // 设置登录状态
                    AppConfig.loggedIn = true;
                    AppConfig.isRealTime = true;
                    applyButton.setVisibility(View.GONE);
                    // 使用自定义的 Dialog
                    View dialogView = inflateLayout(R.layout.simple_dialog_onebutton_layout);
                    TextView textView = (TextView) dialogView.findViewById(R.id.simple_dialog_onebutton_text);
                    textView.setText(R.string.cgdl);
                    Button button = (Button) dialogView.findViewById(R.id.simple_dialog_onebutton_button_yes);
                    button.setText(getString(R.string.queding));
                    // The confirmation dialog is kept in a field, drawn at 80 percent opacity and
                    // centred horizontally; its button is handled by DialogOkListener, which is
                    // given this view.
                    dialog = new AlertDialog.Builder(this).setView(dialogView).create();
                    Window dialogWindow = dialog.getWindow();
                    WindowManager.LayoutParams params = dialogWindow.getAttributes();
                    params.alpha = 0.8f;
                    dialogWindow.setAttributes(params);
                    dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
                    button.setOnClickListener(new DialogOkListener(this));
                    dialog.show();
                } else
                    showToast(getString(R.string.login_error_type2));
            } else
                showToast(getString(R.string.system_error_other));
        }
    }

    @Override
    public final void showError(Exception e) {

    }

    @Override
    public final void onSettingButton() {
        Navigator.open(this, SettingView.class, null, true);
    }

    @Override
    public final void loadData() {
        if (menuView != null)
            menuView.postInvalidate();
        if (titleBar != null)
            titleBar.postInvalidate();
    }

    @Override
    public final void releaseResources() {
        // Detaches child views, lets the menu and both adapters free what they hold, and drops
        // every view reference so initViews can rebuild the page.
        if (containerLayout != null) {
            containerLayout.removeAllViews();
            containerLayout = null;
        }
        if (menuView != null) {
            menuView.release();
            menuView = null;
        }
        if (contentView != null)
            contentView = null;
        if (applyButton != null)
            applyButton = null;
        if (headerAdapter != null) {
            headerAdapter.release();
            headerAdapter = null;
        }
        if (autoLayout != null) {
            autoLayout.removeAllViews();
            autoLayout = null;
        }
        listView = null;
        listContainer = null;
        if (settingAdapter != null) {
            settingAdapter.release();
            settingAdapter = null;
        }
    }

    public final void sendLogin() {
        // The password is hashed with Hasher before URL encoding, so the URL carries
        // loginUrl?username=<encoded name>&password=<encoded hash>; the static isLoginRequest flag
        // is set before the request is sent.
        String url = AppConfig.loginUrl + "?username=" + AppUtils.urlEncode(username, "UTF-8") + "&password=" + AppUtils.urlEncode(new Hasher().hash(password), "UTF-8");
        HttpRequest request = new HttpRequest(url, 200, pageId);
        HttpClientConfig.isLoginRequest = true;
        sendRequest(request, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("keyCode=" + keyCode);// 打印keyCode
        // Back is consumed here and opens SettingView instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 自定义处理事件
            onSettingButton();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log("releasekeyCode=" + keyCode);// 打印keyCode
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        x += 0;
        y -= AppConfig.statusBarHeight;
        // The gesture detector sees every event first; then a press reaches the menu and title bar
        // as a touch-down and a release as a touch-up, and the event is always reported as
        // consumed.
        if (gestureDetector != null)// 向手势事件传递
            gestureDetector.onTouchEvent(ev);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (menuView != null)
                menuView.onTouchDown(x, y);
            if (titleBar != null)
                titleBar.onTouchDown(x, y);
            break;
        case MotionEvent.ACTION_UP:
            if (menuView != null)
                menuView.onTouchUp();
            if (titleBar != null)
                titleBar.onTouchUp();
            break;
        }
        return true;
    }
}
