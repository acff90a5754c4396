/*
 * Describes one vehicle: its name, model, number and Bluetooth number, feature flags for the lamp,
 * find button, warranty and fence, image strings, and battery data. Battery data exists in two
 * shapes, a typed list of Batteries and a list of string-to-integer maps, and nothing in this
 * class converts one into the other.
 */
package com.evtelio.bike.pojo;

import com.evtelio.bike.pojo_https.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarInfo extends BaseData implements Serializable {

	private static final long serialVersionUID = 5242717225781822319L;

	/**
	 * Read and written through hasLight and setHasLight rather than through a have_lamp accessor.
	 */
	private boolean have_lamp;
	private boolean have_gps;// 寻车按钮
	private String name;
	private String model;
	private String carNumber;
	/**
	 * Exposed as getCarBluetoothNumber and setCarBluetoothNumber.
	 */
	private String bluetooth_number;
	/**
	 * Both battery lists are public and also have accessors, so callers may change them either
	 * way.
	 */
	public ArrayList<Batteries> mBatteriesList;
	/**
	 * Battery entries as maps from string keys to integer values, returned exactly as stored.
	 */
	public List<Map<String, Integer>> batteries;
	private String map_logo;
	private String ard_figure;
	private boolean have_warranty;
	private boolean have_fence;

	public boolean isHave_warranty() {
		return have_warranty;
	}

	public void setHave_warranty(boolean have_warranty) {
		this.have_warranty = have_warranty;
	}

	public String getArd_figure() {
		return ard_figure;
	}

	public void setArd_figure(String ard_figure) {
		this.ard_figure = ard_figure;
	}

	public ArrayList<Batteries> getmBatteriesList() {
		return this.mBatteriesList;
	}

	public void setmBatteriesList(ArrayList<Batteries> mBatteriesList) {
		this.mBatteriesList = mBatteriesList;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCarBluetoothNumber() {
		return this.bluetooth_number;
	}

	public void setCarBluetoothNumber(String carBluetoothNumber) {
		this.bluetooth_number = carBluetoothNumber;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public boolean hasLight() {
		return have_lamp;
	}

	public void setHasLight(boolean havelight) {
		this.have_lamp = havelight;
	}

	public boolean hasFindBtn() {
		return have_gps;
	}

	public void setHasFindBtn(boolean hasfindbtn) {
		this.have_gps = hasfindbtn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Map<String, Integer>> getBatteries() {
		return batteries;
	}

	public void setBatteries(List<Map<String, Integer>> batteries) {
		this.batteries = batteries;
	}

	public String getMap_logo() {
		return map_logo;
	}

	public void setMap_logo(String map_logo) {
		this.map_logo = map_logo;
	}

	public boolean isHave_fence() {
		return have_fence;
	}

	public void setHave_fence(boolean have_fence) {
		this.have_fence = have_fence;
	}

}
