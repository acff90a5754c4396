/*
 * Fetches the available bike colors from the server and lets the user pick one of them. onCreate
 * binds the views, attaches the adapter to the shared list mColorsKeyValue, and starts a GET
 * request. The response handler rebuilds that list, checks the entry matching the "color" extra,
 * and enables confirm only if some entry is checked. Tapping a row moves the single check mark and
 * records the color name and its server id. Confirm returns both with result code 5003.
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
import com.evtelio.bike.pojo.BikeColor;
import com.evtelio.bike.pojo.BikeColors;
import com.evtelio.bike.pojo.KeyValue;
import com.evtelio.bike.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆颜色选择
 */
public class BikeColorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;

    /**
     * The adapter holds this same list object, so it is changed in place with clear/addAll
     * followed by notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<KeyValue> mColorsKeyValue = new ArrayList<>();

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
    private Intent intent;
    private String mCurrentColor;
    /**
     * Stays -1 until a row is tapped or the earlier choice is found.
     */
    private int mCurrentId=-1;
    /**
     * Index of the preselected color, or -1 when the passed-in color matched no entry.
     */
    private int currentPosition = -1;
    /**
     * True while no entry is checked. handleResponse sets it to false when it finds a checked
     * entry.
     */
    private boolean isSelect = true;
    /**
     * Server ids in the same order as mColorsKeyValue, so index i of both lists refers to the same
     * color.
     */
    private ArrayList<Integer> idList = new ArrayList<>();
    private BikeColorAdapter bikeColorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_color);
        ButterKnife.bind(this);
        intent = getIntent();
        initView();
        getBikeColors();
        // Undoes the clickable flag that was set when the binder attached the click listener.
        // Confirm stays inert until a color is preselected or tapped.
        tvHeaderBtnSave.setClickable(false);
    }

    private void initView() {
        tvHeaderBtnSave.setVisibility(View.VISIBLE);
        tvHeaderBtnSave.setText(getResources().getString(R.string.evtelio_confirm));
        tvHeaderTitle.setText(getResources().getString(R.string.warranty_bike_color));
        bikeColorAdapter = new BikeColorAdapter(context, mColorsKeyValue);
        lv.setAdapter(bikeColorAdapter);
        lv.setOnItemClickListener(this);
    }

    /**
     * 请求获取车辆颜色
     */
    private void getBikeColors() {
        // Shown before sending. onResult dismisses it first, on both success and failure.
        mProgressDialog.show();
        CoreNetRequest request = new CoreNetRequest(URLConstant.HTTPS_GET_BIKE_COLORS,
                new OnRequestListener() {
                    @Override
                    public void onResult(Session session) {
                        mProgressDialog.dismiss();
                        if (CommonUtils.isReturnDataSuccess(session)) {
                            CommonUtils.log("------- CountrySelectActivity -----------");
                            // The cast matches the BikeColors type token passed to sendRequest
                            // below.
                            BikeColors bikeColors = (BikeColors) session.getResponse().getData();

                            if (bikeColors != null) {
                                handleResponse(bikeColors);
                            }
                        } else {
                            CommonUtils.accessNetWorkFailtureTip(BikeColorActivity.this, session, false);
                        }
                    }
                });
        request.setMothed("get");

        // The anonymous TypeToken subclass captures the full BikeColors type for Gson to parse the
        // response into.
        NetworkManager.getInstance().sendRequest(request, new TypeToken<BikeColors>() {
        }.getType());
    }

    /**
     * 处理获取返回数据
     *
     * @param bikeColors 颜色
     */
    private void handleResponse(BikeColors bikeColors) {

        mColorsKeyValue.clear();
        // The color the caller chose earlier, used to preselect a row.
        String color = intent.getStringExtra("color");
        List<KeyValue> colorList = new ArrayList<>();
        for (BikeColor bc : bikeColors.getColors()) {
            KeyValue kv = new KeyValue();
            kv.setStr(bc.getColor());
            // Each server id is narrowed to int with a cast.
            idList.add((int)(bc.getId()));
            colorList.add(kv);
        }

        mColorsKeyValue.addAll(colorList);

        // An empty string means there is no earlier choice, so no row is preselected.
        if (!color.equals("")) {
            for (int i = 0; i < colorList.size(); i++) {
                CommonUtils.log("way---------->" + color);
                CommonUtils.log("buyway---------->" + colorList.get(i).getStr());
                // The first exact match wins. For example, with "Red" passed in and colors
                // ["Black", "Red"], currentPosition becomes 1 and mCurrentId becomes
                // idList.get(1).
                if (colorList.get(i).getStr().equals(color)) {
                    currentPosition = i;
                    mCurrentId = idList.get(i);
                    // colorList and mColorsKeyValue hold the same KeyValue objects, so this marks
                    // the displayed row as checked.
                    KeyValue keyValue = mColorsKeyValue.get(currentPosition);
                    keyValue.setCheck(true);
                    break;
                }
            }
        }


        bikeColorAdapter.notifyDataSetChanged();

        // The list was just rebuilt, so the only entry that can be checked here is the preselected
        // match. Its name becomes the value that confirm returns.
        for (KeyValue keyValue : mColorsKeyValue){
            CommonUtils.log("key_value------------->"+keyValue.isCheck());
            if (keyValue.isCheck()){
                isSelect = false;
                mCurrentColor = keyValue.getStr();
                break;
            }
        }

        if(isSelect){
            tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
        }else{
            tvHeaderBtnSave.setClickable(true);
            tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.white));
        }


    }

    @OnClick({R.id.btn_back, R.id.tv_header_btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.tv_header_btn_save:
                Intent intent = new Intent();
                // Confirm becomes clickable only after mCurrentColor is set, either here in
                // handleResponse or in onItemClick.
                intent.putExtra("color", mCurrentColor);
                intent.putExtra("color_id",mCurrentId);
                setResult(5003, intent);
                this.finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every mark first, so exactly one row is checked afterwards.
        for (KeyValue keyValue : mColorsKeyValue) {
            keyValue.setCheck(false);
        }
        KeyValue keyValue = mColorsKeyValue.get(position);
        mCurrentColor = keyValue.getStr();
        // The tapped position indexes idList directly, because both lists were filled in the same
        // order.
        mCurrentId = idList.get(position);
        keyValue.setCheck(true);
        bikeColorAdapter.notifyDataSetChanged();
        tvHeaderBtnSave.setClickable(true);
        tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.white));
    }
}
