/*
 * Shows an in-app purchase store as a list, built on the Act_IAP base activity and its FlowHandler
 * step machine. onCreate picks the layout, then Init finds the views and posts IAPStartInit. Each
 * product detail handed to ProcPurchaseDetail is matched to its JSON entry in p_items and appended
 * to alPurchaseItems. StoreDataAdapter reads that list live, and getStoreItemView draws each row
 * from it. Exit receives every outcome code, stores it in ResultCode, and refreshes the list or
 * shows a message. A price click posts PurchaseStart, and in test mode a bought item can be
 * consumed through QueryInventory.
 */
package g0.game.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.AutofitTextView;

import goo.lib.iap.SkuDetails;
import goo.lib.my.Act_IAP;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_MyStore extends Act_IAP
{
    /**
     * Built once in ProcEvent and handed to each row's price button by getStoreItemView. The
     * button's tag carries the SKU id that the handler reads.
     */
    public View.OnClickListener ConsumeClick;
    public View.OnClickListener PurchaseClick;

    public  GlobalVariable gv;

    ImageView ibClose;
    public  ImageView ivButtomIcon;
    public  ImageView ivInfo;

    public ListView lvStoreList;
    public AutofitTextView tvErrorMsg;

    String keyForBundle = "key_bundle_from_reload";
    /**
     * Last code passed to Exit. getStoreItemView reads it, so a row whose price is "?" is hidden
     * only after a code of 1. After -2, for example, the button stays visible but disabled.
     */
    int ResultCode= 0;

    /**
     * Rows in display order. Each entry is the JSONObject held in p_items, filled with price and
     * text by ProcPurchaseDetail.
     */
    public ArrayList<JSONObject> alPurchaseItems = new ArrayList<JSONObject>();




    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout id and gv are set before super.onCreate, so both are in place for whatever
        // the base activity runs during its own onCreate.
        ContentLayoutId = R.layout.act_my_store;
        gv=(GlobalVariable)getApplication();

        super.onCreate(savedInstanceState);

        // ProcEvent and DataBind use views that only Init assigns. ProcEvent must come first so
        // PurchaseClick and ConsumeClick exist before any row is drawn.
        ProcEvent();
        DataBind();
    }


    @Override
    public void Init() {
        ibClose           = (ImageView) findViewById(R.id.ibDlgClose);
        ivButtomIcon      = (ImageView) findViewById(R.id.ivButtomIcon);
        lvStoreList       = (ListView) findViewById(R.id.lvStoreList);
        ivInfo            = (ImageView) findViewById(R.id.ivInfo);
        tvErrorMsg        = (AutofitTextView) findViewById(R.id.tvErrorMsg);

        ivButtomIcon.setImageResource(R.drawable.helpus);
        ivInfo.setVisibility(View.VISIBLE);

        MyTools.addClickEffectToImageView(ivInfo);


        // The hint does not stop setup: the init step is still posted, and any later failure
        // arrives through Exit.
        if(!MyTools.isInternetConnected(this))
        {
            MyTools.ShowDialog2(this, R.string.InfoTitle2, R.string.StoreNeedInternetHint);
        }


        // ActionCode 0 marks this as a load rather than a purchase, so a later Exit(1) refreshes
        // the list without the success dialog. The flag is raised before the message is posted, so
        // it is already set when the handler runs the step, which is named by its enum ordinal.
        ActionCode = 0;
        RunPurchaseDatailFlag = true;
        FlowHandler.sendEmptyMessage(IAP_STEP.IAPStartInit.ordinal());
    }

    public void ProcEvent() {
        ivInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                MyTools.ShowDialog2(getContext(), R.string.InfoTitle2, R.string.SponsorText);
            }
        });

        ivButtomIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                MyTools.ShowDialog2(getContext(), R.string.InfoTitle2, R.string.SponsorText);
            }
        });


        // Tapping a row itself only shows the sponsor text; buying goes through the row's price
        // button.
        lvStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                MyTools.ShowDialog2(getContext(), R.string.InfoTitle2, R.string.SponsorText);
            }
        });


        PurchaseClick = new View.OnClickListener() {
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // The SKU comes from the tag getStoreItemView set on the button. ActionCode 1 lets
                // Exit tell a purchase result from a load result.
                SkuID = v.getTag().toString();
                ActionCode = 1;
                FlowHandler.sendEmptyMessage(IAP_STEP.PurchaseStart.ordinal());
            }
        };


        ConsumeClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Consuming works only in test mode; outside it the click does nothing, not even
                // the sound.
                if(!gv.objAppData.isTestMode())
                    return;

                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                if(!MyTools.isInternetConnected(getContext()))
                {
                    MyTools.ShowDialog2(getContext(), R.string.InfoTitle2, R.string.StoreNeedInternetHint);
                    return;
                }

                SkuID = v.getTag().toString();
                // Unlike a purchase, consuming starts from an inventory query with RunConsumeFlag
                // set, and its result is reported as Exit(2).
                RunConsumeFlag = true;

                FlowHandler.sendEmptyMessage(IAP_STEP.QueryInventory.ordinal());
            }
        };


        ibClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                finish();
            }
        });


    }


    public void DataBind() {

       StoreDataAdapter StoreDataAdapter = new StoreDataAdapter(this);
        lvStoreList.setAdapter(StoreDataAdapter);

    }

    /**
     * Fills a new or recycled row view from alPurchaseItems at position and wires its price
     * button. Any exception, such as getString throwing on a missing key, stops the filling, and
     * the view is returned as far as it got.
     */
    public View getStoreItemView(int position, View convertView, ViewGroup parent) {
        try
        {
            String sku_id, price,icon;
            String title, desc;
            JSONObject StoreItem = alPurchaseItems.get(position);

            sku_id = StoreItem.getString("sku_id");
            title  = StoreItem.getString("title");
            icon   = StoreItem.getString("icon");
            desc   = StoreItem.getString("desc");
            price  = StoreItem.getString("price");
            // The value is not kept. The call only throws when the key is absent, which sends the
            // row to the catch.
            StoreItem.getString("price_currency_code");



            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvItemTitle);
            TextView tvDesc  = (TextView) convertView.findViewById(R.id.tvItemDesc);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
            Button btnPrice = (Button) convertView.findViewById(R.id.btnPrice);

            tvTitle.setText(title);
            if(desc.isEmpty())
            {
                tvDesc.setVisibility(View.GONE);
            }
            else
            {
                tvDesc.setText(desc);
            }


            // A bought SKU shows the thank-you text on a dimmed, disabled button. In test mode the
            // button is then re-enabled with ConsumeClick so the item can be consumed and bought
            // again.
            if(myPurchase.isPurchaseSku(sku_id))
            {
                btnPrice.setText(getString(R.string.ThankYouText));
                btnPrice.setBackgroundColor(MyTools.getColor(this, R.color.blur));
                btnPrice.setEnabled(false);
                btnPrice.setOnClickListener(null);


                //consume next purchase
                if(gv.objAppData.isTestMode())
                {
                    btnPrice.setTag(sku_id);
                    btnPrice.setEnabled(true);
                    btnPrice.setOnClickListener(ConsumeClick);
                }
                else
                {
                    btnPrice.setEnabled(false);
                    btnPrice.setOnClickListener(null);
                }

            }
            else
            {
                //在模擬器測試時，都取不到價格訊息，就不要顯示價格按鈕
                if(price.equals("?"))
                {
                    // Hidden only once Exit has reported code 1. Under any other code the button
                    // stays shown but cannot be clicked.
                    if(ResultCode== 1)
                    {
                        btnPrice.setVisibility(View.INVISIBLE);
                    }


                    btnPrice.setEnabled(false);
                    btnPrice.setOnClickListener(null);

                }
                else
                {
                    // PurchaseClick turns this tag into SkuID.
                    btnPrice.setTag(sku_id);
                    btnPrice.setText(price);
                    btnPrice.setEnabled(true);
                    btnPrice.setOnClickListener(PurchaseClick);
                }

            }

            // Only a positive id is applied; otherwise the icon keeps whatever image the view
            // already had.
            int resId = MyTools.getResourceIdByName(this, "drawable", icon);
            if(resId>0)
            {
                ivIcon.setImageResource(resId);
            }


        }
        catch(Exception e)
        {

        }
        return convertView;
    }






    @Override
    public void ProcPurchaseDetail(SkuDetails skudetails)
    {
        try
        {
            // The entry comes from p_items by SKU, and the objects filled here are the ones the
            // adapter shows.
            JSONObject StoreItem =  getJSONObj_BySkuId(skudetails.getSku());

            //標題含有 "(X)" 的項目不顯示
            if(!skudetails.getTitle().contains("(X)"))
            {
                alPurchaseItems.add(StoreItem);

                // The item was added to the list before these puts. Because the list holds the
                // same object, the values still appear when the adapter next redraws.
                StoreItem.put("price", skudetails.getPrice());
                String price_currency_code = skudetails.getPriceCurrencyCode();
                StoreItem.put("price_currency_code", price_currency_code);

                //描述格式為 "title|desc"
                String descriptions = skudetails.getDescription();
                // The bar is escaped because split takes a regex. "Gold|Extra coins" gives title
                // "Gold" and desc "Extra coins". "Gold" or "Gold|" gives one part, so desc becomes
                // "" and the row hides it. A third part is ignored.
                String[] aryDesc = descriptions.split("\\|");
                if((aryDesc==null) || (aryDesc.length <1) )
                {
                    //nothing to do!
                }
                else
                {
                    if(aryDesc.length == 1)
                    {
                        StoreItem.put("title", aryDesc[0]);
                        StoreItem.put("desc","");
                    }
                    else
                    {
                        StoreItem.put("title", aryDesc[0]);
                        StoreItem.put("desc", aryDesc[1]);
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            // A JSON failure reports -2 with the parse-failure text, which is shown under the
            // list.
            Exit(-2, this.getString(R.string.ParseFailText));
        }
    }


    /**
     * Linear search of p_items for the first entry whose sku_id equals mSkuId, so duplicate ids
     * resolve to the earlier entry. Returns null when nothing matches or a JSON read fails.
     */
    JSONObject getJSONObj_BySkuId(String mSkuId)
    {

        try
        {
            for (int i = 0; i < p_items.length(); i++){
                JSONObject item = p_items.getJSONObject(i);
                String sku_id = item.getString("sku_id");

                if(mSkuId.equals(sku_id))
                {
                    return item;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Receives each flow outcome: 1 success, -1 failure, -2 error, 2 consume done. ResultCode is
     * stored first so rows redrawn here already see the new code.
     */
    @Override
    public void Exit(int resultCode, String resultMsg)
    {

        ResultCode=resultCode;
        switch(resultCode)
        {
            case 1: //如果是還原購買，是不會有成功訊息的，也就是不提示成功

                tvErrorMsg.setVisibility(View.GONE);
                StoreDataAdapter StoreDataAdapter = (StoreDataAdapter) lvStoreList.getAdapter();
                StoreDataAdapter.notifyDataSetChanged();


                // Only a purchase started from PurchaseClick, which set ActionCode to 1, gets the
                // success dialog.
                if (ActionCode == 1) {
                    ShowDialog(R.string.InfoTitle2, R.string.PurchaseSuccessText, true);
                }

                break;
            case -1:
                Log.e("IAP", "Show Purchase Fail Dialog!" + ActionCode);
                // A failed purchase gets a dialog; a failure during loading is written under the
                // list instead.
                if(ActionCode == 1)
                {
                    ShowDialog(R.string.InfoTitle2,R.string.PurchaseFailText, true);
                }
                else
                {
                    tvErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(resultMsg);
                }

                break;
            case -2:
                tvErrorMsg.setVisibility(View.VISIBLE);

                // Without a connection, the internet hint is shown instead of resultMsg.
                if(!MyTools.isInternetConnected(this)) {
                    tvErrorMsg.setText(getString(R.string.StoreNeedInternetHint));
                }
                else {
                    tvErrorMsg.setText(resultMsg);
                }

                break;
            case 2:
                tvErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText("consume success");

                // Redrawing lets each row re-check isPurchaseSku, so the consumed item's button
                // can go back to its price.
                StoreDataAdapter StoreDataAdapter2 = (StoreDataAdapter) lvStoreList.getAdapter();
                StoreDataAdapter2.notifyDataSetChanged();

                break;
        }
    }


    /**
     * Shows a title and message with an OK button that only closes the dialog.
     */
    public void ShowDialog(int TitleID, int MessageID, boolean ShowSuccess) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(TitleID).setMessage(MessageID)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }




    /**
     * Adapter over alPurchaseItems that keeps no copy of it, so changes to the list appear after
     * notifyDataSetChanged.
     */
    public class StoreDataAdapter extends BaseAdapter {

        Context mContext;


        public StoreDataAdapter(Context c) {
            mContext = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new store_item2 view is inflated only when there is no recycled one to fill.
                view = inflater.inflate(R.layout.store_item2, null);
            }

            return getStoreItemView(position, view, parent);
        }

        @Override
        public int getCount() {
            return alPurchaseItems.size();

        }

        @Override
        public Object getItem(int position) {
            return alPurchaseItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id comes from an "id" key; entries without one get 0.
            try
            {
                JSONObject bulletin = alPurchaseItems.get(position);
                return bulletin.getLong("id");
            }
            catch(JSONException ex)
            {
                return 0;
            }
        }

    }


}
