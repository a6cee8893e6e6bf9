/*
 * Lets a user apply to become a supplier or, after a rejection, resubmit. It fetches any existing
 * supplier record, fills the form, and sets up a grid of image slots whose behaviour depends on
 * the submission and approval state. Company type and goods classes come back from other
 * activities through onActivityResult, and the region comes from a three-level picker built from a
 * flat area list. A captured or picked photo is downscaled, saved as a JPEG, and uploaded as
 * multipart form data; the returned URL replaces the tapped slot in data. The form fields, data,
 * click, entity, sty and the three area entities are shared state that applyDatas and UpdateDatas
 * read when they build the JSON body.
 */
package com.tellevel.controller.activitys.person;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.Window.CompanyPopupWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.order.ShopTypeActivity;
import com.tellevel.controller.adapter.SupplierAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.FileUploader;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Address;
import com.tellevel.server.model.OneTypeEntity;
import com.tellevel.server.model.ProvinceEntity;
import com.tellevel.server.model.TypeEntity;
import com.tellevel.utils.AES;
import com.tellevel.utils.ImageItem;
import com.tellevel.utils.ImageTools;
import com.tellevel.view.Dialog.ImageDialog;
import com.tellevel.view.PickerView.OptionsPickerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商界面
 */
public class SupplierActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout title_backs;
    private Button btn_supplier_submit;
    private RelativeLayout rl_supplier_type, rl_supplier_address, rl_supplier_shoptype;
    private TextView tv_supplier_address, tv_supplier_type, tv_supplier_shoptype, tv_supplier_auditdesc;
    private EditText ed_supplier_address, ed_supplier_comname;
    private TextView  ed_member_name;
    private EditText ed_supplier_name;
    private EditText ed_supplier_phone;
    private EditText ed_supplier_desc;
    private Address address;
    private String picUrl;


    private GridView gv_supplier_img;
    private ImageDialog imageviewdialog;
    private paizhaoClickListener paizhaoclickListener;
    private xiangceClickListener xiangececlickListener;
    private Uri uri;
    private LinearLayout ll_supplier_auditdesc;

    /**
     * One picker instance is created in initView, and setData refills and reconfigures it every
     * time the address row opens it.
     */
    OptionsPickerView pvOptions;
    /**
     * The chosen company type. It stays null until the CompanyPopupWindow result arrives or
     * GetInfo rebuilds it from the record, and both submit methods refuse to send while it is
     * null.
     */
    private OneTypeEntity entity;
    /**
     * The selected goods classes. The ShopTypeActivity result or GetInfo replaces the whole list,
     * and each element becomes one object in listGoodClass when the form is submitted.
     */
    private ArrayList<TypeEntity> sty = new ArrayList<TypeEntity>();
    /**
     * Created in GetInfo's success callback over the data list and bound to the grid there;
     * runnableUi refreshes it after an upload has changed data.
     */
    private BaseAdapter adapter;

    /**
     * Binds every view and creates handler before GetInfo is called. The submit listener set below
     * is the default, and GetInfo's success callback replaces or clears it depending on the
     * record's state.
     */
    @Override
    protected void initView() {

        setContentView(R.layout.activity_supplier);
        pvOptions = new OptionsPickerView(this);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);

        rl_supplier_type = (RelativeLayout) findViewById(R.id.rl_supplier_type);
        rl_supplier_address = (RelativeLayout) findViewById(R.id.rl_supplier_address);
        tv_supplier_address = (TextView) findViewById(R.id.tv_supplier_address);
        ed_supplier_address = (EditText) findViewById(R.id.ed_supplier_address);
        ed_supplier_comname = (EditText) findViewById(R.id.ed_supplier_comname);

        ed_supplier_name = (EditText) findViewById(R.id.ed_supplier_name);
        ed_supplier_phone = (EditText) findViewById(R.id.ed_supplier_phone);
        ed_supplier_desc = (EditText) findViewById(R.id.ed_supplier_desc);
        tv_supplier_type = (TextView) findViewById(R.id.tv_supplier_type);
        rl_supplier_shoptype = (RelativeLayout) findViewById(R.id.rl_supplier_shoptype);
        tv_supplier_shoptype = (TextView) findViewById(R.id.tv_supplier_shoptype);
        gv_supplier_img = (GridView) findViewById(R.id.gv_supplier_img);
        btn_supplier_submit = (Button) findViewById(R.id.btn_supplier_submit);
        ll_supplier_auditdesc = (LinearLayout) findViewById(R.id.ll_supplier_auditdesc);
        tv_supplier_auditdesc = (TextView) findViewById(R.id.tv_supplier_auditdesc);

        tvTitle.setText("成为供应商");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        handler = new Handler();
        // 获取供应商信息
        GetInfo();
        btn_supplier_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDatas();

            }
        });

        super.initView();
    }

    /**
     * Wires the three selector rows. The request codes 200 and 202 used here are the ones
     * onActivityResult switches on to read the returned type or goods classes.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        rl_supplier_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is opened with the "type" extra set to 0, and its OneTypeEntity result
                // is read under request code 200.
                Intent intent = new Intent(mActivity, CompanyPopupWindow.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 200);
            }
        });

        rl_supplier_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area list is fetched only when the cache is null or empty; a loading popup
                // shows while GetAllData runs, and GetAllData opens the picker itself once the
                // response is parsed. GetAllData sets entities to a new empty list at once, so a
                // second tap before the response arrives sees size 0 and starts another fetch.
                if (entities == null) {
                    showPopupWindow(rl_supplier_address);
                    // 加载地区数据
                    GetAllData();
                } else {
                    // Once entities holds data, later taps skip the network and setData rebuilds
                    // the picker from the cached list.
                    if (entities.size() == 0) {
                        showPopupWindow(rl_supplier_address);
                        // 加载地区数据
                        GetAllData();
                    } else {
                        // 显示地区选择器
                        setData();
                    }
                }
            }
        });

        rl_supplier_shoptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity, ShopTypeActivity.class);
                startActivityForResult(it, 202);
            }
        });

    }

    /**
     * Handles every result in one pass. The switch fills the type and goods-class labels, then the
     * image checks run on their own, so camera and gallery results reach comp. Only the camera
     * path tests resultCode; for 200, 202 and the gallery path, a non-null data is the only
     * condition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (data != null) {
                    // The returned entity replaces any earlier choice, including one that GetInfo
                    // rebuilt from the saved record.
                    entity = (OneTypeEntity) data.getSerializableExtra("OneTypeEntity");
                    tv_supplier_type.setText("" + entity.getTypeName());
                }
                break;

            case 202:
                if (data != null) {
                    // The label is rebuilt from the new list as names each followed by a space, so
                    // classes A and B show as "A B ".
                    sty = data.getParcelableArrayListExtra("select");
                    tv_supplier_shoptype.setText("");
                    for (TypeEntity e : sty) {
                        tv_supplier_shoptype.append(e.getGcName()+" ");
                    }
                }
                break;

        }

        ContentResolver resolver = getContentResolver();
        // 照相获取图片
        if (requestCode == GET_IMAGE_VIA_CAMERA && resultCode == RESULT_OK) {
            // photoUri is the MediaStore row that paizhaoClickListener inserted before it launched
            // the camera; the captured image is read from there rather than from the result
            // intent.
            if (uri == null && photoUri != null) {
                uri = photoUri;
            }
            comp(resolver, photoUri);
        } else if (requestCode == GET_IMAGE_VIA_CAMERA && photoUri != null) {
            resolver.delete(photoUri, null, null);
        }

        // 从相册获取图片
        if (data != null && requestCode == IMAGE_CODE) {

            try {
                Uri originalUri = data.getData(); // 获得图片的uri
                comp(resolver, originalUri);

            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(getApplicationContext(), "图片资源获取失败,请重新选择", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Decodes and uploads without blocking the calling thread. The Runnable's Handler field is
     * initialised when the Runnable is constructed, that is, on the thread that calls comp, so
     * handleMessage runs there. The upload is then started on a further thread so the network call
     * does not run on that thread. The uri parameter shadows the field of the same name.
     */
    public void comp(final ContentResolver resolver, final Uri uri) {
        new Thread(new Runnable() {
            private Bitmap bitmap;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    final String urlpath = msg.obj.toString();
                    // The upload starts only if the second decode produced a bitmap. The path in
                    // msg.obj is the JPEG just written by run().
                    if (bitmap != null) {
                        ImageItem entity = new ImageItem();
                        entity.setResultPath(urlpath);
                        File file = new File(urlpath);

                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    upLoadByHttpClient4(Config.UPLOAD_FILE, urlpath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any exception from the upload, including a JSON parse error,
                                    // ends here: the progress popup is closed and a failure toast
                                    // is shown on the UI thread.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            disMissPopupWindow();
                                            Toast.makeText(mActivity, "图片上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }
            };

            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight
                    // and returns no pixels. The stream is then consumed, which is why a second
                    // stream is opened for the real decode.
                    options.inJustDecodeBounds = true;

                    InputStream boundsStream = resolver.openInputStream(uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(boundsStream, null, options);
                    } finally {
                        boundsStream.close();
                    }

                    options.inJustDecodeBounds = false;
                    int w = options.outWidth;
                    int h = options.outHeight;
                    // 用于压缩图片的常数
                    float hh = 800f;// 高度
                    float ww = 500f;// 宽度
                    // 缩放比
                    int be = 1;
                    // 判断实际大小和缩小后图片的缩放比
                    if ((int) (w / ww) > (int) (h / hh)) {
                        be = (int) (options.outWidth / ww);
                    } else {
                        be = (int) (options.outHeight / hh);
                    }
                    if (be <= 0) {
                        be = 1;
                    }
                    // 设置压缩的比例
                    options.inSampleSize = be;
                    // 让解码器以最佳方式解码
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // 以必要的内存进行图片解码
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    InputStream imageStream = resolver.openInputStream(uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    } finally {
                        imageStream.close();
                    }

                    // 防止图片名字相同
                    String picture_name = System.currentTimeMillis() + "";
                    ImageTools.savePhotoToSDCard(bitmap, getExternalFilesDir(null).getAbsolutePath() + "/LearnCar/PostImage/", picture_name);

                    Message msg = new Message();

                    msg.obj = getExternalFilesDir(null).getAbsolutePath() + "/LearnCar/PostImage/"
                            + picture_name + ".jpg";
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Creates a new dialog on each call, passing the camera-capture listener first and the
     * gallery-pick listener second; each listener launches its intent and then dismisses the
     * dialog.
     */
    private void showSelectPhotoDialog() {
        paizhaoclickListener = new paizhaoClickListener();
        xiangececlickListener = new xiangceClickListener();
        imageviewdialog = new ImageDialog(mActivity, R.style.MyDialog_backEnable2, paizhaoclickListener,
                xiangececlickListener);
        imageviewdialog.show();
    }

    class paizhaoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Before the camera starts, a MediaStore image row titled with a timestamp is
            // inserted, and its URI goes to the camera as EXTRA_OUTPUT. The URI is kept in
            // photoUri because onActivityResult reads the captured image from there.
            Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // 在媒体库中新建图片记录，以时间为标题
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date date = new Date();
            String filename = timeStampFormat.format(date);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);// 照相图片保存路径
            startActivityForResult(takePhotoIntent, GET_IMAGE_VIA_CAMERA);
            imageviewdialog.dismiss();
        }
    }

    class xiangceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Recreates an empty output_image.jpg on external storage and passes its URI as
            // EXTRA_OUTPUT. The IMAGE_CODE branch in onActivityResult reads the URI returned in
            // data, not photoUri.
            String filePath = Environment.getExternalStorageDirectory() + "/output_image.jpg";
            File file = new File(filePath);
            photoUri = Uri.fromFile(file);

            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }

            Intent intent2 = new Intent(Intent.ACTION_PICK, null);
            intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent2, IMAGE_CODE);
            imageviewdialog.dismiss();
        }
    }

    /**
     * Sends a file through FileUploader on a new thread with one businessType parameter. It only
     * logs progress and the response message, and it does not change data or the grid.
     */
    public void upload(File path) {
        final File file = path;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("businessType ", "1");
        new Thread() {
            public void run() {
                FileUploader.upload(Config.UPLOAD_FILE, file, params, new FileUploader.FileUploadListener() {

                    @Override
                    public void onProgress(long transferredBytes, double progress) {
                        Log.i("cky", progress + "");
                    }

                    @Override
                    public void onFinish(int responseCode, String responseMessage, Map<String, List<String>> headerFields) {
                        Log.i("cky", responseMessage);
                    }
                });
            }
        }.start();

    }

    /**
     * The image slots shown in the grid. Indexes 0, 1 and 2 hold the qualifications, business
     * licence and legal-person ID images, index 3 and up hold other images, and the text "添加"
     * marks an empty slot to tap. A list of 10 entries blocks further taps.
     */
    private List<String> data = new ArrayList<String>();

    // 当前点击的图片位置
    private int click = 0;
    /**
     * Null until initView assigns it; upLoadByHttpClient4 posts its list update through it.
     */
    private Handler handler = null;

    /**
     * Runs on a worker thread started from comp. It shows a progress popup on the UI thread, posts
     * the file as a multipart form, and on code "0" writes info.fileUrl into the tapped slot.
     * Errors are not caught here and propagate to the caller, which closes the popup; the finally
     * block shuts the client's connections down on every path.
     */
    private void upLoadByHttpClient4(String url, String filepath) throws Exception {
        /*
         * 通过HttpClient进行文件上传
		 */

        mActivity.runOnUiThread(new Runnable() {     //弹出进度条
            @Override
            public void run() {
                showPopupWindow(gv_supplier_img,"上传中....");           //弹出进度条
            }
        });

        HttpClient httpClient = new DefaultHttpClient();

        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        String pathurl = url;

        // 构建表单对象，包含上传的文件
        HttpPost httppost = new HttpPost(pathurl);
        File file = new File(filepath);
        // The form carries two parts: the image file under importFile and the fixed string "1"
        // under businessType.
        MultipartEntity multipartEntity = new MultipartEntity();
        final FileBody fileBody = new FileBody(file);
        final StringBody stringBody = new StringBody("1");
        multipartEntity.addPart("importFile", fileBody);
        multipartEntity.addPart("businessType", stringBody);
        httppost.setEntity(multipartEntity);

        // 发送请求

        try {
            HttpResponse httpResponse = httpClient.execute(httppost);

            HttpEntity resEntity = httpResponse.getEntity();
            // The popup is closed before the body is parsed, so it closes even when parsing then
            // throws. If the response has no entity, this method does not close it.
            if (resEntity != null) {

                mActivity.runOnUiThread(new Runnable() {        //关闭进度条

                    @Override
                    public void run() {
                        disMissPopupWindow();
                    }
                });

                String result = EntityUtils.toString(resEntity);
                // 获取到的发送请求到服务器返回的结果进行处理
                JSONObject json = new JSONObject(result);
                String num = json.getString("code");
                // The code is compared as a string. Any other code leaves data unchanged and shows
                // no message.
                if (num.equals("0")) {
                    JSONObject jb = json.getJSONObject("info");
                    final String fileUrl = jb.getString("fileUrl");
                    // When the tapped slot is the last one (the add slot), a new add slot is appended
                    // first so the grid always ends with one. Example: [a, b, c, 添加] with click 3
                    // becomes [a, b, c, 添加, 添加], then slot 3 is replaced to give [a, b, c, url, 添加].
                    // Tapping an earlier slot only replaces it. The value of click used is the one
                    // current when the list is updated.
                    // The list change and runnableUi go through handler, created on the main thread
                    // in initView, so the list and the adapter are both updated there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (click + 1 == data.size()) {
                                data.add("添加");
                            }
                            data.remove(click);
                            data.add(click, fileUrl);
                            runnableUi.run();
                        }
                    });

                }
            }
            if (resEntity != null) {
                // Releases the response body. A JSON exception above skips this, but the finally
                // block still shuts the connections down.
                resEntity.consumeContent();
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Runs on handler's thread after a slot changes. It requires GetInfo's success callback to
     * have created adapter first.
     */
    Runnable runnableUi = new Runnable() {

        @Override
        public void run() {
            // 更新界面
            adapter.notifyDataSetChanged();
        }

    };

    // 申请成为供应商
    public void applyDatas() {


        // Checks run in form order, and the first one that fails shows its toast and stops the
        // submission. The address label is treated as unchosen while it still reads "省、市、区".
        if (ed_supplier_comname.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写公司名称", Toast.LENGTH_SHORT).show();
            return;

        }
        if (entity == null) {
            Toast.makeText(mActivity, "请选择公司类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ed_supplier_name.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ed_supplier_phone.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写联系电话", Toast.LENGTH_SHORT).show();
            return;
        }

        if (tv_supplier_address.getText().toString().trim().equals("省、市、区")) {
            Toast.makeText(mActivity, "请选择联系地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ed_supplier_address.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写详细地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ed_supplier_desc.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写供应商品描述", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();

        JSONArray jsonarray = new JSONArray();

        // All three required slots must hold uploaded URLs. For example, [url, url, "添加"] or a
        // list shorter than three is rejected.
        if (data.size() < 3 || data.get(0).equals("添加") || data.get(1).equals("添加") || data.get(2).equals("添加")) {
            Toast.makeText(mActivity, "请上传资质、营业执照和法人身份证图片", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> other = new ArrayList<>();

        // Other images are taken from index 3 onward, skipping placeholders: [q, b, l, x, "添加"]
        // gives ["x"].
        for (int i = 3; i < data.size(); i++) {

            if (!data.get(i).equals("添加")) {
                other.add(data.get(i));
            }

        }

        JSONArray jsArray = new JSONArray(other);

        // Each goods class becomes {gcId1: parent id, gcId2: own id, gcName}, with all values sent
        // as strings.
        for (int i = 0; i < sty.size(); i++) {
            TypeEntity e = sty.get(i);
            Map<String, String> map = new HashMap<>();
            map.put("gcId1", "" + e.getGcParentId());
            map.put("gcId2", "" + e.getGcId());
            map.put("gcName", "" + e.getGcName());
            JSONObject value2 = new JSONObject(map);
            jsonarray.put(value2);
        }
        // province, citie and district are dereferenced here. In this class the address label
        // changes only where those three are also set (in GetInfo and the picker callback), so the
        // label check above guards them. A JSONException is only printed, and the body is sent
        // with whatever fields were put before it.
        try {
            jsonObject.put("address", ed_supplier_address.getText().toString());
            jsonObject.put("proviceId", "" + province.getArea_id());
            jsonObject.put("cityId", "" + citie.getArea_id());
            jsonObject.put("areaId", "" + district.getArea_id());
            jsonObject.put("supDesc", "" + ed_supplier_desc.getText().toString());
            jsonObject.put("supPhone", "" + ed_supplier_phone.getText().toString());
            jsonObject.put("supMan", "" + ed_supplier_name.getText().toString());
            jsonObject.put("supTypeId", "" + entity.getTypeId());
            jsonObject.put("supName", "" + ed_supplier_comname.getText().toString());
            jsonObject.put("listGoodClass", jsonarray);
            jsonObject.put("qualificationsImg", "" + data.get(0));
            jsonObject.put("businessLicenceImg", "" + data.get(1));
            jsonObject.put("legalPersonIDImg", "" + data.get(2));
            jsonObject.put("listOtherImg", jsArray);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // The request is signed with the value AES.jiami returns for this activity; GetInfo and
        // UpdateDatas add the same sign entry.
        map.put("sign", AES.jiami(mActivity));

        // On code 0 a toast is shown and the activity closes. Any other code shows the server's
        // desc, or "失败" if desc is empty, and a parse failure shows the default message.
        myVolley.post(Config.APPLY_SUPPLIER, map, this, jsonObject, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String result, int statusCode) {

                String msg = "数据加载失败";
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int num = json.getInt("code");
                    if (num == 0) {
                        Toast.makeText(mActivity, "认证成功", Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                    } else {
                        msg = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    // 修改供应商数据
    public void UpdateDatas(int supId) {

        // Runs the same checks as applyDatas plus a null check on sty, but it does not check the
        // image slots. It also adds supId and posts to the update endpoint.
        if (ed_supplier_comname.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写公司名称", Toast.LENGTH_SHORT).show();
            return;

        }
        if (entity == null) {
            Toast.makeText(mActivity, "请选择公司类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ed_supplier_name.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ed_supplier_phone.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写联系电话", Toast.LENGTH_SHORT).show();
            return;
        }

        if (tv_supplier_address.getText().toString().trim().equals("省、市、区")) {
            Toast.makeText(mActivity, "请选择联系地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ed_supplier_address.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写详细地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (sty == null) {
            Toast.makeText(mActivity, "请选择供应商品", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ed_supplier_desc.getText().toString().trim().equals("")) {
            Toast.makeText(mActivity, "请填写供应商品描述", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();

        JSONArray jsonarray = new JSONArray();

        ArrayList<String> other = new ArrayList<>();

        // Indexes 0 to 2 are read below without a size check. This method is reached only from the
        // rejected-state listener in GetInfo, which runs after the three saved images were added
        // to data.
        for (int i = 3; i < data.size(); i++) {

            if (!data.get(i).equals("添加")) {
                other.add(data.get(i));
            }

        }

        JSONArray jsArray = new JSONArray(other);

        for (int i = 0; i < sty.size(); i++) {
            TypeEntity e = sty.get(i);
            Map<String, String> map = new HashMap<>();
            map.put("gcId1", "" + e.getGcParentId());
            map.put("gcId2", "" + e.getGcId());
            map.put("gcName", "" + e.getGcName());
            JSONObject value2 = new JSONObject(map);
            jsonarray.put(value2);
        }
        try {
            jsonObject.put("address", ed_supplier_address.getText().toString());
            jsonObject.put("proviceId", "" + province.getArea_id());
            jsonObject.put("cityId", "" + citie.getArea_id());
            jsonObject.put("areaId", "" + district.getArea_id());
            jsonObject.put("supDesc", "" + ed_supplier_desc.getText().toString());
            jsonObject.put("supPhone", "" + ed_supplier_phone.getText().toString());
            jsonObject.put("supMan", "" + ed_supplier_name.getText().toString());
            jsonObject.put("supTypeId", "" + entity.getTypeId());
            jsonObject.put("supName", "" + ed_supplier_comname.getText().toString());
            jsonObject.put("listGoodClass", jsonarray);
            jsonObject.put("qualificationsImg", "" + data.get(0));
            jsonObject.put("businessLicenceImg", "" + data.get(1));
            jsonObject.put("legalPersonIDImg", "" + data.get(2));
            jsonObject.put("listOtherImg", jsArray);
            // supId is put as a number, while the other scalar fields are sent as strings.
            jsonObject.put("supId", supId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("sign", AES.jiami(mActivity));

        myVolley.post(Config.UPDATE_SUPPLIER, map, this, jsonObject, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String result, int statusCode) {

                String msg = "数据加载失败";
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int num = json.getInt("code");
                    if (num == 0) {
                        Toast.makeText(mActivity, "申请提交成功", Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                    } else {
                        msg = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 获取供应商信息
     */
    public void GetInfo() {
        // Loads the current user's supplier record. The response decides which fields are filled,
        // what the submit button does, whether the grid accepts taps, and how many placeholders
        // data starts with.
        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.INFO_SUPPLIER, map, "get", mActivity, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String result, int statusCode) {

                // The adapter is created before parsing so that the setAdapter call at the end
                // uses it in every branch that parses without error; a thrown exception skips that
                // call.
                adapter = new SupplierAdapter(getApplicationContext(), data, gv_supplier_img);
                String msg = "数据加载失败";
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int num = json.getInt("code");
                    if (num == 0) {
                        // A JSON null info reads back as the string "null". In that case nothing
                        // is filled, data stays empty and no listeners are set.
                        if (!json.getString("info").equals("null")) {
                            final JSONObject info = json.getJSONObject("info");
                            ed_supplier_comname.setText(info.getString("supName"));
                            tv_supplier_type.setText(info.getString("supTypeName"));
                            ed_supplier_name.setText(info.getString("supMan"));
                            ed_supplier_phone.setText(info.getString("supPhone"));
                            // The type and area entities are rebuilt from the stored ids, so a
                            // resubmission that never reopens the pickers sends the same ids back.
                            entity = new OneTypeEntity();
                            entity.setTypeId(info.getInt("supTypeId"));
                            entity.setTypeName(info.getString("supTypeName"));
                            province = new ProvinceEntity();
                            citie = new ProvinceEntity();
                            district = new ProvinceEntity();
                            citie.setArea_id(info.getInt("cityId"));
                            district.setArea_id(info.getInt("areaId"));
                            province.setArea_id(info.getInt("provinceId"));
                            tv_supplier_address.setText(info.getString("provinceCityArea"));

                            // The saved images go in slot order: the three required images first,
                            // then each other image when listOtherImg is not null.
                            data.add(info.getString("qualificationsImg"));
                            data.add(info.getString("businessLicenceImg"));
                            data.add(info.getString("legalPersonIDImg"));
                            if (!("" + info.getString("listOtherImg")).equals("null")) {

                                JSONArray array = info.getJSONArray("listOtherImg");
                                for (int i = 0; i < array.length(); i++) {
                                    data.add(array.getString(i));
                                }
                            }

                            ed_supplier_address.setText(info.getString("address"));

                            // The saved classes replace sty, and the label is rebuilt as
                            // space-separated names, the same way as after ShopTypeActivity
                            // returns.
                            if (!info.getString("listGoodClass").equals("null")) {
                                JSONArray jsArray = info.getJSONArray("listGoodClass");
                                sty = new ArrayList<>();
                                tv_supplier_shoptype.setText("");
                                for (int i = 0; i < jsArray.length(); i++) {
                                    TypeEntity e = new TypeEntity();
                                    e.setGcId(jsArray.getJSONObject(i).getInt("gcId2"));
                                    e.setGcParentId("" + jsArray.getJSONObject(i).getInt("gcId1"));
                                    e.setGcName("" + jsArray.getJSONObject(i).getString("gcName"));
                                    tv_supplier_shoptype.append(jsArray.getJSONObject(i).getString("gcName")+" ");
                                    sty.add(e);
                                }
                            }
                            ed_supplier_desc.setText(info.getString("supDesc"));

                            // isSubmit 1 with approveState 0 locks the form and shows the button
                            // as "审核中". With approveState 1 the form is locked and the button is
                            // hidden. With approveState 2 the reason is shown and resubmission
                            // goes through UpdateDatas. isSubmit other than 1 submits through
                            // applyDatas. Only the last two states add a placeholder and enable
                            // grid taps.
                            if (info.getInt("isSubmit") == 1) { // 已提交

                                if (info.getInt("approveState") == 0) { // 审核中

                                    btn_supplier_submit.setVisibility(View.VISIBLE);
                                    // Removing the listener set in initView leaves the button as a
                                    // label only.
                                    btn_supplier_submit.setOnClickListener(null);
                                    btn_supplier_submit.setText("审核中");
                                    unonclick();

                                } else if (info.getInt("approveState") == 1) { // 已通过

                                    btn_supplier_submit.setVisibility(View.GONE);
                                    unonclick();

                                } else if (info.getInt("approveState") == 2) { // 未通过

                                    ll_supplier_auditdesc.setVisibility(View.VISIBLE);
                                    tv_supplier_auditdesc.setText(info.getString("approveDesc"));
                                    btn_supplier_submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                UpdateDatas(info.getInt("supId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                    // One placeholder follows the saved images. For example, three
                                    // required images and two others give six entries, the last
                                    // being "添加".
                                    data.add("添加");

                                    gv_supplier_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // Ten entries means nine images plus the placeholder,
                                            // which is the limit the toast reports.
                                            if (data.size() == 10) {
                                                Toast.makeText(mActivity, "图片数9张已满", Toast.LENGTH_SHORT).show();
                                            } else {
                                                click = position;
                                                // On API 23 and above only the CAMERA grant is
                                                // checked. When it is missing, all three permissions
                                                // are requested and the dialog is not opened on this
                                                // tap.
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                        mPermissionList = new String[]{Manifest.permission.CAMERA,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                                                    } else {
                                                        mPermissionList = new String[]{};
                                                    }
                                                    if (mPermissionList.length == 0) { // 已有权限
                                                        showSelectPhotoDialog();
                                                    } else { // 没有权限，申请权限。
                                                        requestPermissions(mPermissionList, RC_WRITE_EXTERNAL_STORAGE);
                                                    }
                                                } else {
                                                    showSelectPhotoDialog();
                                                }
                                            }
                                        }
                                    });
                                }
                            } else { // 未提交
                                btn_supplier_submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyDatas();
                                    }
                                });

                                data.add("添加");

                                gv_supplier_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (data.size() == 10) {
                                            Toast.makeText(mActivity, "图片数9张已满", Toast.LENGTH_SHORT).show();
                                        } else {
                                            click = position;
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                    mPermissionList = new String[]{Manifest.permission.CAMERA,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                                                } else {
                                                    mPermissionList = new String[]{};
                                                }
                                                if (mPermissionList.length == 0) { // 已有权限
                                                    showSelectPhotoDialog();
                                                } else { // 没有权限，申请权限。
                                                    requestPermissions(mPermissionList, RC_WRITE_EXTERNAL_STORAGE);
                                                }
                                            } else {
                                                showSelectPhotoDialog();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        msg = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        // Code 200022 is handled as having no record yet. Four placeholders are
                        // added, so the three required slots and one extra are tappable. The list
                        // grows only when the last slot, index 3, is uploaded to, which appends a
                        // new placeholder first.
                        if (json.getInt("code") == 200022) {
                            btn_supplier_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    applyDatas();
                                }
                            });
                            data.add("添加");
                            data.add("添加");
                            data.add("添加");
                            data.add("添加");
                            gv_supplier_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (data.size() == 10) {
                                        Toast.makeText(mActivity, "图片数9张已满", Toast.LENGTH_SHORT).show();
                                    } else {
                                        click = position;
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                mPermissionList = new String[]{Manifest.permission.CAMERA,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                                            } else {
                                                mPermissionList = new String[]{};
                                            }
                                            if (mPermissionList.length == 0) { // 已有权限
                                                showSelectPhotoDialog();
                                            } else { // 没有权限，申请权限。
                                                requestPermissions(mPermissionList, RC_WRITE_EXTERNAL_STORAGE);
                                            }
                                        } else {
                                            showSelectPhotoDialog();
                                        }
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                        // Other error codes show desc, or "失败" when desc is empty, and leave the
                        // grid without a click listener.
                        disMissPopupWindow();
                    }

                    gv_supplier_img.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                } finally {
                    // The loading popup is closed whatever path the parsing took.
                    disMissPopupWindow();
                }

            }

            @Override
            public void failCallBack(String result) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Makes the form read-only: the type, address and goods rows lose their listeners and the text
     * fields can no longer take focus. The locked branches in GetInfo also set no grid item
     * listener.
     */
    public void unonclick() {

        rl_supplier_type.setOnClickListener(null);
        rl_supplier_address.setOnClickListener(null);
        rl_supplier_shoptype.setOnClickListener(null);
        ed_supplier_comname.setFocusable(false);
        ed_supplier_name.setFocusable(false);
        ed_supplier_phone.setFocusable(false);
        ed_supplier_address.setFocusable(false);
        ed_supplier_desc.setFocusable(false);
    }

    /**
     * The request codes 123 (camera), 0 (gallery), 200 and 202 must all differ, because
     * onActivityResult routes results by them alone.
     */
    private final int GET_IMAGE_VIA_CAMERA = 123;
    /**
     * Set by whichever dialog button was pressed last; the camera branch of onActivityResult reads
     * and may delete it.
     */
    private Uri photoUri;
    private Uri photoUris;
    private final int IMAGE_CODE = 0;
    private final int RC_WRITE_EXTERNAL_STORAGE = 48;
    String[] mPermissionList = new String[]{};

    /**
     * A flat list of every area returned by GetAllData, holding provinces, cities and districts
     * together. It is null until the first fetch.
     */
    private ArrayList<ProvinceEntity> entities;
    private ProvinceEntity province;
    private ProvinceEntity citie;
    private ProvinceEntity district;

    /**
     * These are parallel structures that setData fills: names for the picker wheels, and
     * ProvinceEntity lists whose getItemcity children let a selected index be mapped back to an
     * entity.
     */
    ArrayList<ProvinceEntity> provinceBeanList = new ArrayList<>();
    ArrayList<ProvinceEntity> cities = new ArrayList<>();
    ArrayList<ProvinceEntity> districtlist = new ArrayList<>();

    ArrayList<String> mprovinceBeanList = new ArrayList<>();
    ArrayList<List<String>> mcityList = new ArrayList<>();
    ArrayList<List<String>> mdistricts;
    ArrayList<List<List<String>>> mdistrictList = new ArrayList<>();
    ArrayList<String> mcities;
    ArrayList<String> mdistrict;

    /**
     * Replaces entities with a new list, requests the area list with the two query parameters
     * below, and on code 0 copies every element of info into entities before setData builds and
     * shows the picker. The popup is closed on every path.
     */
    public void GetAllData() {
        entities = new ArrayList<>();
        Map<String, String> map = new MyHashMap();
        map.put("areaParentId", "0");
        map.put("areaDeep", "0");
        myVolley.sendRequest(Config.AREA, map, "get", mActivity, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String result, int statusCode) {
                String msg = "数据加载失败";
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int num = json.getInt("code");
                    if (num == 0) {
                        JSONArray s = json.getJSONArray("info");
                        for (int i = 0; i < s.length(); i++) {
                            ProvinceEntity entity = new ProvinceEntity();
                            JSONObject ss = s.getJSONObject(i);
                            entity.setArea_id(ss.getInt("areaId"));
                            entity.setArea_deep(ss.getInt("areaDeep"));
                            entity.setArea_name(ss.getString("areaName"));
                            entity.setArea_parent_id(ss.getInt("areaParentId"));
                            entity.setArea_sort(ss.getInt("areaSort"));
                            entity.setArea_region(ss.getString("areaRegion"));
                            entities.add(entity);
                        }
                        setData();
                    } else {

                        msg = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Builds the three wheels by scanning the flat list. Entries with deep 1 are provinces,
     * entries with deep 2 whose parent id equals a province id are its cities, and entries with
     * deep 3 whose parent id equals a city id are that city's districts. For example, province 1,
     * city 10 with parent 1 and district 100 with parent 10 give names [P], [[C]] and [[[D]]].
     * Order follows the order of entities, and the indexes line up so that picker positions i, j,
     * k map to provinceBeanList.get(i).getItemcity().get(j).getItemcity().get(k).
     */
    public void setData() {
        provinceBeanList = new ArrayList<>();
        mprovinceBeanList = new ArrayList<>();
        mcityList = new ArrayList<>();
        mdistrictList = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            ProvinceEntity provinceBean = entities.get(i);
            if (provinceBean.getArea_deep() == 1) {
                mprovinceBeanList.add(provinceBean.getArea_name());

                mcities = new ArrayList<>();
                mdistricts = new ArrayList<>();
                cities = new ArrayList<>();
                // The full list is rescanned for each province and again for each city, so the
                // cost grows with (provinces + cities) times the list size.
                for (int j = 0; j < entities.size(); j++) {
                    ProvinceEntity city = entities.get(j);
                    if (city.getArea_deep() == 2 && city.getArea_parent_id() == provinceBean.getArea_id()) {
                        mcities.add(city.getArea_name());
                        mdistrict = new ArrayList<>();
                        districtlist = new ArrayList<>();
                        for (int k = 0; k < entities.size(); k++) {
                            ProvinceEntity district = entities.get(k);
                            if (district.getArea_deep() == 3 && district.getArea_parent_id() == city.getArea_id()) {
                                districtlist.add(district);
                                mdistrict.add(district.getArea_name());
                            }
                        }

                        mdistricts.add(mdistrict);

                        city.setItemcity(districtlist);
                        cities.add(city);
                    }
                }
                mdistrictList.add(mdistricts);
                mcityList.add(mcities);
                provinceBean.setItemcity(cities);
                provinceBeanList.add(provinceBean);

            }
        }

        // Linked wheels make the city and district lists follow the province choice. Each call
        // resets the selection to the first item of every wheel.
        pvOptions.setPicker(mprovinceBeanList, mcityList, mdistrictList, true);
        pvOptions.setCyclic(false, false, false);
        // 设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(15);
        // 监听确定选择按钮
        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String str;
                // For the six listed names the label leaves out the city name and shows "province
                // district"; any other province shows "province city district".
                if ("北京市".equals(mprovinceBeanList.get(options1)) || "上海市".equals(mprovinceBeanList.get(options1))
                        || "天津市".equals(mprovinceBeanList.get(options1)) || "重庆市".equals(mprovinceBeanList.get(options1))
                        || "澳门".equals(mprovinceBeanList.get(options1)) || "香港".equals(mprovinceBeanList.get(options1))) {
                    str = mprovinceBeanList.get(options1) + " "
                            + mdistrictList.get(options1).get(option2).get(options3);
                } else {
                    str = mprovinceBeanList.get(options1) + " " + mcityList.get(options1).get(option2) + " "
                            + mdistrictList.get(options1).get(option2).get(options3);
                }
                tv_supplier_address.setText("" + str);
                // The stored entities come from the same indexes as the label, so the ids that are
                // later submitted match the text shown.
                province = provinceBeanList.get(options1);
                citie = provinceBeanList.get(options1).getItemcity().get(option2);
                district = provinceBeanList.get(options1).getItemcity().get(option2).getItemcity().get(options3);

            }
        });

        pvOptions.show();

    }

}
