/*
 * Shows one ride record and lets the user edit its note and picture, share a snapshot of it,
 * delete it, or submit it as a new record. Launched with a summary extra, it runs in detail mode:
 * it fetches the full record by id, and any edits are posted back when the screen closes. Launched
 * with a full detail extra, it runs in submit mode: the record is shown directly, its bundled
 * picture is copied to a cache file, and the save button uploads that file with the record fields.
 * Picture changes run camera or gallery, then crop, then onActivityResult, writing into the shared
 * cacheImg file. historyId and isUpdateInfo together decide whether finish() saves first.
 */
package com.evtelio.bike.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.base.BaseNoneDispatchActivity;
import com.evtelio.bike.common.DateFormatContent;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.fragment.dialog.ArticalShareWhiteDialog;
import com.evtelio.bike.fragment.dialog.SingleChoiceFragmentDialog;
import com.evtelio.bike.imageloader.ImageLoaderUtil;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.BikeHistoryDetailInfo;
import com.evtelio.bike.pojo.BikeHistoryInfo;
import com.evtelio.bike.pojo.ShareModel;
import com.evtelio.bike.pojo.SingleChoiceEntity;
import com.evtelio.bike.pojo_https.BaseData;
import com.evtelio.bike.util.BitmapUitl;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.FileUtil;
import com.evtelio.bike.util.HttpUtil;
import com.evtelio.bike.util.ScreenWindowUtils;
import com.evtelio.bike.util.ShareUtil;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.util.UploadUtil;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.RoutePathView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInfoActivity extends BaseNoneDispatchActivity implements View.OnClickListener,BaseDialogFragment.OnActionListener {

    private static final String TAG = "HistoryInfoActivity";

    private TextView tvIdDistance;

    //行程历史信息
    public static final String HISTORY_INFO_KEY = "HISTORY_INFO_KEY";
    //历史详细信息
    public static final String HISTORY_DETAIL_INFO_KEY="HISTORY_DETAIL_INFO_KEY";
    /**
     * Greater than zero only when launched with HISTORY_INFO_KEY; every mode check (layout choice,
     * upload after crop, save on finish) tests historyId > 0.
     */
    private int historyId;
    //详细骑行历史信息
    private BikeHistoryDetailInfo bikeHistoryDetailInfo;


    private TextView tvIdTime;
    private EditText bikeInfoEditText;
    private RoutePathView routePathView;
    private LinearLayout submitFooter;
    private RelativeLayout submitHeader;
    private RelativeLayout detailFooter;
    private View detailHeader;
    /**
     * Cache file that holds the picture to upload: filled from the bundled asset in submit mode or
     * written by the crop activity, then deleted and nulled after a successful upload.
     */
    private File cacheImg;
    private ImageView imgHistoryInfo;

    /**
     * Kept so showHeaderChoceDialog can skip opening a second chooser while one is visible.
     */
    private SingleChoiceFragmentDialog mHeaderChoceDialog;

    private LinearLayout cotentLayout;

    /**
     * Set by every text change, including the setText done while loading a record, and read by
     * finish() to decide whether detail mode must post an update before closing.
     */
    private boolean isUpdateInfo;
    /**
     * Holds the last snapshot of cotentLayout taken for sharing.
     */
    private Bitmap shareBitMap;
    private Context mContext;
    private TextView leftNumberTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // Only one of the two extras is expected; when the summary is absent, historyId stays 0
        // and the screen runs in submit mode.
        BikeHistoryInfo bikeInfo = (BikeHistoryInfo) getIntent().getSerializableExtra(HISTORY_INFO_KEY);
        //历史记录的ID
        if (bikeInfo != null) {
            historyId = bikeInfo.getId();
        } else {
            bikeHistoryDetailInfo=(BikeHistoryDetailInfo)getIntent().getSerializableExtra(HISTORY_DETAIL_INFO_KEY);
        }

        // initView reads historyId to choose the layout, so the id must be set before the content
        // view is built.
        setContentView(R.layout.activity_history_info);
        initView();
        if(bikeInfo != null){
            // Detail mode shows nothing until the server reply arrives and setViewContent runs
            // from its callback.
            requestBikeInfoDetail();
        }else{
            setHistoryInfo();//在外面，保存按钮会出现NULL
            setViewContent(bikeHistoryDetailInfo);
        }
        StatisticsUtil.onCreate(this);
    }

    private RelativeLayout rl;
    private RelativeLayout rl1;

    private void initView() {
        tvIdDistance=(TextView)findViewById(R.id.tv_id_distance);
        rl=(RelativeLayout)findViewById(R.id.rl);
        rl1=(RelativeLayout)findViewById(R.id.rl1);
        tvIdTime=(TextView)findViewById(R.id.tv_id_time);
        submitHeader=(RelativeLayout)findViewById(R.id.submit_header);
        submitFooter=(LinearLayout)findViewById(R.id.submit_footer);
        detailFooter=(RelativeLayout)findViewById(R.id.detail_footer);
        detailHeader=findViewById(R.id.header);//详细界面header
        cotentLayout = (LinearLayout) findViewById(R.id.layout_content);

        //详细上的按钮
        findViewById(R.id.btn_give_history).setOnClickListener(this);
        findViewById(R.id.btn_save_history).setOnClickListener(this);

        findViewById(R.id.btn_submit_share_history).setOnClickListener(this);

        // Detail mode shows the detail header and footer (delete, share); submit mode shows the
        // submit header and footer (give up, save, share).
        if(historyId>0){
            //隐藏提交布局
            detailFooter.setVisibility(View.VISIBLE);
            detailHeader.setVisibility(View.VISIBLE);//详细时显示header
            submitFooter.setVisibility(View.GONE);
            submitHeader.setVisibility(View.GONE);

        }else{
            //隐藏骑行详细布局
            detailFooter.setVisibility(View.INVISIBLE);
            detailHeader.setVisibility(View.INVISIBLE);

            submitFooter.setVisibility(View.VISIBLE);
            submitHeader.setVisibility(View.VISIBLE);
            findViewById(R.id.header).setVisibility(View.GONE);
        }

        imgHistoryInfo = (ImageView) findViewById(R.id.img_history_info);
        ll=(LinearLayout)findViewById(R.id.ll);
        ViewTreeObserver vto = imgHistoryInfo.getViewTreeObserver();
        // Keeps the picture square: each pre-draw pass sets the height to the measured width, for
        // example a 720 px wide view becomes 720 x 720. Returning true lets the frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                int height = imgHistoryInfo.getMeasuredHeight();
                int width = imgHistoryInfo.getMeasuredWidth();
                ViewGroup.LayoutParams para;
                para = imgHistoryInfo.getLayoutParams();
                para.width = width;
                para.height = width;
                imgHistoryInfo.setLayoutParams(para);
                return true;
            }
        });
        // Tapping the blank areas around the note closes the soft keyboard.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
        });
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
        });
        leftNumberTextView=(TextView)findViewById(R.id.left_text_number);
        // Tapping the picture opens the camera or gallery chooser; its result flows through
        // onActivityResult into crop and back.
        imgHistoryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderChoceDialog();
            }
        });

        findViewById(R.id.btn_delete_history).setOnClickListener(this);
        findViewById(R.id.btn_share_history).setOnClickListener(this);
        bikeInfoEditText = (EditText) findViewById(R.id.edit_info_text);
        bikeInfoEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The cursor stays hidden until the user touches the field, and it is hidden again before
        // a share snapshot.
        bikeInfoEditText.setCursorVisible(false);
        bikeInfoEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //开始编辑时，显示光标
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    bikeInfoEditText.setCursorVisible(true);
                }
                return false;
            }
        });
        bikeInfoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the note at most 80 characters on one line and updates the remaining-count
                // label. Calls to setText inside this method run this listener again, so each
                // later pass sees text that is already cleaned.
                if(bikeInfoEditText!=null){
                    String editContent=s.toString();
                    if(bikeHistoryDetailInfo==null){
                        // Submit mode may reach here before the field is set, so the object is
                        // read from the intent again; if it is still null, the try below absorbs
                        // the failed set.
                        bikeHistoryDetailInfo =(BikeHistoryDetailInfo)getIntent().getSerializableExtra(HISTORY_DETAIL_INFO_KEY);
                    }

                    if(!TextUtils.isEmpty(editContent)){
                           // Only a trailing newline triggers this, but replace then removes every
                           // newline. For example "ab\ncd\n" becomes "abcd", the field is reset
                           // and the cursor moved to the end.
                           if(editContent.endsWith("\n")){
                               editContent=editContent.replace("\n","");
                               bikeInfoEditText.setText(editContent);
                               UIUtils.localEditCursor(bikeInfoEditText);
                           }
                            // Example: 75 characters leaves "5" on the label; 85 characters are
                            // cut to the first 80 and the label shows "0".
                            if(editContent.length()<=80){
                                try {
                                    bikeHistoryDetailInfo.setRide_text(editContent);
                                    leftNumberTextView.setText(String.valueOf(80-editContent.length()));
                                }catch (Exception e){
                                    e.getLocalizedMessage();
                                }
                            }else{
                                //只取前80位
                                if (bikeHistoryDetailInfo != null) {
                                    bikeHistoryDetailInfo.setRide_text(editContent.substring(0,80));
                                }
                                bikeInfoEditText.setText(editContent.substring(0,80));
                                leftNumberTextView.setText("0");
                                UIUtils.localEditCursor(bikeInfoEditText);
                            }
                    }else{
                        leftNumberTextView.setText("80");
                    }
                    // In detail mode the record is synced again from the field's final text, after
                    // any newline removal or cut above.
                    if (historyId > 0) {
                        if (bikeHistoryDetailInfo != null) {
                            bikeHistoryDetailInfo.setRide_text(bikeInfoEditText.getText().toString());
                        }
                    }
                    isUpdateInfo = true;
                }

            }
        });
        routePathView = (RoutePathView) findViewById(R.id.route_path_view);

        bikeInfoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done, Send or a hardware Enter press only hides the keyboard, so the field never
                // takes a line break from these keys.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    UIUtils.hideSoftInputMethod(HistoryInfoActivity.this,bikeInfoEditText,false);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private LinearLayout ll;

    private void setHistoryInfo() {
        // If cacheImg already exists it is reused, so a later crop writes over the same file that
        // this copy filled.
        if (cacheImg == null) {
            cacheImg = new File(getOutputCacheImgPath());
        }
        InputStream abpath = getClass ().getResourceAsStream (
                String.format ("/assets/%s",bikeHistoryDetailInfo.getRide_pic().substring("assets://".length(),bikeHistoryDetailInfo.getRide_pic().length())));
        FileUtil.inputstreamtofile(abpath,cacheImg);
    }

    private void setViewContent(BikeHistoryDetailInfo bikeDetailInfo){
        // ride_distance is parsed as a float and shown with two decimals, for example "12.345"
        // becomes "12.35km".
        tvIdDistance.setText(String.format("%.2fkm",Float.valueOf(bikeDetailInfo.getRide_distance())));
        tvIdTime.setText(bikeDetailInfo.getRideTime());
        //图片可以根据裁剪的图片显示
        if(bikeDetailInfo.getRide_pic().startsWith("/")){
            ImageLoaderUtil.setNewImagesquareWithNoHomeUrl(bikeDetailInfo.getRide_pic(), imgHistoryInfo);
        }else{
            ImageLoaderUtil.setImageUrlSquare(bikeHistoryDetailInfo.getRide_pic(), imgHistoryInfo);
        }
        // This setText fires the text watcher, which applies the 80 character rule and sets
        // isUpdateInfo.
        bikeInfoEditText.setText(bikeDetailInfo.getRide_text());

        UIUtils.localEditCursor(bikeInfoEditText);
        try {
            // A route needs at least two points to draw a line, so zero or one point hides the
            // view. Any exception while reading or drawing the path also hides it.
            if (bikeDetailInfo.getPathArrayFromInfo().size()<= 1){
                routePathView.setVisibility(View.GONE);
            }else {
                routePathView.setPaintView(bikeDetailInfo.getPathArrayFromInfo(), ScreenWindowUtils.convertDPtoPX(context, 50.0F));
                routePathView.invalidate();
            }
        }catch (Exception e){
            if(routePathView != null){
                routePathView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 网络加载历史骑行信息详情
     */
    private void requestBikeInfoDetail() {
        // Offline the request is never sent and the screen stays empty apart from the toast.
        if (!HttpUtil.isConnected(this)) {
            ToastUtil.show(this, R.string.network_connect_fail);
            return;
        }
        showLoadingView();
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_RIDE_HISTORY_DETAIL, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                dismissLoadingView();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    bikeHistoryDetailInfo = (BikeHistoryDetailInfo) session.getResponse().getData();
                    // The parsed record goes through calculteModel before display, as the sender
                    // of a detail request.
                    bikeHistoryDetailInfo.calculteModel();
                    setViewContent(bikeHistoryDetailInfo);
                } else {
                    // An empty server message falls back to the generic network failure text;
                    // otherwise the server's own message is shown.
                    if (session.getResponse().getMessage().equals("")) {
                        UIUtils.toastFalse(context, R.string.network_connect_fail);
                    } else {
                        UIUtils.toastFalse(mContext, session.getResponse().getMessage());
                    }
                }
            }
        });
        mRequest.setMothed("get");
        HashMap<String, Object> params = new HashMap<>();
        // The server looks the record up by history_id; the method is GET, so the parameter
        // travels with the request.
        params.put("history_id", historyId);
        mRequest.setParams(params);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeHistoryDetailInfo>() {
        }.getType());

    }

    /**
     * 上传图片到黑匣子
     */
    private void uploadHistoryInfo(String picPah) {
        if (!HttpUtil.isConnected(this)) {
            ToastUtil.show(this, R.string.network_connect_fail);
            return;
        }
        showLoadingView();
        String fileKey = "ride_pic";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                dismissLoadingView();
                // The result is set to OK whether or not the upload worked, so a caller started
                // for result always refreshes.
                setResult(Activity.RESULT_OK);
                CommonUtils.log("onUploadDone ----> responseCode" + responseCode + " / message :" + message);
                // A response code other than 1 is treated as failure; the toast is posted with
                // runOnUiThread.
                if (responseCode != 1) {
                    //上传失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toastFalse(mContext, R.string.network_connect_fail);
                        }
                    });
                } else {
                    // After success the cached crop is removed and the field nulled, so the next
                    // crop creates a new file through getOutputCacheImgPath.
                    if (cacheImg != null) {
                        cacheImg.delete();
                        cacheImg = null;
                    }
                    try {
                        JSONObject object = new JSONObject(message);
                        if (object.has("profile_image_url")) {
                            //上传成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("bike_id", AppParams.getInstance().getCarInfo().getCarNumber());
        params.put("ride_datetime", bikeHistoryDetailInfo.getRide_date());
        params.put("history_id", String.valueOf(bikeHistoryDetailInfo.getId()));
        params.put("ride_distance", bikeHistoryDetailInfo.getRide_distance());
        params.put("ride_text", bikeHistoryDetailInfo.getRide_text());
        params.put("ride_locations", bikeHistoryDetailInfo.getRide_locations());

        uploadUtil.uploadFile(picPah, fileKey, URLConstant.HTTPS_UPDATE_USER_RIDE_HISTORY, params);

    }

    /**
     * 更新历史记录到黑匣子
     */
    private void updateHistory() {
        if (!HttpUtil.isConnected(this)) {
            ToastUtil.show(this, R.string.network_connect_fail);
            return;
        }
        showLoadingView();
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_UPDATE_USER_RIDE_HISTORY, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                // A successful response closes the screen. Otherwise the failure is shown and the
                // flag cleared, so the next close is not blocked.
                if (CommonUtils.isReturnDataSuccess(session)) {
                    CommonUtils.log(TAG, "保存成功====");
                    dismissLoadingView();
                   // The flag is cleared before finish() because finish() calls this method again
                   // while historyId > 0 and the flag is still true.
                   if(isUpdateInfo){
                       //如果没有更新，就不用重新通知列表刷新
                       isUpdateInfo=false;
                       finish();
                   }
                } else {
                    dismissLoadingView();
                    // Clearing the flag means the next back press closes the screen at once,
                    // without a retry.
                    isUpdateInfo = false;
                    UIUtils.toastFalse(mContext, R.string.network_connect_fail);
                }
            }
        });
        mRequest.setMothed("post");
        mRequest.put("bike_id", AppParams.getInstance().getCarInfo().getCarNumber());
        mRequest.put("ride_datetime", bikeHistoryDetailInfo.getRide_date());
        mRequest.put("history_id", String.valueOf(bikeHistoryDetailInfo.getId()));
        mRequest.put("ride_distance", bikeHistoryDetailInfo.getRide_distance());
        mRequest.put("ride_text", bikeHistoryDetailInfo.getRide_text());
        mRequest.put("ride_locations", bikeHistoryDetailInfo.getRide_locations());
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BaseData>() {
        }.getType());

    }

    /**
     * 上传图片到黑匣子
     */
    private void submitHistoryInfo() {
        if (!HttpUtil.isConnected(this)) {
            ToastUtil.show(this, R.string.network_connect_fail);
            return;
        }
        // This loading view cannot be cancelled, so the user waits for the upload reply before
        // doing anything else.
        showLoadingViewNoCancel();
        String fileKey = "ride_pic";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                dismissLoadingView();
                setResult(Activity.RESULT_OK);
                CommonUtils.log("onUploadDone ----> responseCode" + responseCode + " / message :" + message);
                if (responseCode != 1) {
                    //上传失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.toastFalse(mContext, R.string.network_connect_fail);
                        }
                    });
                } else {
                    try {
                        JSONObject object = new JSONObject(message);

                        // Success needs both a transport code of 1 and a JSON body whose "code" is
                        // 1; a body code other than 1 shows the server's "msg". A body without
                        // "code" ends with only the loading view closed.
                        if (object.has("code")) {
                            final int code=(Integer)object.get("code");
                            final String s=(String)object.get("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(code==1){
                                        if (cacheImg != null) {
                                            cacheImg.delete();
                                            cacheImg = null;
                                        }
                                        // finish() goes straight to super.finish() here because
                                        // historyId is 0 in submit mode.
                                        finish();
                                    }else{
                                        UIUtils.toastFalse(mContext, s);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toastFalse(mContext, R.string.network_connect_fail);
                            }
                        });
                    }
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("bike_id", AppParams.getInstance().getCarInfo().getCarNumber());
        // The ride date sent is the current time at submit, formatted with DATEFORMAT_FULLTIME,
        // not the date stored in the record.
        params.put("ride_datetime", DateFormatContent.DATEFORMAT_FULLTIME.format(new Date()));
        params.put("ride_distance", bikeHistoryDetailInfo.getRide_distance());
        params.put("history_id", String.valueOf(bikeHistoryDetailInfo.getId()));
        params.put("ride_time", String.valueOf(bikeHistoryDetailInfo.getRide_time()));
        // The note is copied from the field only when it is non-empty, so an empty note leaves
        // ride_text out of the request.
        if (!TextUtils.isEmpty(bikeInfoEditText.getText().toString())) {
            bikeHistoryDetailInfo.setRide_text(bikeInfoEditText.getText().toString());
            params.put("ride_text", bikeHistoryDetailInfo.getRide_text());
        }
        params.put("ride_locations", bikeHistoryDetailInfo.getRide_locations());
        try {
            // The upload reads whatever cacheImg holds at this moment: the asset copy from
            // setHistoryInfo or a later crop written over it.
            uploadUtil.uploadFile(cacheImg.getCanonicalPath(), fileKey, URLConstant.HTTPS_SUBMIT_RIDE_HISTORY, params);
        }catch (IOException e){
            CommonUtils.log("submitHistoryInfo "+e.getLocalizedMessage());
        }

    }

    /**
     * 显示选择图片提示框
     */
    private void showHeaderChoceDialog() {
        // A new dialog is built only when none exists or the old one is not visible, so repeated
        // taps do not stack choosers.
        if (mHeaderChoceDialog == null || !mHeaderChoceDialog.isVisible()) {
            List<SingleChoiceEntity> list = new ArrayList<SingleChoiceEntity>(2);
            list.add(new SingleChoiceEntity(0, getResources().getString(R.string.setting_head_select_camera)));
            list.add(new SingleChoiceEntity(1, getResources().getString(R.string.setting_head_select_pic)));
            mHeaderChoceDialog = SingleChoiceFragmentDialog.newInstance();
            mHeaderChoceDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void OnActionTaken(Bundle action, String tag) {
                    if (action != null) {
                        SingleChoiceEntity item = (SingleChoiceEntity) action.getSerializable("item");
                        if (item != null) {
                            CommonUtils.log("item.getName() : " + item.getName());
                            switch (item.getId()) {
                                // Camera (id 0) writes its photo to the fixed input path when
                                // external storage exists, and returns as request 201. Gallery (id
                                // 1) returns the picked image's Uri in the result data as request
                                // 200.
                                case 0:
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (FileUtil.isExistExternalStore()) {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getInputCacheImgPath())));
                                    }
                                    startActivityForResult(intent, 201);
                                    break;
                                case 1:
                                    Intent intent2Grally = new Intent(Intent.ACTION_PICK);
                                    intent2Grally.setType("image/*");
                                    startActivityForResult(intent2Grally, 200);
                                    break;
                            }
                        }
                    }
                }

            });
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) list);
            mHeaderChoceDialog.setArguments(bundle);
            mHeaderChoceDialog.show(getSupportFragmentManager(), "SingleChoiceFragmentDialog");
        }
    }

    /**
     * Decodes a bundled drawable, inserts it into the media store to get a content Uri, and sends
     * it with a fixed subject and text to one activity of a third-party chat app, set through the
     * ComponentName, wrapped in a system chooser.
     */
    public void shareLine(){

         //得到资源中的图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pic11);

        ComponentName cn = new ComponentName("jp.naver.line.android",
                "jp.naver.line.android.activity.selectchat.SelectChatActivity");


        Intent shareIntent = new Intent();

        shareIntent.setAction("android.intent.action.SEND");
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,null, null));

        shareIntent.putExtra(Intent.EXTRA_STREAM,uri);

        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"一条狗的寂寞");
        shareIntent.putExtra(Intent.EXTRA_TEXT,"寂寞如我，我很寂寞");
        shareIntent.setComponent(cn);

        startActivity(Intent.createChooser(shareIntent, ""));
    }


    /**
     * The dialog reports the chosen platform to this activity's OnActionTaken, with the tag
     * "ShareDialog" used to match it.
     */
    private void showShareDialog(){
        ArticalShareWhiteDialog shareDialog = ArticalShareWhiteDialog.newInstance();
        shareDialog.setOnActionListener(this);
        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * 删除该骑行信息提示框
     *
     */
    private void showDeleteDialog() {
        CustomDialog deleteDialog = new CustomDialog(mContext);
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.history_deleteridehistory);
        // Only the positive button sends the delete request; the negative button just closes the
        // dialog.
        builder.setPositiveButton(R.string.etfragment_btn_ok,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //发起网络请求，进行删除操作
                        deleteHistoryInfo();
                    }
                });
        builder.setNegativeButton(R.string.etfragment_btn_no,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }
    /**
     * 删除骑行历史记录
     */
    private void deleteHistoryInfo() {
        if (!HttpUtil.isConnected(this)) {
            ToastUtil.show(this, R.string.network_connect_fail);
            return;
        }
        int id=0;
        if(bikeHistoryDetailInfo!=null) {
            id = bikeHistoryDetailInfo.getId();
        }
        CoreNetRequest mRequest = new CoreNetRequest(String.format("%s?history_id=%s",URLConstant.HTTPS_DELETE_USER_RIDE_HISTORY,id),
                new OnRequestListener() {
                    @Override
                    public void onResult(Session session) {
                        dismissLoadingView();

                        if (CommonUtils.isReturnDataSuccess(session)) {
                            // On success the caller is told to refresh, and isUpdateInfo is
                            // cleared so finish() closes the screen without posting an update for
                            // the deleted record. A failed reply closes the loading view and shows
                            // nothing else.
                            setResult(Activity.RESULT_OK);
                            dismissLoadingView();
                            //删除成功后，关闭该界面
                            isUpdateInfo = false;
                            finish();
                        }
                    }
                });
        mRequest.setMothed("delete");
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BaseData>() {}.getType());
    }
    /**
     * A fixed name, so the camera's output can be found again in onActivityResult case 201; both
     * places must build the same path. For example, a cache path "/x/cache" gives
     * "/x/cache/_input.png".
     */
    private String getInputCacheImgPath() {
        String cachePath = FileUtil.getCacheFilePath();
        if (!cachePath.endsWith("/")) {
            cachePath += "/";
        }
        return cachePath + "_input.png";
    }

    /**
     * Names the crop output after the current time in DATEFORMAT_YMDHM, with a "/" added between
     * directory and name when the cache path lacks one.
     */
    private String getOutputCacheImgPath() {
        String cachePath = FileUtil.getCacheFilePath();
        if (!cachePath.endsWith("/")) {
            cachePath += "/";
        }
        return cachePath + DateFormatContent.DATEFORMAT_YMDHM.format(new Date()) + ".png";
    }


    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        // 去除面部识别
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        if (cacheImg == null) {
            cacheImg = new File(getOutputCacheImgPath());
        }
        CommonUtils.log("SettingActivity ----> crop outPut path :" + cacheImg.getPath());
        Uri output = Uri.fromFile(cacheImg);//传入目标文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);

        startActivityForResult(intent, 202);
    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs; each id matches at most one branch, so
        // the order does not matter.
        int id = v.getId();
        if (id == R.id.btn_delete_history) {
            showDeleteDialog();
        }
        //返回
        if (id == R.id.btn_give_history) {
            // Giving up goes through the overridden finish(), which in submit mode closes at once.
            finish();
        }
        //保存为新记录
        if (id == R.id.btn_save_history) {
            submitHistoryInfo();
        }
        //分享
        if (id == R.id.btn_share_history||id == R.id.btn_submit_share_history) {
            showShareDialog();
        }

        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonUtils.log("SettingActivity ----> requestCode :" + requestCode);
        // Request codes chain together: 200 (gallery) and 201 (camera) both feed crop, whose
        // result arrives as 202.
        switch (requestCode) {
            case 200:
                CommonUtils.log("SettingActivity ----> 获取画廊中的图片");
                // Gallery does not check resultCode; a cancelled pick comes back with null data
                // and is only logged.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    CommonUtils.log("SettingActivity ----> gallery imagePath is ：" + selectedImage);
                    crop(selectedImage);
                } else {
                    CommonUtils.log("SettingActivity ----> gallery data is null.");
                }
                break;
            case 201:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The camera photo is read back from the fixed input path, which the camera used
                // only when external storage was present; without it a no-storage toast is shown
                // instead of cropping.
                if (FileUtil.isExistExternalStore()) {
                    Uri selectUri = Uri.fromFile(new File(getInputCacheImgPath()));
                    CommonUtils.log("SettingActivity ----> camera imagePath is :" + selectUri);
                    crop(selectUri);
                } else {
                    UIUtils.toastFalse(mContext, R.string.update_soft_manager_no_sdcard);
                }
                break;
            case 202:
                CommonUtils.log("SettingActivity ----> 获取剪切后的图片");
                try {
                    // Data non-null is taken as a completed crop. ride_pic becomes the local
                    // canonical path, which setViewContent treats as a file because it starts with
                    // "/".
                    if (data != null) {
                        CommonUtils.log("cacheImg. : " + cacheImg.getCanonicalPath());
                        bikeHistoryDetailInfo.setRide_pic(cacheImg.getCanonicalPath());
                        // Only detail mode uploads at once; submit mode keeps the file in cacheImg
                        // until save is pressed.
                        if (historyId > 0) {
                            //如果是更新历史记录，就上传图片
                            uploadHistoryInfo(cacheImg.getCanonicalPath());
                        }
                        Bitmap finalBitmap = BitmapUitl.getBitmap(cacheImg.getCanonicalPath());
                        imgHistoryInfo.setImageBitmap(finalBitmap);
                    } else {
                        CommonUtils.log("SettingActivity ----> cacheImg is null!!!!");
                    }
                } catch (Exception e) {
                    CommonUtils.log("SettingActivity ----> err :" + e.toString());
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnActionTaken(Bundle action, String tag) {
        // Offline, no share work starts at all, not even the snapshot.
        if (!HttpUtil.isConnected(this)) {
            ToastUtil.show(this, R.string.network_connect_fail);
            return;
        }

        //如果是点击分享
        if (TextUtils.equals(tag, "ShareDialog")) {
            ShareModel shareModel = new ShareModel();
            int sharePlatform = action.getInt("SharePlatform");
            // The share dialog puts the chosen platform into "SharePlatform"; for platform 102 a
            // fixed hashtag text is added to the share.
            if (sharePlatform == 102) {
                shareModel.setText("#轻客，向上的风景#");
            }
            bikeInfoEditText.setCursorVisible(false);
            //显示需要分享的布局
            showShareView();
            // The 100 ms delay gives the restyled layout time to redraw before shareContent
            // captures it; capturing right away could grab the old colours.
            bikeInfoEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareContent(shareModel, sharePlatform);
                }
            }, 100);
        }
    }
    /**
     * Captures cotentLayout as a bitmap, restores the normal styling right after capture, then
     * passes the bitmap and text to ShareUtil. The listener only logs the result, error or cancel.
     */
    private void shareContent(ShareModel shareModel,int sharePlatform){
        cotentLayout.setDrawingCacheEnabled(true);
        shareBitMap = BitmapUitl.loadBitmapFromView(cotentLayout);
        //恢复分享前的布局
        resetView();
        shareModel.setBitmap(shareBitMap);
        ShareUtil.share(sharePlatform, this, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                CommonUtils.log("onResult", share_media + "");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                CommonUtils.log("onError", share_media + throwable.getLocalizedMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                CommonUtils.log("onCancel", share_media + "");

            }
        }, shareModel);

    }
    /**
     * Restyles for the snapshot: the counter is hidden, an empty note is hidden entirely, and a
     * non-empty note becomes white text on black.
     */
    private void showShareView(){
        //隐藏剩余字数
        leftNumberTextView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(bikeInfoEditText.getText().toString())) {
            //如果输入的内容为空时，就不用显示
            bikeInfoEditText.setVisibility(View.GONE);
        } else {

            bikeInfoEditText.setBackgroundResource(R.color.black);
            ((EditText)bikeInfoEditText).setTextColor(getResources().getColor(R.color.white));
        }
    }
    /**
     * Undoes showShareView: the counter and note are shown again with the gray header background
     * and gray text.
     */
    private void resetView(){
        //显示剩余字数
        leftNumberTextView.setVisibility(View.VISIBLE);
        bikeInfoEditText.setVisibility(View.VISIBLE);

            bikeInfoEditText.setBackgroundResource(R.color.gray_header);
            ((EditText)bikeInfoEditText).setTextColor(getResources().getColor(R.color.gray_text));
    }

    @Override
    public void finish() {
        // Detail mode with edits saves first and closes only from updateHistory's success path.
        // Offline, updateHistory just toasts and returns, so the screen stays open and the flag
        // stays set.
        if (historyId > 0&&isUpdateInfo) {
            //如果是更新历史记录，先保存再关闭
            updateHistory();
        } else {
            super.finish();
        }
    }



    /**
     * Opens in submit mode? No: the summary extra opens detail mode, and the record is fetched by
     * its id.
     */
    public static void showActivity(Context context, BikeHistoryInfo info) {
        Intent it = new Intent();
        it.putExtra(HISTORY_INFO_KEY, info);
        it.setClass(context, HistoryInfoActivity.class);
        context.startActivity(it);
    }
    /**
     * Opens submit mode with the full record already supplied; nothing is fetched.
     */
    public static void showActivity(Context context, BikeHistoryDetailInfo info) {
        Intent it = new Intent();
        it.putExtra(HISTORY_DETAIL_INFO_KEY, info);
        it.setClass(context, HistoryInfoActivity.class);
        context.startActivity(it);
    }

    /**
     * 带回调显示出行历史信息
     *
     * @param activity
     * @param info
     * @param requestCode
     */
    public static void showActivity(Activity activity, BikeHistoryInfo info, int requestCode) {
        Intent it = new Intent();
        it.putExtra(HISTORY_INFO_KEY, info);
        it.setClass(activity, HistoryInfoActivity.class);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 带回调显示出行历史信息
     *
     * @param fragment
     * @param info
     * @param requestCode
     */
    public static void showActivity(Fragment fragment, BikeHistoryInfo info, int requestCode) {
        Intent it = new Intent();
        it.putExtra(HISTORY_INFO_KEY, info);
        it.setClass(fragment.getContext(), HistoryInfoActivity.class);
        fragment.startActivityForResult(it, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    /**
     * Each touch is reported to StatisticsUtil before normal dispatch, and normal dispatch is
     * never blocked.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        StatisticsUtil.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
