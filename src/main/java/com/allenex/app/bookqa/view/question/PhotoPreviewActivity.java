/*
 * Pages through the PhotoModel items given in the "photos", "type" and "position" extras, titling
 * each page "n/total". Under TYPE_RECHOICE a right title button deletes the page on show. Every
 * way out (back button, back key or deleting the last photo) goes through back(), which in that
 * mode returns the remaining list as "selectphotos" with RESULT_MAIN. Addresses starting with
 * "http" load through ImageLoader; local paths are decoded to screen size and turned by their
 * orientation.
 */
package com.allenex.app.bookqa.view.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.bookqa.view.question.bean.ImageLoaderConfig;
import com.allenex.app.bookqa.view.question.bean.PhotoModel;
import com.allenex.app.bookqa.view.question.constants.Constants;
import com.allenex.app.bookqa.view.question.gesture.GestureImageView;
import com.allenex.app.bookqa.view.question.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览。TYPE_PHOTO_INFO只查看；TYPE_RECHOICE还可删除，返回时带回剩下的图片。
 */
public class PhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ArrayList<PhotoModel> photos;
    private int type;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_photo_preview);
        // Has to run before initData fills the pager, since instantiateItem may call
        // ImageLoader.getInstance().displayImage; it does nothing if the loader is already set up.
        ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
        initView();
        initData();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // Callers put the list either as a parcelable ArrayList or as a Serializable list; both
        // read back as a List here.
        photos = new ArrayList<PhotoModel>((List<PhotoModel>) extras.getSerializable("photos"));
        type = extras.getInt("type");
        if (type == Constants.TYPE_RECHOICE) {
            aq.id(R.id.top_title_right).clicked(this).visible();
        }
        showPhotos(extras.getInt("position", 0));
    }

    private void showPhotos(int position) {
        // A fresh adapter rebuilds every page; notifyDataSetChanged alone would keep the deleted
        // photo's view, because PagerAdapter's default getItemPosition reports pages as unchanged.
        pager.setAdapter(new PreviewAdapter());
        pager.setCurrentItem(position);
        // Set directly because setCurrentItem to the page already current, such as 0 right after
        // setAdapter, fires no onPageSelected.
        setTitleIndex(position);
    }

    private void setTitleIndex(int position) {
        // For position 0 of 3 photos this shows "1/3".
        aq.id(R.id.top_title_text).text((position + 1) + "/" + photos.size());
    }

    /**
     * Drops the photo on show. When none are left the screen returns at once.
     */
    private void deleteCurrent() {
        int position = pager.getCurrentItem();
        photos.remove(position);
        if (photos.size() == 0) {
            back();
            return;
        }
        // Example: with 3 photos, deleting index 2 leaves 2 and shows index 1, the new last;
        // deleting index 0 shows index 0, the photo that moved up.
        showPhotos(Math.min(position, photos.size() - 1));
    }

    private void back() {
        // In view-only mode no result is set, so the caller gets RESULT_CANCELED.
        if (type == Constants.TYPE_RECHOICE) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectphotos", photos);
            data.putExtras(bundle);
            setResult(Constants.RESULT_MAIN, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                back();
                break;
            case R.id.top_title_right:
                // The right button is only made clickable under TYPE_RECHOICE, in initData.
                deleteCurrent();
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        setTitleIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GestureImageView view = new GestureImageView(PhotoPreviewActivity.this);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            PhotoModel photo = photos.get(position);
            String path = photo.getOriginalPath();
            // startsWith("http") also matches https addresses; a null path takes the local branch.
            if (path != null && path.startsWith("http")) {
                ImageLoader.getInstance().displayImage(path, view);
            } else {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                Bitmap bitmap = ImageUtil.getSmallBitmap(path, dm.widthPixels, dm.heightPixels);
                // Decoding can return null; rotation is skipped then and the page shows no image.
                if (bitmap != null && photo.getOrientation() != 0) {
                    bitmap = ImageUtil.rotaingImageView(photo.getOrientation(), bitmap);
                }
                view.setImageBitmap(bitmap);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
