/*
 * Lists ride-history records in two modes. In normal mode a row click reports the record to
 * SelectItemListener.clickItemListener. In edit mode each row shows a checkbox, and checking it or
 * clicking the row adds the record to selectBikeInfoList or removes it, then calls selectItem.
 * refreshView, addHistoryInfoList and removeBikeInfo change the shown list. getView reuses a
 * ButterKnife-bound holder from the row tag and rebinds texts, the route path and click listeners
 * on every call.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.evtelio.bike.pojo.BikeHistoryInfo;
import com.evtelio.bike.util.ScreenWindowUtils;
import com.evtelio.bike.view.RoutePathView;

import java.util.ArrayList;
import java.util.List;

public class ItemHistoryListAdapter extends BaseAdapter {

    private static final String TAG = ItemHistoryListAdapter.class.getSimpleName();

    private Context context;

    /**
     * Chooses the row behaviour in initializeViews and starts false.
     */
    private boolean isEditModel;

    private LayoutInflater layoutInflater;

    public List<BikeHistoryInfo> objects = new ArrayList<>();

    private SelectItemListener listener;

    /**
     * Receives row events: selectItem after any selection change in edit mode, and
     * clickItemListener with the row's record in normal mode.
     */
    public interface SelectItemListener {

        public void selectItem();

        public void clickItemListener(BikeHistoryInfo bikeInfo);

    }

    public ItemHistoryListAdapter(Context context) {
        this.context = context;
        isEditModel = false;
        layoutInflater = (LayoutInflater) LayoutInflater.from(context);
    }

    /**
     * Created lazily, so it stays null until getSelectBikeInfoList, clearSelectBikeInfoList or a
     * selection click creates it.
     */
    private List<BikeHistoryInfo> selectBikeInfoList;

    public List<BikeHistoryInfo> getSelectBikeInfoList() {
        if (null == selectBikeInfoList) {
            selectBikeInfoList = new ArrayList<>();
        }
        return selectBikeInfoList;
    }

    /**
     * Does nothing while the list is still null and skips records already present, so a record is
     * added at most once here.
     */
    public void addSelectBikeInfoList(BikeHistoryInfo bikeInfo) {
        if (null != selectBikeInfoList) {
            if (!selectBikeInfoList.contains(bikeInfo)) {
                selectBikeInfoList.add(bikeInfo);
            }
        }
    }

    /**
     * Assigns a new empty list instead of clearing the old one, so a list returned earlier by
     * getSelectBikeInfoList keeps its contents.
     */
    public void clearSelectBikeInfoList() {
        this.selectBikeInfoList = new ArrayList<>();
    }

    public void refreshView(List<BikeHistoryInfo> results) {
        objects = results;
        notifyDataSetChanged();
    }

    /**
     * Appends to the shown list and creates it first if it is null. The results list itself must
     * be non-null for addAll.
     */
    public void addHistoryInfoList(List<BikeHistoryInfo> results) {
        if (null == this.objects) {
            this.objects = new ArrayList<>();
        }
        this.objects.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * 移除历史
     */
    public void removeBikeInfo(BikeHistoryInfo bikeInfo) {
        if (null != objects && objects.size() > 0) {
            if (objects.contains(bikeInfo)) {
                objects.remove(bikeInfo);
                if (null != selectBikeInfoList && selectBikeInfoList.size() > 0) {
                    if (selectBikeInfoList.contains(bikeInfo)) {
                        selectBikeInfoList.remove(bikeInfo);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    public void setListener(SelectItemListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row, so checkboxes appear or disappear at once when the mode changes.
     */
    public void setIsEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
        notifyDataSetChanged();
    }

    public boolean isEditModel() {
        return isEditModel;
    }

    @Override
    public int getCount() {
        if (null != objects && objects.size() > 0) {
            return objects.size();
        } else {
            return 0;
        }
    }

    @Override
    public BikeHistoryInfo getItem(int position) {
        // Returns null rather than throwing for a position past the end of the list.
        return position < objects.size() ? objects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.item_history_list_view, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Rebinding on every call matters because recycled rows would otherwise keep the previous
        // record's listeners and texts.
        initializeViews(getItem(position), convertView);
        return convertView;
    }

    /**
     * 初始化控件
     *
     * @param detailInfo 数据源
     */
    private void initializeViews(final BikeHistoryInfo detailInfo, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // In edit mode the checkbox state is taken from selection membership, so a recycled row
        // shows the right tick for its current record.
        if (isEditModel) {
            if (null != selectBikeInfoList && selectBikeInfoList.contains(detailInfo)) {
                holder.checkboxSelect.setChecked(true);
            } else {
                holder.checkboxSelect.setChecked(false);
            }
            holder.checkboxSelect.setVisibility(View.VISIBLE);
            // By the time this runs the checkbox has already toggled itself, so isChecked true
            // means it was just ticked and the record is added.
            holder.checkboxSelect.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (holder.checkboxSelect.isChecked()) {
                        if (null == selectBikeInfoList) {
                            selectBikeInfoList = new ArrayList<>();
                        }
                        selectBikeInfoList.add(detailInfo);
                    } else {
                        if (selectBikeInfoList.contains(detailInfo)) {
                            selectBikeInfoList.remove(detailInfo);
                        }
                    }
                    if (null != listener) {
                        listener.selectItem();
                    }
                }
            });

            // The row click comes before any toggle, so the logic is inverted: an unticked box
            // means the record is being selected. The checkbox is then flipped by hand to match.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!holder.checkboxSelect.isChecked()) {
                        if (null == selectBikeInfoList) {
                            selectBikeInfoList = new ArrayList<>();
                        }
                        selectBikeInfoList.add(detailInfo);
                    } else {
                        if (selectBikeInfoList.contains(detailInfo)) {
                            selectBikeInfoList.remove(detailInfo);
                        }
                    }
                    holder.checkboxSelect.setChecked(!holder.checkboxSelect.isChecked());
                    if (null != listener) {
                        listener.selectItem();
                    }
                }
            });
        } else {
            // In normal mode the checkbox is removed from layout, and the row click is handed to
            // the listener with this row's record.
            holder.checkboxSelect.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.clickItemListener(detailInfo);
                    }
                }
            });
        }
        // Formats the distance with two decimals. For example, 3.456 becomes "3.46km".
        holder.tvIdDistance.setText(String.format("%.2fkm", Float.valueOf(detailInfo.getRide_distance())));
        holder.tvIdTime.setText(detailInfo.getRideShowTime());
        // The route path is drawn with a size of 50dp converted to pixels for this screen.
        holder.routePathView.setPaintView(detailInfo.getPathArrayFromInfo(), ScreenWindowUtils.convertDPtoPX(context, 50.0F));
        holder.tvHistoryTime.setText(detailInfo.getShowRideTime());
    }

    static class ViewHolder {
        @Bind(R.id.checkbox_select)
        CheckBox checkboxSelect;
        @Bind(R.id.route_path_view)
        RoutePathView routePathView;
        @Bind(R.id.tv_id_distance)
        TextView tvIdDistance;
        @Bind(R.id.tv_id_time)
        TextView tvIdTime;
        @Bind(R.id.tv_history_time)
        TextView tvHistoryTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
