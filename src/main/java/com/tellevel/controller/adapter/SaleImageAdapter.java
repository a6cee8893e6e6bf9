/*
 * Feeds refund media URLs to a GridView and sizes that grid to fit one, two or three rows of
 * items. The constructor records the grid's laid-out height, and getView reads the item image
 * height whenever it inflates a cell and then calls setGridView, which sets the grid height from
 * the item count. Each cell shows either a frame grabbed from an mp4 on a background thread under
 * a play overlay, or an image loaded by Glide.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tellevel.R;

import java.util.HashMap;

public class SaleImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * One URL per grid cell; getCount, getItem and the mp4 test all index into this array.
     */
    private String[] data;
    private Context context;
    private GridView mGridView;

    /**ImageView的高*/
    private int imageViewH;
    /**GridView的高*/
    private int gridViewH;


    /**
     * The grid's layout params must be LinearLayout.LayoutParams, meaning its parent is a
     * LinearLayout, or the cast throws ClassCastException. gridViewH is the one-row height that
     * setGridView builds on.
     */
    public SaleImageAdapter(Context context, String[] data, GridView mGridView) {
        this.context = context;
        this.data = data;
        this.mGridView = mGridView;
        this.inflater = LayoutInflater.from(context);
        /**获取定义好的GridView高度*/
        gridViewH = ((LinearLayout.LayoutParams)mGridView.getLayoutParams()).height;
        Log.i("LJC",""+gridViewH);
    }


    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // A cell is inflated only when no recycled view is passed in; otherwise its Holder comes
        // back from the view's tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.griditem, null);

            holder = new Holder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.img_video_mp4 = (ImageView) convertView.findViewById(R.id.img_video_mp4);
            /**获取ImageView控件的高*/
            imageViewH = ((RelativeLayout.LayoutParams)holder.imageView.getLayoutParams()).height;
            // Runs when a view is inflated, right after imageViewH is read, so the first showing
            // already fits every row.
            setGridView();

            convertView.setTag(holder);


        } else {

            holder = (Holder) convertView.getTag();

        }



        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // Videos show a frame and a play overlay, and other URLs load through Glide. The overlay
        // visibility is set on both paths because holders are reused. The frame is read off the
        // main thread and shown only if the view still stands for the same URL.
        if (data[position].substring(data[position].lastIndexOf(".") + 1).equals("mp4")) {
            final ImageView imageView = holder.imageView;
            final String url = data[position];
            imageView.setTag(R.id.imageView1, url);
            // Clears the previous picture so a reused cell shows nothing until its own frame
            // arrives.
            imageView.setImageBitmap(null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = getNetVideoBitmap(url);
                    // post runs the update on the UI thread, the only thread allowed to touch
                    // views.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag(R.id.imageView1))) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }).start();
            holder.img_video_mp4.setVisibility(View.VISIBLE);
        } else {
            // Clearing the tag stops a pending video frame from landing on a cell that now shows
            // an image.
            holder.imageView.setTag(R.id.imageView1, null);
            Glide.with(context)
                    .load(data[position])
                    .into(holder.imageView);
            holder.img_video_mp4.setVisibility(View.GONE);
        }

        return convertView;

    }

    /**
     * With gridViewH 100 and imageViewH 80, 1–3 items give 100, 4–7 give 2*100 - 20/2 = 190, and 8
     * or more give 3*100 - 20 = 280. The halving uses integer division, so a gap of 21 subtracts
     * 10.
     */
    private void setGridView() {
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        //定义一至三张图片时的高度
        if (data.length < 4) {
            mParams.height = gridViewH;
        }
        //定义四至七张图片时的高度
        else if (data.length < 8) {
            // 2倍减法垂直间距
            mParams.height = 2 * gridViewH - ((gridViewH - imageViewH)/2);
        }
        //定义八张及以上图片时的高度
        else {
            // 3倍减法垂直间距
            mParams.height = 3 * gridViewH - (gridViewH-imageViewH);
        }
        mGridView.setLayoutParams(mParams);
    }

    class Holder {
        private ImageView imageView;
        private ImageView img_video_mp4;
    }



    /**
     * 获取网络视频截图
     */

    public static Bitmap getNetVideoBitmap(String videoUrl) {
        // Returns null when setDataSource rejects the URL with IllegalArgumentException, and the
        // retriever is released in finally on every path. The call does network I/O, so callers
        // must run it off the main thread, as getView does by starting a Thread.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return bitmap;
    }



}
