/*
 * A full-screen viewer, opened through start with a list of image URLs and the index of the one to
 * show. onCreate makes a single black-backed ImageView the whole content. Glide loads the chosen
 * URL into it, scaled to fit, and any tap on it closes the activity.
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows one of an article's images over the whole screen; a tap closes it.
 */
public class ArticleImageViewer extends Activity {
    static final String EXTRA_INDEX = "com.naver.glink.IMAGE_INDEX";
    static final String EXTRA_URLS = "com.naver.glink.IMAGE_URLS";

    public static void start(Activity activity, int index, ArrayList<String> urls) {
        activity.startActivity(new Intent(activity, ArticleImageViewer.class)
                .putExtra(EXTRA_INDEX, index)
                .putStringArrayListExtra(EXTRA_URLS, urls));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(image);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // Defaults to 0 when the extra is absent. Math.max below turns a negative index into 0, so
        // -2 loads the first URL.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // An image missing from the list opens the first one.
        Glide.with(this).load(urls.get(Math.max(index, 0))).fitCenter().into(image);
    }
}
