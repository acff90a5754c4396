/*
 * Lists nearby Bluetooth devices and checks whether a tapped device's name matches the logged-in
 * user's car Bluetooth number. onCreate builds the list, asks the user to turn Bluetooth on if it
 * is off, then calls startScan, which adds bonded LE devices and starts discovery. Devices that
 * discovery finds reach the list through DeviceReceiver, which is registered in onStart and
 * unregistered in onDestroy. Every change to deviceList is followed by notifyDataSetChanged.
 */
package com.evtelio.bike.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.util.AppUtils;
import com.evtelio.bike.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CopyOfBikeBlueToothListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView deviceListView;
	private TextView titleView;
	private TextView refreshButton;
	private BluetoothAdapter bluetoothAdapter = null;
	private DeviceReceiver receiver = new DeviceReceiver();
	private DeviceListAdapter adapter;
	/**
	 * Rows shown by the list; onItemClick reads it by position, so its order must match the
	 * adapter's rows.
	 */
	private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	/**
	 * Set on the first onStart and cleared only in onDestroy, so a stop/start cycle does not
	 * register the receiver a second time.
	 */
	private boolean receiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bike_bluetooth_list);
		initViews();
		initBluetooth();

		// Runs even if Bluetooth has only just been asked to turn on; onActivityResult starts the
		// scan again when a RESULT_OK comes back.
		startScan();
	}

	private void initViews() {
		deviceListView = (ListView) findViewById(R.id.lv_bike);
		adapter = new DeviceListAdapter(this, deviceList);
		deviceListView.setAdapter(adapter);
		deviceListView.setOnItemClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText("搜索");

		refreshButton = (TextView) findViewById(R.id.tv_refresh);
		refreshButton.setOnClickListener(this);
		refreshButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		if (!receiverRegistered) {
			receiverRegistered = true;
			IntentFilter filter = new IntentFilter(
					BluetoothDevice.ACTION_FOUND);
			IntentFilter filter2 = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			this.registerReceiver(receiver, filter);
			// Both actions go to the same receiver, so the single unregisterReceiver call in
			// onDestroy removes both registrations.
			this.registerReceiver(receiver, filter2);
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isDiscovering()) {
				// Discovery belongs to the adapter rather than this activity, so it is cancelled
				// before the receiver is removed.
				bluetoothAdapter.cancelDiscovery();
			}
		}
		if (receiverRegistered) {
			receiverRegistered = false;
			this.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_refresh:
			// Refresh empties the rows, cancels any running discovery and scans again, so bonded
			// devices are re-added and found devices are reported afresh.
			if (deviceList != null && adapter != null) {
				deviceList.clear();
				adapter.notifyDataSetChanged();
			}
			stopScan();
			startScan();
			break;
		}
	}

	private void initBluetooth() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The request code is never checked later; onActivityResult reacts to resultCode
				// alone.
				startActivityForResult(enableIntent, 1);

				Intent discoverableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(
						BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 200);
				startActivity(discoverableIntent);
				bluetoothAdapter.enable();
			}
		} else {
			// Without an adapter, startScan and stopScan return at once, so the list stays empty.
			ToastUtil.c(this, "您的手机不支持蓝牙");
		}
	}

	@SuppressLint("NewApi")
	private void addBondedDevices() {
		Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter
				.getBondedDevices();
		// Rows are cleared here only while discovery is in progress; otherwise bonded devices are
		// appended to what the list already holds.
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isDiscovering()) {
				deviceList.clear();
				adapter.notifyDataSetChanged();
			}
		}
		if (bondedDevices.size() > 0) {
			for (BluetoothDevice btd : bondedDevices) {
				AppUtils.log("-----------配对过的设备---------------" + btd.getName());
				AppUtils.log("btd.getType() : " + btd.getType());
				AppUtils.log("btd.getAddress() : " + btd.getAddress());

				// UUIDs are logged only when the device reports at least one, because getUuids can
				// return null.
				if (btd.getUuids() != null && btd.getUuids().length > 0) {
					AppUtils.log("btd.getUuids().length : "
							+ btd.getUuids().length);
					AppUtils.log("btd.getUuids()[0].getUuid() : "
							+ btd.getUuids()[0].getUuid());
					AppUtils.log("btd.getUuids()[0].getLeastSignificantBits() : "
							+ btd.getUuids()[0].getUuid()
									.getLeastSignificantBits());
					AppUtils.log("btd.getUuids()[0].getMostSignificantBits() : "
							+ btd.getUuids()[0].getUuid()
									.getMostSignificantBits());
				}

				// only Bluetooth LE devices are listed
				if (btd.getType() == 2) {
					deviceList.add(btd);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any RESULT_OK this activity receives starts a scan.
		switch (resultCode) {
		case Activity.RESULT_OK:
			startScan();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startScan() {
		if (bluetoothAdapter == null) {
			return;
		}
		addBondedDevices();
		// Bonded devices are added first; discovery then reports other devices asynchronously
		// through DeviceReceiver.
		bluetoothAdapter.startDiscovery();
	}

	private void stopScan() {
		if (bluetoothAdapter == null) {
			return;
		}
		bluetoothAdapter.cancelDiscovery();
	}

	private class DeviceReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice btd = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped here, and contains() (BluetoothDevice equality is by
				// address) keeps a device reported twice from being added again; unlike the bonded
				// path, no device-type filter applies.
				if (btd.getBondState() != BluetoothDevice.BOND_BONDED
						&& !deviceList.contains(btd)) {
					AppUtils.log("-----------新设备---------------" + btd.getName());
					AppUtils.log("btd.getType() : " + btd.getType());
					AppUtils.log("btd.getAddress() : " + btd.getAddress());

					AppUtils.log("btd.getUuids() == null  : "
							+ (btd.getUuids() == null));

					deviceList.add(btd);
					adapter.notifyDataSetChanged();
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes deviceList directly, relying on the adapter showing the list in the
		// same order.
		BluetoothDevice device = deviceList.get(position);
		if (this.bluetoothAdapter != null) {
			if (this.bluetoothAdapter.isDiscovering()) {
				this.bluetoothAdapter.cancelDiscovery();
			}
		}
		// Nothing happens without a logged-in user. A device matches only when its name equals
		// getCarBluetoothNumber exactly; a device with no name always gets the mismatch prompt.
		if (AppParams.getInstance().getUser() != null) {
			if (device.getName() != null && device.getName().equals(
					AppParams.getInstance().getUser()
							.getCarBluetoothNumber())) {
				ToastUtil.b(this, "成功连接:\n" + device.getName());
			} else {
				ToastUtil.c(this, "请连接与车架号对应的电单车");
			}
		}

	}

}
