/*
 * Builds the settings screen and routes its input. initViews fills a list from the settings
 * string-array resource through ListItemAdapter, sends item clicks to SettingItemClickListener,
 * and adds a bottom MenuView with item 4 selected. Taps and touches go to that menu and to the
 * inherited title bar, with y shifted by the status bar height. The back key and onSettingButton
 * both open StockMainMenuSearchScreen through Navigator. releaseResources detaches the views,
 * releases the menu and adapter and nulls the fields, which the null checks in the event handlers
 * then skip.
 */
package com.valletro.dzh.view;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valletro.android.bs.R;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;
import com.valletro.quote.Windows;
import com.valletro.dzh.adapter.ListItemAdapter;
import com.valletro.dzh.ctrl.MenuView;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.Logger;

import java.util.ArrayList;

public class SettingView extends Windows {

    private FrameLayout mainContainer;
    private View listLayout;
    private ListView listView;
    private MenuView menuControl;
    private ListItemAdapter adapter;
    
    @Override
    public final void initViews() {
        pageId = 300;
        super.setContentView(R.layout.main_container_layout);
        FrameLayout titleLayout = (FrameLayout) super.findViewById(R.id.main_container_title);
        super.setupContent(titleLayout);
        mainContainer = (FrameLayout)super.findViewById(R.id.main_container_framelayout);
        listLayout = inflateLayout(R.layout.simple_listview_setting_layout);
        listView = (ListView)listLayout.findViewById(R.id.simple_list_view);
        ArrayList<String> dataList = new ArrayList<String>();
        
        // Each resource entry becomes one list row, in the order the array defines them.
        String[] title = getApplication().getResources().getStringArray(R.array.attributes_settings);
        for(int i = 0; i < title.length; i++){
        	dataList.add(title[i]);
        }
        adapter = new ListItemAdapter(this, dataList, Color.BLACK, 0);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new SettingItemClickListener(this));
        mainContainer.addView(listLayout);
        FrameLayout bottomMenuBar = (FrameLayout)super.findViewById(R.id.main_container_menu);
        menuControl = new MenuView(SettingView.this, 2, Color.WHITE);
        bottomMenuBar.addView(menuControl);
        // The selection is set before refresh is called on the menu.
        menuControl.setSelectedItem(4);
        menuControl.refresh();
    }
    
    @Override
    public final void onTapEvent(MotionEvent motionEvent) {
        int x = (int)motionEvent.getX();
        // Subtracting the status bar height puts y in the same frame as the controls drawn below
        // it.
        int y = (int)(motionEvent.getY()) - AppConfig.statusBarHeight;
        if(menuControl != null) menuControl.onTap(x, y);
        if(titleBar != null) titleBar.onTap(x, y);
    }
    
    @Override
    public final void onDataReceived(HttpResponse httpResponse) {
    }

    @Override
    public final void showError(Exception exception) {
    }


	@Override
	public final void onSettingButton() {
		Navigator.open(SettingView.this, StockMainMenuSearchScreen.class, null, true);
	}

	@Override
	public final void loadData() {
		// Only redraws the menu and title bar; no data is fetched here, and the data callbacks
		// above are empty.
		if(menuControl != null) menuControl.postInvalidate();
		if(titleBar != null) titleBar.postInvalidate();
	} 

	@Override
	public final void onRowSelected() {
	}

	@Override
	public final void releaseResources() {
		// Views are removed before the field is nulled so the list layout is detached from the
		// container.
		if(mainContainer != null){
			mainContainer.removeAllViews();
			mainContainer = null;
		}
		if(menuControl != null) {
			menuControl.release();
			menuControl = null;
		}
		listView = null;
		listLayout = null;
		if(adapter != null){
			adapter.release();
			adapter = null;
		}
	} 

    /**
     * 重写返回键，按返回键执行onDetached
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("keyCode=" + keyCode);
        boolean flag;
        // The back key is consumed here and opens the search screen instead of the default back
        // handling; returning true keeps super from also acting on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onSettingButton();
            flag = true;
        }
        else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log("releasekeyCode=" + keyCode);
        boolean flag = super.onKeyUp(keyCode, event);
        return flag;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int id = motionEvent.getAction();
        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY() - AppConfig.statusBarHeight;
        // The gesture detector sees every event, including moves, before the down/up switch.
        if (gestureDetector != null) gestureDetector.onTouchEvent(motionEvent);
        // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP; other actions reach only the gesture
        // detector, and true is always returned so the event is consumed.
        switch (id) {
            case 0:
                if (menuControl != null) menuControl.onTouchDown(x, y);
                if (titleBar != null) titleBar.onTouchDown(x, y);
                break;
            case 1:
                if (menuControl != null) menuControl.onTouchUp();
                if (titleBar != null) titleBar.onTouchUp();
                break;
        }
        return true;
    }
}
