/*
 * Shows a ListView of categories from a list of Type objects, each row with the type's name and an
 * icon that Universal Image Loader fetches from the type's icon URL. getView reuses a convert view
 * when one is given, binds a holder to it, and fills the row from the Type at that position.
 */
package com.evtelio.bike.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtelio.bike.R;
import com.evtelio.bike.pojo.near.Type;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Type> mTypes = new ArrayList<>();

    public CategoryListAdapter(Context context, ArrayList<Type> types) {
        mContext = context;
        mTypes = types;
    }


    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Type type = mTypes.get(position);
        View view = convertView;
        final ViewHolder vholder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_type_select, null);
        }
        // A holder is bound on every call, for new and recycled views alike, so its fields point
        // at this view's children.
        vholder = new ViewHolder(view);
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        vholder.tvTypeName.setText("" + type.getName());
        ImageLoader.getInstance().displayImage(type.getIcon(),
                vholder.ivType);
        return view;
    }

    static class ViewHolder {
        @Bind(R.id.iv_type)
        ImageView ivType;
        @Bind(R.id.tv_type_name)
        TextView tvTypeName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
