/*
 * A single-choice list dialog built from the dialog_single_choice_2 and
 * item_single_choice_listview_2 layouts, with extra styling for a gender choice. Options come from
 * the "list" argument. A tap sends the chosen entity under "item" to the inherited mListener and
 * then runs the animated close. Cancel, the backdrop and, unless handleBack is set, the back key
 * only close it. When the second option's name matches one of four fixed labels, the adapter
 * styles the first row and shows a pick image chosen by the "gender" argument. Every close passes
 * through dismissContent, whose panel animation end calls dismiss().
 */
package com.evtelio.bike.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.pojo.SingleChoiceEntity;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceFragmentDialog2 extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Same string as SingleChoiceFragmentDialog's TAG, so a listener cannot tell the two dialogs
     * apart by tag.
     */
    public final static String TAG = "SingleChoiceFragmentDialog";
    private List<SingleChoiceEntity> mList;
    public static SingleChoiceFragmentDialog2 newInstance() {
        return new SingleChoiceFragmentDialog2();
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
    /**
     * Set once in onCreateView from the list contents; the adapter reads it to turn on gender
     * styling.
     */
    private boolean isSex = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle data = getArguments();
        View view = inflater.inflate(R.layout.dialog_single_choice_2, container,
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
        if (data != null) {
            mList = (List<SingleChoiceEntity>) data.getSerializable("list");
            // With no arguments or an empty list, no adapter or click listener is attached and the
            // list stays blank.
            if (mList != null && mList.size() > 0) {

                mAdapter = new SingleChoiceAdapter(getActivity(), mList);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(mOnItemClicklistener);
            }

            // The second entry tells whether this is the gender choice
            if(mList != null && mList.size() > 1 && (mList.get(1).getName().equals("男")||mList.get(1).getName().equals("Male")||mList.get(1).getName().equals("남")||mList.get(1).getName().equals("男性"))){
                isSex = true;
            }
            // The "gender" argument is cast to Integer; when it is absent, gender keeps its
            // default of 0.
            if(data.getSerializable("gender")!=null){
                gender = (Integer) data.getSerializable("gender");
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
     * Attached only when mAdapter exists. A null entry or a missing mListener means no result is
     * sent and the dialog does not close.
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

    public void dismissContent() {
        if (rootView != null) {
            int rootAnim = R.anim.single_choce_dialog_vertical_down_out;


            Animation out = AnimationUtils.loadAnimation(getActivity(),
                    rootAnim);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // From the start of the exit animation, back presses are no longer consumed,
                    // so they cannot trigger dismissContent a second time.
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
                    // Any exception from dismiss() is caught and dropped, so it never leaves the
                    // animation callback.
                    try{
                        dismiss();
                    }
                    catch(Exception e){
                    }
                }
            });
            rootView.setVisibility(View.GONE);
            rootView.startAnimation(out);
            v_click.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.single_choce_dialog_bg_hide));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Color 0 makes the window background transparent.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.setCanceledOnTouchOutside(true);
        // With handleBack false, back goes to the animated close and returns true, so the default
        // cancel does not skip the animation.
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
     * One pick image for the whole fragment, reassigned each time the adapter inflates a new row.
     * The gender switch in getView therefore acts on the image of the most recently inflated row.
     */
    private ImageView iv_pick;
    /**
     * Gender code from the "gender" argument; only 0 and 1 change the pick image, and other values
     * leave it as inflated.
     */
    private int gender;
    /**
     * Row adapter for this dialog; it shows names only and never reads isSelect.
     */
    private class SingleChoiceAdapter extends BaseAdapter {
        private Context mContext;
        List<SingleChoiceEntity> mList = new ArrayList<>();
        ViewHolder holder;

        public SingleChoiceAdapter(Context context, List<SingleChoiceEntity> mList) {
            mContext = context;
            this.mList = mList;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused through the ViewHolder tag. iv_pick is set only on the inflate
            // path, so a recycled row leaves the field as it was.
            SingleChoiceEntity item = mList.get(position);
            if (item != null) {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_single_choice_listview_2, null);
                    iv_pick = (ImageView) convertView.findViewById(R.id.iv_pick);
                    holder.tv_item_postion = (TextView) convertView.findViewById(R.id.tv_item_postion);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_item_postion.setText(item.getName());
            }
            // Gender styling: row 0 gets the btn_cir_border background and black text. Then gender
            // 0 shows btn_pick_black and gender 1 shows btn_pick_white; for example, gender = 1
            // leaves iv_pick visible with btn_pick_white.
            if(isSex){
                if(position==0){
                    holder.tv_item_postion.setBackgroundResource(R.drawable.btn_cir_border);
                    holder.tv_item_postion.setTextColor(Color.BLACK);
                }
                switch (gender) {
                    case 0:
                        iv_pick.setVisibility(View.INVISIBLE);
                        iv_pick.setImageResource(R.drawable.btn_pick_black);
                        iv_pick.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        iv_pick.setVisibility(View.INVISIBLE);
                        iv_pick.setImageResource(R.drawable.btn_pick_white);
                        iv_pick.setVisibility(View.VISIBLE);
                        break;
                }
            }

            return convertView;
        }

        class ViewHolder {
            public TextView tv_item_postion;
        }
    }

}
