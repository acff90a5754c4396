/*
 * Lists cities loaded from the server and hands the tapped city back to the caller. onCreate binds
 * views, hooks the adapter to mCitys and sends a GET for the city list. On success, handleCitys
 * appends the results to cities and copies them into mCitys before refreshing. A row tap finishes
 * with result code 6001, carrying the city's id, name and coordinate as city_code, city_name and
 * city_coordinate. The back button only finishes.
 */
package com.evtelio.bike.activity.near;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.evtelio.bike.pojo.near.City;
import com.evtelio.bike.pojo.near.CityRoot;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CountryListActivity extends BaseActivity {
    private Context mContext;
    @Bind(R.id.btn_left)
    ImageView btnLeft;
    @Bind(R.id.lv)
    ListView lv;
    /**
     * mCitys is the list the adapter draws from; cities collects the server results and is what
     * item clicks read from.
     */
    private ArrayList<City> mCitys = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private CountryListAdapter adapter;
    private LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_country_list);
        ButterKnife.bind(this);
        initView();
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        getCountry();

    }

    private void initView() {
        adapter = new CountryListAdapter(mContext, mCitys);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Indexing cities by row position works because mCitys is filled from cities in
                // the same order, so row 2 on screen is cities.get(2).
                intent.putExtra("city_code", cities.get(i).getCity_id());
                intent.putExtra("city_name",cities.get(i).getName());
                intent.putExtra("city_coordinate",cities.get(i).getCoordinate());
                setResult(6001, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.btn_left)
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void getCountry() {
        // Inherited progress dialog, dismissed at the top of the callback whether or not the
        // request succeeded.
        mProgressDialog.show();
        CoreNetRequest request = new CoreNetRequest(URLConstant.HTTPS_GET_CITYS,
                new OnRequestListener() {
                    @Override
                    public void onResult(Session session) {
                        mProgressDialog.dismiss();
                        if (CommonUtils.isReturnDataSuccess(session)) {
                            CommonUtils.log("------- getCountry -----------");
                            CityRoot cityRoot = (CityRoot) session.getResponse().getData();
                            if (cityRoot != null) {
                                handleCitys(cityRoot);
                            }
                        } else {
                            CommonUtils.accessNetWorkFailtureTip(CountryListActivity.this, session,
                                    false);
                        }
                    }
                });

        request.setMothed("get");
        // The TypeToken passes CityRoot's type, the same type the callback casts getData() to.
        NetworkManager.getInstance().sendRequest(request, new TypeToken<CityRoot>() {
        }.getType());

    }

    /**
     * cities is appended to, while mCitys is cleared and refilled from it. This keeps the
     * adapter's list object the same, so notifyDataSetChanged picks up the new rows.
     */
    private void handleCitys(CityRoot cityRoot) {
        cities.addAll(cityRoot.getCities());
        // 刷新页面
        mCitys.clear();
        mCitys.addAll(cities);
        adapter.notifyDataSetChanged();

    }

}
