/*
 * Shows the user's orders in a list that can be sorted by time, by status or by buy/sell side, and
 * filtered to all, queuing or filled orders, using two groups of toggle buttons. Order lists are
 * fetched with request 504 through buildOrderRequest, whose reverse and cmd arguments are passed
 * on to OrderListCallback. Refreshes from the action bar are throttled by a static timestamp
 * shared by all instances. Dialog ids select either a per-order menu, whose size depends on
 * whether the order is queued, or one step of the cancel flow. The listener classes built in
 * onCreateDialog carry that flow forward.
 */
package com.valletro.android.bs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valletro.android.bs.data.OrderStatusAdapter;
import com.valletro.quote.AppConfig;
import com.valletro.net.Request;

import java.util.Calendar;

public class OrderStatus
	extends BSTradeView
	implements View.OnClickListener
{

	ToggleButton byTimeToggle;
	ToggleButton byStatusToggle;
	ToggleButton byBuySellToggle;

	ToggleButton allToggle;
	ToggleButton queuingToggle;
	ToggleButton filledToggle;

	/**
	 * Kept so repeated throttled refresh presses reuse a single toast instead of stacking several.
	 */
	private Toast toast;

	/**
	 * Position in orderAdapter of the order the cancel confirmation dialog describes. It must be
	 * set before that dialog is created.
	 */
	int selectedIndex;

	OrderStatusAdapter orderAdapter;
	private ListView orderList;

	private static final int DIALOG_MENU_BUY = 100;
	private static final int DIALOG_MENU_SELL = 101;
	private static final int DIALOG_MENU_AMEND = 102;
	private static final int DIALOG_MENU_WITHDRAW = 105;
	/**
	 * Queued variants get the longer menu in onCreateDialog, which adds modify and cancel entries.
	 */
	private static final int DIALOG_MENU_BUY_QUEUED = 103;
	private static final int DIALOG_MENU_SELL_QUEUED = 104;
	private static final int DIALOG_MENU_AMEND_QUEUED = 106;
	private static final int DIALOG_MENU_WITHDRAW_QUEUED = 107;
	private static final int DIALOG_CANCEL_TRANSACTION = 120;
	private static final int DIALOG_CANCEL_TRANSACTION_FAIL = 121;
	private static final int DIALOG_CANCEL_TRANSACTION_CONFIRMATION = 122;

	/**
	 * Static, so the five-second refresh limit also applies across instances. The initial -1 lets
	 * the first refresh through.
	 */
	private static long lastRefreshTime = -1;

	// ////////////// Request //////////////////

	private void requestOrderList()
	{
		// Plain listing: no reversal and -1 as the follow-up command.
		super.sendRequest( (short) 504, buildOrderRequest( false,
			-1 ) );
	}

	private Request buildOrderRequest( final boolean reverse, final int cmd )
	{
		final Request request = BSTradeView.getSession().createRequest(
			new OrderListCallback( OrderStatus.this, OrderStatus.this, reverse, cmd ) );
		request.put( 0, AppConfig.loginCredentials[0] );
		request.put( 1, new String( BSView.getKeyChars() ) );
		request.put( 2, BSTradeView.getLanguageCode()
			.toUpperCase() );
		// Field 200 is always sent, as an empty value.
		request.put( 200, "" );

		return request;
	}

	void sendCancelRequest( final Request request )
	{
		super.sendRequest( (short) 503, request, false );
	}

	void clearToggles()
	{
		byTimeToggle.setChecked( false );
		byStatusToggle.setChecked( false );
		byBuySellToggle.setChecked( false );
		allToggle.setChecked( false );
		queuingToggle.setChecked( false );
		filledToggle.setChecked( false );
	}

	/**
	 * Reloads the order list and shows the cancel result dialog afterwards.
	 */
	void refreshAfterCancel()
	{
		// Passes DIALOG_CANCEL_TRANSACTION as cmd to OrderListCallback, together with reverse
		// true.
		super.sendRequest( (short) 504, buildOrderRequest( true, DIALOG_CANCEL_TRANSACTION ) );
	}

	// ////////////////// Action bar /////////////

	@Override
	public final void handleResult( int action, Intent data )
	{
		switch ( action )
		{
		case 102:

			final long currentRefreshTime = Calendar.getInstance()
				.getTime().getTime();

			// Math.abs also lets a refresh through when the clock has moved backwards. For
			// example, a press at 10000 ms followed by one at 13000 ms gives a difference of 3000,
			// which is not above 5000, so the toast is shown instead. Only this action-bar path is
			// throttled; setupContent and onResume request directly.
			if ( Math.abs( currentRefreshTime - lastRefreshTime ) > 1000 * 5 )
			{
				lastRefreshTime = currentRefreshTime;

				requestOrderList();
			}
			else
			{
				String toastText = getString( R.string.bs_order_status_refreshing_time_limit );
				// Puts the five-second limit into the "**" placeholder of the localised message.
				toastText = toastText.replace( "**", 5 + "" );

				// Frequent presses & only show one Nottification Toast.
				if ( toast == null )
				{
					toast = Toast.makeText( OrderStatus.this, toastText, Toast.LENGTH_SHORT );
				}

				// Cancelling before showing restarts the same toast, so rapid presses don't queue
				// up more toasts.
				toast.cancel();
				toast.show();
			}

			break;
		default:
			super.handleResult( action, data );
			break;
		}
	}

	// /////////////// Action bar ///////////////////

	@Override
	public final void initPageState()
	{
		super.initPageState();
		super.addMenuItem( 103, getResources().getString( R.string.bs_order_status ) );
		super.addMenuItem( 102, null );
		super.addMenuItem( 101, null );
	}

	@Override
	public final void setupContent()
	{
		super.showContentLayout( R.layout.bs_order_status_frame );
		super.setFooterIndex( 4 );

		// For indicate that not need set Last intent
		final Intent intent = getIntent();
		// Only an intent whose action is exactly this marker string replaces the last intent with
		// emptyIntent. A null intent is skipped.
		if ( ( intent != null ) && "NO_NEED_TO_SET_BACK_INTENT".equals( intent.getAction() ) )
		{
			setLastIntent( emptyIntent );
		}

		// ListView
		orderAdapter = new OrderStatusAdapter( this );

		final ViewGroup orderStatusParent = (ViewGroup) findViewById( R.id.bs_order_status_info_frame );
		orderList = (ListView) orderStatusParent
			.findViewById( R.id.bs_order_status_item_list );
		orderList.setAdapter( orderAdapter );
		orderList.setDrawSelectorOnTop( true );
		orderList.setOnItemClickListener( new OrderItemClickListener( this ) );
		// The list is requested before the toggle fields below are looked up, so onClick can only
		// run once setupContent has finished.
		requestOrderList();

		// Toggle Buttons
		byTimeToggle = (ToggleButton) findViewById( R.id.bs_order_status_by_time_tglbtn );
		byStatusToggle = (ToggleButton) findViewById( R.id.bs_order_status_by_status_tglbtn );
		byBuySellToggle = (ToggleButton) findViewById( R.id.bs_order_status_by_buy_sell_tglbtn );

		allToggle = (ToggleButton) findViewById( R.id.bs_order_status_all_tglbtn );
		queuingToggle = (ToggleButton) findViewById( R.id.bs_order_status_queuing_tglbtn );
		filledToggle = (ToggleButton) findViewById( R.id.bs_order_status_filled_tglbtn );

		byTimeToggle.setOnClickListener( this );
		byStatusToggle.setOnClickListener( this );
		byBuySellToggle.setOnClickListener( this );

		allToggle.setOnClickListener( this );
		queuingToggle.setOnClickListener( this );
		filledToggle.setOnClickListener( this );
	}

	@Override
	public void onClick( View v )
	{
		int primaryIndex = -1;
		int secondaryIndex = -1;

		// The current sort key and direction are read first so that pressing the already active
		// key flips the direction.
		final int groupCode = orderAdapter.getSortType();
		boolean reverse = orderAdapter.isReverse();

		if ( v == byTimeToggle )
		{
			byTimeToggle.setChecked( true );
			byStatusToggle.setChecked( false );
			byBuySellToggle.setChecked( false );

			// Re-selecting the current key reverses the order. For example, with the list sorted
			// by status (type 1), pressing by-status toggles reverse, while pressing by-time keeps
			// the current direction.
			if ( groupCode == 0 )
			{
				reverse = !reverse;
			}

			primaryIndex = 0;
		}
		else if ( v == byStatusToggle )
		{
			byTimeToggle.setChecked( false );
			byStatusToggle.setChecked( true );
			byBuySellToggle.setChecked( false );

			if ( groupCode == 1 )
			{
				reverse = !reverse;
			}

			primaryIndex = 1;
		}
		else if ( v == byBuySellToggle )
		{
			byTimeToggle.setChecked( false );
			byStatusToggle.setChecked( false );
			byBuySellToggle.setChecked( true );

			if ( groupCode == 2 )
			{
				reverse = !reverse;
			}

			primaryIndex = 2;
		}
		else if ( v == allToggle )
		{
			allToggle.setChecked( true );
			queuingToggle.setChecked( false );
			filledToggle.setChecked( false );

			secondaryIndex = 0;
		}
		else if ( v == queuingToggle )
		{
			allToggle.setChecked( false );
			queuingToggle.setChecked( true );
			filledToggle.setChecked( false );

			secondaryIndex = 1;
		}
		else if ( v == filledToggle )
		{
			allToggle.setChecked( false );
			queuingToggle.setChecked( false );
			filledToggle.setChecked( true );

			secondaryIndex = 2;
		}

		// A press in the filter group leaves primaryIndex at -1, so the sort key is taken from
		// whichever sort toggle is checked. Index 2 is used when neither of the first two is
		// checked.
		if ( primaryIndex == -1 )
		{
			if ( byTimeToggle.isChecked() )
			{
				primaryIndex = 0;
			}
			else if ( byStatusToggle.isChecked() )
			{
				primaryIndex = 1;
			}
			else
			{
				primaryIndex = 2;
			}
		}
		else if ( secondaryIndex == -1 )
		{
			if ( allToggle.isChecked() )
			{
				secondaryIndex = 0;
			}
			else if ( queuingToggle.isChecked() )
			{
				secondaryIndex = 1;
			}
			else
			{
				secondaryIndex = 2;
			}
		}

		orderAdapter.sort( primaryIndex, secondaryIndex, reverse );
	}

	/**
	 * Create dialog
	 */
	@Override
	protected Dialog onCreateDialog( int id )
	{
		Dialog dialog = null;

		switch ( id )
		{
		// Queued orders get four entries (modify, cancel, detail, back), handled by
		// QueuedOrderMenuListener.
		case DIALOG_MENU_BUY_QUEUED:
		case DIALOG_MENU_SELL_QUEUED:
		case DIALOG_MENU_AMEND_QUEUED:
		case DIALOG_MENU_WITHDRAW_QUEUED:
			final CharSequence[] queuedMenuItems = new CharSequence[ ] {
				getResources()
					.getString( R.string.bs_order_status_dialog_modifly_transaction ),
				getResources()
					.getString( R.string.bs_order_status_dialog_cancel_transaction ),
				getResources()
					.getString( R.string.bs_order_status_item_status_transaction_detail_label ),
				getResources()
					.getString( R.string.bs_order_status_item_status_back ) };
			AlertDialog.Builder queuedDialogBuilder = new AlertDialog.Builder( this );
			queuedDialogBuilder.setTitle( "" );
			queuedDialogBuilder.setItems( queuedMenuItems, new QueuedOrderMenuListener( this ) );

			dialog = queuedDialogBuilder.create();
			break;
		// Other orders get only detail and back, handled by OrderMenuListener.
		case DIALOG_MENU_BUY:
		case DIALOG_MENU_SELL:
		case DIALOG_MENU_AMEND:
		case DIALOG_MENU_WITHDRAW:
			final CharSequence[] menuItems = new CharSequence[ ] {
				getResources()
					.getString( R.string.bs_order_status_item_status_transaction_detail_label ),
				getResources()
					.getString( R.string.bs_order_status_item_status_back ) };
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this );
			dialogBuilder.setTitle( "" );
			dialogBuilder.setItems( menuItems, new OrderMenuListener( this ) );

			dialog = dialogBuilder.create();
			break;

		case DIALOG_CANCEL_TRANSACTION:
		case DIALOG_CANCEL_TRANSACTION_FAIL:
			// Success and failure share one non-cancellable dialog whose message is chosen by id.
			// Its OK button goes to CancelResultListener.
			String msg = id == DIALOG_CANCEL_TRANSACTION ? getString( R.string.bs_order_status_dialog_cancel_transaction_succee )
				: getString( R.string.bs_order_status_dialog_cancel_transaction_fail );
			AlertDialog.Builder cancelDialogBuilder = new AlertDialog.Builder( this );
			cancelDialogBuilder.setTitle( getString( R.string.bs_order_status_dialog_cancel_transaction ) );
			cancelDialogBuilder.setMessage( msg )
				.setCancelable( false )
				.setPositiveButton( getResources().getString( R.string.bs_ok ),
					new CancelResultListener( this ) );

			dialog = cancelDialogBuilder.create();
			break;
		case DIALOG_CANCEL_TRANSACTION_CONFIRMATION:
			// Builds the confirmation text from the order at selectedIndex at the time the dialog
			// is created.
			final OrderItem orderStatus = ( (OrderItem) orderAdapter
				.getItem( selectedIndex ) );

			String stockName = orderStatus.getStockName();
			String confirmationMsg = "";

			// The stock name line is included only when the name is non-null and not blank. The
			// code, order id, price and quantity lines are always included.
			if ( ( stockName != null && !stockName.trim().equals( "" ) ) )
			{
				confirmationMsg += getString( R.string.trading_ui_stockname_label ) + ":" +
					orderStatus.getStockName() + "\n";
			}

			confirmationMsg += getString( R.string.bs_gpdh ) + orderStatus.getStockCode() + "\n";
			confirmationMsg += getString( R.string.bs_order_status_item_transaction_id_label ) + ":" +
				orderStatus.getOrderId() + "\n";
			confirmationMsg += getString( R.string.trading_ui_price_label ) + ":" +
				orderStatus.getPrice() + "\n";
			confirmationMsg += getString( R.string.trading_ui_quantity_label ) + ":" +
				orderStatus.getQuantity();

			final TextView hintText = new TextView( this );
			hintText.setGravity( Gravity.CENTER_HORIZONTAL );
			hintText.setText( confirmationMsg );
			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle( getString( R.string.bs_order_status_dialog_cancel_are_you_sure ) );
			// Not cancellable, so the user must answer yes (CancelConfirmListener) or no
			// (CancelDismissListener).
			builder.setCancelable( false )
				.setPositiveButton( getResources().getString( R.string.bs_yes ),
					new CancelConfirmListener( this ) )
				.setNegativeButton( getResources().getString( R.string.bs_no ),
					new CancelDismissListener( this ) );
			builder.setView( hintText );

			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog( id );
			break;
		}

		return dialog;
	}

	@Override
	public void onResume()
	{
		// Reloads the list on every resume, without the refresh throttle.
		requestOrderList();
		super.onResume();
	}
}
