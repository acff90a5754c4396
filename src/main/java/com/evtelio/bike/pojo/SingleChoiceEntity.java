package com.evtelio.bike.pojo;

import java.io.Serializable;

/**
 * One row of a single-choice dialog; it travels in the dialog's arguments and result bundles.
 */
public class SingleChoiceEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private boolean select;

	public SingleChoiceEntity(int id, String name) {
		this(id, name, false);
	}

	public SingleChoiceEntity(int id, String name, boolean select) {
		this.id = id;
		this.name = name;
		this.select = select;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
