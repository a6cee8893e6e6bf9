/*
 * Shows a merchant's account and certification form, fills it from the server and submits it for
 * review. initView opens the login screen when no token is stored; otherwise it draws the stored
 * avatar and calls GetInfo, which fills the form and then chains GetCode for the invitation code.
 * The avatar, shop, licence and ID pickers share the fields crop, imgtype and photoUri. A click
 * sets them and opens the camera or gallery dialog, and onActivityResult then crops the image or
 * passes it to comp, which shrinks, saves and uploads it. upLoadByHttpClient4 stores the returned
 * URL in the field that imgtype selects. The address picker is built by setData from the flat area
 * list that GetAllData fetches, and the submit button checks the form before applyDatas posts it.
 */
package com.tellevel.controller.activitys.setting;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellevel.R;
import com.tellevel.Window.CompanyPopupWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.FileUploader;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.OneTypeEntity;
import com.tellevel.server.model.ProvinceEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.GlideCircleTransform;
import com.tellevel.utils.ImageItem;
import com.tellevel.utils.ImageTools;
import com.tellevel.utils.Util;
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
 * Fields hold both view references and the state of the form being edited. Network callbacks and
 * the image worker threads write that state back, so the order of clicks and results matters.
 */
public class AccounDetailActivity extends BaseActivity {

    private String InvitationCode;
    private LinearLayout title_backs;
    private TextView tvTitle;
    private RelativeLayout rl_account_pic;
    private RelativeLayout rl_account_type;
    private TextView tv_account_type;
    private Button btn_account_submit;
    private LinearLayout ll_account_auditdesc;
    private TextView tv_account_auditdesc;

    /**
     * Request code for the camera capture. onActivityResult sees 0 for a gallery pick, the literal
     * 111 for a crop result and, for the merchant-type screen, result code 210 on request 200.
     */
    private final int GET_IMAGE_VIA_CAMERA = 123;
    private final int IMAGE_CODE = 0;   //这里的IMAGE_CODE是自己任意定义的
    /**
     * Request code passed to requestPermissions when the camera permission is missing.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE = 48;
    /**
     * Rebuilt on every picker click. An empty array means the camera permission is already
     * granted, so the photo dialog opens at once.
     */
    String[] mPermissionList = new String[0];

    private ImageView img_account_pic;
    private TextView tv_account_state;
    private TextView ed_account_name;
    private EditText ed_account_code;
    private ImageView img_business_portal;
    private ImageView img_business_licence;
    private ImageView img_legal_personid;
    private TextView tv_member_address;
    private EditText ed_member_addressdetail;

    private LinearLayout ll_member_address;
    /**
     * Selected city, province and district. GetInfo fills them with ids and names, or the picker
     * replaces them with full entities. applyDatas reads their names and ids.
     */
    private ProvinceEntity citie;
    private ProvinceEntity province;
    private ProvinceEntity district;
    /**
     * The four image fields hold server fileUrl values. They are set by upLoadByHttpClient4 or
     * loaded by GetInfo, and submit checks only that the shop and licence URLs are non-null.
     */
    private String picUrl;              //头像地址
    private String businessPortalImg;   //商户图片
    private String businessLicenceImg;  //营业执照
    private String legalPersonIDImg;  //法人身份证
    /**
     * Created in initView on the main thread, so the runnableUi posts from the upload thread run
     * there and can touch views.
     */
    private Handler handler = null;

    private Uri uri;                                //存放从相机获取的图片uri
    /**
     * True only for the avatar picker. It decides whether onActivityResult sends an image to the
     * 400x400 crop or straight to comp.
     */
    private boolean crop = true;                   //设置是否裁剪

    private ImageDialog imageviewdialog;    //弹出dialog控件
    private xiangceClickListener xiangececlickListener; //相册的点击监听
    private paizhaoClickListener paizhaoclickListener;  //拍照的点击监听
    /**
     * Merchant type returned by CompanyPopupWindow. While it is null, submit stops with a prompt.
     */
    private OneTypeEntity entity;

    /**
     * Flat list of every area level. When it is null or empty, the next address tap fetches it
     * again instead of opening the picker.
     */
    private ArrayList<ProvinceEntity> entities;

    /**
     * Output URI of the current camera shot, a MediaStore row; the gallery listener replaces it
     * with a file URI. Both listeners write it, so it always belongs to the most recent pick.
     */
    private Uri photoUri;
    /**
     * Image target for the next upload: 0 avatar, 1 shop picture, 2 licence, 3 legal ID. comp
     * receives it as a parameter, so resetting it to 0 right after the call does not change where
     * that upload goes.
     */
    private int imgtype = 0;
    /**
     * MediaStore row that receives the cropped avatar. cropImageUri creates it and the 111 result
     * reads it.
     */
    private Uri photoUris;
    /**
     * Stays true until GetCode finds an invitation code already on the account. After that,
     * applyDatas leaves invitationCode out of the request.
     */
    private boolean uploadcode = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_account_detail);
        // The picker must exist before setData runs, because setData only fills and shows it.
        pvOptions = new OptionsPickerView(this);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        ll_member_address = (LinearLayout) findViewById(R.id.ll_member_address);
        tv_member_address = (TextView) findViewById(R.id.tv_member_address);
        rl_account_pic = (RelativeLayout) findViewById(R.id.rl_account_pic);
        img_account_pic = (ImageView) findViewById(R.id.img_account_pic);
        tv_account_state = (TextView) findViewById(R.id.tv_account_state);
        ed_account_name = (TextView) findViewById(R.id.ed_account_name);
        img_business_portal = (ImageView) findViewById(R.id.img_business_portal);
        img_business_licence = (ImageView) findViewById(R.id.img_business_licence);
        img_legal_personid = (ImageView) findViewById(R.id.img_legal_personid);
        ed_member_addressdetail = (EditText) findViewById(R.id.ed_member_addressdetail);
        rl_account_type = (RelativeLayout) findViewById(R.id.rl_account_type);
        tv_account_type = (TextView) findViewById(R.id.tv_account_type);
        btn_account_submit = (Button) findViewById(R.id.btn_account_submit);
        ll_account_auditdesc = (LinearLayout) findViewById(R.id.ll_account_auditdesc);
        tv_account_auditdesc = (TextView) findViewById(R.id.tv_account_auditdesc);
        ed_account_code = (EditText) findViewById(R.id.ed_account_code);
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        handler = new Handler();

        tvTitle.setText("账户资料");
        // With no token the login screen starts and GetInfo is skipped, so the form stays empty;
        // super.initView still runs in both branches.
        if(SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token","").equals("")){
            startActivity(new Intent(mActivity, LoginActivity.class));
        }else {
            User user = (User) Util.readUserInfot(mActivity);
            // Avatar from the locally stored user, drawn as a circle with a 1000 ms fade. GetInfo
            // later replaces it with the server's memberAvatar.
            Glide.with(mActivity).load(user.getAvatar()).bitmapTransform(new GlideCircleTransform(mActivity)).crossFade(1000).into(img_account_pic);
            GetInfo();
        }
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        btn_account_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run in this order and stop at the first failure: name, type, address,
                // detail, shop picture, licence. The legal ID picture is optional.
                if (ed_account_name.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "请填写商户名称", Toast.LENGTH_SHORT).show();
                    return;
                }
               if(entity==null){
                   Toast.makeText(mActivity, "请选择商户类型", Toast.LENGTH_SHORT).show();
                   return;
               }
                // The address view still shows its placeholder text until the picker or GetInfo
                // writes a real address.
                if (tv_member_address.getText().toString().trim().equals("省、市、区")) {
                    Toast.makeText(mActivity, "请选择联系地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (ed_member_addressdetail.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (businessPortalImg == null) {
                    Toast.makeText(mActivity, "请上传商户图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (businessLicenceImg == null) {
                    Toast.makeText(mActivity, "请上传营业执照", Toast.LENGTH_SHORT).show();
                    return;
                }
                applyDatas();
            }
        });
        // On API 23 and above, a missing camera permission only triggers the request and does not
        // open the dialog, so the user has to tap again. imgtype is set after
        // showSelectPhotoDialog returns, which is still before any result arrives, because show
        // and requestPermissions do not block.
        img_business_portal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop=false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList = new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                    } else {
                        mPermissionList = new String[]{};
                    }
                    if (mPermissionList.length != 0) {
                        requestPermissions(mPermissionList, RC_WRITE_EXTERNAL_STORAGE);
                    } else {
                        showSelectPhotoDialog();
                    }
                } else {
                    showSelectPhotoDialog();
                }
               imgtype=1;
            }
        });
        // Same flow as the shop picture, but without crop and with target 2, the licence.
        img_business_licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop=false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList = new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                    } else {
                        mPermissionList = new String[]{};
                    }
                    if (mPermissionList.length != 0) {
                        requestPermissions(mPermissionList, RC_WRITE_EXTERNAL_STORAGE);
                    } else {
                        showSelectPhotoDialog();
                    }
                } else {
                    showSelectPhotoDialog();
                }
                imgtype=2;
            }
        });

        // Same flow, with target 3, the legal ID picture.
        img_legal_personid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop=false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList = new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                    } else {
                        mPermissionList = new String[]{};
                    }
                    if (mPermissionList.length != 0) {
                        requestPermissions(mPermissionList, RC_WRITE_EXTERNAL_STORAGE);
                    } else {
                        showSelectPhotoDialog();
                    }
                } else {
                    showSelectPhotoDialog();
                }
                imgtype=3;
            }
        });

        // The avatar is the only picker with crop on. Its image goes through cropImageUri first
        // and is uploaded from the 111 result. imgtype is set to 0 here, which means avatar, and
        // the upload is routed by it.
        rl_account_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop=true;
                imgtype=0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList = new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                    } else {
                        mPermissionList = new String[]{};
                    }
                    if (mPermissionList.length != 0) {
                        requestPermissions(mPermissionList, RC_WRITE_EXTERNAL_STORAGE);
                    } else {
                        showSelectPhotoDialog();
                    }
                } else {
                    showSelectPhotoDialog();
                }
            }
        });
        // First tap shows a loading popup and fetches areas; GetAllData opens the picker through
        // setData when the data arrives. Later taps reuse the cached list.
        ll_member_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entities == null || entities.size() == 0) {
                    showPopupWindow(ll_member_address);
                    GetAllData();
                } else {
                    setData();
                }
            }
        });
        // Opens the merchant-type chooser with type 1. The choice comes back through
        // onActivityResult when the result code is 210.
        rl_account_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, CompanyPopupWindow.class); //启动一个新的Activity
                i.putExtra("type", 1);
                startActivityForResult(i, 200);
            }
        });
        super.initData(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched on the result code alone, so any request that returns 210 with data sets the
        // merchant type.
        if (resultCode == 210 && data != null) {
            entity = (OneTypeEntity) data.getSerializableExtra("OneTypeEntity");
            tv_account_type.setText("" + entity.getTypeName());
        }
        ContentResolver resolver = getContentResolver();
        //拍照 回调
        if (requestCode == GET_IMAGE_VIA_CAMERA && resultCode != RESULT_OK) {
            if (photoUri != null) {
                resolver.delete(photoUri, null, null);
            }
        } else if (requestCode == GET_IMAGE_VIA_CAMERA) {
            if (uri == null && photoUri != null) {
                uri = photoUri;
            }
            if(crop){
                cropImageUri(photoUri, 400, 400);
            }else {
                comp(resolver,photoUri,imgtype);
                imgtype=0;
            }
        }
        // Gallery and crop results are handled only when an intent came back.
        if (data != null) {
            switch (requestCode) {
                case IMAGE_CODE:
                    try {
                        // The gallery returns the picked image's content URI in the intent.
                        Uri selectedUri = data.getData();//获得图片的uri
                        if(crop){
                            cropImageUri(selectedUri, 400, 400);
                        }else {
                            comp(resolver,selectedUri,imgtype);
                            imgtype=0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(
                                getApplicationContext(),
                                "图片资源获取失败,请重新选择",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The crop result is read from photoUris, the output row given to the crop screen,
                // not from the returned intent.
                case 111:
                    try {
                        data.getData();
                        if (photoUris != null) {
                            comp(resolver,photoUris,imgtype);
                            imgtype=0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(
                                getApplicationContext(),
                                "图片资源获取失败,请重新选择",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /***
     * 图片的缩放方法ImageTools
     * @param resolver   ：contentProvider
     * @param originalUri：图片原始Uri
     */
    public void comp(final ContentResolver resolver, final Uri originalUri,final int type) {
        // Work runs on a new thread. The inner Handler is built when the Runnable is constructed
        // on the calling main thread, so handleMessage runs there, and it starts one more thread
        // for the network upload.
        new Thread(new Runnable() {
            private Bitmap bitmap;
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String path = msg.obj.toString();
                    // bitmap is null when decoding failed, and then nothing is uploaded.
                    if (bitmap != null) {
                        ImageItem item = new ImageItem();
                        item.setResultPath(path);
                        final File file=new File(path);
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Any exception from the upload dismisses the loading popup
                                    // and shows a toast on the UI thread.
                                    upLoadByHttpClient4(Config.UPLOAD_FILE, path,type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            disMissPopupWindow();
                                            Toast.makeText(mActivity, "图片资源获取失败,请重新选择", Toast.LENGTH_SHORT).show();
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
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inJustDecodeBounds = true;//只读边,不读内容
                    InputStream in = resolver.openInputStream(originalUri);
                    // With inJustDecodeBounds set, decodeStream returns no pixels but fills
                    // outWidth and outHeight. That is why the stream is opened a second time
                    // below.
                    bitmap = BitmapFactory.decodeStream(in, null, newOpts);
                    in.close();
                    newOpts.inJustDecodeBounds = false;
                    int w = newOpts.outWidth;
                    int h = newOpts.outHeight;
                    //设置想要的大小
                    float hh = 800f;
                    float ww = 500f;
                    int be = 1;
                    // The sample factor is the larger of the integer ratios width/500 and
                    // height/800. For example, 3000x4000 gives 6 against 5, so be is 6 and the
                    // decode is about 500x666. The decoder may round the factor down to a power of
                    // two.
                    if ((int) (newOpts.outWidth / ww) > (int) (newOpts.outHeight / hh)) {
                        be = (int) (newOpts.outWidth / ww);
                    } else{
                        be = (int) (newOpts.outHeight / hh);
                    }
                    // Images smaller than 500x800, for example 400x600, give 0 from both ratios,
                    // so be is clamped to 1 and the image is decoded at full size.
                    if (be <= 0) be = 1;
                    newOpts.inSampleSize = be;//设置采样率
                    newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//该模式是默认的,可不设
                    newOpts.inPurgeable = true;// 同时设置才会有效
                    newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
                    in = resolver.openInputStream(originalUri);
                    bitmap = BitmapFactory.decodeStream(in, null, newOpts);
                    in.close();
                    // A millisecond timestamp names the file, so each pick gets its own JPEG under
                    // the app's external files dir.
                    String newFileName = System.currentTimeMillis() + "";
                    ImageTools.savePhotoToSDCard(bitmap, getExternalFilesDir(null).getAbsolutePath() + "/" + "LearnCar" + "/" + "PostImage" + "/", newFileName);
                    Message message = new Message();
                    // The path sent on is rebuilt from the same directory and name plus .jpg. It
                    // has to stay in step with the name that savePhotoToSDCard writes.
                    message.obj = getExternalFilesDir(null).getAbsolutePath() + "/" + "LearnCar" + "/" + "PostImage" + "/" + newFileName + ".jpg";
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Fresh listeners are made for each dialog. Both listeners dismiss the dialog themselves after
     * starting their activity.
     */
    private void showSelectPhotoDialog() {

        paizhaoclickListener = new paizhaoClickListener();
        xiangececlickListener = new xiangceClickListener();
        imageviewdialog = new ImageDialog(mActivity, R.style.MyDialog_backEnable2, paizhaoclickListener, xiangececlickListener);
        imageviewdialog.show();
    }

    //裁剪图片
    private void cropImageUri(Uri uri, int outputX, int outputY) {
        // Asks a system crop activity for a square 400x400 image. The output goes to a new
        // MediaStore row titled with the current time, and the result comes back under request
        // code 111.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE,new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()));
        photoUris = getContentResolver().insert(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUris);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 111);
    }

    /**
     * Second upload path using FileUploader on its own thread. It sends the file with a
     * businessType field and only logs progress and the response body.
     */
    public void upload(File file) {
        Map<String,String> params =new HashMap<String, String>();
        params.put("businessType ","1");
        new Thread(){
            @Override
            public void run() {
            FileUploader.upload(Config.UPLOAD_FILE,file,params, new FileUploader.FileUploadListener() {
                @Override
                public void onProgress(long written, double fraction) {
                    Log.i("cky",fraction+"");
                }

                @Override
                public void onFinish(int code, String content, Map<String, List<String>> responseHeaders) {
                 Log.i("cky",content);
                }
            });
            }
        }.start();
    }

    /**
     * Runs on a worker thread and throws on failure, so comp's thread catches the error and shows
     * a toast. The loading popup is shown through runOnUiThread because views cannot be touched
     * from this thread.
     */
    private void upLoadByHttpClient4(String url, String oldFilePath,final int type) throws Exception {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopupWindow(tv_account_type, "上传中....");
            }
        });
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        HttpPost httpPost = new HttpPost(url);
        File file = new File(oldFilePath);

        // Multipart body with the image under importFile and businessType "2". Both part names are
        // what the upload endpoint receives.
        MultipartEntity entity = new MultipartEntity();
        FileBody body = new FileBody(file);
        StringBody body1 = new StringBody("2");
        entity.addPart("importFile", body);
        entity.addPart("businessType", body1);
        httpPost.setEntity(entity);

        try {
        HttpResponse response = httpClient.execute(httpPost);

        HttpEntity resEntity = response.getEntity();
        if (resEntity != null) {
            // The popup is dismissed once a response body exists, before the JSON is checked. A
            // non-zero code therefore ends silently, with nothing stored.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disMissPopupWindow();
                }
            });

            String info = EntityUtils.toString(resEntity);
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.getString("code").equals("0")) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("info");
                // fileUrl is stored in the field chosen by type. The avatar is saved to the
                // profile right away; the other three pictures only update their preview, through
                // the main handler, and are sent later with applyDatas.
                if(type==0){
                    picUrl=jsonObject2.getString("fileUrl");
                    updateavatar();
                }else if(type==1){
                    businessPortalImg=jsonObject2.getString("fileUrl");
                    handler.post(runnableUi);
                }else if(type==2){
                    businessLicenceImg=jsonObject2.getString("fileUrl");
                    handler.post(runnableUi1);
                }else if(type==3){
                    legalPersonIDImg=jsonObject2.getString("fileUrl");
                    handler.post(runnableUi2);
                }
            }

        }
        // Releases the response body so the connection can be freed. The finally block below shuts
        // the client down even when execute or JSON parsing throws.
        if (resEntity != null) {
            resEntity.consumeContent();
        }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
    /**
     * These three runnables are posted to the main handler after an upload and draw the new URL
     * into the matching image view.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            //更新界面
            Glide.with(mActivity).load(businessPortalImg).into(img_business_portal);
        }

    };
    Runnable runnableUi1 = new Runnable() {
        @Override
        public void run() {
            //更新界面
            Glide.with(mActivity).load(businessLicenceImg).into(img_business_licence);
        }

    };
    Runnable runnableUi2 = new Runnable() {
        @Override
        public void run() {
            //更新界面
            Glide.with(mActivity).load(legalPersonIDImg).into(img_legal_personid);
        }

    };
    /**
     * Saves picUrl as the account avatar. The request carries the sign value and the new URL, and
     * on code 0 the avatar view is redrawn as a circle.
     */
    public void updateavatar() {
        JSONObject mObject = new JSONObject();
        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(mActivity));
        map.put("avatar", picUrl);
        myVolley.post(Config.AVATAR, map, AccounDetailActivity.this, mObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject mObject = new JSONObject(result);
                    int code = mObject.getInt("code");
                    if (code == 0) {
                        Glide.with(mActivity).load(picUrl).bitmapTransform(new GlideCircleTransform(mActivity)).crossFade(1000).into(img_account_pic);
                    } else {
                        String desc = mObject.getString("desc");
                        // An empty desc from the server falls back to the generic failure text.
                        // Every path ends with disMissPopupWindow through finally.
                        message = "".equals(desc) ? "失败" : desc;
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String error) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取商户信息
    public void GetInfo() {
        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.BUSINESS_INFO, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject mObject = new JSONObject(result);
                    int code = mObject.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = mObject.getJSONObject("info");
                        // New address entities are made on every successful load, before isSubmit
                        // is checked. Their ids and names are filled only when a record was
                        // already submitted.
                        province = new ProvinceEntity();
                        citie = new ProvinceEntity();
                        district = new ProvinceEntity();
                        // isSubmit 1 means a record exists and its values are copied into the
                        // form; any other value shows the unverified label that GetCode checks
                        // against.
                        if (jsonObject.getInt("isSubmit") == 1) {
                            ed_account_name.setText(jsonObject.getString("merchantName"));
                            tv_account_type.setText(jsonObject.getString("companyTypeName"));
                            citie.setArea_id(jsonObject.getInt("cityId"));
                            district.setArea_id(jsonObject.getInt("areaId"));
                            province.setArea_id(jsonObject.getInt("provinceId")); //省份
                            String[] province_name;
                            // The combined address is split on spaces into province, city and
                            // district. For example, "A B C" gives names A, B and C, and the code
                            // reads indexes 0, 1 and 2.
                            province_name = jsonObject.getString("provinceCityArea").split(" ");            //分割省份
                            province.setArea_name(province_name[0]);
                            citie.setArea_name(province_name[1]);
                            district.setArea_name(province_name[2]);
                            ed_member_addressdetail.setText(jsonObject.getString("address"));//商户详细地址
                            tv_member_address.setText(jsonObject.getString("provinceCityArea"));
                            businessPortalImg = jsonObject.getString("businessPortalImg");//商户图片
                            businessLicenceImg = jsonObject.getString("businessLicenceImg");//营业执照
                            legalPersonIDImg = jsonObject.getString("legalPersonIDImg");//法人身份证
                            // The server may send the text "null" for a missing picture, and then
                            // the view is left as it is.
                            if (jsonObject.getString("businessPortalImg") != null && !jsonObject.getString("businessPortalImg").equals("null"))
                                Glide.with(mActivity).load(jsonObject.getString("businessPortalImg")).into(img_business_portal);
                            if (jsonObject.getString("businessLicenceImg") != null && !jsonObject.getString("businessLicenceImg").equals("null"))
                                Glide.with(mActivity).load(jsonObject.getString("businessLicenceImg")).into(img_business_licence);
                            if (jsonObject.getString("legalPersonIDImg") != null && !jsonObject.getString("legalPersonIDImg").equals("null"))
                                Glide.with(mActivity).load(jsonObject.getString("legalPersonIDImg")).into(img_legal_personid);
                            // States 0 (pending) and 1 (verified) lock the form through unonclick.
                            // State 2 (rejected) shows the audit reason and keeps the form
                            // editable for a new submission.
                            if (jsonObject.getInt("memberAuditstate") == 0) {
                                tv_account_state.setText("待认证");
                                ll_account_auditdesc.setVisibility(View.GONE);
                                unonclick();
                            } else if (jsonObject.getInt("memberAuditstate") == 1) {
                                tv_account_state.setText("已认证");
                                ll_account_auditdesc.setVisibility(View.GONE);
                                unonclick();
                            } else if (jsonObject.getInt("memberAuditstate") == 2) {
                                tv_account_state.setText("认证失败");
                                ll_account_auditdesc.setVisibility(View.VISIBLE);
                                tv_account_auditdesc.setText(jsonObject.getString("auditDesc"));
                            }

                        } else {
                            tv_account_state.setText("未认证");
                            ll_account_auditdesc.setVisibility(View.GONE);

                        }
                        Glide.with(mActivity).load(jsonObject.getString("memberAvatar")).bitmapTransform(new GlideCircleTransform(mActivity)).crossFade(1000).into(img_account_pic);

                        GetCode();
                    } else {
                        String desc = mObject.getString("desc");
                        message = "".equals(desc) ? "失败" : desc;
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String error) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Locks the form by removing every click listener and hiding the submit button. The avatar row
     * keeps its listener, so the avatar can still be changed on a locked form.
     */
    public void unonclick() {
        ed_account_name.setFocusable(false);
        rl_account_type.setOnClickListener(null);
        ll_member_address.setOnClickListener(null);
        ed_member_addressdetail.setFocusable(false);
        img_business_portal.setOnClickListener(null);
        img_business_licence.setOnClickListener(null);
        img_legal_personid.setOnClickListener(null);
        btn_account_submit.setOnClickListener(null);
        btn_account_submit.setVisibility(View.GONE);
    }

    /**
     * Builds the certification body from the chosen address entities, the form text, the merchant
     * type and the picture URLs. Ids and URLs are joined with "" so they go out as strings.
     */
    public void applyDatas() {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("areaName", district.getArea_name());
            mObject.put("cityName", citie.getArea_name());
            mObject.put("proviceName", province.getArea_name());
            mObject.put("address", "" + ed_member_addressdetail.getText().toString());
            mObject.put("merchantName", "" + ed_account_name.getText().toString());
            mObject.put("memberTypeId", "" + entity.getTypeId());
            mObject.put("proviceId", "" + province.getArea_id());
            mObject.put("cityId", "" + citie.getArea_id());
            mObject.put("areaId", "" + district.getArea_id());
            mObject.put("businessPortalImg", "" + businessPortalImg);
            mObject.put("businessLicenceImg", "" + businessLicenceImg);
            // The invitation code is sent only when the account has none yet; GetCode clears
            // uploadcode otherwise.
            if(uploadcode)
            mObject.put("invitationCode", "" + ed_account_code.getText().toString());
            // The optional legal ID picture is left out when it is empty or holds the text "null".
            if (legalPersonIDImg != null && !legalPersonIDImg.equals("") && !legalPersonIDImg.equals("null"))
                mObject.put("legalPersonIDImg", "" + legalPersonIDImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", AES.jiami(mActivity));
        // The sign value travels in the parameter map, separate from the JSON body. Success shows
        // a toast and closes the screen.
        myVolley.post(Config.APPLY_CERTIFICATION, map, this, mObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject mObject = new JSONObject(result);
                    int code = mObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mActivity, "提交认证成功", Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                    } else {
                        String desc = mObject.getString("desc");
                        message = "".equals(desc) ? "失败" : desc;
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String error) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picker data shares one set of indexes: mprovinceBeanList[p] is a province name,
     * mcityList[p][c] a city name and mdistrictList[p][c][d] a district name. provinceBeanList[p]
     * holds the matching entity tree, so selected positions resolve straight to entities.
     */
    OptionsPickerView pvOptions;
    ArrayList<ProvinceEntity> provinceBeanList = new ArrayList<>();  //省
    ArrayList<String> mcities;           //一个省的市名
    ArrayList<String> mdistrict;         //一个市的区名
    ArrayList<List<String>> mdistricts;  //一个省的各市区名
    ArrayList<ProvinceEntity> cities = new ArrayList<>();         //暂存一个省的市集合
    ArrayList<ProvinceEntity> districtlist = new ArrayList<>();   //暂存一个市的区集合
    ArrayList<String> mprovinceBeanList = new ArrayList<>(); //省
    ArrayList<List<String>> mcityList = new ArrayList<>(); //市
    ArrayList<List<List<String>>> mdistrictList = new ArrayList<>(); //区

    /**
     * 设置 省市区数据
     */

    public void GetAllData() {
        entities = new ArrayList<ProvinceEntity>();
        Map<String, String> map = new MyHashMap();
        map.put("areaParentId", "0");
        map.put("areaDeep", "0");
        myVolley.sendRequest(Config.AREA, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject mObject = new JSONObject(result);
                    int code = mObject.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = mObject.getJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProvinceEntity provinceBean = new ProvinceEntity();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            provinceBean.setArea_id(jsonObject.getInt("areaId"));
                            provinceBean.setArea_deep(jsonObject.getInt("areaDeep"));
                            provinceBean.setArea_name(jsonObject.getString("areaName"));
                            provinceBean.setArea_parent_id(jsonObject.getInt("areaParentId"));
                            provinceBean.setArea_sort(jsonObject.getInt("areaSort"));
                            provinceBean.setArea_region(jsonObject.getString("areaRegion"));
                            // Each area keeps its depth and parent id. setData builds the
                            // province, city and district tree from these two values.
                            entities.add(provinceBean);
                        }
                        setData();
                    } else {
                        String desc = mObject.getString("desc");
                        message = "".equals(desc) ? "失败" : desc;
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String error) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);


    }

    /**
     * Rebuilds the picker lists from entities on every open, using nested scans of the whole list.
     * Depth 1 entries become provinces, depth 2 entries whose parent is that province become
     * cities, and depth 3 entries whose parent is that city become districts.
     */
    public void setData() {
        // provinceBeanList is replaced rather than cleared. The three name lists are cleared so
        // their indexes keep matching the new entity list.
        provinceBeanList = new ArrayList<>();
        // 重新打开选择器时先清空，避免数据重复
        mprovinceBeanList.clear();
        mcityList.clear();
        mdistrictList.clear();
        for (int i = 0; i < entities.size(); i++) {
            ProvinceEntity provinceBean = entities.get(i);
            if (provinceBean.getArea_deep() == 1) {
                mprovinceBeanList.add(provinceBean.getArea_name());
                mcities = new ArrayList<String>();
                mdistricts = new ArrayList<>();
                cities = new ArrayList();
                for (int j = 0; j < entities.size(); j++) {///城市
                    if (entities.get(j).getArea_parent_id() == provinceBean.getArea_id() && entities.get(j).getArea_deep() == 2) {
                        mdistrict = new ArrayList();
                        districtlist = new ArrayList();
                        ProvinceEntity bean = entities.get(j);
                        mcities.add(bean.getArea_name());

                        for (int z = 0; z < entities.size(); z++) {
                            if (entities.get(z).getArea_deep() == 3 && entities.get(z).getArea_parent_id() == bean.getArea_id()) {
                                ProvinceEntity bean1 = entities.get(z);
                                districtlist.add(bean1);
                                mdistrict.add(bean1.getArea_name());
                            }
                        }
                        mdistricts.add(mdistrict);
                        // Districts are attached to each city entity and cities to each province,
                        // so the listener below can walk from the selected indexes to entities.
                        bean.setItemcity(districtlist);
                        cities.add(bean);
                    }
                }
                mdistrictList.add(mdistricts);
                mcityList.add(mcities);
                provinceBean.setItemcity(cities);
                provinceBeanList.add(provinceBean);
            }
        }
        pvOptions.setPicker(mprovinceBeanList, mcityList, mdistrictList, true);
        // Cycling is off on all three wheels and the wheels start at the first province, city and
        // district.
        pvOptions.setCyclic(false, false, false);//三级联动的控制方法
        //设置默认选中的省市区
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(15);
        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int optionsZhen) {
                //返回的分别是三个级别的选中位置
                String provincename = mprovinceBeanList.get(options1);//获得省份
                String mprovincename = "北京市";
                String pprovincename = "上海市";
                String aprovincename = "天津市";
                String zprovincename = "重庆市";
                String bprovincename = "澳门";
                String cprovincename = "香港";
                String sss;
                // For the listed municipalities and special regions, the text skips the city
                // level, for example "province district". Elsewhere all three names are joined
                // with spaces.
                if (mprovincename.equals(provincename) || pprovincename.equals(provincename) || aprovincename.equals(provincename) || zprovincename.equals(provincename) || bprovincename.equals(provincename) || cprovincename.equals(provincename))
                    sss = mprovinceBeanList.get(options1) + " " + mdistrictList.get(options1).get(option2).get(optionsZhen);
                else
                    sss = mprovinceBeanList.get(options1) + " " + mcityList.get(options1).get(option2) + " " +
                        mdistrictList.get(options1).get(option2).get(optionsZhen);
                tv_member_address.setText("" + sss);
                // The stored entities are always the full province, city and district, whichever
                // text format was shown. applyDatas sends these ids and names.
                province = provinceBeanList.get(options1);
                citie = (ProvinceEntity) provinceBeanList.get(options1).getItemcity().get(option2);
                district = (ProvinceEntity) ((ProvinceEntity) provinceBeanList.get(options1).getItemcity().get(option2)).getItemcity().get(optionsZhen);
            }
        });
        pvOptions.show();
    }

    /**
     * Reads the member record for an invitation code. An existing code fills and locks the field
     * and clears uploadcode; with no code, the field is locked unless the state label reads
     * unverified.
     */
    public void GetCode() {
        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.MEMBER_INFO, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject mObject = new JSONObject(result);
                    int code = mObject.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = mObject.getJSONObject("info");
                        String invitationCode = jsonObject.getString("invitationCode");
                        // The code counts as present only when it is non-null, non-empty and not
                        // the text "null".
                        if(invitationCode!=null&&!invitationCode.equals("")&&!invitationCode.equals("null")){
                                uploadcode=false;
                            ed_account_code.setText("" + invitationCode);
                                ed_account_code.setFocusable(false);
                            ed_account_code.setFocusableInTouchMode(false);
                            }else {
                            if(!tv_account_state.getText().toString().equals("未认证")){
                                ed_account_code.setFocusable(false);
                                ed_account_code.setFocusableInTouchMode(false);
                            }
                        }
                    } else {
                        // A non-zero reply only computes the message; no toast is shown on this
                        // path.
                        String desc = mObject.getString("desc");
                        message = "".equals(desc) ? "失败" : desc;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String error) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Gallery option. It recreates output_image.jpg in the external storage root and points
     * photoUri at it, but the IMAGE_CODE result is read from the returned intent's URI.
     */
    class xiangceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            File file = new File(Environment.getExternalStorageDirectory(),
                    "output_image.jpg");
            photoUri = Uri.fromFile(file);
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //调用图库
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            //更改数据类型
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            //输出获取的图片信息
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            //监听回调
            startActivityForResult(intent, IMAGE_CODE);

            imageviewdialog.dismiss();
        }
    }

    /**
     * Camera option. It inserts a MediaStore row titled with the current time and has the camera
     * write into it; onActivityResult uses that row, or deletes it on cancel.
     */
    class paizhaoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String imagePaths = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imagePaths);
            photoUri = getContentResolver().insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            //存放相机拍照的路径
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            //监听回调
            startActivityForResult(imageCaptureIntent, GET_IMAGE_VIA_CAMERA);
            imageviewdialog.dismiss();
        }
    }
}
