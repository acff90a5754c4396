/*
 * Shows a list of article types fetched from the server and returns the one the user taps to the
 * calling screen. onCreate reads the "code" extra, binds views and attaches the adapter to the
 * shared mTypes list. It then requests the types, passing code as city_id. The response callback
 * refills mTypes in place and refreshes the adapter. A row tap finishes with result code 4011 and
 * that row's type_id, while the back button finishes without setting a result.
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
import com.evtelio.bike.adapter.CategoryListAdapter;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.near.Type;
import com.evtelio.bike.pojo.near.TypesRoot;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends BaseActivity{
    private Context mContext;
    @Bind(R.id.btn_left)
    ImageView btnLeft;
    @Bind(R.id.lv)
    ListView lv;


    /**
     * The adapter holds this same list object, so it must be cleared and refilled rather than
     * replaced for notifyDataSetChanged to show new rows.
     */
    private ArrayList<Type> mTypes = new ArrayList<>();
    private CategoryListAdapter adapter;
    private LoadingProgressDialog mLoadingProgressDialog;


    String type_id;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Reads the extra before getTypes uses it at the end of onCreate; getStringExtra yields
        // null when the caller passed no "code".
        getRemote();
        setContentView(R.layout.activity_category_list);
        // Binding must come before initView, which dereferences lv.
        ButterKnife.bind(this);
        initView();
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        getTypes(code);
    }

    private void getRemote() {
        code = getIntent().getStringExtra("code");
    }

    private void initView() {

        adapter = new CategoryListAdapter(mContext, mTypes);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes mTypes directly, which lines up with the rows because the
                // adapter was built over this same list.
                intent.putExtra("type_id", mTypes.get(position).getType_id());
                setResult(4011, intent);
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
    private void getTypes(String cityId) {
        // Uses the inherited mProgressDialog, which the callback dismisses first on both the
        // success and failure paths.
        mProgressDialog.show();
        CoreNetRequest request = new CoreNetRequest(URLConstant.HTTPS_GET_ESSAY_TYPES,
                                                                             new OnRequestListener() {
			@Override
			public void onResult(Session session) {
                mProgressDialog.dismiss();
				if (CommonUtils.isReturnDataSuccess(session)) {
				    CommonUtils.log("------- CategoryListActivity -----------");
					TypesRoot types = (TypesRoot) session.getResponse().getData();
					// A null payload on a successful response leaves the current list and view
					// unchanged.
					if (types != null) {
                        mTypes.clear();
                        List<Type> typeList= types.getTypes();
                        mTypes.addAll(typeList);
                        adapter.notifyDataSetChanged();
					}
				} else {
					CommonUtils.accessNetWorkFailtureTip(CategoryListActivity.this, session,
							false);
				}
			}
		});
        request.setMothed("get");

        request.put("city_id", cityId);

		NetworkManager.getInstance().sendRequest(request, new TypeToken<TypesRoot>() {
			}.getType());

	}


}
