/*
 * Shows a bank-transfer record passed in the "transfer" extra and collects proof images for it,
 * then submits them with a transfer serial number. A picked or captured image goes through comp,
 * which downscales it on a worker thread, saves it as a JPEG and posts its path to handlers.
 * handlers then uploads the file on another thread with upLoadByHttpClient4. A successful upload's
 * server URL is added to imgdata and its thumbnail to data on the main thread through handler and
 * runnableUi. Submit checks the serial number and that at least one URL exists, then upload posts
 * everything as JSON. initView must run before initData, because initData reads transfer.
 */
package com.tellevel.controller.activitys.person.property;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.Window.ExplainPopupWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.order.OrderdetailActivity;
import com.tellevel.controller.adapter.ImageAdapter;
import com.tellevel.controller.samplevideo.RecordVideoActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Transfer;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ImageTools;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.ImageDialog;
import com.tellevel.view.Dialog.Upload_Success_Dialog;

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

public class UploadTransferActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout title_backs;
    private TextView tv_upload_no;
    private TextView tv_upload_time;
    private TextView tv_upload_add_money;
    private TextView tv_upload_company;
    private TextView tv_upload_bank;
    private TextView tv_upload_bank_name;
    private TextView tv_transfer_money;
    private TextView tv_upload_bank_code;
    private TextView tv_upload_bank_hint;
    private LinearLayout ll_upload_explain;
    private EditText ed_upload_bank_money;
    private TextView btn_sale_submit;
    private int type;
    private Transfer transfer;
    private GridView gv_sale_img;
    private BaseAdapter adapter;
    /**
     * Thumbnails shown in the grid, kept in upload order. The add-image placeholder sits last, and
     * runnableUi keeps it there.
     */
    private List<Bitmap> data = new ArrayList<>();
    /**
     * Server URLs of uploaded images, in the same order as data. The removal dialog uses one grid
     * position as an index into both lists.
     */
    private List<String> imgdata = new ArrayList<>();
    private Uri photoUri;
    private Upload_Success_Dialog uploadDialog;
    /**
     * Request code for the runtime permission request made when the placeholder cell is tapped.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE = 0x30;
    /**
     * Filled only on API 23+ when camera permission is missing. An empty array means the picker
     * dialog can open at once.
     */
    String[] mPermissionList = new String[0];
    private paizhaoClickListener paizhaoclickListener;
    private xiangceClickListener xiangececlickListener;
    private shipinClickListener shipinclickListener;
    private ImageDialog imageviewdialog;
    /**
     * Request code for camera capture. IMAGE_CODE below is the gallery pick, and video recording
     * uses the literal 202.
     */
    private final int GET_IMAGE_VIA_CAMERA = 123;
    private final int IMAGE_CODE = 0;

    /**
     * Hands a decoded thumbnail from the upload callback to runnableUi. It is cleared after use,
     * so a repeated run adds nothing.
     */
    private Bitmap addbitmap;
    /**
     * Created in initData on the main thread. Runnables posted to it from the upload thread can
     * therefore touch data and the adapter.
     */
    private Handler handler = null;

    private Uri uri;


    @Override
    protected void initView() {
        super.initView();
        TellevelApplication.getAppInstance().addActivity(this);
        setContentView(R.layout.activity_upload_transfer);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tv_upload_no = (TextView) findViewById(R.id.tv_upload_no);
        tv_upload_time = (TextView) findViewById(R.id.tv_upload_time);
        tv_upload_add_money = (TextView) findViewById(R.id.tv_upload_add_money);
        tv_upload_company = (TextView) findViewById(R.id.tv_upload_company);
        tv_upload_bank = (TextView) findViewById(R.id.tv_upload_bank);
        tv_upload_bank_name = (TextView) findViewById(R.id.tv_upload_bank_name);
        tv_transfer_money = (TextView) findViewById(R.id.tv_transfer_money);
        tv_upload_bank_code = (TextView) findViewById(R.id.tv_upload_bank_code);
        tv_upload_bank_hint = (TextView) findViewById(R.id.tv_upload_bank_hint);
        ll_upload_explain = (LinearLayout) findViewById(R.id.ll_upload_explain);
        ed_upload_bank_money = (EditText) findViewById(R.id.ed_upload_bank_money);
        btn_sale_submit = (TextView) findViewById(R.id.btn_sale_submit);

        // The activity depends on this extra. Every label below and the later submit read from
        // transfer.
        transfer = (Transfer) getIntent().getSerializableExtra("transfer");
        tv_upload_no.setText("充值单号：" + transfer.getFillNo());
        tv_upload_time.setText("创建时间：" + transfer.getTime());
        // Formats the amount to two decimals, e.g. "1500" becomes "1500.00" and "12.5" becomes
        // "12.50". A non-numeric string throws here.
        tv_upload_add_money.setText("充值金额：¥" + new DecimalFormat("0.00").format(Float.parseFloat(transfer.getTransferMoney())));
        tv_upload_company.setText(transfer.getCompanyName());
        tv_upload_bank.setText(transfer.getBankName());
        tv_upload_bank_name.setText(transfer.getBankNo());
        tv_transfer_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(transfer.getTransferMoney())));
        tv_upload_bank_code.setText(transfer.getTransferCode());
        // The hint shows the user's memberName as the phone number the identification code was
        // sent to.
        User user = (User) Util.readUserInfot(this);
        String phone = user.getMemberName();
        tv_upload_bank_hint.setText("汇款识别码已发送至手机" + phone + "，因银行备注不同，最好在所有可填备注的地方进行填写。");
        ll_upload_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ExplainPopupWindow.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tvTitle.setText("上传转账凭证");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // A type of 1, which is also the default, relabels the header as an order. Any other value
        // keeps the recharge labels. The same type is later sent as transferType and chooses the
        // screen opened after success.
        type = this.getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tv_upload_no.setText("订单编号：" + transfer.getFillNo());
            tv_upload_time.setText("下单时间：" + transfer.getTime());
            tv_upload_add_money.setText("应付金额：¥" + new DecimalFormat("0.00").format(Float.parseFloat(transfer.getTransferMoney())));
        } else {
            tv_upload_no.setText("充值单号：" + transfer.getFillNo());
            tv_upload_time.setText("创建时间：" + transfer.getTime());
            tv_upload_add_money.setText("充值金额：¥" + new DecimalFormat("0.00").format(Float.parseFloat(transfer.getTransferMoney())));
        }

        btn_sale_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the variable name, this is the transfer serial number typed by the user.
                // It must be non-empty before submitting.
                String bank_money = ed_upload_bank_money.getText().toString();
                if (Util.isEmpty(bank_money)) {
                    Toast.makeText(mActivity, "转账流水号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // imgdata holds only images that finished uploading. Thumbnails still in flight do
                // not count.
                if (imgdata.size() == 0) {
                    Toast.makeText(mActivity, "凭证不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                upload(type);
            }
        });

        gv_sale_img = (GridView) findViewById(R.id.gv_sale_img);
        // The adapter shares the data list itself, so changes to data followed by
        // notifyDataSetChanged refresh the grid.
        adapter = new ImageAdapter(getApplicationContext(), data, null, gv_sale_img, 4);
        gv_sale_img.setAdapter(adapter);
        handler = new Handler();
        Bitmap bitmap_ok = BitmapFactory.decodeResource(getResources(),
                R.mipmap.add_imgs);
        // Seeds the grid with the placeholder, which keeps it the last element from the start.
        data.add(bitmap_ok);
        gv_sale_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is always the placeholder and opens the picker. Any other cell
                // asks to remove that image.
                if (position == data.size() - 1) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Permissions are requested only when camera permission is missing, and
                        // then this tap does not open the dialog.
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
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
                    dialog(position);
                }
            }
        });

    }

    private void showSelectPhotoDialog() {
        paizhaoclickListener = new paizhaoClickListener();
        xiangececlickListener = new xiangceClickListener();
        shipinclickListener = new shipinClickListener();
        // The dialog receives only the camera and gallery listeners.
        imageviewdialog = new ImageDialog(mActivity, R.style.MyDialog_backEnable2, paizhaoclickListener, xiangececlickListener);
        imageviewdialog.show();
    }

    class paizhaoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Names the MediaStore entry by the current time to the second.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date date = new Date(System.currentTimeMillis());
            String filename = formatter.format(date);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            // Inserts an empty MediaStore image row and passes its URI as EXTRA_OUTPUT, so the
            // camera writes into it. onActivityResult deletes the row if capture is cancelled.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
            imageviewdialog.dismiss();
        }
    }

    class xiangceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Recreates an empty output_image.jpg and passes it as EXTRA_OUTPUT. onActivityResult
            // reads the chosen image from the returned data URI, not from this file.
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

            Intent intent = new
                    Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, IMAGE_CODE);

            imageviewdialog.dismiss();
        }
    }

    class shipinClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent localIntent = new Intent(mActivity, RecordVideoActivity.class);
            // The result is recognised by resultCode RESULT_VIDEO, not by this request code. The
            // recorded file path is then uploaded like an image.
            startActivityForResult(localIntent, 202);
            imageviewdialog.dismiss();
        }
    }

    /**
     * Pops the placeholder, appends the new thumbnail and appends a fresh placeholder. For
     * example, [a, +] becomes [a, b, +]. Must run on the main thread because it mutates the
     * adapter's list.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            if (addbitmap != null) {
                data.remove(data.size() - 1);
                Bitmap bitmap_ok = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.add_imgs);
                data.add(addbitmap);
                data.add(bitmap_ok);
                addbitmap = null;
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each message's obj is a local file path, from comp or from video recording. The upload runs
     * on a new thread because network calls are not allowed on the main thread. Any exception
     * hides the progress popup and shows a retry toast on the UI thread.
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
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disMissPopupWindow();
                                Toast.makeText(mActivity, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();
        }
    };

    /**
     * Removes the same index from imgdata and data, which keeps the URL list and the thumbnails
     * paired. position is never the placeholder, because the grid listener routes that cell
     * elsewhere.
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                imgdata.remove(position);
                data.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Camera results come back through photoUri, since EXTRA_OUTPUT makes the camera write there.
     * Gallery results come through data.getData(). Both go to comp, which returns immediately and
     * works on its own thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        ContentResolver resolver = getContentResolver();
        Uri uri;
        if (requestCode == GET_IMAGE_VIA_CAMERA) {
            if (resultCode != RESULT_OK) {
                // A cancelled capture would otherwise leave the empty row inserted by the camera
                // listener in MediaStore.
                if (photoUri != null) {
                    resolver.delete(photoUri, null, null);
                }
            } else {
                if (this.uri == null && photoUri != null) {
                    this.uri = photoUri;
                }
                comp(resolver, photoUri);
            }
        }
        if (data != null) {
            if (requestCode == IMAGE_CODE) {
                try {
                    uri = data.getData();
                    comp(resolver, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "图片资源获取失败,请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // This switch is keyed on resultCode, so it reacts to a RESULT_VIDEO result whatever the
        // request code.
        switch (resultCode) {
            case RecordVideoActivity.RESULT_VIDEO:
                Message message = new Message();
                message.obj = data.getStringExtra("path");
                handlers.sendMessage(message);
                break;
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a sample
     * size. Each pass reopens the stream because the previous pass consumed it. The result is
     * saved and its path is sent to handlers for upload. Failures inside the thread are only
     * logged, so the user sees no new thumbnail.
     */
    public void comp(final ContentResolver resolver, final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills
                    // outWidth and outHeight.
                    opts.inJustDecodeBounds = true;
                    Bitmap compBitmap;
                    InputStream in = resolver.openInputStream(uri);
                    try {
                        compBitmap = BitmapFactory.decodeStream(in, null, opts);
                    } finally {
                        in.close();
                    }
                    opts.inJustDecodeBounds = false;
                    int w = opts.outWidth;
                    int h = opts.outHeight;
                    int size = 0;
                    // sample by whichever side exceeds its 500x800 bound the most
                    if ((int) (opts.outWidth / 500f) > (int) (opts.outHeight / 800f)) {
                        // For example, a 2000x3000 image gives 4 for width and 3 for height
                        // (3000/800 = 3.75, truncated). The width wins, so inSampleSize is 4 and
                        // the result is about 500x750.
                        size = (int) (opts.outWidth / 500f);
                    } else {
                        size = (int) (opts.outHeight / 800f);
                    }
                    // Images within 500x800 give 0 on both sides, e.g. 400x600. The size is then
                    // clamped to 1, which means no downscaling.
                    if (size <= 0)
                        size = 1;
                    opts.inSampleSize = size;
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    opts.inPurgeable = true;// 同时设置下面两个值，使其占用最小内存
                    opts.inInputShareable = true;
                    in = resolver.openInputStream(uri);
                    try {
                        compBitmap = BitmapFactory.decodeStream(in, null, opts);
                    } finally {
                        in.close();
                    }
                    // A millisecond timestamp names the saved file. The path sent below appends
                    // ".jpg" to the same directory and name, so it has to match what
                    // savePhotoToSDCard writes.
                    String name = System.currentTimeMillis() + "";
                    ImageTools.savePhotoToSDCard(compBitmap, getExternalFilesDir(null).getAbsolutePath()
                            + "/LearnCar/PostImage/", name);
                    Message message = new Message();
                    message.obj = getExternalFilesDir(null).getAbsolutePath() + "/LearnCar/PostImage/"
                            + name + ".jpg";
                    handlers.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on a worker thread. It shows the progress popup, posts the file as multipart with
     * importFile and businessType "3", and then hides the popup as soon as a response body
     * arrives. Exceptions propagate to the caller in handlers, which reports the failure.
     */
    private void upLoadByHttpClient4(String requestUrl, String pathfile) throws Exception {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopupWindow(gv_sale_img, "上传中....");
            }
        });
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost request = new HttpPost(requestUrl);
        File file = new File(pathfile);
        if (file != null && file.exists()) {
            MultipartEntity entity = new MultipartEntity();
            FileBody fileBody = new FileBody(file);
            StringBody s1 = new StringBody("3");
            entity.addPart("importFile", fileBody);
            entity.addPart("businessType", s1);
            request.setEntity(entity);
            try {
                HttpResponse response = httpClient.execute(request);
                HttpEntity entity2 = response.getEntity();
                if (entity2 != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            disMissPopupWindow();
                        }
                    });
                    String result = EntityUtils.toString(entity2);
                    JSONObject json = new JSONObject(result);
                    // Only code "0" adds the image. For any other code the popup is hidden and
                    // nothing is added or shown.
                    if (json.getString("code").equals("0")) {
                        JSONObject json_sub = json.getJSONObject("info");
                        final String fileUrl = json_sub.getString("fileUrl");
                        // Decodes the saved, already downscaled file for the grid thumbnail. The
                        // decode happens here, off the main thread.
                        final Bitmap thumb = BitmapFactory.decodeFile(pathfile);
                        // The lists and the adapter must change together on the main thread. The
                        // URL and the thumbnail are added in one posted step.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgdata.add(fileUrl);
                                addbitmap = thumb;
                                runnableUi.run();
                            }
                        });
                    }
                }
                if (entity2 != null) {
                    // Reads any remaining content so the connection can be released before
                    // shutdown.
                    entity2.consumeContent();
                }
            } finally {
                // Each upload creates its own client, so its connection manager is shut down
                // whether the request succeeds or throws.
                httpClient.getConnectionManager().shutdown();
            }
        } else {
            // called from a worker thread, so the toast must go to the UI thread
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "文件不存在", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Posts the proof for transfer.getOrderId() with the typed serial number and the uploaded
     * URLs. On server code 0 it shows the success dialog. Otherwise it shows the server's desc, or
     * a fallback message.
     */
    public void upload(final int type) {
        JSONObject jsonObject = new JSONObject();
        String pz = "";
        // Joins the URLs with a trailing comma, e.g. ["u1","u2"] becomes "u1,u2,".
        for (int i = 0; i < imgdata.size(); i++) {
            pz += imgdata.get(i) + ",";
        }
        try {
            // Every value is prefixed with "" so each one is sent as a JSON string, including
            // numeric IDs and type.
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(this)).getMemberId());
            jsonObject.put("businessId", "" + transfer.getOrderId());
            jsonObject.put("tradeNo", "" + ed_upload_bank_money.getText().toString());
            jsonObject.put("transferCode", "" + transfer.getTransferCode());
            jsonObject.put("transferType", "" + type);
            jsonObject.put("pz", "" + pz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> head = new HashMap<>();
        // The sign header is whatever AES.jiami returns for this activity.
        head.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.UPLOAD_TRANSFER_PZ, head, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int what) {
                // Used as the toast text when parsing the response throws.
                String errMessage = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        uploadDialog = new Upload_Success_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Called before the next screen starts. Type 1 opens the order
                                // detail for this orderId, and any other type opens the balance
                                // record.
                                TellevelApplication.getAppInstance().exitSystem();
                                Intent data = null;
                                if (type == 1) {
                                    data = new Intent(mActivity, OrderdetailActivity.class);
                                    data.putExtra("orderId", "" + transfer.getOrderId());
                                    startActivity(data);
                                } else {
                                    data = new Intent(mActivity, BalanceRecordActivity.class);
                                    startActivity(data);
                                }
                                // Returns result code 300 with the same intent that was used to
                                // start the next screen.
                                mActivity.setResult(300, data);
                                mActivity.finish();
                                uploadDialog.dismiss();
                            }
                        }, null, type, "");
                        uploadDialog.show();
                    } else {
                        String desc = jsonObject.getString("desc");
                        // An empty desc falls back to a generic failure text, so the toast is
                        // never blank.
                        errMessage = "".equals(desc) ? "失败" : desc;
                        Toast.makeText(mActivity, errMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, errMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String failResult) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
