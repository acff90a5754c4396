/*
 * Profile screen that shows the user's nickname, avatar and signature above a paged grid of past
 * rides. The user request and the ride-history request run on view creation, on resume, when the
 * fragment's hidden state changes and after the screens it opens return RESULT_OK. History arrives
 * 20 items a page: requestStartPage, isLoadMoreHistoryData and mLastItemVisible work together in
 * the scroll listener to fetch the next page, and setHistoryAdapter either replaces mList (page 1)
 * or appends to it (later pages).
 */
package com.evtelio.bike.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HistoryInfoActivity;
import com.evtelio.bike.activity.HistoryListActivity;
import com.evtelio.bike.activity.SettingActivity;
import com.evtelio.bike.adapter.ItemHistoryCellAdapter;
import com.evtelio.bike.base.BaseFragment;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.imageloader.ImageLoaderUtil;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.BikeHistoryInfo;
import com.evtelio.bike.pojo.BikeHistoryRoot;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CircleImageView;
import com.evtelio.bike.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人数据Fragment
 * 
 */
public class MeFragment extends BaseFragment {
	private View mRootView;
	private Context mContext;
	/**
	 * One-based page number sent as "page"; reset to 1 for each full refresh, raised before a
	 * next-page request and lowered again if that request fails.
	 */
	private int requestStartPage = 1;
	// 是否滚动到列表底部
	private boolean mLastItemVisible = false;
	/**
	 * True when the last response held exactly 20 items or a later page failed, so paging stops
	 * after a short or empty page. It is false while a page loads.
	 */
	private boolean isLoadMoreHistoryData = true;
	// 历史记录
	private ItemHistoryCellAdapter adapter;

	// 头像
	private CircleImageView userProfileImageView;
	// 昵称
	private TextView userNameTextView;
	// 个人签名
	private TextView userProfileTextView;

	/**
	 * The same list object is handed to the adapter, so it is changed in place and the adapter is
	 * then notified.
	 */
	private List<BikeHistoryInfo> mList = new ArrayList<>();
	// 用户信息
	private User mUser;

	@Bind(R.id.grid_history)
	GridViewWithHeaderAndFooter historyGridView;
	/**
	 * Shown only while mList is empty.
	 */
	View historyNoRideFooterView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_me, null);
		ButterKnife.bind(this, mRootView);

		initView(mRootView);
		// Only the history callback dismisses this loading view; the user-info callback does not.
		showLoadingView();
		getUserInfo();
		getHistoryData();
		return mRootView;
	}

	private void initView(View mRootView) {
		View headerView;
		headerView = LayoutInflater.from(mContext).inflate(R.layout.view_me_header, null);
		mRootView.findViewById(R.id.btn_setting).setOnClickListener(this);
		// 隐藏头部返回按钮
		mRootView.findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
		// 昵称
		userNameTextView = (TextView) mRootView.findViewById(R.id.tv_header_title);
		// 头像
		userProfileImageView = (CircleImageView) headerView.findViewById(R.id.img_user_profile);
		userProfileImageView.setOnClickListener(this);
		// 个人签名
		userProfileTextView = (TextView) headerView.findViewById(R.id.text_user_profile);

		// history header
		headerView.findViewById(R.id.layout_btn_ride_history).setOnClickListener(this);
		// history footer
		historyNoRideFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_no_ride_history, null);

		historyGridView.addHeaderView(headerView);
		historyGridView.addFooterView(historyNoRideFooterView);

		adapter = new ItemHistoryCellAdapter(mContext, mList);
		historyGridView.setAdapter(adapter);
		historyGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The flag is cleared before the request, so more idle events at the bottom cannot
				// start a second request for the following page while this one is pending.
				if (SCROLL_STATE_IDLE == scrollState && mLastItemVisible) {
					CommonUtils.log("加载更多＝＝＝＝＝＝");
					if (isLoadMoreHistoryData) {
						isLoadMoreHistoryData = false;
						requestStartPage++;
						getHistoryData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the visible range reaches the second-to-last item or further; with 30
				// items in total, first 20 and 9 visible gives 29 >= 29, which counts as the
				// bottom.
				mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			}
		});
	}

	private void setUserProfileContent() {
		userNameTextView.setText(mUser.getNickname());
		// A null signature shows a default string; a signature longer than 12 characters shows its
		// first 11 plus "...", so one of 13 characters is cut while one of exactly 12 is shown
		// whole.
		if (mUser.getSignature() == null) {
			userProfileTextView.setText(R.string.set_freedom);
		} else if (mUser.getSignature().length() > 12) {
			String sign = mUser.getSignature().substring(0, 11);
			userProfileTextView.setText(sign + "...");
		} else {
			userProfileTextView.setText(mUser.getSignature());
		}
		ImageLoaderUtil.setImageWithNoHomeUrl(mUser.getProfile_image_url(), userProfileImageView);
	}

	private void setHistoryAdapter(List<BikeHistoryInfo> infoList) {
		if (infoList != null && infoList.size() > 0) {
			// On page 1 the list is replaced, and an empty or null result clears it; on a later
			// page results are appended and an empty result leaves the list unchanged.
			if (requestStartPage == 1) {
				mList.clear();
			}
			mList.addAll(infoList);
		} else {
			if (requestStartPage == 1) {
				mList.clear();
			}
		}
		adapter.notifyDataSetChanged();
		try {
			if (mList.size() == 0) {
				historyNoRideFooterView.setVisibility(View.VISIBLE);
			} else {
				historyNoRideFooterView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		// The click listener is set again on each call; positions not below adapter.getCount() are
		// ignored, and the detail screen is opened with request code 4007.
		historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < adapter.getCount()) {
					BikeHistoryInfo historyInfo = adapter.getItem(position);
					if (historyInfo != null) {
						HistoryInfoActivity.showActivity(MeFragment.this, historyInfo, 4007);
					}

				}
			}

		});

	}

	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_USER_INFO, new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				if (CommonUtils.isReturnDataSuccess(session)) {
					User user = (User) session.getResponse().getData();
					// The user is stored in AppParams and then read back from there, so this
					// screen shows whatever AppParams holds.
					AppParams.getInstance().setUser(user);
					mUser = AppParams.getInstance().getUser();
					setUserProfileContent();
				} else {
					if (session != null && session.getResponse() != null && (!TextUtils.isEmpty(session.getResponse().getMessage()))) {
						UIUtils.toastFalse(mContext, session.getResponse().getMessage());
					} else {
						UIUtils.toastFalse(mContext, R.string.network_connect_fail);
					}
				}
			}
		});
		mRequest.setMothed("get");
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {
		}.getType());
	}

	private void getHistoryData() {
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_RIDE_HISTORY_LIST, new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				dismissLoadingView();
				if (CommonUtils.isReturnDataSuccess(session)) {
					BikeHistoryRoot historyRoot = (BikeHistoryRoot) session.getResponse().getData();
					CommonUtils.log("historyRoot" + historyRoot);
					isLoadMoreHistoryData = false;
					if (historyRoot != null && historyRoot.getHistories() != null && historyRoot.getHistories().size() > 0) {
						setHistoryAdapter(historyRoot.getHistories());
						if (historyRoot.getHistories() != null && historyRoot.getHistories().size() == 20) {
							isLoadMoreHistoryData = true;
						}
					} else {
						setHistoryAdapter(null);
					}
				} else {
					// With a server message the list is passed through setHistoryAdapter(null),
					// which clears it only on page 1; with no message the list is left as it was.
					if (session != null && session.getResponse() != null && (!TextUtils.isEmpty(session.getResponse().getMessage()))) {
						UIUtils.toastFalse(mContext, session.getResponse().getMessage());
						setHistoryAdapter(null);
					} else {
						UIUtils.toastFalse(mContext, R.string.network_connect_fail);
					}
					// A failed later page rolls the page number back so the next scroll retries
					// it: a failure on page 3 returns to 2, and the next scroll asks for 3 again.
					if (requestStartPage > 1) {
						requestStartPage--;
						isLoadMoreHistoryData = true;
					}
				}
			}
		});
		mRequest.setMothed("get");
		HashMap<String, Object> params = new HashMap<>();
		// per_page 20 matches the size check in the callback that decides whether more pages may
		// exist.
		params.put("page", requestStartPage);
		// 每页20条数据
		params.put("per_page", 20);
		// 根据最新数据
		params.put("order", "timenew");
		mRequest.setParams(params);

		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeHistoryRoot>() {
		}.getType());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The settings button and the avatar both open SettingActivity with request code 4000; the
		// ride-history header opens HistoryListActivity with 4006.
		if (id == R.id.btn_setting || id == R.id.img_user_profile) {
			Intent setting = new Intent();
			setting.setClass(getActivity(), SettingActivity.class);
			startActivityForResult(setting, 4000);
		}
		if (id == R.id.layout_btn_ride_history) {
			// 骑行历史
			Intent intent = new Intent();
			intent.setClass(getActivity(), HistoryListActivity.class);
			startActivityForResult(intent, 4006);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Refreshes on both hide and show, since the hidden flag is not checked.
		super.onHiddenChanged(hidden);
		refreshMeData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the ride list (4006) or a ride detail (4007) reloads history from page
		// 1; from settings (4000) it also reloads the user.
		if (requestCode == 4006 && resultCode == getActivity().RESULT_OK) {
			requestStartPage = 1;
			getHistoryData();
		}
		if (requestCode == 4000 && resultCode == getActivity().RESULT_OK) {
			getUserInfo();
			requestStartPage = 1;
			getHistoryData();
		}
		if (requestCode == 4007 && resultCode == getActivity().RESULT_OK) {
			requestStartPage = 1;
			getHistoryData();
		}
	}

	/**
	 * 刷新页面
	 */
	public void refreshMeData() {
		// Sends both requests and restarts history at page 1, so the response replaces the list
		// instead of appending to it.
		getUserInfo();
		requestStartPage = 1;
		getHistoryData();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshMeData();
	}
}
