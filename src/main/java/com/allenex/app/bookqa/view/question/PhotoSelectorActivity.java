/*
 * Shows the device's images in a grid and lets the user tick up to maxImage of them, then returns
 * the ticked ones. The selected list is the one record of the choice: it starts from the
 * "selected" extra, each grid item's checked flag mirrors whether its path is in it, and the
 * confirm button returns it under "photos" with RESULT_OK. initView must run before initData,
 * which hands the loaded images to the adapter that initView creates.
 */
package com.allenex.app.bookqa.view.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.bookqa.view.question.adapter.MBaseAdapter;
import com.allenex.app.bookqa.view.question.bean.ImageLoaderConfig;
import com.allenex.app.bookqa.view.question.bean.PhotoModel;
import com.allenex.app.bookqa.view.question.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从相册选择图片
 */
public class PhotoSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private int maxImage;
    private ArrayList<PhotoModel> selected;   // 已选图片
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_photo_selector);
        ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
        initView();
        initData();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text("选择图片");
        aq.id(R.id.photo_confirm_btn).clicked(this);
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        adapter = new PhotoAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Without "key_max" the limit is Constants.MAX_PHOTOS.
        maxImage = getIntent().getIntExtra("key_max", Constants.MAX_PHOTOS);
        selected = new ArrayList<PhotoModel>();
        // These arrive as new objects rebuilt from the parcel, so they are matched to grid items
        // by path, never by identity.
        ArrayList<PhotoModel> chosen = getIntent().getParcelableArrayListExtra("selected");
        if (chosen != null) {
            selected.addAll(chosen);
        }
        adapter.setList(loadPhotos());
    }

    /**
     * The device's images, newest first. Those already chosen come ticked.
     */
    private ArrayList<PhotoModel> loadPhotos() {
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        // Column order matters: the loop reads the path at index 0 and the orientation at index 1.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query can return null, in which case the grid stays empty.
        if (cursor == null) {
            return photos;
        }
        while (cursor.moveToNext()) {
            PhotoModel photo = new PhotoModel();
            photo.setOriginalPath(cursor.getString(0));
            photo.setOrientation(cursor.getInt(1));
            photo.setChecked(indexOf(photo.getOriginalPath()) >= 0);
            photos.add(photo);
        }
        cursor.close();
        return photos;
    }

    /**
     * Linear scan comparing paths; each entry in selected needs a non-null path, since equals is
     * called on it.
     */
    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getOriginalPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoModel photo = adapter.getItem(position);
        // The checked flag and selected are kept in step, so indexOf finds the path here and
        // remove(int) gets a real index.
        if (photo.isChecked()) {
            photo.setChecked(false);
            selected.remove(indexOf(photo.getOriginalPath()));
        } else if (selected.size() >= maxImage) {
            showAppMsg("最多选择" + maxImage + "张");
            return;
        } else {
            photo.setChecked(true);
            selected.add(photo);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                // Leaving without setResult gives the caller RESULT_CANCELED and drops the choices
                // made here.
                finish();
                break;
            case R.id.photo_confirm_btn:
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", selected);
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    private static class PhotoAdapter extends MBaseAdapter<PhotoModel> {

        public PhotoAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.question_photo_item, parent, false);
            }
            PhotoModel photo = models.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.photo_item_img);
            ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), img);
            ((CheckBox) convertView.findViewById(R.id.photo_item_cb)).setChecked(photo.isChecked());
            return convertView;
        }
    }
}
