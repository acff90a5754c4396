/*
 * Shows the user's favorite articles in a list, loading them from the server when the page is
 * created and again on every resume. The response callback passes the favorites to
 * setArticleAdapter. That method refills mFavoriteAricle, which the adapter was built over, and
 * switches between the list and the empty-state text. When there are no favorites, the page closes
 * itself if the stored start time is less than five seconds old.
 */
package com.evtelio.bike.activity.near;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.evtelio.bike.pojo.article.FavoriteArticle;
import com.evtelio.bike.pojo.article.FavoriteArticleRoot;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.NearPreferencesUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteArticleListActivity extends BaseActivity {
	private Context mContext;

	@Bind(R.id.btn_left)
	ImageView btnLeft;//返回按钮 
	@Bind(R.id.lv)
	ListView lv;// 显示文章的Listview
	@Bind(R.id.tv_no)
	TextView tvNo;// 当无数据时，显示无收藏文章页面
	/** 进度条对话框 */
	private LoadingProgressDialog mLoadingProgressDialog;
	private FavoriteArticleAdapter adapter;
	/**
	 * Handed to the adapter in initView; setArticleAdapter clears and refills this same list and
	 * then notifies the adapter, and never assigns a new list to the field.
	 */
	private List<FavoriteArticle> mFavoriteAricle=new ArrayList<FavoriteArticle>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_artcle_list);
		// bind must follow setContentView so the views exist, and must come before initView, which
		// uses lv.
		ButterKnife.bind(this);
		initView();
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		getFavoritesData();
	}

	private void initView() {
		adapter = new FavoriteArticleAdapter(mContext,mFavoriteAricle);
		lv.setAdapter(adapter);
	}

	/**
	 * 点击返回按钮
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_left)
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		}
	}
	/**
	 * 获取收藏的文章的数据
	 */
	private void getFavoritesData() {
		// mProgressDialog is inherited from BaseActivity; the callback dismisses it first,
		// whatever the outcome.
		mProgressDialog.show();
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_GET_FAVORITES, new OnRequestListener() {
			public void onResult(Session session) {
				mProgressDialog.dismiss();
				if (CommonUtils.isReturnDataSuccess(session)) {

					FavoriteArticleRoot favoriteArticleRoot = (FavoriteArticleRoot) session.getResponse().getData();
					CommonUtils.log("favoriteArticleRoot" + favoriteArticleRoot);
					// If the response data is null, calling getFavorites throws. The catch only
					// logs it, so the list and the empty text keep their previous state.
					try {
						setArticleAdapter(favoriteArticleRoot.getFavorites());
					} catch (Exception e) {
						CommonUtils.log("FavoriteArticalListActivity --------------> " + e.getLocalizedMessage());
					}
				} else {
					// The server's own message is shown when there is one. A missing session or
					// response, or an empty message, falls back to the generic connection-failure
					// string.
					if (session != null && session.getResponse() != null
							&& !TextUtils.isEmpty(session.getResponse().getMessage())) {
						UIUtils.toastFalse(mContext, session.getResponse().getMessage());
					} else {
						UIUtils.toastFalse(mContext, R.string.network_connect_fail);
					}
				}
			}
		});

		mRequest.setMothed("get");
		// 按时间排序
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Asks for page 1 with 6 items per page, ordered by the "timenew" key.
		params.put("page", 1);
		params.put("per_page", 6);
		params.put("order", "timenew");
		mRequest.setParams(params);
		// The anonymous TypeToken subclass keeps the generic type at runtime, so the network layer
		// knows to parse the reply as a FavoriteArticleRoot.
		Type token = new TypeToken<FavoriteArticleRoot>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(mRequest, token);
	}

	private void setArticleAdapter(List<FavoriteArticle> favorites) {
		// A null list and an empty list are both treated as having no favorites.
		if (favorites != null && favorites.size()>0) {
			tvNo.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		} else {
			tvNo.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			//如果点击无文章时间小于5秒钟，则关闭页面
			if(System.currentTimeMillis()-NearPreferencesUtils.getStarTime(this)<5000){
				FavoriteArticleListActivity.this.finish();
			}
		}
		// The backing list is cleared and the adapter is notified even when there are no
		// favorites, so rows from an earlier load disappear.
		if(adapter != null){
			mFavoriteAricle.clear();
			if (favorites != null) {
				mFavoriteAricle.addAll(favorites);
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the favorites every time the page returns to the foreground, including the first
		// start, because Android calls onResume after onCreate.
		getFavoritesData();
	}
}
