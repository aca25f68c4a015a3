/*
 * Searches stocks by keyword and lists the matching symbols with their descriptions. setupContent
 * reads the launch extras, builds an edit field over a result list, and reruns the keyword kept in
 * the static lastKeyword. search encodes the keyword and sends request 500 for page 1 with up to
 * 10 rows. onDataReceived either fills the adapter or shows an error dialog when the whole body is
 * "1". When searchType is 1, each row carries a mark for portfolio membership, and confirmAddStock
 * asks before acting on a row not yet marked.
 */
package com.valletro.dzh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.ActivityBase;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradingSystemTradeView;
import com.valletro.android.bs.TradeController;
import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.dzh.adapter.StockListAdapter;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.net.HttpClientConfig;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.StringUtils;

import java.util.ArrayList;

public class StockSearchListView extends ActivityBase{
	
    	private FrameLayout partOneLayout, partTwoLayout;
    	private RelativeLayout titleEditLayout;
    	private View mainLayout, listLayout;
        private ListView resultListView;
        /**
         * Cap on the rows parsed from a reply; search sets it before sending, so it is 0 until
         * then.
         */
        private int pageSize = 0;
        
        StockListAdapter resultAdapter;
        /**
         * From the "type" extra, and 0 when absent; 1 switches rows to add or selected marks.
         */
        int searchType = 0;
        private String backText = null;
        EditText searchEdit;
        Dialog dialog;
        /**
         * Symbol of the row last offered in confirmAddStock.
         */
        String selectedSymbol = null;
        
        /**
         * Static, so the keyword carries into the next instance, where setupContent puts it back
         * in the field and searches again.
         */
        private static String lastKeyword = null;
        private String encodedKeyword = null;
        
        @Override
        public final void onDataReceived(HttpResponse response)
        {
                
        		if (response.getRequestId() == 500){
        			
        			// The raw body, trimmed, is compared with "1" as an error status before any
        			// fields are read.
        			String status = new String(response.getData()).trim();
        			
        			
        			if(!status.equals("1")){
	        				int count = StringUtils.toInt(response.getValue("TotalPageCount"));
	        				ArrayList itemsList = new ArrayList();
	        				// Row 0 uses the unsuffixed Symbol and Desp keys and row i > 0 uses
	        				// Symbol+i and Desp+i. Parsing stops at the first missing symbol or
	        				// after pageSize rows; e.g. Symbol, Symbol1 and Symbol2 present with
	        				// Symbol3 missing give three rows.
	        				for(int i = 0;i < pageSize ;i++){
	        					String[] tmp = new String[2];
	        					if(i >  0){
	        						if(response.getValue("Symbol"+i) == null)break;
	        						tmp[0] = response.getValue("Symbol"+i);
	        						tmp[1] = response.getValue("Desp"+i);
	        					}
	        					else{
	        						if(response.getValue("Symbol") == null)break;
	        						tmp[0] = response.getValue("Symbol");
	        						tmp[1] = response.getValue("Desp");
	        					}
	                			itemsList.add(tmp);                     
	        				}
	        				count = itemsList.size();
	        				resultAdapter.setItems(itemsList);
	        				// Marks are built index by index with the rows: selectYesImg for
	        				// symbols already in the portfolio and addImg for all others.
	        				// confirmAddStock reads these marks back.
	        				if(searchType == 1 && itemsList.size() > 0)
	                        {
	                        	Bitmap[] images = new Bitmap[itemsList.size()];
	                        	for(int i = 0;i < itemsList.size();i++){
		                        	if(AppConfig.isInPortfolio(((String[])itemsList.get(i))[0])){
		                            	images[i] = AppConfig.selectYesImg;
		                        	}else{
		                            	images[i] = AppConfig.addImg; 
		                        	}
	                        	}
	                        	resultAdapter.setImages(images);
	                        }
        			}else{
        					// The error path shows a one-button dialog at 0.8 alpha, centered
        					// horizontally, whose button is handled by SearchErrorOkListener.
        					View view = (View)inflateLayout(R.layout.simple_dialog_onebutton_layout);
            				((TextView)view.findViewById(R.id.simple_dialog_onebutton_text)).setText(R.string.system_error_other);
            				Button button = (Button)view.findViewById(R.id.simple_dialog_onebutton_button_yes);
            				button.setText(getString(R.string.queding));
            				
            				dialog = new AlertDialog.Builder(this).setView(view).create();
            				Window window = dialog.getWindow();
            				WindowManager.LayoutParams lp = window.getAttributes();
            				lp.alpha = 0.8f;
            				window.setAttributes(lp);
            				window.setGravity(Gravity.CENTER_HORIZONTAL);
            				
            				button.setOnClickListener(new SearchErrorOkListener(this));
            				
            				dialog.show();
        			}
        		}
        }
        
        /**
         * Requests page 1 with a page size of 10 and sets pageSize to 10 - 1 + 1 = 10, the row cap
         * that onDataReceived uses. If encoding throws, the raw keyword goes into the URL.
         * lastKeyword is set before encoding, so it is kept even then.
         */
        public final void search(String keyword)
		{
        	int startRecord = 1;
        	int endRecord = 10;
        	
        	int firstRecord = startRecord;
        	try{
        		lastKeyword = keyword;
        		encodedKeyword = HttpClientConfig.encode(keyword,"UTF-8");
        	}catch(Exception e){
        		e.printStackTrace();
        		encodedKeyword = keyword;
        	}
        	
        	HttpRequest requestTemp = new HttpRequest(AppConfig.stockSearchUrl + "?keyword=" + encodedKeyword + "&Language=" + AppConfig.language+ "&PageNo="+startRecord+"&PageSize="+endRecord, 500,pageId);
			pageSize = endRecord - firstRecord + 1;
			sendRequest(requestTemp,true);
		}
        
        @Override
        public final void initPageState()
        {
        	// pageId is passed with each request this view sends.
        	pageId = 700;
        }
        
        @Override
        public final void setupContent()
        {
        	super.setupContent();
    		super.setFooterIndex(1);
            super.setLastIntent(super.createIntent(TradingSystemTradeView.class));
        	
						// Extras are optional; without them searchType stays 0 and backText stays
						// null.
						Bundle bundle = getIntent().getExtras();
						if (bundle != null)
						{
							searchType = bundle.getInt("type");
	                        backText = bundle.getString("back_string");
						}
        	
            titleBar = (ActiveDataController) super.getTitleView();

            mainLayout = (View)inflateLayout(R.layout.main_two_part_layout);
            
            partOneLayout = (FrameLayout)mainLayout.findViewById(R.id.main_part_one);
            partOneLayout.setBackgroundColor(Color.WHITE);
            
            partTwoLayout = (FrameLayout)mainLayout.findViewById(R.id.main_part_two);
            
            // When back_string equals the wdbj string resource, the title bar's downloadIndex is
            // called.
            if(backText!=null&&backText.equals(getString(R.string.wdbj))){
            	this.titleBar.downloadIndex();
            }
            
            
        	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	// The list height comes from listBounds.height.
        	params.height = AppConfig.listBounds.height ;
        	listLayout = (View)inflateLayout(R.layout.simple_listview_layout);
        	listLayout.setLayoutParams(params);
        	resultListView = (ListView)listLayout.findViewById(R.id.simple_list_view);
        	
        	// Default row image: addImg for searchType 1, arrowListImg for any other value.
        	if(searchType == 1){
        		resultAdapter = new StockListAdapter(this, AppConfig.addImg);
        	}else{
        		resultAdapter = new StockListAdapter(this, AppConfig.arrowListImg);
        	}
        	resultListView.setAdapter(resultAdapter);
        	resultListView.setOnItemClickListener(new ResultItemClickListener(this));
        	partTwoLayout.setBackgroundColor(Color.WHITE);
        	partTwoLayout.addView(listLayout);
        	
            titleEditLayout = (RelativeLayout)inflateLayout(R.layout.main_container_title_edit_view);
            searchEdit = (EditText)titleEditLayout.findViewById(R.id.main_container_titletext_view_edit);
            
            // A remembered keyword fills the field; otherwise a hint is shown.
            if(lastKeyword != null){
            	searchEdit.setText(lastKeyword);
            }else{
            	searchEdit.setHint(R.string.stock_search_hint_tip);
            }
            
            searchEdit.setOnEditorActionListener(new SearchEditorActionListener((StockSearchListView)this));
            partOneLayout.addView(titleEditLayout);
            
        	super.showContent(mainLayout);
        	
        	// The rerun comes after showContent, so the list is already on screen when the reply
        	// is applied.
        	if(lastKeyword != null){
            	search(lastKeyword);
            }
        	
        }

        @Override
        protected final ActivityController createViewBuilder()
        {
                return new TradeController();
        }
        
        
        /**
         * Rows whose mark is the selectYesImg object itself (compared by reference) are skipped.
         * Any other row stores its symbol in selectedSymbol and opens a yes/no dialog whose yes
         * listener receives the row position.
         */
        public final void confirmAddStock(int position)
        {
        	if(resultAdapter != null){
        		Bitmap markImage = resultAdapter.getImage(position);
        		if(markImage != AppConfig.selectYesImg){
	        		String[] stockArray = (String[])resultAdapter.getItem(position);
	        		selectedSymbol = stockArray[0];
					    View view = (View)inflateLayout(R.layout.simple_dialog_layout);
						((TextView)view.findViewById(R.id.simple_dialog_text)).setText(R.string.add_mine_tip);
		        		Button button1 = (Button)view.findViewById(R.id.simple_dialog_button_yes);
		        		Button button2 = (Button)view.findViewById(R.id.simple_dialog_button_no);
		        		button1.setText(R.string.queding);
		        		button2.setText(R.string.quxiao);
						dialog = new AlertDialog.Builder(this).setView(view).create();
						Window window = dialog.getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						lp.alpha = 0.8f;
						window.setAttributes(lp);
						window.setGravity(Gravity.CENTER_HORIZONTAL);
						button1.setOnClickListener(new AddMineYesListener(this, position));
						button2.setOnClickListener(new AddMineCancelListener((StockSearchListView)this));
						dialog.show();
        		}
        	}
        }
        
        
        
        @Override
        public final void releaseResources()
        {
        	// After the base release, containers are emptied and view references cleared; the
        	// adapter gets its own release call.
        	super.releaseResources();
        	if (partOneLayout != null) { partOneLayout.removeAllViews(); partOneLayout = null;}
        	if (partTwoLayout != null) { partTwoLayout.removeAllViews(); partTwoLayout = null;}
        	if (titleEditLayout != null) { titleEditLayout.removeAllViews(); titleEditLayout = null;}
        	mainLayout = null;
        	searchEdit = null;
        	resultListView = null;
        	listLayout = null;
        	if (resultAdapter != null) { resultAdapter.release(); resultAdapter = null;}
        
        }
}
