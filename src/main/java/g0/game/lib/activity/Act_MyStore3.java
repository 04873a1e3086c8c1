/*
 * Shows a store screen: a grid of price buttons, one per SKU id in the billing helper's list, with
 * a loading bar, an info dialog and a close button. ProcEvent relies on the views looked up in
 * Init, and the grid adapter builds each cell through getStoreItemView. Billing callbacks hide the
 * loading bar and, after SKU details, purchase queries or purchase-state changes, refresh the grid
 * so each button shows its current state. The purchase and consume listeners read the SKU id from
 * the tag that getStoreItemView put on the button.
 */
package g0.game.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.AutofitTextView;

import goo.lib.my.Act_IAP;

import org.json.JSONObject;

public class Act_MyStore3 extends Act_IAP {
	String TAG="iap4>Act_MyStore3";
	
	/**
	 * Read only in getStoreItemView: when it is 1, buttons whose price is "?" are hidden instead
	 * of just disabled.
	 */
	int ResultCode = 0;
	
	public GlobalVariable gv; // GlobalVariable Instance
	ImageView ibClose;
	public ProgressBar bpLoading;
	public ImageView ivInfo;
	public AutofitTextView tvErrorMsg;
	public GridView gvPrice;
	
	public ImageView ivButtomIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned, like gv just below, before super.onCreate runs, so both are set for anything
		// the parent's onCreate does.
		ContentLayoutId = R.layout.act_my_store2;

		// get gloable variable
		gv = (GlobalVariable) getApplication();		
		
		// ProcEvent below calls setOnClickListener on ivInfo, ivButtomIcon and ibClose, so those
		// views must already be found by the time this returns.
		super.onCreate(savedInstanceState);

		// event
		ProcEvent();
	}	

	@Override
	public void Init() {
		super.Init();

		ibClose=(ImageView)findViewById(R.id.ibDlgClose);
		ivButtomIcon=(ImageView)findViewById(R.id.ivButtomIcon);
		gvPrice = (GridView) findViewById(R.id.gvPrice);
		ivInfo = (ImageView)findViewById(R.id.ivInfo);
		tvErrorMsg=(AutofitTextView)findViewById(R.id.tvErrorMsg);
		bpLoading=(ProgressBar) findViewById(R.id.bpLoading);
		
		bpLoading.setVisibility(View.VISIBLE);
		ivButtomIcon.setImageResource(R.drawable.helpus);


		ivInfo.setVisibility(View.VISIBLE);
		MyTools.addClickEffectToImageView(ivInfo);


		// The offline check only shows a dialog; DataBind still runs and the grid is built either
		// way.
		CheckInternet();

		DataBind();
	}

	public void CheckInternet() {
		if (!MyTools.isInternetConnected(this)) {
			ShowDialog(R.string.InfoTitle2,R.string.StoreNeedInternetHint,false);
		}
	}


	
	public void ProcEvent() {
		ivInfo.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				MyTools.ShowDialog2(getContext(),R.string.InfoTitle2, R.string.SponsorText);				
			}  
		}); 
		
		ivButtomIcon.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				MyTools.ShowDialog2(getContext(),R.string.InfoTitle2, R.string.SponsorText);				
			}  
		}); 


		// Each tap disables the button for 1000 ms against double taps, and takes the SKU id from
		// the tag set during binding. CheckInternet only shows a dialog, so buySku is called
		// whether or not the device is online.
		PurchaseClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
		    	MyTools.DisableViewTemporary(v, 1000);

				// sound
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

				CheckInternet();
								
				SkuID = v.getTag().toString();
				myBilling.buySku(getActivity(), SkuID);
			}
		};

		// Does nothing outside test mode. Unlike a purchase, an offline tap shows the hint and
		// skips consumeSku.
		ConsumeClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// When app is not in testing mode, return directly;
				if (!gv.objAppData.isTestMode())
					return;				

		    	MyTools.DisableViewTemporary(v, 1000);
			
				// sound
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

				if (!MyTools.isInternetConnected(getContext())) {
					MyTools.ShowDialog2(getContext(),R.string.InfoTitle2,R.string.StoreNeedInternetHint);
				} else {
					SkuID = v.getTag().toString(); 
					myBilling.consumeSku(SkuID);
				}
			}
		};
	
		
		ibClose.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				finish();
			}  
		}); 		
	}
	
	void Refresh() {
		// The cast expects the StoreDataAdapter set in DataBind. notifyDataSetChanged makes the
		// GridView rebind its cells, so buttons pick up new prices and purchase states.
		StoreDataAdapter adp = (StoreDataAdapter) gvPrice.getAdapter();
		adp.notifyDataSetChanged();
		
		Log.d(TAG, "Refresh GridView");
	}
	
	// Refresh the price views once all SKU details are loaded.
	public void OnAllSkuDetailsLoaded() {
		bpLoading.setVisibility(View.GONE);
		Refresh();
	}
	
	/**
	 * Shows the loading bar while a billing flow is running and hides it when the flow ends.
	 */
	public void OnBillingFlowInProcessChanged(boolean isInProcess) {
		if(isInProcess) {
			bpLoading.setVisibility(View.VISIBLE);
		} else {
			bpLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnSkuDetailsResponseOk() {
	}
	
	public void OnSkuDetailsResponseFail() {
		bpLoading.setVisibility(View.GONE);
		
		ShowDialog(R.string.InfoTitle2,R.string.QueryPurchaseFailText,true);
	}
	
	public void OnSkuDetailsChanged(String skuID) {

	}

	public void OnQueryPurchasesSuccess() {
		bpLoading.setVisibility(View.GONE);
		Refresh();
	}

	public void OnQueryPurchasesFail() {
		bpLoading.setVisibility(View.GONE);
		
		ShowDialog(R.string.InfoTitle2,R.string.QueryPurchaseFailText,true);
	}
	
	@Override
	public void OnSkuPurchaseStateChanged(String skuID) {
		bpLoading.setVisibility(View.GONE);
		Refresh();
	}
	
	// Hide the loading indicator when billing resumes.
	public void OnBillingOnResume() {
		bpLoading.setVisibility(View.GONE);
	}

	
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Bind data to listview
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	public View.OnClickListener PurchaseClick;
	public View.OnClickListener ConsumeClick;

	public void DataBind() {
		// set data to listview
		StoreDataAdapter megStoreDataAdapter = new StoreDataAdapter(this);
		gvPrice.setAdapter(megStoreDataAdapter);
	}

	public class StoreDataAdapter extends BaseAdapter {
		Context mContext;

		public StoreDataAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// The count follows myBilling.alSkuId, so a change in that list shows up on the next
			// Refresh.
			return myBilling.alSkuId.size();
		}

		@Override
		public Object getItem(int position) {
			return myBilling.alSkuId.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vv;
			// A recycled cell is reused as is; getStoreItemView then sets the button's enabled
			// state and listener again in each of its branches.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vv = mInflater.inflate(R.layout.store_item3, null);
			} else {
				vv = convertView;
			}

			return getStoreItemView(position,vv,parent);
		}
	}
	
	
	/**
	 * Checks the SKU in a fixed order: purchased, not yet purchasable, price "?", otherwise
	 * buyable. For example, a purchased SKU in test mode shows the thank-you text, stays enabled
	 * and gets ConsumeClick, so it can be consumed and bought again.
	 */
	public View getStoreItemView(int position,View convertView,ViewGroup parent) {
		try {
			String sku;
			JSONObject jo;

			// get the sku id at this position
			sku = myBilling.alSkuId.get(position);

			jo = myBilling.getBillingSkuJSONItem(sku);
			String price = jo.getString("price");
			jo.getString("price_currency_code");

			Button btB = (Button) convertView.findViewById(R.id.btnPrice);
			
			// Reset first because a reused cell may have been hidden by the "?" branch.
			btB.setVisibility(View.VISIBLE);
			
			if (myBilling.isPurchaseSku(sku)) {
				// The user has purchased this item
				btB.setText(getString(R.string.ThankYouText));
				btB.setBackgroundColor(MyTools.getColor(this, R.color.blur));

				// When app is in testing mode, set button to enabled.
				if (gv.objAppData.isTestMode()) {
					btB.setTag(sku);
					btB.setEnabled(true);
					btB.setOnClickListener(ConsumeClick);
				} else {
					btB.setEnabled(false);
					btB.setOnClickListener(null);
				}				
			} else if(!myBilling.isBillingCanPurchaseSku(sku)) {
				// The sku cannot be purchased yet; show a waiting state.
				btB.setText(getString(R.string.WaitingText));
				btB.setBackgroundColor(MyTools.getColor(this, R.color.blur2));
				btB.setEnabled(false);
				btB.setOnClickListener(null);
			} else if(price.equals("?")){
				if(ResultCode==1) {
					btB.setVisibility(View.INVISIBLE);
				}
				
				btB.setEnabled(false);
				btB.setOnClickListener(null);
			} else {
				// Only this branch sets the tag that PurchaseClick reads, so only a clickable
				// button carries the SKU id.
				btB.setBackgroundResource(R.drawable.selector_button_orange);
				btB.setTag(sku);
				btB.setText(price);
				btB.setEnabled(true);
				btB.setOnClickListener(PurchaseClick);
			}
		} catch (Exception e) {
			// Any failure, such as a missing "price" key or no JSON item for the SKU, is logged,
			// and the cell is returned as far as it was bound.
			Log.d(TAG, "getStoreItemView() : " + e.getMessage());
		}
		
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
