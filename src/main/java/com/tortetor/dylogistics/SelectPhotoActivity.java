/*
 * Shows device images as a selectable grid and returns the chosen file paths to the caller, or
 * hands one image to a crop screen. onCreate reads the mode, the current image count and the limit
 * from the intent extras. getData then queries MediaStore and builds imgPaths, with a camera
 * placeholder at index 0 followed by the matching images, and refreshList binds them to the grid
 * through GridSelectPicAdapter. The adapter posts button text to myHandler and reports its
 * selection through getResults. btnRight turns that selection into a result according to
 * activityFlag, while onActivityResult handles photos coming back from the camera.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bigkoo.pickerview.utils.WeakDataHolder;
import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.GridSelectPicAdapter;
import com.tortetor.utils.LocalImgUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择图片
 */
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private final int HANDLER_SCREENSHOT_RETURN = 1;
    private final int HANDLER_MUTIPLE_RETURN = 2;
    private final int HANDLER_UPLOAD_FAILED = -1;
    /**
     * Message code the adapter can post to myHandler; the handler then shows msg.obj as the right
     * button's text.
     */
    public static final int ACTIVITY_HANDLER_IMG_RESULT = 1303;

    /**
     * Values accepted in the ActivityFlag extra; activityFlag picks the branch taken in btnRight
     * and onActivityResult.
     */
    public static final int ACTIVITY_RESULT_SINGLE_ORIGINAL = 1;
    public static final int ACTIVITY_RESULT_SINGLE_SCREENSHOT = 2;
    public static final int ACTIVITY_RESULT_MULTIPLE = 3;
    public static final int ACTIVITY_RESULT_MULTIPLE_UPLOAD = 4;


    /**
     * Stays -1 when the extra is absent, which matches none of the mode constants and so leads to
     * the default branches.
     */
    private int activityFlag = -1;

    /**
     * Request codes matched in onActivityResult: 100 is handled as a captured photo and 102 as
     * crop output.
     */
    private final int CAMERA_RT01 = 100;
    private final int CAMERA_RT03 = 102;


    private LocalImgUtils imgUtils = new LocalImgUtils();
    private Button btnRight = null;
    private TextView tvTitle = null;
    private GridView gridView = null;
    private GridSelectPicAdapter adapter = null;
    /**
     * Holds paths only, without the camera placeholder, so datas[i] equals the Path of imgPaths[i
     * + 1].
     */
    private ArrayList<String> datas = null;
    private List<Integer> resultIndexs = new ArrayList<>();//选择结果

    /**
     * Passed with IMGMAX to the adapter; the defaults are 0 images already held and a limit of 1.
     */
    private int numimg = 0;//图片数量
    private int IMGMAX = 1;//最大图片数量

    /**
     * Grid rows as maps with Path, Name and MediaId keys; entry 0 is the camera placeholder that
     * getData adds before any query row.
     */
    private List<HashMap<String, String>> imgPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        Bundle bundle = getIntent().getExtras();
        activityFlag = bundle.getInt("ActivityFlag",-1);
        numimg = bundle.getInt("DataSize",0);
        IMGMAX =bundle.getInt("IMGMAX",1);

        // initView must run before getData, because getData ends in refreshList, which sets the
        // adapter on gridView.
        datas = new ArrayList<>();
        initView();
        getData();

    }

    @Override
    public void onClick(View v) {
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (Button) findViewById(R.id.btnRight);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Multiple choice mode with a transparent selector, so the grid draws no default highlight
        // on touched cells.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        tvTitle.setText("相册");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the camera cell and opens the camera. Any other position p previews
        // datas[p - 1]; for example, position 3 previews datas[2], which is the path at
        // imgPaths[3].
        if (position != 0) {
            int size = datas.size();
            String[] datasimg = datas.toArray(new String[size]);
            Bundle bundle = new Bundle(); //把当前位置传给Imageview
            bundle.putInt("Position", position - 1);
            // The full path list goes through WeakDataHolder under ImgPaths, and only the index
            // travels in the intent extras.
            WeakDataHolder.getInstance().saveData("ImgPaths", datas);
            startActivity(new Intent(this, DeleteActivity.class).putExtras(bundle));
        } else {
            imgUtils.intentPhoto(this, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves the grid open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CAMERA_RT01://原图输出）拉起截图

                    // Screenshot mode passes the captured image's URI from imgUtils on to
                    // cropping. Every other mode returns the captured path as a one-element list
                    // under ImgPaths and closes.
                    switch (activityFlag) {
                        case SelectPhotoActivity.ACTIVITY_RESULT_SINGLE_SCREENSHOT:

                            imgUtils.startPhotoZoom(this, imgUtils.getUri());

                            break;
                        default:

                            Intent intent = new Intent();
                            List<String> returnPaths = new ArrayList<>();
                            returnPaths.add(imgUtils.getPath());
                            intent.putExtra("ImgPaths", (Serializable) returnPaths);
                            setResult(RESULT_OK, intent);

                            finish();

                            break;
                    }

                    break;

                case CAMERA_RT03://拉起截图后，获取截图的输出
                    Bundle extras = data.getExtras();
                    if (extras != null) {

                        Bitmap bmp = extras.getParcelable("data");

                        switch (activityFlag) {

                            default:

                                break;
                        }

                    }

                    break;


                default:
                    break;
            }

        }

    }


    private void getData() {
        ContentResolver contentResolver = getContentResolver();
        // Lists only images at least 400 by 400 pixels and at least 20 * 1024 = 20480 bytes,
        // newest first by DATE_ADDED.
        final String WHERE_CONDITION = MediaStore.Images.Media.WIDTH + ">= 400 and " + MediaStore.Images.Media.HEIGHT + " >= 400 and "
                + MediaStore.Images.Media.SIZE + " >=  20*1024 "; // 查询条件
        final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + "  DESC "; // 排序：按添加时间降序

        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, WHERE_CONDITION, null, SORT_ORDER);
        // The placeholder goes in before the query results, so grid position 0 is the camera cell
        // even when the query returns nothing.
        HashMap<String, String> map = new HashMap<>();
        map.put("Path", "Camera");
        map.put("Name", "Camera_ADD");
        map.put("MediaId", "0");
        imgPaths.add(map);
        // A null cursor leaves only the placeholder, and refreshList then opens the camera
        // directly.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String name = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                // The media _ID is kept as MediaId so that screenshot mode can rebuild a content
                // URI for the image.
                int ringtoneID = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.Media._ID));
                // Rows whose path fails isValidName are dropped from both imgPaths and datas,
                // which keeps the two lists aligned.
                if (isValidName(path)) {
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("Path", path);
                    map1.put("MediaId", ringtoneID + "");
                    map1.put("Name", name + "");
                    imgPaths.add(map1);
                    datas.add(path);

                }
            }
            cursor.close();


        }
        refreshList();
    }


    /**
     * Accepts a path only if every character is an ASCII letter, digit, slash, underscore, dot or
     * hyphen, so that removing them all leaves nothing, and only if the path does not contain
     * FamilyCamara. For example, a path with a space or a non-ASCII file name is rejected.
     */
    private boolean isValidName(String path) {
        return (path.replaceAll("[0-9a-zA-Z\\/_.-]", "").length() == 0 && (!path.contains("FamilyCamara")));
    }

    private void refreshList() {
        // More than one entry means at least one real image besides the placeholder. The adapter
        // is created on the first pass only and is notified on later ones; with no images the
        // camera is launched instead.
        if (imgPaths != null && imgPaths.size() > 1) {
            if (adapter == null) {
                adapter = new GridSelectPicAdapter(this, imgPaths, myHandler, numimg,IMGMAX);
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            imgUtils.intentPhoto(this, 0);

        }


    }

    private void getResult() {
        // Refreshes resultIndexs from the adapter; btnRight calls this before it reads the
        // selection.
        resultIndexs = adapter.getResults();

    }


    @Override
    public void btnRight(View view) {
        super.btnRight(view);
        getResult();

        // The selected indexes are looked up in imgPaths, whose entry 0 is the camera placeholder.
        switch (activityFlag) {

            case SelectPhotoActivity.ACTIVITY_RESULT_SINGLE_ORIGINAL:

                // Single original mode returns only the path of the first selected index; with
                // nothing selected it shows a toast and stays open.
                if (resultIndexs.size() > 0) {
                    List<String> returnPaths = new ArrayList<>();
                    returnPaths.add(imgPaths.get(resultIndexs.get(0)).get("Path"));
                    Intent intent = new Intent();
                    intent.putExtra("ImgPaths", (Serializable) returnPaths);
                    setResult(RESULT_OK, intent);

                    finish();
                } else
                    showShortToast("请选择图片");
                break;
            case SelectPhotoActivity.ACTIVITY_RESULT_SINGLE_SCREENSHOT:

                if (resultIndexs.size() > 0) {

                    Uri mUri = Uri.parse("content://media/external/images/media");
                    Uri mImageUri = Uri.withAppendedPath(mUri, "" + imgPaths.get(resultIndexs.get(0)).get("MediaId"));

                    imgUtils.startPhotoZoom(this, mImageUri);
                }

                break;
            case SelectPhotoActivity.ACTIVITY_RESULT_MULTIPLE:

                // Multiple mode returns every selected path in the order getResults lists them.
                // With none selected it shows a toast and finishes without setResult, so the
                // caller receives RESULT_CANCELED.
                if (resultIndexs.size() > 0) {
                    List<String> returnPaths = new ArrayList<>();
                    for (int i : resultIndexs) {
                        returnPaths.add(imgPaths.get(i).get("Path"));
                    }
                    if (returnPaths.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("ImgPaths", (Serializable) returnPaths);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } else {
                    showShortToast("未选择图片");
                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, and
     * the adapter's messages update btnRight on that thread.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTIVITY_HANDLER_IMG_RESULT:
                    btnRight.setText(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Index-aligned with msg: msg[i] is the label for permissions[i].
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    private String[] msg = new String[]{"内存读写权限", "内存读写权限", "使用相机权限"};

    private void getPhotoThumbnail() {
        String BUCKET_ORDER_BY = "";
        final String[] projection = new String[]{MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                "count(" + MediaStore.Images.ImageColumns._ID + ")"};
        // 通过选择条件拼接出按相册分组的查询
        String selection = " 0==0"+") group by " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME +" --(";
        ContentResolver cr = getContentResolver();
        // The selection string closes a parenthesis placed around it, appends a GROUP BY on the
        // album display name and opens an SQL comment so the rest of the text is ignored. Together
        // with the count() column, this yields one row per album.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, BUCKET_ORDER_BY);

        while (cur.moveToNext()) {
            String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
            String bucketName = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            long galleryId = cur.getLong(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            String galleryName = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            String galleryPath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            // Column 5 is the count(_ID) entry, the sixth in projection, holding the number of
            // images in that album.
            int galleryCount = cur.getInt(5);


        }
        if(cur!=null&&!cur.isClosed()){
            cur.close();
        }
    }

}
