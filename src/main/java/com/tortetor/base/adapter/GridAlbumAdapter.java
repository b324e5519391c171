/*
 * Shows image file paths in a grid, where the last cell is always drawn as a fixed tile whatever
 * its path. The other cells load the file: rotated photos are decoded, rotated and scaled by
 * BitmapUtils, while upright ones go through the shared ImageLoader. Entries equal to "Camera" act
 * as markers. The add methods drop them from the backing list before appending, and
 * getEffectiveItem leaves them out of the file list it returns.
 */
package com.tortetor.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortetor.djlibrary.utils.BitmapUtils;
import com.tortetor.dylogistics.R;
import com.tortetor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridAlbumAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The caller's list is used directly, so the add methods also change it; it may hold "Camera"
     * marker entries.
     */
    private List<String> imgPaths;
    private ImageLoader imageLoader;

    public GridAlbumAdapter(Context context, List<String> paths, ImageLoader imageLoader) {
        mContext = context;
        this.imgPaths = paths;
        this.imageLoader = imageLoader;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imgPaths.size();
    }

    @Override
    public String getItem(int position) {
        return imgPaths.get(position);
    }

    /**
     * lsStr is a copy of the backing list, so "Camera" entries are removed without touching the
     * adapter's data. Only paths whose files exist are returned.
     */
    public List<File> getEffectiveItem() {
        List<String> lsStr = new ArrayList<String>(imgPaths);
        List<File> paths = new ArrayList<File>();
        for (int i = 0; i < lsStr.size(); i++) {
            if (lsStr.get(i).equals("Camera")) {
                lsStr.remove(i);
            }
        }

        for (int i = 0; i < lsStr.size(); i++) {
            File file = new File(lsStr.get(i));
            if (file.exists() && !lsStr.get(i).equals("Camera")) {
                paths.add(file);
            }
        }
        return paths;
    }

    /**
     * Scans out "Camera" marker entries before appending, so the new path is added after the real
     * photos.
     */
    public void addItem(String path) {

        for (int i = 0; i < imgPaths.size(); i++) {
            if (imgPaths.get(i).equals("Camera")) {
                imgPaths.remove(i);
            }
        }

        this.imgPaths.add(path);
        notifyDataSetChanged();
    }

    /**
     * Drops "Camera" markers the same way as addItem, then appends all the given paths in their
     * order.
     */
    public void addAllItem(List<String> path) {
        for (int i = 0; i < imgPaths.size(); i++) {
            if (imgPaths.get(i).equals("Camera")) {
                imgPaths.remove(i);
            }
        }

        this.imgPaths.addAll(path);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gridalbum_layout, null);
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            // Keeps the layout's own scale type so a recycled cell switched to FIT_XY for a
            // placeholder can be restored when it shows a photo again.
            holder.scaleType = holder.imgPhoto.getScaleType();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = getItem(position);
        // The last position is always the fixed tile, e.g. with 3 entries positions 0 and 1 show
        // photos and position 2 shows the tile.
        if (position != getCount() - 1) {
            String abpath = new File(path).getAbsolutePath();
            int degree = BitmapUtils.readPictureDegree(abpath);
            if (path.length() > 0) {
                if (FileUtils.isExistFile(path)) {
                    holder.imgPhoto.setScaleType(holder.scaleType);
                    if (degree != 0) {
                        Bitmap bm = BitmapUtils.getBitmapByPathDefault(path);
                        bm = BitmapUtils.zoomImg(BitmapUtils.rotaingImageView(degree, bm), 480, 800);
                        holder.imgPhoto.setImageBitmap(bm);
                    } else {
                        imageLoader.displayImage("file:///" + path, holder.imgPhoto);
                    }
                } else {
                    // A path whose file is missing gets the placeholder drawable stretched with
                    // FIT_XY, the same as an empty path.
                    holder.imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.imgPhoto.setImageResource(com.amap.api.navi.R.drawable.landfront_f0);
                }
            } else {
                holder.imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgPhoto.setImageResource(com.amap.api.navi.R.drawable.landfront_f0);
            }
        } else {
            holder.imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imgPhoto.setImageResource(com.amap.api.navi.R.drawable.navi_lane_shape_bg_right);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView imgPhoto;
        ImageView.ScaleType scaleType;
    }
}
