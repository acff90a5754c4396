package com.evtelio.bike.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above the items and full-width footer rows below them.
 * Each header or footer takes a whole row: its first cell holds the view, stretched over the
 * grid's width, and the other cells of the row are invisible spacers of the same height.
 * Item click positions are positions in the adapter given to {@link #setAdapter}; clicks on
 * headers and footers are not reported.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final List<View> headerViews = new ArrayList<View>();
	private final List<View> footerViews = new ArrayList<View>();
	private HeaderFooterAdapter headerFooterAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		headerViews.add(new FullWidthLayout(view));
	}

	public void addFooterView(View view) {
		footerViews.add(new FullWidthLayout(view));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		headerFooterAdapter = new HeaderFooterAdapter(adapter);
		super.setAdapter(headerFooterAdapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int dataPosition = position - headerFooterAdapter.headerCells();
				if (dataPosition >= 0 && dataPosition < headerFooterAdapter.adapter.getCount()) {
					listener.onItemClick(parent, view, dataPosition, id);
				}
			}
		});
	}

	/**
	 * The column count is known only after measuring (auto_fit); the rows are rebuilt when it
	 * changes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerFooterAdapter != null && getNumColumns() > 0 && getNumColumns() != headerFooterAdapter.numColumns) {
			headerFooterAdapter.numColumns = getNumColumns();
			headerFooterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds a header or footer view and measures it over the grid's full inner width.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(View view) {
			super(view.getContext());
			addView(view);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Empty cell that fills a row. It takes the height of the cell left of it, so the row keeps
	 * the height of its first cell: the grid places the next row below the last cell of a row.
	 */
	private static class SpacerView extends View {

		SpacerView(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup parent = (ViewGroup) getParent();
			View left = parent.getChildAt(parent.indexOfChild(this) - 1);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), left.getMeasuredHeight());
		}
	}

	/**
	 * Cells in order: header rows, the items padded with spacers to a full last row, footer rows.
	 */
	private class HeaderFooterAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private int numColumns = 1;

		HeaderFooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		int headerCells() {
			return headerViews.size() * numColumns;
		}

		private int itemCells() {
			return (adapter.getCount() + numColumns - 1) / numColumns * numColumns;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + footerViews.size() * numColumns;
		}

		@Override
		public Object getItem(int position) {
			int dataPosition = position - headerCells();
			if (dataPosition >= 0 && dataPosition < adapter.getCount()) {
				return adapter.getItem(dataPosition);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			int dataPosition = position - headerCells();
			if (dataPosition >= 0 && dataPosition < adapter.getCount()) {
				return adapter.getItemId(dataPosition);
			}
			return -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int dataPosition = position - headerCells();
			return dataPosition >= 0 && dataPosition < adapter.getCount() && adapter.isEnabled(dataPosition);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		/**
		 * Header, footer and spacer cells are never recycled.
		 */
		@Override
		public int getItemViewType(int position) {
			int dataPosition = position - headerCells();
			if (dataPosition >= 0 && dataPosition < adapter.getCount()) {
				return adapter.getItemViewType(dataPosition);
			}
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				return rowCell(headerViews.get(position / numColumns), position, parent);
			}
			int dataPosition = position - headerCells();
			if (dataPosition < adapter.getCount()) {
				return adapter.getView(dataPosition, convertView, parent);
			}
			if (dataPosition < itemCells()) {
				return new SpacerView(parent.getContext());
			}
			return rowCell(footerViews.get((dataPosition - itemCells()) / numColumns), position, parent);
		}

		private View rowCell(View rowView, int position, ViewGroup parent) {
			if (position % numColumns == 0) {
				return rowView;
			}
			return new SpacerView(parent.getContext());
		}
	}
}
