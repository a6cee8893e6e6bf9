/*
 * Lets a buyer file a new after-sale refund request, or edit an existing one, for one purchased
 * item. The screen shows the item passed in the launching intent and lets the user set a return
 * quantity, a refund type and a reason, and attach up to nine photos or videos. Each attachment
 * comes back from the camera, gallery or recorder, goes through comp or straight to the handlers
 * Handler, and is uploaded on a worker thread. The returned URL is added to img_data and its
 * thumbnail to the grid's bitmap list data; the two lists stay parallel, with data holding one
 * extra trailing add-image placeholder. Submitting sends the quantity, price-derived refund money,
 * joined URLs and chosen reason to either the add or the update endpoint, depending on whether a
 * refundId came in the intent, and opens the refund detail screen on success.
 */
package com.tellevel.controller.activitys.order;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.Window.SaleListWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.adapter.ImageAdapter;
import com.tellevel.controller.samplevideo.RecordVideoActivity;
import com.tellevel.controller.samplevideo.VideoPreviewActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.SaleList;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ImageTools;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.Image_Video_Dialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup happens in two stages. initView binds the title bar and quantity buttons and reads the
 * intent extras, so initData, which uses entity, has to run after it to fill the item views and
 * the grid.
 */
public class SaleActivity extends BaseActivity {

    private LinearLayout title_backs;
    private TextView tvTitle;

    private TextView btn_sale_submit;
    private TextView tv_sale_shop_name;
    private TextView tv_sale_shop_unit;
    private TextView tv_sale_window_type;
    private EditText ed_sale_rename;
    private GridView gv_sale_img;
    private RelativeLayout rl_sale_reimburse;
    private RelativeLayout rl_sale_reimburse_h;
    private RelativeLayout rl_sale_window;
    private TextView tv_sum;

    private ImageView img_sale_reimburse;
    private ImageView img_sale_reimburse_h;
    private ImageView img_sale_shop_pic;
    private LinearLayout img_addsum;
    private LinearLayout img_removesum;
    /**
     * The grid adapter is handed data and img_data by reference, so later changes to those lists
     * show up after notifyDataSetChanged is called.
     */
    private BaseAdapter adapter;

    /**
     * The reason picked in SaleListWindow. It stays null until result code 302 comes back, and
     * both submit methods refuse to send while it is null.
     */
    private SaleList list;
    /**
     * The item being refunded, read from the "entity" intent extra. It supplies the name, spec,
     * image, id and price, plus the bought quantity that caps tv_sum.
     */
    private GoodList entity;

    private Uri uri;
    /**
     * Output target for a camera capture or gallery pick. The camera branch of onActivityResult
     * reads it back, so it must stay set until that result arrives.
     */
    private Uri photoUri;
    private paizhaoClickListener paizhaoclickListener;
    private xiangceClickListener xiangececlickListener;
    private shipinClickListener shipinclickListener;

    /**
     * Request code for the camera capture; IMAGE_CODE below is the gallery pick. The literals 200
     * and 202 are also used as request codes further down.
     */
    private final int GET_IMAGE_VIA_CAMERA = 123;
    private final int IMAGE_CODE = 0;
    private Image_Video_Dialog imageviewdialog;
    /**
     * Grid thumbnails. The list always ends with the add-image placeholder bitmap, so with nine
     * attachments it holds ten entries.
     */
    private List<Bitmap> data = new ArrayList<>();

    private int refundType = 1; //退货类型(1:仅退款;2:退货退款)
    private String orderid;
    private Handler handler = null;

    /**
     * Uploaded file URLs in the order they were added. Index i matches index i of data, and both
     * the remove dialog and the video preview rely on that.
     */
    private ArrayList<String> img_data = new ArrayList<String>();

    /**
     * Zero means a new request; any other value is the id of an existing request to update.
     */
    private int refundId = 0;

    /**
     * Request code passed along with the runtime permission request.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE = 0x30;
    String[] mPermissionList = new String[]{};


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_sale);

        tvTitle = (TextView)findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle.setText("申请退款");

        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });


        tv_sum = (TextView)findViewById(R.id.tv_sum);
        ed_sale_rename = ((EditText) findViewById(R.id.ed_sale_rename));
        btn_sale_submit = (TextView) findViewById(R.id.btn_sale_submit);
        tv_sale_shop_name = (TextView) findViewById(R.id.tv_sale_shop_name);
        tv_sale_shop_unit = (TextView) findViewById(R.id.tv_sale_shop_unit);
        img_sale_shop_pic = (ImageView) findViewById(R.id.img_sale_shop_pic);
        tv_sale_window_type = (TextView) findViewById(R.id.tv_sale_window_type);
        img_addsum = (LinearLayout) findViewById(R.id.img_addsum);
        img_removesum = (LinearLayout) findViewById(R.id.img_removesum);

        // A missing "refundId" extra defaults to 0, which selects the add path on submit.
        refundId = getIntent().getIntExtra("refundId", 0);
        entity = (GoodList) getIntent().getSerializableExtra("entity");
        orderid = getIntent().getStringExtra("orderid");

        // Created here on the main thread so the upload thread can post grid updates back to it.
        handler = new Handler();

        //点击-
        img_removesum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowers the count only while it is at least 2, so the quantity never drops below
                // 1; at 1, pressing minus leaves it at 1.
                if (Integer.parseInt(tv_sum.getText().toString().trim()) >= 2) {
                    tv_sum.setText("" + (Integer.parseInt(tv_sum.getText().toString().trim())-1));
                }

            }
        });
        //点击+
        img_addsum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the count only while it is below entity.getGoodsNum(). For example, with
                // 3 bought, 2 becomes 3, and pressing again at 3 shows the limit toast. parseInt
                // expects tv_sum to hold a plain integer, which these two handlers keep true.
                if (Integer.parseInt(tv_sum.getText().toString().trim())>=1 && Integer.parseInt(tv_sum.getText().toString().trim()) < entity.getGoodsNum()){
                    tv_sum.setText("" + (Integer.parseInt(tv_sum.getText().toString().trim())+1));
                }else {
                    Toast.makeText(mActivity,"选择数量不能大于购买数量",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);


        Util.loadImage(mActivity, entity.getGoodsImage(), img_sale_shop_pic);
        tv_sale_shop_name.setText(entity.getGoodsName());
        tv_sale_shop_unit.setText(entity.getSpecDesc());

        // Seeds the grid with the placeholder, so the first tap at position 0 takes the add
        // branch.
        Bitmap noImg = BitmapFactory.decodeResource(getResources(),R.mipmap.add_img);
        data.add(noImg);

        gv_sale_img = (GridView) findViewById(R.id.gv_sale_img);
        rl_sale_reimburse = (RelativeLayout) findViewById(R.id.rl_sale_reimburse);
        rl_sale_reimburse_h = (RelativeLayout)findViewById(R.id.rl_sale_reimburse_h);
        img_sale_reimburse = (ImageView) findViewById(R.id.img_sale_reimburse);
        img_sale_reimburse_h = (ImageView) findViewById(R.id.img_sale_reimburse_h);
        rl_sale_window = (RelativeLayout) findViewById(R.id.rl_sale_window);
        adapter = new ImageAdapter(getApplicationContext(), data, img_data, gv_sale_img, 9);
        gv_sale_img.setAdapter(adapter);

        gv_sale_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ten entries means nine attachments plus the placeholder, so nothing more can be
                // added.
                if (data.size()==10){
                    Toast.makeText(mActivity,"图片数9张已满",Toast.LENGTH_SHORT).show();
                }else{
                    // The last cell is the placeholder; tapping it opens the source chooser. On
                    // API 23 and newer, a permission request comes first when camera access is not
                    // yet granted.
                    if (position == data.size() - 1) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Only CAMERA is checked. When it is missing, the storage and
                            // filesystem permissions are requested along with it, and this branch
                            // does not show the chooser.
                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                mPermissionList = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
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
                    } else {
                        // Any other cell opens a preview only when its stored URL ends in "mp4",
                        // for example ".../a.mp4"; tapping an image cell does nothing.
                        if (img_data.get(position).substring(img_data.get(position).lastIndexOf(".") + 1).equals("mp4")) {
                            Intent mIntent = new Intent(mActivity, VideoPreviewActivity.class);
                            mIntent.putExtra("path", img_data.get(position));
                            startActivity(mIntent);
                        }
                    }

                }
            }
        });

        gv_sale_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The trailing add-image placeholder has no uploaded entry to remove.
                if (position == data.size() - 1) {
                    return true;
                }
                // The dialog removes the same index from both lists.
                dialog(position);
                return true;
            }
        });

        //仅退款
        rl_sale_reimburse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_sale_reimburse.setImageResource(R.mipmap.check);
                img_sale_reimburse_h.setImageResource(R.mipmap.check_hl);
                refundType = 1;

            }
        });

        //退货退款
        rl_sale_reimburse_h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_sale_reimburse.setImageResource(R.mipmap.check_hl);
                img_sale_reimburse_h.setImageResource(R.mipmap.check);
                refundType = 2;

            }
        });

        // Opens the reason picker with request code 200. The chosen reason comes back under result
        // code 302 and is handled in onActivityResult.
        rl_sale_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SaleListWindow.class);
                startActivityForResult(intent, 200);
            }
        });

        btn_sale_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress popup is shown before a path is chosen, so each path must dismiss
                // it, including the early return when no reason is chosen.
                showPopupWindow(btn_sale_submit);

                if (refundId == 0) {
                    GetSaleData(); // 申请退款
                } else {
                    UpdateSaleData(refundId + ""); // 修改退款申请
                }

            }
        });

    }


    /**
     * Builds new listeners and a new dialog on each call. The listeners dismiss imageviewdialog,
     * which is the instance just shown.
     */
    private void showSelectPhotoDialog() {
        paizhaoclickListener = new paizhaoClickListener();
        xiangececlickListener = new xiangceClickListener();
        shipinclickListener = new shipinClickListener();
        imageviewdialog = new Image_Video_Dialog(mActivity, R.style.MyDialog_backEnable2, paizhaoclickListener,xiangececlickListener,shipinclickListener);
        imageviewdialog.show();
    }

    /**
     * Inserts an empty image row, titled with a yyyy_MM_dd_HH_mm_ss timestamp, into MediaStore and
     * passes its URI as the camera output, so the captured photo lands in that row.
     */
    class paizhaoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String str = simpleDateFormat.format(new Date());
            // ContentResolver 内容解析者
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, str);
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
            imageviewdialog.dismiss();
        }
    }

    /**
     * Recreates output_image.jpg in external storage, passes it as EXTRA_OUTPUT and opens the
     * gallery picker. onActivityResult reads the picked image from the result intent's data URI,
     * not from this file.
     */
    class xiangceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            File file = new File(Environment.getExternalStorageDirectory(), "output_image.jpg");
            photoUri = Uri.fromFile(file);
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, IMAGE_CODE);
            imageviewdialog.dismiss();
        }
    }

    /**
     * Opens the recorder with request code 202. Its answer is recognised by
     * RecordVideoActivity.RESULT_VIDEO as the result code, not by this request code.
     */
    class shipinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivityForResult(new Intent(mActivity, RecordVideoActivity.class), 202);
            imageviewdialog.dismiss();
        }
    }

    /**
     * Removes the same position from data and img_data so the two lists stay aligned. The
     * long-click handler never passes the placeholder position here.
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        data.remove(position);
                        img_data.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    //选择图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        final ContentResolver resolver = getContentResolver();
        // 拍照的requestCode是一个大于0的整型值
        if (requestCode == GET_IMAGE_VIA_CAMERA && resultCode == RESULT_OK) {
            if (uri == null && photoUri != null) {
                uri = photoUri;
            }
            comp(resolver, photoUri);
        } else if (requestCode == GET_IMAGE_VIA_CAMERA && photoUri != null) {
            resolver.delete(photoUri, null, null);
        }
        // 读取相册缩放图片
        if (data != null && requestCode == IMAGE_CODE) {
            try {
                comp(resolver, data.getData());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"图片资源获取失败,请重新选择",Toast.LENGTH_SHORT).show();
            }
        }
        // This switch tests resultCode alone. The video result and the reason result are told
        // apart only by their result codes.
        switch (resultCode) {
            case RecordVideoActivity.RESULT_VIDEO:   //添加图片返回
                Message mes = new Message();
                // A recorded video is already a local file, so its path skips comp and goes
                // straight to upload.
                mes.obj = data.getStringExtra("path");
                handlers.sendMessage(mes);
                break;
            case 302:   //售后类型返回
                list = (SaleList) data.getSerializableExtra("SaleList");
                tv_sale_window_type.setText("" + list.getReasonInfo());
                break;
        }
    }

/**
 * Works on a new thread. It reads the image bounds, decodes a downscaled copy, saves it as a
 * timestamp-named JPEG under LearnCar/PostImage in the app's external files dir, then passes that
 * path to handlers for upload. Any failure here is only printed; the user sees no toast.
 */
public void comp(final ContentResolver resolver, final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // inJustDecodeBounds = true，表示BitmapFactory只解析图片原始的宽高信息，并不真正解析图片
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    // The stream is opened twice because the bounds pass uses up the first one.
                    InputStream boundsIn = resolver.openInputStream(uri);
                    try {
                        BitmapFactory.decodeStream(boundsIn, null, opts);
                    } finally {
                        boundsIn.close();
                    }
                    opts.inJustDecodeBounds = false;
                    int w = opts.outWidth;
                    int h = opts.outHeight;
                    int size = 0;
                    // The image is scaled to fit a 500 by 800 box using the larger of the two
                    // ratios, truncated. For example, 2000x1600 gives 4.0 against 2.0, so size is
                    // 4. A 400x600 image gives 0.8 against 0.75, which truncates to 0 and is
                    // raised to 1 below.
                    if (w / 500.0f > h / 800.0f) {
                        size = (int) (w / 500.0f);
                    } else {
                        size = (int) (h / 800.0f);
                    }
                    if (size <= 0) {
                        size = 1;
                    }
                    opts.inSampleSize = size;
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    opts.inPurgeable = true;// 同时设置才会有效
                    opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
                    Bitmap compBitmap;
                    InputStream in = resolver.openInputStream(uri);
                    try {
                        compBitmap = BitmapFactory.decodeStream(in, null, opts);
                    } finally {
                        in.close();
                    }
                    String fileName = System.currentTimeMillis() + "";
                    ImageTools.savePhotoToSDCard(compBitmap, getExternalFilesDir(null).getAbsolutePath() +
                            "/LearnCar/" + "PostImage/", fileName);
                    Message mes = new Message();
                    // This path must match what savePhotoToSDCard writes, with ".jpg" appended
                    // here.
                    mes.obj = getExternalFilesDir(null).getAbsolutePath()  + "/LearnCar/" + "PostImage/" + fileName + ".jpg";
                    handlers.sendMessage(mes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each message carries a local file path in obj, coming from comp or from a recorded video.
     * Each upload runs on its own thread because Android does not allow network calls on the main
     * thread.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String path = msg.obj.toString();
            new Thread() {
                @Override
                public void run() {
                    try {
                        upLoadByHttpClient4(Config.UPLOAD_FILE, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the upload, including a reply that is not JSON,
                        // closes the progress popup and shows a retry toast.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disMissPopupWindow();
                                Toast.makeText(mActivity, "文件上传失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();
        }
    };

    /**
     * 获取网络视频第一帧画面
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        // Returns null when the retriever rejects the URL with IllegalArgumentException. The empty
        // map means no extra request headers are sent, and the retriever is released on every
        // path.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据网络地址，获取网络视频第一帧画面。
            retriever.setDataSource(videoUrl, new HashMap());
            bitmap = retriever.getFrameAtTime();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return bitmap;
    }


    /**
     * This uploads one local file as multipart field importFile. On code "0", its returned fileUrl
     * and its thumbnail are queued for img_data and the grid.
     */
    private void upLoadByHttpClient4(String url, String files) throws Exception {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopupWindow(gv_sale_img,"上传中....");
            }
        });
        // A fresh client is created for each upload, and its connection manager is shut down in
        // the finally block whether or not the post succeeded.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        HttpPost httpMultipart = new HttpPost(url);
        File ImgFile = new File(files);
        try {
        if (ImgFile != null && ImgFile.exists()) {
            MultipartEntity multipartEntity = new MultipartEntity();
            FileBody fileBody = new FileBody(ImgFile);
            // The file goes under importFile with businessType "3". Only code "0" in the reply
            // counts as success; other codes close the popup and leave both lists unchanged.
            StringBody stringBody = new StringBody("3");
            multipartEntity.addPart("importFile", fileBody);
            multipartEntity.addPart("businessType", stringBody);
            httpMultipart.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpMultipart);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                String content = null;
                // The progress popup is closed as soon as a response entity arrives, before the
                // body is parsed. A parse failure is thrown to the caller, which tells the user.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disMissPopupWindow();
                    }
                });
                content = EntityUtils.toString(entity);
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.getString("code").equals("0")) {


                    JSONObject jsonObject1 = jsonObject.getJSONObject("info");
                    final String fileUrl = jsonObject1.getString("fileUrl");
                    // For a video, the thumbnail is the first frame read back from the uploaded
                    // URL. For an image, it is decoded from the uploaded local file.
                    final Bitmap thumb;
                    // The extension is the text after the last dot, so ".../clip.mp4" yields
                    // "mp4".
                    if (fileUrl.substring(fileUrl.lastIndexOf(".") + 1).equals("mp4")) {
                        thumb = getNetVideoBitmap(fileUrl);
                    } else {
                        thumb = BitmapFactory.decodeFile(files);
                    }

                    // The grid and img_data are updated together through handler, created on the
                    // main thread, because adapter changes must happen there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (thumb != null) {
                                // Replaces the placeholder with the thumbnail and appends a fresh
                                // placeholder. The new item then sits at the same index as fileUrl
                                // in img_data, keeping the lists aligned.
                                data.remove(data.size() - 1);
                                data.add(thumb);
                                data.add(BitmapFactory.decodeResource(getResources(), R.mipmap.add_img));
                                img_data.add(fileUrl);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mActivity, "缩略图获取失败,请重新添加", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            if (entity != null) {
                // Releases the response body once it has been read.
                entity.consumeContent();
            }
        } else {
            // When the local file is missing, no request is sent and the user is told so.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "文件不存在", Toast.LENGTH_SHORT).show();
                }
            });
        }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }


    /**
     * Builds and sends a new refund request. If no reason has been chosen, it closes the popup and
     * stops without sending.
     */
    public void GetSaleData() {
        if (list==null){
            disMissPopupWindow();
            Toast.makeText(mActivity,"请选择售后原因",Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        Map<String, String> headerMap = new HashMap<>();

        User meun_userinfobean = (User) Util.readUserInfot(mActivity);
        // The "sign" header carries the result of AES.jiami; both submit methods send it.
        headerMap.put("sign", AES.jiami(mActivity));

        try {
            // The buyerId comes from the stored user info; only the add request sends it.
            jsonObject.put("buyerId", meun_userinfobean.getMemberId() + "");
            jsonObject.put("goodsId", entity.getGoodsId() + "");
            jsonObject.put("goodsNum", tv_sum.getText().toString() + "");
            jsonObject.put("orderId", orderid + "");

            String makerStr = "";
            // Joins the URLs with a comma after each one. For example, two URLs give "u1,u2,", and
            // no attachments give an empty string.
            for (int i = 0; i < img_data.size(); i++) {
                makerStr = makerStr + img_data.get(i) + ",";
            }
            jsonObject.put("picInfo", makerStr + "");
            jsonObject.put("refundMessage", ed_sale_rename.getText().toString() + "");

            // The refund money is the unit price times the chosen quantity, formatted to two
            // decimals; a price of 12.5 with quantity 3 gives "37.50".
            Float totalMoney = Float.parseFloat(entity.getGoodsPrice()+"")*Float.parseFloat(tv_sum.getText().toString());

            jsonObject.put("refundMoney", new DecimalFormat("0.00").format(totalMoney) + "");
            jsonObject.put("refundReasonId", list.getReasonId() + "");
            jsonObject.put("refundType", refundType + "");   //退款类型

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On code 0, opens SaleDetailActivity with the refundId from the reply and the order id,
        // then finishes. Otherwise it shows desc, or a generic failure text when desc is empty.
        // The finally block dismisses the popup on every path.
        myVolley.post(Config.ADD_REFUND, headerMap, SaleActivity.this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestCode) {
                String wrong = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 0) {
                        disMissPopupWindow();
                        JSONObject info = object.getJSONObject("info");
                        String refundId = info.getString("refundId");
                        String refundCode = info.getString("refundCode");
                        Intent intent = new Intent(mActivity, SaleDetailActivity.class);
                        intent.putExtra("refundId", refundId);
                        intent.putExtra("orderid", orderid + "");
                        startActivity(intent);
                        Toast.makeText(mActivity,"申请成功",Toast.LENGTH_SHORT).show();
                        mActivity.finish();

                    } else {
                        if ("".equals(object.getString("desc"))){
                            wrong = "失败";
                        }else {
                            wrong = object.getString("desc");
                        }
                        Toast.makeText(mActivity,wrong,Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity,wrong,Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                disMissPopupWindow();
                Toast.makeText(mActivity,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends the same payload as GetSaleData, without buyerId and with refundIds under "refundId",
     * to UPDATE_REFUND. The missing-reason check and reply handling match the add path.
     */
    public void UpdateSaleData(String refundIds) {

        if (list==null){
            disMissPopupWindow();
            Toast.makeText(mActivity,"请选择售后原因",Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        Map<String, String> headerMap = new HashMap<>();

        headerMap.put("sign", AES.jiami(mActivity));

        try {
            jsonObject.put("goodsId", entity.getGoodsId() + "");
            jsonObject.put("goodsNum", tv_sum.getText().toString() + "");
            jsonObject.put("orderId", orderid + "");

            String makerStr = "";
            for (int i = 0; i < img_data.size(); i++) {
                makerStr = makerStr + img_data.get(i) + ",";
            }
            jsonObject.put("picInfo", makerStr + "");
            jsonObject.put("refundId", refundIds + "");
            jsonObject.put("refundMessage", ed_sale_rename.getText().toString() + "");

            // Same price-times-quantity rule as the add request; price 12.5 with quantity 2 gives
            // "25.00".
            Float totalMoney = Float.parseFloat(entity.getGoodsPrice()+"")*Float.parseFloat(tv_sum.getText().toString());

            jsonObject.put("refundMoney", new DecimalFormat("0.00").format(totalMoney) + "");
            jsonObject.put("refundReasonId", list.getReasonId() + "");
            jsonObject.put("refundType", refundType + "");   //退款类型

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A reply with code 0 leads to the detail screen for the returned refundId and closes this
        // screen; any other code or a parse error shows a toast and keeps the form open for
        // another try.
        myVolley.post(Config.UPDATE_REFUND, headerMap, SaleActivity.this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestCode) {
                String wrong = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 0) {
                        disMissPopupWindow();
                        JSONObject info = object.getJSONObject("info");
                        String refundId = info.getString("refundId");
                        String refundCode = info.getString("refundCode");
                        Intent intent = new Intent(mActivity, SaleDetailActivity.class);
                        intent.putExtra("refundId", refundId);
                        intent.putExtra("orderid", orderid + "");
                        startActivity(intent);
                        mActivity.finish();
                        Toast.makeText(mActivity,"申请成功",Toast.LENGTH_SHORT).show();

                    } else {
                        if ("".equals(object.getString("desc"))){
                            wrong = "失败";
                        }else {
                            wrong = object.getString("desc");
                        }
                        Toast.makeText(mActivity,wrong,Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity,wrong,Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                // failCallBack is treated as a network problem: the popup is closed and the form
                // stays as filled in.
                disMissPopupWindow();
                Toast.makeText(mActivity,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
