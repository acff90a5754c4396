/*
 * Shows a bottom list of SingleChoiceEntity options taken from the "list" argument, with a cancel
 * button whose label the "btn_cencel" argument can replace. A row tap sends the chosen entity
 * under "item" to the inherited mListener, tagged with TAG, and then closes the dialog. The cancel
 * button, the backdrop and, unless handleBack is set, the back key only close it. Every close runs
 * dismissContent, which animates the panel and backdrop out and dismisses after the panel
 * animation ends. The private adapter shows names and, when any entry is marked selected, greys
 * out the unselected ones.
 */
package com.evtelio.bike.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.pojo.SingleChoiceEntity;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceFragmentDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = "SingleChoiceFragmentDialog";
    /**
     * The list from the arguments; the adapter holds the same list object, so ListView positions
     * index straight into it.
     */
    private List<SingleChoiceEntity> mList;
    public static SingleChoiceFragmentDialog newInstance() {
        return new SingleChoiceFragmentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private Button btn_cencel;
    private SingleChoiceAdapter mAdapter;
    private ListView mListView;
    private View rootView;
    private View v_click;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle data = getArguments();
        View view = inflater.inflate(R.layout.dialog_single_choice, container,
                false);
        v_click = view.findViewById(R.id.v_click);
        v_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissContent();
            }
        });

        mListView = (ListView) view.findViewById(R.id.delivery_lv);
        btn_cencel = (Button) view.findViewById(R.id.btn_cencel);
        btn_cencel.setOnClickListener(this);
        rootView = view.findViewById(R.id.layout_root);
        // With no arguments, or an absent or empty list, no adapter or item listener is set, so
        // the list stays blank and only closing works.
        if (data != null) {
            // Unchecked cast: the "list" argument is taken to be a serialized List of
            // SingleChoiceEntity.
            mList = (List<SingleChoiceEntity>) data.getSerializable("list");
            if (mList != null && mList.size() > 0) {

                mAdapter = new SingleChoiceAdapter(getActivity(), mList);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(mOnItemClicklistener);
            }

            // An empty or missing label keeps the layout's default cancel text.
            String btn_cencel_str = data.getString("btn_cencel");
            if(!TextUtils.isEmpty(btn_cencel_str)){
                btn_cencel.setText(btn_cencel_str);
            }
        }
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.single_choce_dialog_vertical_up_in));
        v_click.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.single_choce_dialog_bg_show));
        return view;
    }

    /**
     * This listener is attached only when an adapter exists, so mAdapter is non-null here. If the
     * entry or mListener is null, nothing is sent and the dialog stays open.
     */
    private AdapterView.OnItemClickListener mOnItemClicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SingleChoiceEntity info = mAdapter.getItem(position);
            if (info == null) {
                return;
            }

            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", info);
                mListener.OnActionTaken(bundle, TAG);
                // The result is delivered before the exit animation starts.
                dismissContent();
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cencel:
                dismissContent();
                break;

            default:
                break;
        }
    }

    /**
     * Returns without effect while rootView is null, that is, before onCreateView. Otherwise the
     * panel is set GONE and given down_out, the backdrop gets bg_hide, and the dialog is dismissed
     * only from the panel animation's end callback.
     */
    public void dismissContent() {
        if (rootView != null) {
            int rootAnim = R.anim.single_choce_dialog_vertical_down_out;


            Animation out = AnimationUtils.loadAnimation(getActivity(),
                    rootAnim);
            if (out != null) {
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Once the exit animation starts, a key listener that does nothing
                        // replaces the back handler, so further back presses do not restart
                        // dismissContent.
                        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return false;
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The dismissal is posted to rootView's queue so it runs after the
                        // animation callback returns. SingleChoiceFragmentDialog.super.dismiss()
                        // calls the inherited dismiss directly.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                SingleChoiceFragmentDialog.super.dismiss();
                            }
                        });
                    }
                });
            }
            rootView.setVisibility(View.GONE);
            rootView.startAnimation(out);
            v_click.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.single_choce_dialog_bg_hide));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Color 0 gives a transparent window background, so only the inflated layout is drawn.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.setCanceledOnTouchOutside(true);
        // With handleBack false, back is consumed and sent to the animated close instead of the
        // default cancel.
        if (!handleBack) {
            d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissContent();
                        return true;
                    }
                    return false;
                }
            });
        }

        return d;
    }


    /**
     * Draws one row per entry of mList; each row id is simply its position.
     */
    private class SingleChoiceAdapter extends BaseAdapter {
        private Context mContext;
        List<SingleChoiceEntity> mList = new ArrayList<SingleChoiceEntity>();
        ViewHolder holder;
        /**
         * True when at least one entry is selected. It is computed once in the constructor, so
         * later isSelect changes on the entities do not update it.
         */
        private boolean showSelect;

        public SingleChoiceAdapter(Context context, List<SingleChoiceEntity> mList) {
            mContext = context;
            this.mList = mList;
            // Calls isSelect on every entry, so the list must hold no null entries at this point.
            for (SingleChoiceEntity entity : mList) {
                if (entity.isSelect()) {
                    showSelect = true;
                }
            }
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public SingleChoiceEntity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the ViewHolder stored as the tag. For a null entry, convertView
         * is returned untouched, which is null when no recycled view was offered.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SingleChoiceEntity item = mList.get(position);
            if (item != null) {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_single_choice_listview, null);
                    holder.tv_item_postion = (TextView) convertView.findViewById(R.id.tv_item_postion);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_item_postion.setText(item.getName());
                // Colour rule: with no selected entry every row is black; otherwise selected rows
                // are black and the rest gray. For example, entries A (not selected) and B
                // (selected) show A gray and B black.
                if (showSelect) {
                    if (item.isSelect()) {
                        holder.tv_item_postion.setTextColor(getResources().getColor(R.color.text_color_black));
                    } else {
                        holder.tv_item_postion.setTextColor(getResources().getColor(R.color.text_color_gray));
                    }
                } else {
                    holder.tv_item_postion.setTextColor(getResources().getColor(R.color.text_color_black));
                }

            }
            return convertView;
        }

        class ViewHolder {
            public TextView tv_item_postion;
        }
    }

}
