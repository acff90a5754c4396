/*
 * Shows the user's ride history as a paged list fetched 20 entries at a time, and lets the user
 * switch into an edit mode to select entries and delete them. Pull-to-refresh reloads page 1 and
 * reaching the last row asks for the next page; both go through getHistoryData, whose callback
 * hands the entries to setHistoryAdapter to replace or append rows. requestStartPage and
 * isLoadMore are state shared by these listeners and the callback; a failed request for a later
 * page rolls the page back. A confirmed delete sends one DELETE per entry, each issued from the
 * previous one's success callback, then reloads page 1. deleteTime marks the last delete so that
 * an empty reload soon after it closes the screen.
 */
package com.evtelio.bike.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtelio.bike.R;
import com.evtelio.bike.adapter.ItemHistoryListAdapter;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.BikeHistoryInfo;
import com.evtelio.bike.pojo.BikeHistoryRoot;
import com.evtelio.bike.pojo_https.BaseData;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.HttpUtil;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryListActivity extends BaseActivity implements View.OnClickListener {

	private TextView deleteButton;
	private LinearLayout footerDeleteLayout;
	private TextView backButton;
	private TextView deleteSelectButton;
	private PullToRefreshListView pullToRefreshListView;
	private ItemHistoryListAdapter adapter;
	private View historyNoRideFooterView;

	private boolean isEditModel;
	/**
	 * 1-based page index sent as "page"; set to 1 for every full reload, raised for the next page
	 * and lowered again when that page fails.
	 */
	private int requestStartPage = 1;
	private Context mContext;
	/**
	 * True only after a page came back with exactly 20 entries; cleared while a next-page request
	 * is pending so repeated last-row events do not send a second request.
	 */
	private boolean isLoadMore = true;
	/**
	 * Points at the adapter's current selection; re-read from the adapter before each use.
	 */
	private List<BikeHistoryInfo> selectHistoryList;
	/**
	 * True while the back button offers "select all"; false once everything is selected, when it
	 * offers to cancel the selection.
	 */
	private boolean showAllSelect = true;
	/**
	 * Time in milliseconds of the last confirmed delete, or of a return from the detail screen
	 * with RESULT_OK.
	 */
	private long deleteTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		isEditModel = false;
		setContentView(R.layout.activity_history_list);
		initView();
		selectHistoryList = new ArrayList<BikeHistoryInfo>();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_history_info);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// In edit mode a pull does not reload; the refresh indicator is just closed after
				// 100 ms.
				if (!isEditModel) {
					requestStartPage = 1;
					getHistoryData();
					CommonUtils.log("onRefresh========");
				} else {
					pullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}
					}, 100l);
				}
			}
		});

		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (isLoadMore && !isEditModel) {
					// Example: after page 2 was a full 20 rows, reaching the last row requests
					// page 3 and blocks further loads until its result arrives.
					requestStartPage++;
					isLoadMore = false;
					getHistoryData();
					CommonUtils.log("PullToRefreshBase========");
				} else {
					pullToRefreshListView.onRefreshComplete();
				}
			}
		});

		// onResume also reloads page 1, so a fresh start sends this request and a second one.
		getHistoryData();
		StatisticsUtil.onCreate(this);
	}

	private void initView() {
		TextView titleView = (TextView) findViewById(R.id.tv_header_title);
		deleteButton = (TextView) findViewById(R.id.btn_delete_history);
		footerDeleteLayout = (LinearLayout) findViewById(R.id.layout_footer_delete);
		backButton = (TextView) findViewById(R.id.btn_back);
		deleteSelectButton = (TextView) findViewById(R.id.btn_delete_select_history);
		deleteSelectButton.setOnClickListener(this);
		footerDeleteLayout.setVisibility(View.GONE);
		titleView.setText(R.string.history_ridehistory);
		historyNoRideFooterView = LayoutInflater.from(mContext).inflate(
				R.layout.view_no_ride_history, null);
	}

	/**
	 * Creates the adapter once, on the first result. Page 1 replaces all rows, and when it is
	 * empty it shows the no-ride view and hides the delete button. A later page only appends, and
	 * an empty later page changes nothing.
	 */
	private void setHistoryAdapter(List<BikeHistoryInfo> infoList) {
		if (adapter == null) {
			adapter = new ItemHistoryListAdapter(mContext);
			adapter.setListener(new ItemHistoryListAdapter.SelectItemListener() {
				@Override
				public void selectItem() {
					autoShowSelectButtonStatus();
				}

				@Override
				public void clickItemListener(BikeHistoryInfo historyInfo) {
					if (null != historyInfo) {
						HistoryInfoActivity.showActivity(HistoryListActivity.this, historyInfo, 4007);
					}
				}
			});
			pullToRefreshListView.setAdapter(adapter);
		}

		if (requestStartPage == 1) {
			if (infoList != null && infoList.size() > 0) {
				adapter.refreshView(infoList);
				historyNoRideFooterView.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				// The list became empty right after a delete, so leave the screen
				if (System.currentTimeMillis() - deleteTime < 3000) {
					finish();
				}
				adapter.refreshView(new ArrayList<BikeHistoryInfo>());
				historyNoRideFooterView.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.GONE);
			}
		} else {
			if (infoList != null && infoList.size() > 0) {
				adapter.addHistoryInfoList(infoList);
			}
		}
		// Re-registered on every result; the position is reduced by one to skip the list's header
		// row.
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BikeHistoryInfo historyInfo = adapter.getItem(position - 1);
				HistoryInfoActivity.showActivity(HistoryListActivity.this, historyInfo, 4007);
			}
		});
	}

	private void getHistoryData() {

		showLoadingView();

		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_RIDE_HISTORY_LIST,
				new OnRequestListener() {

					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							BikeHistoryRoot historyRoot = (BikeHistoryRoot) session
									.getResponse().getData();
							CommonUtils.log("historyRoot" + historyRoot);
							// Reset first, so any result shorter than a full page, or an empty
							// one, ends paging.
							isLoadMore = false;
							if (historyRoot != null
									&& historyRoot.getHistories() != null
									&& historyRoot.getHistories().size() > 0) {
								for (BikeHistoryInfo historyInfo : historyRoot
										.getHistories()) {
									historyInfo.calculteModel();
								}
								// Must match per_page below: 20 entries means more may follow, 13
								// means this was the last page.
								if (historyRoot.getHistories().size() == 20) {
									isLoadMore = true;
								}
							}
							setHistoryAdapter(historyRoot != null ? historyRoot.getHistories() : null);
						} else {
							// Example: page 3 fails, so the page goes back to 2 and isLoadMore is
							// restored, so the next scroll to the end asks for page 3 again.
							if (requestStartPage > 1) {
								requestStartPage--;
								isLoadMore = true;
							}
							if (session != null
									&& session.getResponse() != null
									&& !TextUtils.isEmpty(session.getResponse()
											.getMessage())) {
								UIUtils.toastFalse(mContext, session
										.getResponse().getMessage());
							} else {
								UIUtils.toastFalse(mContext,
										R.string.network_connect_fail);
							}
						}
						// Runs on success and failure alike so the pull indicator never stays
						// open.
						pullToRefreshListView.onRefreshComplete();
					}
				});
		mRequest.setMothed("get");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", requestStartPage);
		// The page size checked against 20 in the callback.
		params.put("per_page", 20);
		params.put("order", "timenew");
		mRequest.setParams(params);
		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<BikeHistoryRoot>() {
				}.getType());
	}

	/**
	 * Sends a DELETE with the entry's id in the query string. On success it removes the row and,
	 * while selectHistoryList is not empty, deletes its first entry the same way; on failure
	 * nothing further is sent.
	 */
	private void deleteHistoryInfo(final BikeHistoryInfo bikeHistoryInfo) {

		CoreNetRequest mRequest = new CoreNetRequest(
				String.format("%s?history_id=%s",
						URLConstant.HTTPS_DELETE_USER_RIDE_HISTORY,
						bikeHistoryInfo.getId()), new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							// Tells the caller that the history changed.
							HistoryListActivity.this.setResult(RESULT_OK);
							adapter.removeBikeInfo(bikeHistoryInfo);
							// Keep deleting until no selected entry is left, then reload
							if (selectHistoryList != null
									&& selectHistoryList.size() > 0) {
								BikeHistoryInfo historyInfo = selectHistoryList.get(0);
								deleteHistoryInfo(historyInfo);
							} else {
								dismissLoadingView();
								requestStartPage = 1;
								getHistoryData();
							}
						}
					}
				});
		mRequest.setMothed("delete");
		NetworkManager.getInstance().sendRequest(mRequest,new TypeToken<BaseData>() {
				}.getType());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// In edit mode the back button acts as the select-all toggle instead of closing the
		// screen.
		if (id == R.id.btn_back || id == R.id.ll_back) {
			if (isEditModel) {
				handleAllSelect();
			} else {
				finish();
			}
		}

		// Back is handled before this check; delete and edit-mode toggling need a connection.
		if (!HttpUtil.isConnected(this)) {
			/** 网络不可用 */
			ToastUtil.show(this,R.string.network_connect_fail);
		} else {
			/** 网络可用，继续网络请求的逻辑 */

			if (id == R.id.btn_delete_select_history) {
				// Opens the confirmation only when at least one entry is selected.
				selectHistoryList = adapter.getSelectBikeInfoList();
				if (selectHistoryList != null && selectHistoryList.size() > 0) {
					showDeleteDialog();
				}
			}
			if (id == R.id.btn_delete_history || id == R.id.ll_delete_history) {
				// Toggles edit mode, syncs the select-all label and the adapter, then restyles the
				// header buttons for the new mode.
				isEditModel = !isEditModel;
				autoShowSelectButtonStatus();
				adapter.setIsEditModel(isEditModel);
				if (isEditModel) {
					footerDeleteLayout.setVisibility(View.VISIBLE);
					deleteButton.setText(R.string.bicycle_cancel);
					deleteButton.setPadding(5, 5, 5, 5);
					deleteButton.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					showSelectButtonStatus();
					backButton.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					// Pulling is disabled while editing so the list cannot be reloaded under the
					// selection.
					pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
				} else {
					pullToRefreshListView.setPullToRefreshOverScrollEnabled(true);

					footerDeleteLayout.setVisibility(View.GONE);
					deleteButton.setText("");
					deleteButton.setPadding(0, 0, 0, 0);
					deleteButton.setBackgroundResource(R.drawable.delete_dark);
					backButton.setText("");
					backButton.setBackgroundResource(R.drawable.back_white_click);
				}
			}
		}
	}

	private void showSelectButtonStatus() {
		if (showAllSelect) {
			backButton.setText(R.string.history_all_select);
		} else {
			backButton.setText(R.string.history_cancle_all_select);
		}
	}

	/**
	 * 自动改变全选button的状态
	 */
	private void autoShowSelectButtonStatus() {
		if (adapter != null) {
			selectHistoryList = adapter.getSelectBikeInfoList();
			if (adapter.objects != null && adapter.objects.size() > 0) {
				if (selectHistoryList != null
						&& selectHistoryList.size() == adapter.objects.size()) {
					showAllSelect = false;
					showSelectButtonStatus();
				}

				if (selectHistoryList == null || selectHistoryList.size() == 0) {
					showAllSelect = true;
					showSelectButtonStatus();
				}
			}
		}
	}

	/**
	 * Selects every row or clears the selection, depending on showAllSelect, then flips the flag
	 * and the label.
	 */
	private void handleAllSelect() {
		if (showAllSelect) {
			selectHistoryList = adapter.getSelectBikeInfoList();
			if (!(adapter.objects == null || adapter.objects.size() <= 0)) {
				for (BikeHistoryInfo historyInfo : adapter.objects) {
					// Skips rows already selected so no entry is added twice.
					if (!selectHistoryList.contains(historyInfo)) {
						selectHistoryList.add(historyInfo);
						adapter.addSelectBikeInfoList(historyInfo);
					}
				} 
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter.clearSelectBikeInfoList();
			selectHistoryList = adapter.getSelectBikeInfoList();
			adapter.notifyDataSetChanged();
		}
		showAllSelect = !showAllSelect;
		showSelectButtonStatus();
	}

	private void showDeleteDialog() {
		new CustomDialog(mContext);
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(R.string.history_deleteridehistory);
		builder.setPositiveButton(R.string.etfragment_btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Recorded at confirmation so the empty-list check in setHistoryAdapter
						// measures from the delete.
						deleteTime = System.currentTimeMillis();
						dialog.dismiss();
						// Re-read here because the selection may have changed while the dialog was
						// open.
						selectHistoryList = adapter.getSelectBikeInfoList();
						if (selectHistoryList != null
								&& selectHistoryList.size() > 0) {
							showLoadingView();
							BikeHistoryInfo historyInfo = selectHistoryList.get(0);
							deleteHistoryInfo(historyInfo);
						}
					}
				});
		builder.setNegativeButton(R.string.etfragment_btn_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4007 is the request code used to open HistoryInfoActivity; its RESULT_OK triggers a
		// reload, and deleteTime is set so that an emptied list closes this screen too.
		if (4007 == requestCode && resultCode == RESULT_OK) {
			HistoryListActivity.this.setResult(RESULT_OK);
			deleteTime = System.currentTimeMillis();
			requestStartPage = 1;
			getHistoryData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
		try {
			// Every resume reloads page 1; exceptions from starting the request are only logged.
			requestStartPage = 1;
			getHistoryData();
		} catch (Exception e) {
			CommonUtils.log(e.getLocalizedMessage());
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Passes each touch event to StatisticsUtil before normal dispatch.
		StatisticsUtil.dispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
