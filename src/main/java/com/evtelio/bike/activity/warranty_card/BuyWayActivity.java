/*
 * Shows purchase channels fetched from the server, lets the user tick one, and returns its name
 * and id under result code 5005. After binding, initView attaches the adapter and leaves confirm
 * unclickable, and getBuyWays then requests the list. handleResponse fills mBuyWay and the
 * parallel idList, pre-checks the row whose name equals the buy_way extra, and enables confirm
 * when a row is checked. onItemClick moves the check to the tapped row and enables confirm.
 * mBuyWay is the same list the adapter draws, so each change shows after notifyDataSetChanged.
 */
package com.evtelio.bike.activity.warranty_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.BuyWay;
import com.evtelio.bike.pojo.BuyWays;
import com.evtelio.bike.pojo.KeyValue;
import com.evtelio.bike.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyWayActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.btn_light)
    CheckBox btnLight;
    @Bind(R.id.tv_refresh)
    TextView tvRefresh;
    @Bind(R.id.pb_refresh)
    ProgressBar pbRefresh;
    @Bind(R.id.iv_tip)
    ImageView ivTip;
    @Bind(R.id.tv_header_btn_save)
    Button tvHeaderBtnSave;
    @Bind(R.id.lv)
    ListView lv;

    private BuyWayAdapter buyWayAdapter;
    /**
     * The adapter holds this exact instance, so it is refilled in place with clear and addAll;
     * assigning a new list would leave the adapter drawing the old one.
     */
    private List<KeyValue> mBuyWay = new ArrayList<>(); // 购买途径
    private Intent intent;
    private int currentPosition = -1;
    /**
     * Stays -1 until a row is tapped or the earlier choice is found.
     */
    private int mCurrentId=-1; // 选择的id
    private String mCurrentBuyWay; // 选择的购买途径
    /**
     * True while no row is checked; handleResponse clears it when it finds a checked row, and
     * greys confirm otherwise.
     */
    private boolean isSelect=true;
    /**
     * Server ids in the same order as mBuyWay, so index i of one matches index i of the other.
     */
    private ArrayList<Integer> idList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_way);
        ButterKnife.bind(this);
        intent = getIntent();
        initView();
        getBuyWays();
    }

    private void initView() {
        tvHeaderBtnSave.setVisibility(View.VISIBLE);
        tvHeaderBtnSave.setText(getResources().getString(R.string.evtelio_confirm));
        tvHeaderTitle.setText(getResources().getString(R.string.warranty_purchase_place));
        buyWayAdapter = new BuyWayAdapter(context, mBuyWay);
        lv.setAdapter(buyWayAdapter);
        lv.setOnItemClickListener(this);
        // Must follow ButterKnife.bind, because attaching the click listener there makes the
        // button clickable again.
        tvHeaderBtnSave.setClickable(false);
    }

    @OnClick({R.id.btn_back, R.id.tv_header_btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_header_btn_save:
                Intent intent = new Intent();
                // Confirm is made clickable only after a row is checked, so both extras carry that
                // row's name and id.
                intent.putExtra("buy_way", mCurrentBuyWay);
                intent.putExtra("buy_way_id", mCurrentId);
                setResult(5005, intent);
                finish();
        }
    }


    private void getBuyWays() {
        mProgressDialog.show();
        CoreNetRequest request = new CoreNetRequest(URLConstant.HTTPS_GET_BUY_WAY, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                mProgressDialog.dismiss();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    CommonUtils.log("------- CountrySelectActivity -----------");
                    // The cast holds because sendRequest is given a TypeToken for BuyWays to parse
                    // the response into.
                    BuyWays bikeTypes = (BuyWays) session.getResponse().getData();
                    if (bikeTypes != null) {
                        handleResponse(bikeTypes);
                    }
                } else {
                    CommonUtils.accessNetWorkFailtureTip(BuyWayActivity.this, session, false);
                }
            }
        });
        request.setMothed("get");
        NetworkManager.getInstance().sendRequest(request, new TypeToken<BuyWays>() {
        }.getType());
    }

    private void handleResponse(BuyWays buyWays) {
        mBuyWay.clear();
        // Earlier choice passed by the caller; it must be non-null because equals is called on it,
        // and an empty string means no earlier choice.
        String way = intent.getStringExtra("buy_way");
        List<KeyValue> buyWayList=new ArrayList<>();
        if(buyWayList!=null){
            for (BuyWay buyWay:buyWays.getWays()){
                KeyValue keyValue=new KeyValue();
                keyValue.setStr(buyWay.getWay());
                idList.add(Integer.valueOf(buyWay.getId()));
                buyWayList.add(keyValue);
            }
        }
        mBuyWay.addAll(buyWayList);
        if (!way.equals("")) {
            for (int i = 0; i < buyWayList.size(); i++) {
                CommonUtils.log("way---------->" + way);
                CommonUtils.log("buyway---------->" + buyWayList.get(i).getStr());
                // Matching is by exact name and the first hit wins: with channels Online and Store
                // and way Store, row 1 is checked and mCurrentId takes idList.get(1).
                if (buyWayList.get(i).getStr().equals(way)) {
                    currentPosition = i;
                    mCurrentId = idList.get(i);
                    // After addAll, mBuyWay holds the same KeyValue objects as buyWayList, so this
                    // marks the row the adapter draws.
                    KeyValue keyValue = mBuyWay.get(currentPosition);
                    keyValue.setCheck(true);
                    break;
                }
            }
        }

        buyWayAdapter.notifyDataSetChanged();


        // Takes the first checked row as the current choice and records that a selection exists.
        for (KeyValue keyValue:mBuyWay){
            CommonUtils.log("key_value------------->"+keyValue.isCheck());
            if(keyValue.isCheck()){
                isSelect=false;
                mCurrentBuyWay=keyValue.getStr();
                break;
            }
        }
        // With nothing checked, confirm keeps the unclickable state from initView until
        // onItemClick enables it.
        if(isSelect){
            tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
        } else{
            tvHeaderBtnSave.setClickable(true);
            tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Clearing every flag first keeps the list single-choice.
        for (KeyValue keyValue : mBuyWay) {
            keyValue.setCheck(false);
        }
        KeyValue keyValue=mBuyWay.get(position);
        mCurrentBuyWay=keyValue.getStr();
        // position indexes idList directly because both lists were filled in the same loop.
        mCurrentId=idList.get(position);
        keyValue.setCheck(true);
        buyWayAdapter.notifyDataSetChanged();
        tvHeaderBtnSave.setClickable(true);
        tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.white));
    }
}
